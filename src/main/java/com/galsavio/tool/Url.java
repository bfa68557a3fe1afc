/*
 * Holds the server addresses the app uses, as mutable static strings. Many entries are paths that
 * start with a slash and are appended to BaseUrlIP, as MyGridViewAdapter does with
 * downloadReportImage. A second base, genxinBaseUrl, is joined into full addresses for the
 * version, download and audit endpoints when the class initialises. Those joined fields are
 * computed once, so later changes to genxinBaseUrl do not update them.
 */
package com.galsavio.tool;

public class Url {

	/**
	 * 服务器地址
	 */
	public static String BaseUrlIP = "https://203.0.113.10:443";

	/**
	 * A complete page address that is used as is, not joined to either base.
	 */
	public static String BanshizhilanUrl = "http://www.guide.example/ghjwap/bsznlist.html";

	/**
	 * 用户登录url
	 */
	public static String loginUrl = "/servicesweb/login/login.action";
	/**
	 * 预约历史Url
	 */
	public static String onlineList = "/servicesweb/reservation/historytask.action";
	/**
	 * 预约任务
	 */
	public static String getReservationMission = "/servicesweb/reservation/getReservationMission.action";
	/**
	 * 提交预约
	 */
	public static String compileReservation = "/servicesweb/reservation/compileReservation.action";

	/**
	 * 我的预约
	 */
	public static String myOnlineList = "/servicesweb/reservation/getMyReservationAll.action";

	/**
	 * 预约详情
	 */
	public static String onlineDetail = "/servicesweb/reservation/findHistoryTaskItem.action";

	/**
	 * 完成任务
	 */
	public static String compleTask = "/servicesweb/reservation/compleTask.action";

	/**
	 * 取消任务
	 */
	public static String finishTask = "/servicesweb/reservation/cancel.action";
	
		
	/**
	 * 根据预约事项ID查询前提条件
	 */
	public static String findPremiseCondition = "/servicesweb/reservation/findPremiseCondition.action";

	/**
	 * 获取用户在企业的信息
	 */
	public static String getUserByComany = "/servicesweb/login/getUserByComany.action";

	/**
	 * 获取过程上报列表
	 */
	public static String getProcessReport = "/servicesweb/projectprocess/getUploadProject.action";

	/**
	 * 提交过程上报
	 */
	public static String commitProcessReport = "/servicesweb/projectprocess/projectProcessUpload.action";

	/**
	 * 获取我的上报
	 */
	public static String getMyProcessReportList = "/servicesweb/projectprocess/findhistory.action";

	/**
	 * 获取过程上报列表
	 */
	public static String getProcessReportList = "/servicesweb/projectprocess/findcompanyhistory.action";

	public static String getProcessReportDetail = "";

	/**
	 * 下载图片
	 */
	public static String downloadReportImage = "/servicesweb/file/getfile.action?fileId=";
	/**
	 * 公式公告 接口
	 */
	// 公示 接口
	public static String getpubliclist = "/servicesweb/publicupload/findPublicList.action";
	// 公告提交接口
	public static String noticePublic = "/servicesweb/publicupload/public.action";
	// 公告明细接口
	public static String noticeGetItem = "/servicesweb/publicupload/getItem.action";
	// 公告历史接口
	public static String noticeRecordList = "/servicesweb/publicupload/findPublicListHistory.action";

	// 项目进展列表
	public static String projectPaceList = "/servicesweb/projectPace/list.action";
	// 项目进展明细
	public static String projectPaceDetail = "/servicesweb/projectPace/pace.action";
	// 消息
	public static String getMessageList = "/servicesweb/message/list.action";

	public static String getMessageDetail = "/servicesweb/message/detail.action";
	// 发送消息
	public static String getsendMessageService = "/servicesweb/message/notice.action";
	// 消息观看
	public static String sendHasRed = "/servicesweb/message/read.action";

	// 获取公告列表
	public static String getMessageGgList = "/servicesweb/message/listAnnouncement.action";

	// 更改密码接口
	public static String changePassword = "/servicesweb/login/newPsw.action";

	/**
	 * A second base that includes a context path. Only the fields below that concatenate it at
	 * class load embed it.
	 */
	public static String genxinBaseUrl = "https://203.0.113.10:443/hzypt1";

	/**
	 * 获取最新版本的信息
	 */
	public static String getUplevelApk = "/login/loginAction!LoginVesrion";

	/**
	 * 下载最新版本
	 */
	public static String downApk = genxinBaseUrl
			+ "/downloadApp/downloadAppsAction!downloadApp.action";
	/**
	 * 手机申报 地图审核
	 */
	public static String getmapApk = genxinBaseUrl
			+ "/login/loginAction!auditApps";

	/**
	 * Like downApk and getmapApk, this is fixed at class initialisation. Java forbids these
	 * initialisers from reading genxinBaseUrl before its declaration, so that field must stay
	 * above them.
	 */
	public static String findkuozhan = genxinBaseUrl
			+ "/usersnode/usersnode!getusersnode.action";

}
