/*
 * Builds request URLs for the one mobileclient.ashx endpoint, where a key parameter picks the
 * operation. It fetches the reply through HttpCli, or through ImageTools for an upload with a
 * picture, and passes the XML text to one of the parser objects held in fields. The joke and photo
 * list methods keep a saved copy of the first page through the OffLine singleton. The plain
 * variants prefer that saved copy. The _Ref variants ask for a HEAD length first and download
 * again only when it differs from the saved copy. Joke detail replies are also saved and are read
 * back whenever a saved copy exists.
 */
package com.lorlalix.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lorlalix.Util.OffLine;
import com.lorlalix.model.CommentModel;
import com.lorlalix.model.ImgAndTxtModel;
import com.lorlalix.model.JokeMessageModel;
import com.lorlalix.model.JokeModel;
import com.lorlalix.model.LabelModel;
import com.lorlalix.model.LoginSucess;
import com.lorlalix.model.PhotoModel;
import com.lorlalix.model.RegisterModel;
import com.lorlalix.model.ResultModel;
import com.lorlalix.model.UserContreModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParserException;

public class NetApi {

	/**
	 * This context is used to build HttpCli and in each OffLine.getInstance call.
	 */
	private Context con;
	/**
	 * Each NetApi creates its parsers once and reuses them. Parsers that keep state in fields,
	 * such as PhotoXML and LoginUserXML, share that state across calls on the same NetApi.
	 */
	JokeXML jokexml = new JokeXML();
	LoginUserXML userXML = new LoginUserXML();
	UserContreXml userContreXml = new UserContreXml();
	LabelXML labelXML = new LabelXML();
	RegisterXML registerXML = new RegisterXML();
	JokeMessageXML jokeMessagaXML = new JokeMessageXML();
	PhotoXML photoXML = new PhotoXML();
	ResultXML resultXML = new ResultXML();
	CommentXML commentXML = new CommentXML();
	ImgAndTxtXML imgAndTxtXML = new ImgAndTxtXML();

	HttpCli httpCli;
	ImageTools myPostTool;

	public NetApi(Context con) {
		this.con = con;
		httpCli = new HttpCli(con);
		myPostTool = new ImageTools();
	}

	/* 获取神图 */
	public ArrayList<JokeModel> getJokes(String key, int pageindex)
			throws Exception {
		ArrayList<JokeModel> jokeList = new ArrayList<JokeModel>();
		String resultString;
		// The key is inserted as given between "&" and "pageindex=". For example, key "key=1&"
		// with pageindex 3 gives "...version=1.14&key=1&pageindex=3".
		String netUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&" + key
				+ "pageindex=" + pageindex;
		Log.i("guozi", "NetApi_netUrl:" + netUrl);
		// The saved copy is used only when an SD card is present and only for pages below 2.
		if (OffLine.getInstance(con).getSdCardIsExist()) {
			if (pageindex < 2) {
				if (OffLine.getInstance(con).getListFileIsExist(netUrl)) {
					resultString = OffLine.getInstance(con).getListOffLine(
							netUrl);
					String NoNet = "<root></root>";
					// A saved copy that is just "<root></root>" once newlines are removed counts
					// as an empty reply, so it is fetched again and overwritten. Any other saved
					// copy is used without contacting the server.
					if (resultString.replaceAll("\n", "").equals(NoNet)) {
						resultString = httpCli.httpRequest(netUrl);
						OffLine.getInstance(con).setListOffLineSave(netUrl,
								resultString);
					}

				} else {
					resultString = httpCli.httpRequest(netUrl);
					OffLine.getInstance(con).setListOffLineSave(netUrl,
							resultString);
				}
			} else {
				// Later pages always come from the network and are never saved.
				resultString = httpCli.httpRequest(netUrl);
			}
		} else {
			resultString = httpCli.httpRequest(netUrl);

		}
		jokeList = (ArrayList<JokeModel>) jokexml.jsonJoke(resultString);
		return jokeList;
	}

	//下拉刷新
	//首页
	public ArrayList<JokeModel> getJokes_Ref(String key, int pageindex)
			throws Exception {
		ArrayList<JokeModel> jokeList = new ArrayList<JokeModel>();
		String resultString = null;
		String newResultString = null;
		String netUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&" + key
				+ "pageindex=" + pageindex;
		if (OffLine.getInstance(con).getSdCardIsExist()) {
			
			if (pageindex < 2) {
				if (OffLine.getInstance(con).getListFileIsExist(netUrl)) {
					// The HEAD length is compared with the character count of the saved string.
					// When they are equal, the saved copy is parsed and the full body is not
					// downloaded.
					int length = httpCli.httpRequestHead(netUrl);
					resultString = OffLine.getInstance(con).getListOffLine(
							netUrl);
					if (length == resultString.length()) {
						jokeList = (ArrayList<JokeModel>) jokexml
								.jsonJoke(resultString);
					} else {
						newResultString = httpCli.httpRequest(netUrl);
						// A fresh reply of exactly "<root></root>" keeps the old saved copy in
						// use. Unlike getJokes, newlines are not removed before this comparison.
						if (newResultString.equals("<root></root>")) {
							jokeList = (ArrayList<JokeModel>) jokexml
									.jsonJoke(resultString);
						} else {
							resultString = newResultString;
							jokeList = (ArrayList<JokeModel>) jokexml
									.jsonJoke(resultString);
							// The copy is saved only after parsing, so a reply that throws while
							// being parsed never replaces the old saved copy.
							OffLine.getInstance(con).setListOffLineSave(netUrl,
									newResultString);
						}
					}
				} else {
					// With no saved copy yet, the reply is fetched, saved and parsed in that
					// order.
					resultString = httpCli.httpRequest(netUrl);
					OffLine.getInstance(con).setListOffLineSave(netUrl,
							resultString);
					jokeList = (ArrayList<JokeModel>) jokexml
							.jsonJoke(resultString);
				}
			}
			else {
				resultString = httpCli.httpRequest(netUrl);
				jokeList = (ArrayList<JokeModel>) jokexml.jsonJoke(resultString);
			}
		}
		else {

			resultString = httpCli.httpRequest(netUrl);
			jokeList = (ArrayList<JokeModel>) jokexml.jsonJoke(resultString);
		}
		return jokeList;
	}
	/* 获取图片 */
	public ArrayList<PhotoModel> getPhoto(int key) throws Exception {
		ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
		// Here key is the page number; the operation is fixed at key=2. For example, key 1 gives
		// "...&key=2&pageindex=1", and that page is eligible for saving because 1 < 2.
		String photoUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&key=2&pageindex="
				+ key;
		String resultString;

		if (OffLine.getInstance(con).getSdCardIsExist()) {

			// Same caching rules as getJokes: only pages below 2 are saved, and an empty saved
			// copy is fetched again.
			if (key < 2) {
				if (OffLine.getInstance(con).getListFileIsExist(photoUrl)) {

					resultString = OffLine.getInstance(con).getListOffLine(
							photoUrl);
					String NoNet = "<root></root>";
					if (resultString.replaceAll("\n", "").equals(NoNet)) {
						resultString = httpCli.httpRequest(photoUrl);
						OffLine.getInstance(con).setListOffLineSave(photoUrl,
								resultString);
					}
				} else {
					resultString = httpCli.httpRequest(photoUrl);
					OffLine.getInstance(con).setListOffLineSave(photoUrl,
							resultString);
				}

			} else {
				resultString = httpCli.httpRequest(photoUrl);
			}
		} else {
			resultString = httpCli.httpRequest(photoUrl);
		}

		photoList = (ArrayList<PhotoModel>) photoXML.jsonPhoto(resultString);
		return photoList;
	}
	//下拉刷新
	//图片
	public ArrayList<PhotoModel> getPhoto_Ref(int key) throws Exception {
		ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
		String photoUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&key=2&pageindex="
				+ key;
		String resultString;
		String newResultString = null;
		if (OffLine.getInstance(con).getSdCardIsExist()) {

			if (key < 2) {
				if (OffLine.getInstance(con).getListFileIsExist(photoUrl)) {
					// Same HEAD-length check as getJokes_Ref: if the length matches, the saved
					// photo list is used without downloading the body.
					int length = httpCli.httpRequestHead(photoUrl);
					resultString = OffLine.getInstance(con).getListOffLine(
							photoUrl);
					if (length == resultString.length()) {
						photoList = (ArrayList<PhotoModel>) photoXML
								.jsonPhoto(resultString);
					} else {
						newResultString = httpCli.httpRequest(photoUrl);
						if (newResultString.equals("<root></root>")) {
							photoList = (ArrayList<PhotoModel>) photoXML
									.jsonPhoto(resultString);
						} else {
							resultString = newResultString;
							photoList = (ArrayList<PhotoModel>) photoXML
									.jsonPhoto(resultString);
							// Saved after a successful parse, so a failing reply leaves the
							// previous copy in place.
							OffLine.getInstance(con).setListOffLineSave(
									photoUrl, newResultString);
						}
					}
				} else {
					resultString = httpCli.httpRequest(photoUrl);
					OffLine.getInstance(con).setListOffLineSave(photoUrl,
							resultString);
					photoList = (ArrayList<PhotoModel>) photoXML
							.jsonPhoto(resultString);
				}
			} else {
				resultString = httpCli.httpRequest(photoUrl);
				photoList = (ArrayList<PhotoModel>) photoXML
						.jsonPhoto(resultString);
			}
		}

		else {
			resultString = httpCli.httpRequest(photoUrl);
			photoList = (ArrayList<PhotoModel>) photoXML.jsonPhoto(resultString);
		}

		return photoList;
	}
	/* 获取评论列表 */
	public ArrayList<CommentModel> getCommentList(String key) throws Exception {
		ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();
		// The caller's key string is appended after "&key=62&" and supplies the rest of the query.
		String commentListUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&key=62&" + key;
		String resultString = httpCli.httpRequest(commentListUrl);
		commentList = (ArrayList<CommentModel>) commentXML
				.jsoncomment(resultString);
		return commentList;
	}

	// 用户登录
	public ArrayList<LoginSucess> loginNetApi(String name, String password)
			throws XmlPullParserException, IOException {
		ArrayList<LoginSucess> loginUserList = new ArrayList<LoginSucess>();
		// key=33 selects login, and the reply is parsed by LoginUserXML.
		String loginNetUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&key=33&username="
				+ name + "&password=" + password;
		String resultloginString = httpCli.httpRequest(loginNetUrl);

		loginUserList = (ArrayList<LoginSucess>) userXML
				.pullloginAndRegisters(resultloginString);
		return loginUserList;
	}

	/* 获取我的投稿 */
	public ArrayList<UserContreModel> userContres(int userid)
			throws XmlPullParserException, IOException {
		ArrayList<UserContreModel> userContrelist = new ArrayList<UserContreModel>();
		// key=31 with the user id lists that user's posts, parsed by UserContreXml.
		String userUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&key=31&userid="
				+ userid;
		String resultloginString = httpCli.httpRequest(userUrl);
		userContrelist = (ArrayList<UserContreModel>) userContreXml
				.getUserData(resultloginString);

		return userContrelist;
	}

	/* 用户注册 */
	public ArrayList<RegisterModel> ragisterNew(String userName,
			String passward, String email) throws Exception {
		ArrayList<RegisterModel> registerAndUserInfoList = new ArrayList<RegisterModel>();

		// key=32 registers a user, and the reply goes to RegisterXML.
		String RegisterUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&key=32&username="
				+ userName + "&password=" + passward + "&email=" + email;
		String resultString = httpCli.httpRequest(RegisterUrl);
		registerAndUserInfoList = (ArrayList<RegisterModel>) registerXML
				.getRegisterModels(resultString);
		return registerAndUserInfoList;
	}

	/* 获取随机标签 */
	public ArrayList<LabelModel> getRandomLabel() throws Exception {
		ArrayList<LabelModel> labelList = new ArrayList<LabelModel>();
		// key=4 has no paging parameter, so each call asks for one set of labels.
		String labelRanUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&key=4";
		String resultLabel = httpCli.httpRequest(labelRanUrl);

		labelList = (ArrayList<LabelModel>) labelXML.getRandomLabel(resultLabel);
		return labelList;
	}

	/* 根据标签取神图列表 */
	public ArrayList<JokeModel> searchlabel(String search, int id)
			throws Exception {

		ArrayList<JokeModel> jokeList = new ArrayList<JokeModel>();

		// Results by tag come only from the network and are never saved.
		String searchlabelUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14"
				+ "&key=115&tagName=" + search + "&pageindex=" + id;
		String result = httpCli.httpRequest(searchlabelUrl);
		jokeList = (ArrayList<JokeModel>) jokexml.jsonJoke(result);
		return jokeList;
	}

	/* 根据神图ID取神图详情，有SD卡时使用离线缓存 */
	public ArrayList<JokeMessageModel> getJokeMessage(int id)
			throws NumberFormatException, XmlPullParserException, IOException {
		ArrayList<JokeMessageModel> userJokeMessege = new ArrayList<JokeMessageModel>();
		String messageUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&key=131&humorid="
				+ id;
		String result;
		// A saved detail is returned without any network request. A new reply is saved only if it
		// is not exactly "<root></root>", so empty replies are not kept.
		if (OffLine.getInstance(con).getSdCardIsExist()) {
			if (OffLine.getInstance(con).getContentFileIsExist(messageUrl)) {
				result = OffLine.getInstance(con).getContentOffLine(messageUrl);
			} else {
				result = httpCli.httpRequest(messageUrl);
				if (!result.equals("<root></root>")) {
					OffLine.getInstance(con).setContentOffLineSave(messageUrl,
							result);
				}
			}
		} else {
			result = httpCli.httpRequest(messageUrl);

		}
		userJokeMessege = (ArrayList<JokeMessageModel>) jokeMessagaXML
				.jokeMessage(result);

		return userJokeMessege;

	}

	/* 图文结合 */
	public ArrayList<ImgAndTxtModel> getImgAndTxt(int id)
			throws NumberFormatException, XmlPullParserException, IOException {
		ArrayList<ImgAndTxtModel> userJokeMessege = new ArrayList<ImgAndTxtModel>();
		// This is the same key=131 URL as getJokeMessage, but it always uses the network and
		// parses the reply with ImgAndTxtXML.
		String messageUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&key=131&humorid="
				+ id;
		String result = httpCli.httpRequest(messageUrl);
		userJokeMessege = (ArrayList<ImgAndTxtModel>) imgAndTxtXML
				.getImgAndTxt(result);

		return userJokeMessege;

	}

	/* 评论顶 */
	public List<ResultModel> getDing(String id) {
		List<ResultModel> list = new ArrayList<ResultModel>();
		String Url = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&key=7&" + id;
		// The reply is ignored, so the returned list is always empty.
		httpCli.httpRequest(Url);
		return list;
	}

	/* 评论踩 */
	public List<ResultModel> getCai(String id) {
		List<ResultModel> list = new ArrayList<ResultModel>();
		// This URL is identical to the one in getDing, so any difference between the two calls
		// comes only from the id string passed in.
		String Url = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&key=7&" + id;
		httpCli.httpRequest(Url);
		return list;
	}

	/* 发帖 */
	public List<ResultModel> getFatie(String manager)
			throws XmlPullParserException, IOException {
		List<ResultModel> fatielist = new ArrayList<ResultModel>();
		String fatieUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&key=5" + manager;
		String result = httpCli.httpRequest(fatieUrl);
		fatielist = (ArrayList<ResultModel>) resultXML.getResult(result);
		return fatielist;
	}

	/* 带图片发帖 */
	public List<ResultModel> getFatie1(List<NameValuePair> faList, Bitmap bitmap)
			throws XmlPullParserException, IOException {
		List<ResultModel> fatielist = new ArrayList<ResultModel>();
		String fatieUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&key=5";
		// Uses the same key=5 as getFatie, but sends the name-value pairs and the bitmap through
		// ImageTools.post instead of a GET.
		String result = myPostTool.post(fatieUrl, faList, bitmap);
		fatielist = (ArrayList<ResultModel>) resultXML.getResult(result);
		return fatielist;
	}

	/* 用户反馈 */
	public List<ResultModel> getFeedback(String message)
			throws XmlPullParserException, IOException {
		List<ResultModel> resultModelList = new ArrayList<ResultModel>();
		String feedBack = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&key=9&" + message;
		String result = httpCli.httpRequest(feedBack);
		resultModelList = (ArrayList<ResultModel>) resultXML.getResult(result);
		return resultModelList;
	}

	/* 评论 */
	public List<ResultModel> getComment(String message)
			throws XmlPullParserException, IOException {
		List<ResultModel> resultModelList = new ArrayList<ResultModel>();
		String commentUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&key=6&" + message;
		String result = httpCli.httpRequest(commentUrl);
		// Both the request URL and the raw reply are logged under the "guozi" tag.
		Log.i("guozi", "NetApi_commentUrl" + commentUrl);
		Log.i("guozi", "NetApi_result" + result);
		resultModelList = (ArrayList<ResultModel>) resultXML.getResult(result);
		return resultModelList;
	}

	/* 用户参与 */
	public ArrayList<JokeModel> getContreJokes(String key, int pageindex,
			int name) throws Exception {
		ArrayList<JokeModel> jokeList = new ArrayList<JokeModel>();
		String netUrl = "http://jokes.example/"
				+ "mobileclient.ashx?client=android&version="
				+ "1.14" + "&" + key
				+ "pageindex=" + pageindex + "&userId=" + name;
		String resultString = httpCli.httpRequest(netUrl);
		jokeList = (ArrayList<JokeModel>) jokexml.jsonJoke(resultString);
		return jokeList;
	}

	
	//推送		
	public JokeModel getPushJoke(String key) throws Exception{
		String netUrl="http://jokes.example/"+"mobileclient.ashx?client=android&version="
	          +"1.14"+"&"+key;
		String resultString=httpCli.httpRequest(netUrl);
		// A new pushXML is created on each call, and it returns a single JokeModel rather than a
		// list.
		pushXML p=new pushXML();
		return p.getPushJoke(resultString);
	}

	
}
