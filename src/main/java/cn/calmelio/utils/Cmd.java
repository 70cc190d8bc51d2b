/*
 * Collects app-wide constants: server hosts and base URLs, result marker strings, preference keys,
 * update event names, and short codes for client kinds, user roles, genders, presence states,
 * notification kinds, meeting states and login results. It also holds a console print helper and
 * an invite SMS builder. The endpoint fields are non-final statics, so other classes read their
 * current values when they use them; DownFileUtil, for example, builds its Retrofit base from
 * HttpUrl.
 */
package cn.calmelio.utils;

/**
 * 公共定义
 *
 */
public class Cmd 
{
	/**
	 * Port paired with m_c2nHost; it is final, unlike the host, so only the host can change at
	 * runtime.
	 */
	public static final int		m_c2nPort 	= 		6888;

	public static String		m_c2nHost = "im.service.example";

	/**
	 * Used as a Retrofit base URL, so it must keep its trailing slash, because Retrofit rejects a
	 * base URL whose path does not end in one.
	 */
	public static String        HttpUrl = "http://api.portal.example:8060/FCHRESTful/app/";
	public static String        HttpBaseUrl = "http://api.portal.example:8060/";
	public static String         m_serviceUrl = "http://203.0.113.10:8000/WebServices/UniteUserService.asmx";
	public static String        HttpWebUrl = "http://portal.example/";
	public static String   		HttpPostFileUrl = "http://files.portal.example/";
	public static String        HttpMeetingUrl = "http://conf.service.example/";
	public static String MeetingCode = "12961";
	/**
	 * Built once at class initialisation from HttpMeetingUrl, so reassigning HttpMeetingUrl later
	 * updates neither this nor HttpMeetingVote.
	 */
	public static String       HttpMeetingActivity = HttpMeetingUrl+"Meeting/Activity/Applist/";
	public static String        HttpMeetingVote = HttpMeetingUrl+"Question/MobileQuestionList.aspx";

	public static String		HttpResultEmpty = "Empty";
	public static String		HttpResultExecution = "Error";
	public static long		OnlineUserId=102;
	public static void print(Object object) {
		// Goes through println, so a null object prints the text null.
		System.out.println(object);
	}
	/**
	 * 客户端标示
	 */
	public static final String IMS_CLIENT_WEB = "web";				// web客户端
	public static final String IMS_CLIENT_IOS = "iphone";				// IOS客户端
	public static final String IMS_CLIENT_ANDROID = "android";				// android客户端
	public static final String IMS_CLIENT_WP = "wp";					// WP客户端
	public static final String IMS_CLIENT_PC = "";					// PC客户端

	/**
	 * 角色
	 */
	public static final short  IMS_USER_ROLE_GENERAL = 0;				// 普通用户
	/**
	 * Role codes run from 0 to 5 in one short field, so a new role needs a value not already used
	 * here.
	 */
	public static final short  IMS_USER_ROLE_ADMINISTRATOR = 1;		// 管理员
	public static final short  IMS_USER_ROLE_ENTERPRISE = 2;			// 企业
	public static final short  IMS_USER_ROLE_SERVICE = 3;				// 服务专员
	public static final short  IMS_USER_ROLE_EXPERT = 4;				// 专家
	public static final short  IMS_USER_ROLE_TEMP = 5;					// 临时用户

	public static final String LOGINSESSION="SessionId";
	public static final String CHECKSTATUS="auditstatus  ";//审核中
	public static final String AUTHSTATUS="authstatus   ";//综合认证状态
	public static final String NETWORKERROR = "网络请求异常，请稍后重试！";
	public static final String NODATA = "nodata";
	//回复信息
	public static final String OPINION ="opinion";
	public static final String STEP ="step";

	/**
	 * 用户账号密码
	 */
	public  static  final String USERNAME  = "user_name";
	public  static  final String USERPASSWORD = "user_password";
	public  static  final String CATEGORY  = "category";
	public  static  final String PAYPASSWORD = "pay_password";
	public  static  final String TOKEN  = "token";

	/*
   *登录注销
   */
	public static final String LOGIN = "login";
	public static final String LOGOUT = "logout";

	public static final String UPDATEGROUP = "UpdateGroup";// 更新群，群操作如：增删改
	public static final String UPDATEFRIEND = "UpdateFriend";// 更新好友，好友删除,加好友 通过
	public static final String UPDATEDEPART= "UpdateDepart";// 更新部门
	public static final String UPDATECONTACT= "UpdateContact";// 更新通讯录
	public static final String UPDATECONTACTCOUNT = "UpdateContactCount";
	public static final String UPDATEGROUPLIST="UpdateGroupList";  //更新群列表
	public static final String UPDATEGROUPINFO="UpdateGroupInfo";  //更新群列表中群成员列表

	public static final String UPDATETODO = "UpdateToDo"; // 更新待办数量



	/**
	 * 用户性别
	 */
	public static final short IMS_USER_GENDER_MAN = 0;				// 男
	public static final short IMS_USER_GENDER_WOMAN= 1;				// 女

	/**
	 * 用户状态
	 */
	public static final short IMS_USER_STATUS_OFFLINE = 0;			// 离线
	public static final short IMS_USER_STATUS_ONLINE= 1;				// 在线
	public static final short IMS_USER_STATUS_BUSY = 2;				// 忙碌
	public static final short IMS_USER_STATUS_LEAVE= 3;				// 离开
	public static final short IMS_USER_STATUS_HIDE = 4;				// 隐身

	public  static final short BULLETIN_NONE = 0;		//未选择

	/**
	 * These two group-application codes sit at 66 and 77, away from the 1 to 9 block below, so
	 * they cannot clash with the friend and group notification codes.
	 */
	public  static final short BULLETIN_ACCEPT_APPLY_GROUP      =66;  //入群申请同意通知
	public  static final short BULLETIN_REJECT_APPLY_GROUP		=77; //入群申请拒绝通知

	//公告消息
	public static final short BULLETIN_ADD_FRIEND=1;			    //添加好友通知
	public static final short BULLETIN_ACCEPT_FRIEND			=2; //同意添加好友通知
	public static final short BULLETIN_REJECT_FRIEND=3;             //拒绝添加好友通知
	public static final short BULLETIN_APPLY_JOIN_GROUP =4;         //申请入群通知
	public static final short BULLETIN_INVITE_GROUP=5;				//群邀请通知
	public static final short BULLETIN_SERVICE_APPLY=6; //创业指导申请通知
	public static final short BULLETIN_MEETING_THROUGH=7;           //一站式会议路演申请通过
	public static final short BULLETIN_MEETING_REMIND =8;		   //一站式会议路演开始通知
    public static final short BULLETIN_SERVICE_ORDER  =9;           //创业订单确认合理通知

       //一站式门户公告消息
	public static final short BULLETIN_SERVICE_MSG=16;               //一站式门户和oa系统消息

	/**
	 * All bulletin codes share one short value space, so each number must be unique across every
	 * group in this class.
	 */
	public static final short BULLETIN_ORG_MSG=17;                   //一站式农产品公告消息

	//创新平台
	/***************************************************文章评论**********************************************/
	public  static final short  BULLETIN_S_COMMENT	= 311; //	标讯评论更新接口
	/**
	 * Comment-group codes occupy 311 to 315 and the investment group 321 to 327, keeping each
	 * group within its own run of numbers.
	 */
	public  static final short  BULLETIN_S_SHTG	    =  312; //	标讯消息审核通过接口
	public  static final short  BULLETIN_S_SHWTG	= 313;  //	标讯消息审核未通过接口
	public  static final short  BULLETIN_S_XQBJJ	= 314;   //	标讯需求发布被举报接口
	public  static final short  BULLETIN_S_XQBJS	= 315;     //标讯需求被举报审核删除接口

	/**********************************************投融资********************************************/
	public  static final short  BULLETIN_N_SHTG	    =  321; //	投融资消息审核通过接口
	public  static final short  BULLETIN_N_SHWTG	= 322;  //	投融资消息审核未通过接口
	public  static final short  BULLETIN_N_JYWC_N	= 323;  //	需求意向至订阅者信息完成接口
	public  static final short  BULLETIN_N_FWBJJ	=  324;  //	服务被举报通知接口
	public  static final short  BULLETIN_N_FWBJS	= 325;  //	需求被举报审核删除接口
	public  static final short  BULLETIN_N_JYWC_S	= 326; //	量产意向至供给者信息完成接口
	public  static final short  BULLETIN_N_XQBSQ	= 327; //	需求被申请通知接口


/*会议签到状态*/
public static final short MEETING_SIGNIN = 1;
public static final short MEETING_UNSIGNIN = 0;

	 //会议审核状态
	public static final short       MEETING_STATUS_VERIFY = 0;        //正在审核中
	public static final short       MEETING_STATUS_PASS = 1;         //申请通过通知
	public static final short       MEETING_STATUS_REJECT = 2;        //申请驳回通知

	/*上下线*/
	public static final short  LOGIN_SYSTEM_SUCCESS= 0;              //登录成功

	/**
	 * Among these login results 0 is success, while 3 and 4 tell an unknown user apart from a
	 * wrong password.
	 */
	public static final short  LOGIN_SYSTEM_USER_NOT_EXIST = 3;      //用户不存在
	public static final short  LOGIN_SYSTEM_PASSWORD_ERROR = 4;      //密码错误


	public static String GetInviteSMS(String szName)
	{
		// Concatenates szName into a fixed invite text, so a null name appears as the word null.
		return "您好,您的好友"+szName+"邀请您加入阜创汇,与ta面对面,并享一站式创新创业服务,手机APP下载地址:http://download.service.example/site_app/edm.aspx?id=78";
	}

}
