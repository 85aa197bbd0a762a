/*
 * Builds the share text from the intent extras, then marks the Sina and Kaixin toggles as selected
 * for every account that has a stored binding. onResume clears a toggle whose account has been
 * unbound since. The share button captures the selections and the text, disables itself, and runs
 * send on a worker thread. send posts to each chosen account and collects one line per result,
 * then hands them to the main-thread handler, which shows them, re-enables the button, and
 * finishes only when every post succeeded. The ispic and joke fields are set once in onCreate and
 * read later by that worker thread.
 */
package com.lorlalix.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanterel.connect.KaixinBean;
import com.lanterel.connect.KaixinUpdate;
import com.lorlalix.R;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.lynn.oauth.http.UpdateStatus;
import com.lorlalix.net.HttpCli;


/**
 * 分享笑话。extras: title, id (笑话号), ispic ("1" 第一块是图片), msg (文字), joke (全部图片地址和文字)。
 * 新浪微博和开心网用帐号设置里绑定的令牌发出（点击选中或取消，未绑定时去绑定），按分享键在工作线程中发送；
 * 腾讯微博和人人网交给系统分享，邮件和短信经Intent发送。
 */
public class ShareBtnActivity extends BaseActivity implements View.OnClickListener {
	EditText share_ed;
	View sharesina, sharekaixin;
	String ispic, joke;
	/**
	 * Created with the activity on the main thread, so the Runnables that send posts run there and
	 * may touch views.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		Intent intent = getIntent();
		ispic = intent.getStringExtra("ispic");
		joke = intent.getStringExtra("joke");
		String title = intent.getStringExtra("title");
		String msg = intent.getStringExtra("msg");
		int id = intent.getIntExtra("id", 0);
		// The text is the title followed by the message, with each <br/> or <br> turned into a
		// newline: title "A" and msg "b<br/>c" give "Ab\nc". A msg that is the literal string
		// "null" is skipped.
		String text = title == null ? "" : title;
		if (msg != null && !"null".equals(msg)) {
			text += msg.replace("<br/>", "\n").replace("<br>", "\n");
		}
		// Only title plus message is measured. Text of 100 characters keeps its first 70 plus "
		// ..." for 74 in all, and the link is appended after the cut.
		if (text.length() > 80) {
			text = text.substring(0, 70) + " ...";
		}
		// A missing "id" extra reads as 0, and then no link is added.
		if (id != 0) {
			text += "\nhttp://www.jokes.example/content_" + id + "_1.html (分享来自@示例笑话)";
		}
		share_ed = (EditText) findViewById(R.id.share_ed);
		share_ed.setText(text);
		sharesina = findViewById(R.id.sharesina);
		sharekaixin = findViewById(R.id.sharekaixin);
		// A selected toggle means that share_btn will post to that account.
		sharesina.setSelected(sinaBound());
		sharekaixin.setSelected(kaixinBound());
		int[] ids = { R.id.sharesina, R.id.sharetengxun, R.id.sharerenren, R.id.sharekaixin,
				R.id.shareemail, R.id.sharesms, R.id.share_btn, R.id.sharecancel };
		for (int i : ids) {
			findViewById(i).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An account unbound meanwhile can no longer be chosen.
		if (!sinaBound()) {
			sharesina.setSelected(false);
		}
		if (!kaixinBound()) {
			sharekaixin.setSelected(false);
		}
	}

	/**
	 * A missing key reads as "", which the two bound checks treat as unbound.
	 */
	private String pref(String key) {
		return ISharedPref.getPref(getApplicationContext()).getString(key, "");
	}

	private boolean sinaBound() {
		String name = pref("sina_name");
		// Sina counts as bound when a non-blank user name is stored, while Kaixin is checked by
		// its token instead.
		return name != null && !name.trim().equals("");
	}

	private boolean kaixinBound() {
		String token = pref("kaixin_token");
		return token != null && !token.trim().equals("");
	}

	@Override
	public void onClick(View v) {
		// Read at tap time, so any edits made in the box are what gets sent; final so the worker
		// thread can use it.
		final String text = share_ed.getText().toString();
		Intent intent;
		switch (v.getId()) {
		case R.id.sharesina:
		case R.id.sharekaixin:
			// Only a bound account can be toggled. Otherwise the user goes to account settings,
			// and onResume checks the binding again on return.
			if (v == sharesina ? sinaBound() : kaixinBound()) {
				v.setSelected(!v.isSelected());
			} else {
				Toast.makeText(this, "请先绑定帐号", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, AccountSteeingActivity.class));
			}
			break;
		case R.id.sharetengxun:
		case R.id.sharerenren:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(intent, "分享到"));
			break;
		case R.id.shareemail:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_SUBJECT, "您的朋友分享了一个笑话");
			// Mail adds the full joke after a blank line when there is one; a null or empty joke
			// sends the text alone.
			intent.putExtra(Intent.EXTRA_TEXT, joke == null || joke.length() == 0 ? text : text + "\n\n" + joke);
			startActivity(Intent.createChooser(intent, "选择邮件程序"));
			break;
		case R.id.sharesms:
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", text);
			startActivity(intent);
			break;
		case R.id.share_btn:
			// Both selections are read here on the main thread, before the worker starts, so later
			// taps do not change this send.
			final boolean toSina = sharesina.isSelected(), toKaixin = sharekaixin.isSelected();
			if (text.trim().length() == 0) {
				Toast.makeText(this, "分享内容不能为空", Toast.LENGTH_SHORT).show();
			} else if (!toSina && !toKaixin) {
				Toast.makeText(this, "请选择新浪微博或开心网", Toast.LENGTH_SHORT).show();
			} else {
				// Disabled so a second tap cannot start a parallel send; only the Runnable posted
				// at the end of send re-enables it.
				v.setEnabled(false);
				Toast.makeText(this, "正在分享…", Toast.LENGTH_SHORT).show();
				new Thread() {
					public void run() {
						send(text, toSina, toKaixin);
					}
				}.start();
			}
			break;
		case R.id.sharecancel:
			finish();
			break;
		}
	}

	/**
	 * Runs on a worker thread. With ispic "1" the first line of joke is the picture, uploaded to
	 * Sina with the text; without it, or if it can't be fetched, the text goes alone.
	 */
	private void send(String text, boolean toSina, boolean toKaixin) {
		// Filled on the worker and read by the posted Runnable, which runs only after every append
		// has finished.
		final StringBuilder result = new StringBuilder();
		boolean ok = true;
		if (toSina) {
			byte[] image = null;
			String picName = null;
			// The picture URL is the first line of joke, and picName is the part after the last
			// '/': ".../a/b.jpg" gives "b.jpg".
			if ("1".equals(ispic) && joke != null && joke.startsWith("http")) {
				String url = joke.split("\n")[0].trim();
				picName = url.substring(url.lastIndexOf('/') + 1);
				image = new HttpCli(ShareBtnActivity.this).download(url);
			}
			boolean sent = new UpdateStatus(pref("sina_token"), pref("sina_secret"))
					.uploadStatus(text, image, picName) == 1;
			result.append(sent ? "新浪微博分享成功" : "新浪微博分享失败");
			ok &= sent;
		}
		if (toKaixin) {
			boolean sent = new KaixinUpdate(new KaixinBean("YOUR_APP_KEY", "YOUR_APP_SECRET",
					pref("kaixin_token"), pref("kaixin_secret"), text)).updateStatus() == 1;
			// The newline is added only when a Sina line already exists, so a single result has no
			// leading blank line.
			result.append(result.length() > 0 ? "\n" : "").append(sent ? "开心网分享成功" : "开心网分享失败");
			ok &= sent;
		}
		// A final copy is needed because ok is still reassigned above and the Runnable can capture
		// only final locals.
		final boolean allSent = ok;
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(ShareBtnActivity.this, result, Toast.LENGTH_LONG).show();
				findViewById(R.id.share_btn).setEnabled(true);
				// On any failure the screen stays open with the text and selections intact, so the
				// user can tap share again.
				if (allSent) {
					finish();
				}
			}
		});
	}
}
