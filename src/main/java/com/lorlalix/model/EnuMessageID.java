/*
 * Integer message ids, grouped by feature. Most groups run in sequence: a request id, an "a"
 * variant one higher, then _BACK, _Ref or _CLOSE. Some values are shared between groups: FATIE to
 * FATIE_CLOSE equal ZUIRENAO to ZUIRENAO_BACK (100301 to 100303), and the CONTROLLER_REGISTER trio
 * equals ZUIXINXIAN to ZUIXINXIAN_BACK (100201 to 100203). A receiver cannot tell such ids apart,
 * and one switch cannot list both as cases.
 */
package com.lorlalix.model;

/**
 * 消息枚举ID类
 * 
 */
public class EnuMessageID {
	public static final int ACC_SENDACCOUT = 502001;
	public static final int ACC_SENDACCOUT_BACK = 502002;

	
	/**
	 * The three list groups differ only in the fourth digit (ZUIHAOXIAO 1001xx, ZUIXINXIAN 1002xx,
	 * ZUIRENAO 1003xx), and the last digit gives the step from 1 to 4.
	 */
	public static final int ZUIXINXIAN = 100201;
	public static final int ZUIXINXIANa = 100202;
	public static final int ZUIXINXIAN_BACK = 100203;
	public static final int ZUIXINXIAN_Ref = 100204;
	
	public static final int ZUIHAOXIAO = 100101;
	public static final int ZUIHAOXIAOa = 100102;
	public static final int ZUIHAOXIAO_BACK = 100103;
	public static final int ZUIHAOXIAO_Ref = 100104;
	
	public static final int ZUIRENAO = 100301;
	public static final int ZUIRENAOa = 100302;
	public static final int ZUIRENAO_BACK = 100303;
	public static final int ZUIRENAO_Ref = 100304;
	
	/**
	 * JOKEMESSAGE_JOKEID continues the 1004xx range of the list groups above.
	 */
	public static final int JOKEMESSAGE_JOKEID = 100401;
	public static final int JOKEMESSAGE_JOKEIDa = 100402;
	public static final int JOKEMESSAGE_JOKEID_BACK = 100403;

	//发表
	public static final int FATIE =100301;
	/**
	 * FATIEa and FATIE_CLOSE equal ZUIRENAOa and ZUIRENAO_BACK.
	 */
	public static final int FATIEa =100302;
	public static final int FATIE_CLOSE =100303;
	//上传图片
	public static final int UPLOADIMAGE =100311;
	public static final int UPLOADIMAGE_BACK =100312;
	
	//顶
	public static final int DING=110011;
	/**
	 * DING and CAI follow the same pattern of base, "a" and _BACK, in ranges 11001x and 11002x.
	 */
	public static final int DINGa=110012;
	public static final int DING_BACK=110013;
	
	//踩
	public static final int CAI=110021;
	public static final int CAIa=110022;
	public static final int CAI_BACK=110023;

	/**
	 * Eight-digit load ids: 1002x is load-more and 1003x is network state, with x as 1 for true, 2
	 * for false and 3 for plain; each "a" variant is its base plus 1.
	 */
	public static final int LOADMORE=10023001;
	public static final int LOADMOREa=10023002;
	public static final int LOADNETTRUE=10031001;
	public static final int LOADNETTRUEa=10031002;
	public static final int LOADNETFALSE=10032001;
	public static final int LOADNETFALSEa=10032002;
	public static final int LOADNET=10033001;
	public static final int LOADNETa=10033002;
	public static final int LOADMORETRUE=10021001;
	public static final int LOADMORETRUEa=10021002;
	public static final int LOADMOREFALSE=10022001;
	public static final int LOADMOREFALSEa=10022002;
	
	// Apk升级消息ID
	public static final int ApkUpdate = 90011001;
	public static final int ApkUpdate_Back = 90011002;
	/**
	 * The upload variants are 100110xx, 100120xx and 100130xx, each paired with an "a" id one
	 * higher.
	 */
	public static final int DISTINCTUPLOAD = 10011001;
	public static final int DISTINCTUPLOADa = 10011002;
	public static final int COMPRESSUPLOAD = 10012001;
	public static final int COMPRESSUPLOADa = 10012002;
	public static final int UPLOAD = 10013001;
	public static final int UPLOADa = 10013002;
	
	// 标签消息ID

	public static final int LABEL = 301001;
	public static final int LABEL_BACK = 301002;

	/**
	 * LOGIN_BACKa and actLoginA_ControllerUserController_Login do not follow the sequential
	 * pattern of the other groups.
	 */
	public static final int LOGIN_BACKa = 500101;
	public static final int actLoginA_ControllerUserController_Login = 500603;
	
	
	// COMMENT

	public static final int COMMENT = 20010001;
	/**
	 * COMMENT and COMMENTLIST use eight-digit ranges 2001000x and 2002000x.
	 */
	public static final int COMMENT_BACK = 20010002;
	public static final int COMMENT_BACK_CLOSE = 20010003;
	// COMMENTLIST

	public static final int COMMENTLIST = 20020001;
	public static final int COMMENTLISTa = 20020002;
	public static final int COMMENTLIST_BACK_CLOSE = 20020003;


	public static final int PHOTO = 200001;
	public static final int PHOTOa = 200002;
	public static final int PHOTO_BACK = 200003;
	public static final int PHOTO_Ref = 200004;

	public static final int PHOTO_MESSAGE = 200111;
	public static final int PHOTO_MESSAGEa = 200112;
	public static final int PHOTO_MESSAGE_BACK= 200113;
	public static final int FEEDBACK = 10010001;
	public static final int FEEDBACK_RESULT = 10010002;
	public static final int FEEDBACK_RESULT_BACK = 10010003;

	public static final int LABEL_RANDOM= 300001;
	public static final int LABEL_RANDOMBACK= 300002;

	//注册
	public static final int CONTROLLER_REGISTER= 100201;
	/**
	 * These collide with ZUIXINXIANa and ZUIXINXIAN_BACK.
	 */
	public static final int CONTROLLER_REGISTER_SUCESS= 100202;
	public static final int CONTROLLER_REGISTER_CLOSE= 100203;

	//用户中心
	public static final int CONTRE_LOGIN_ENTER= 400001;
	/**
	 * The user-centre ids lie in 5006xx and 5011xx, apart from the 5010xx groups below.
	 */
	public static final int USERCONTRELLER_SEND= 500602;
	public static final int USERCONTRELLER_MAIN= 500608;
	public static final int USERCONTRELLER= 501111;
	public static final int USERCONTRELLER_BACK= 501112;

	public static final int CONTRE_USER= 501001;
	public static final int CONTRE_USER_BACK= 501002;

	/**
	 * The CON_ groups differ in the fifth digit (FABIAO 50101x, HAOXIAO 50102x, PINGLUN 50103x),
	 * with the last digit running 1 to 3.
	 */
	public static final int CON_PINGLUN= 501031;
	public static final int CON_PINGLUNa= 501032;
	public static final int CON_PINGLUN_BACK= 501033;

	public static final int CON_HAOXIAO= 501021;
	public static final int CON_HAOXIAOa= 501022;
	public static final int CON_HAOXIAO_BACK= 501023;

	public static final int CON_FABIAO= 501011;
	public static final int CON_FABIAOa= 501012;
	public static final int CON_FABIAO_BACK= 501013;
	
	
	/**
	 * WordJoke uses 1007100x, with _Ref as the third step.
	 */
	public static final int WordJoke= 10071001;
	public static final int WordJoke_BACK= 10071002;
	public static final int WordJoke_Ref= 10071003;
	
}
