/*
 * Holds the app's shared constants as compile-time values: relative server endpoint paths, numeric
 * result and status codes, activity request codes, and local save names. Nothing here runs;
 * callers read the fields directly. Every field is a static final String or int literal, or a
 * concatenation of literals, so javac copies the values into each caller, and a changed value
 * takes effect only where callers are recompiled. The paths come in two styles: ones ending in
 * .do, and suffix-free ones under member_web, project_web and group.
 */
package cn.melvono.partyalliance;

public class Config {

	/**
	 * A JSON array holding a single null element, stored as text; a match by String.equals needs
	 * exactly these characters, with no spaces inside the brackets.
	 */
	public final static String NULL_JSON_ARRAY = "[null]";
	/**
	 * Negative, so it cannot collide with any other code in this class, all of which are zero or
	 * positive (statuses 0–3, result codes 301–705, request codes from 1 up).
	 */
	public static final int SERVER_ERROR = -999;

	// 新版微信支付
	public static final String WEIXIN_PAY_MEMBER_PROJECT = "member_web/pay/weixinpay/member2/privileges"; // 微信支付%20直接购买帮忙提交用
	// 新版微信支付
	public static final String WEIXIN_PAY_MEMBER_MONTHLY = "member_web/pay/weixinpay/member/privileges"; // 微信支付%20帮忙按月购买用
	// 新版支付宝支付
	public static final String ALIPAY_MEMBER_PROJECT = "member_web/pay/alipay/member2/privileges"; // 支付宝支付%20直接购买帮忙提交用
	// 新版支付宝支付
	public static final String ALIPAY_MEMBER_MONTHLY = "member_web/pay/alipay/member/privileges"; // 支付宝支付%20帮忙按月购买用

	/**
	 * The isonline family has three variants that differ only in suffix: isonline, isonline_new
	 * and isonline_new1 (IF_CAN_BUY_SERVICE_TYPE_TWO below); each is a separate path, so picking
	 * the wrong constant calls a different endpoint.
	 */
	public static final String IF_CAN_BUY_SERVICE_TYPE = "member_web/privileges/isonline_new";// 新接口判断是否可购买贵宾服务
	public static final String IF_CAN_BUY_SERVICE = "member_web/privileges/isonline";// 判断是否可购买贵宾服务
	/**
	 * The trailing 1 is a fixed path segment, so this constant always addresses that one price
	 * entry; any other entry needs a path built by the caller.
	 */
	public static final String MEMBER_SERVICE_PRICE = "member_web/privileges/vipprice/1";// 获取贵宾服务价格

	/**
	 * Order-query counterparts of WEIXIN_PAY and ALIPAY further down, which hold the unifiedorder
	 * paths under the same weixinpay and alipay folders.
	 */
	public static final String WEIXIN_PAY_AFTER_SUCCEED = "member_web/weixinpay/orderquery"; // 实现微信点击支付完成后服务器端运行
	public static final String ALIPAY_PAY_AFTER_SUCCEED = "member_web/alipay/orderquery"; // 实现阿里支付点击支付完成后服务器端运行

	public static final String BUY_SUCCESS = "member_web/privileges/newvipinfo"; // 升贵宾成功成功获取信息接口
	public static final String SAVE_SENIOR_PRIVILEGE = "member_web/senior"; // 保存想要充值的贵宾的信息的接口

	// 帮我办我升贵宾的选择页面
	public static final String IF_CAN_BUY_SERVICE_TYPE_TWO = "member_web/privileges/isonline_new1";

	/**
	 * IS_POP_FOR_DATA, API_PRIVILEGES_NUMBER and API_PRIVILEGES_SCORE all extend the
	 * member_web/privileges root that JIFEN_HUIYUAN holds on its own.
	 */
	public static final String IS_POP_FOR_DATA = "member_web/privileges/isdialog";
	public static final String JIFEN_HUIYUAN = "member_web/privileges";
	public static final String API_PRIVILEGES_NUMBER = "member_web/privileges/number";
	public static final String API_PRIVILEGES_SCORE = "member_web/privileges/jifen";

	/**
	 * Sits under member_web/pay/weixin, not member_web/pay/weixinpay like the four payment paths
	 * at the top, so the two folders are not interchangeable.
	 */
	public static final String WEI_XIN_PAY_TWO_YUAN = "member_web/pay/weixin/aidprojectorder";
	// 点击帮忙
	public static final String API_HELPER_PROGECT = "projectsinfo/batch_project_help_new.do";
	// 点击帮忙提交
	public static final String API_LITTLE_HELP_PROJECT = "project_web/project/help";

	/**
	 * Result codes for project creation and submission, all between 301 and 405 and distinct from
	 * one another, so a switch over them can have one case each; MEMBER_SCORE_LESS belongs to the
	 * same set.
	 */
	public final static int CREATE_OVERNUM = 401;
	public final static int REPEAT_SUBMIT = 301;
	public final static int CREATE_NOPROJECTS = 402;// 项目信息不全
	public final static int CREATE_UNPEFMEMBERS = 403;// 指定项目信息不完善
	// 积分不足
	public final static int MEMBER_SCORE_LESS = 405;

	/**
	 * A key name rather than a path: unlike most strings here it is not a server folder or action.
	 */
	public static final String KEY_PROVINCES = "provinces";

	/**
	 * The three wallet paths share the qlm_lm/money_ prefix: balance, withdrawal, and the list of
	 * entries.
	 */
	public static final String URL_MyWallet_Monery = "qlm_lm/money_mybags/getmoney.do";// 我的钱包

	public static final String URL_GATHERING_ZHIFUBAO_BANK = "qlm_lm/money_withdraw/withdraw.do";// 提现的接口

	public static final String URL_EXPENSES_AND_RECEIPTS = "qlm_lm/money_withdraw/findList.do";// 明细接口

	/**
	 * 图片处理传参相关内容
	 */
	public class SystemPicture {

		/**
		 * Photo request codes 1 to 4 are distinct small ints, so a result handler can tell the
		 * four photo flows apart. SystemPicture is an inner class, but because all its fields are
		 * constant expressions they are legal static members and are read as
		 * Config.SystemPicture.NAME without any Config instance.
		 */
		public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
		public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
		public static final int PHOTO_REQUEST_CUT = 3;// 结果
		public static final int PHOTO_LOCAL_CUT = 4;
		public static final int CONFIG_NUMBERS = 120;

		/**
		 * 1000 and 1001 sit apart from the photo codes 1–4 and the group-step codes 5000–5005, so
		 * all three ranges can share one result handler without overlap.
		 */
		public static final int RELEASE_PROJECT = 1000;// 发布新项目

		public static final int CREATE_GROUP = 1001;// 创建群组

		/**
		 * The six group-creation steps take consecutive codes, so the step index is the code minus
		 * 5000: CREATE_GROUPS_THREE gives 5003 − 5000 = 3.
		 */
		public static final int CREATE_GROUPS_ZERO = 5000;// 创建群组:经营项目
		public static final int CREATE_GROUPS_ONE = 5001;// 创建群组:成员信息
		public static final int CREATE_GROUPS_TWO = 5002;// 创建群组:群组命名
		public static final int CREATE_GROUPS_THREE = 5003;// 补充群信息（选填）
		public static final int CREATE_GROUPS_FOUR = 5004;// 补充群信息（选填）2
		public static final int CREATE_GROUPS_FIVE = 5005;// 补充群信息（选填）3

		/**
		 * The directory starts with a slash and the file names have none, so a full path is built
		 * as root + SAVE_DIRECTORY + "/" + SAVE_PIC_NAME, giving <root>/yflm/head.png; leaving out
		 * the middle slash would give <root>/yflmhead.png.
		 */
		public static final String SAVE_DIRECTORY = "/yflm";
		public static final String SAVE_PIC_NAME = "head.png";
		public static final String SAVE_PIC_NAME_GROUP = "groupheadas.png";
	}

	/**
	 * Same msn_log folder as API_FEEDBACK and API_BACKGROUND_MESSAGE__DO, differing only in the
	 * action name.
	 */
	public final static String LOG_FAST_REPLAY = "qlm_lm/msn_log/actionlog.do";

	/** 直接匹配帮忙保存接口 */
	public final static String API_MEMBER_SUBSCRIPTION = "project_web/member/subscription";

	/** 匹配帮忙查询的接口 */
	public final static String API_PROJECT_SUBSCRIPTION = "project_web/project/subscription";

	/**
	 * Extends the group/notice path that API_GROUNP_NOTIFY holds with one more segment.
	 */
	public final static String API_NOTIFY_LASTNOTIFY = "group/notice/last";

	/** 获取新项目 */
	public final static String API_SUBSCRIP_PROJECT = "project_web/project";

	/** 新项目多次保存接口保存 */
	public final static String API_PROJECT_SAVE_NOTE = "project_web/project/note";

	/** 新项目多次保存接口获取 */
	public final static String API_PROJECT_GET_NOTE = "project_web/project/note";

	/**
	 * Ends with a slash, so the caller appends a segment directly: "project_web/project/share/" +
	 * "12" gives project_web/project/share/12. API_PROJECT_SHARE holds the same path without the
	 * slash.
	 */
	public final static String API_PROJECT_GET_ZONGJI = "project_web/project/share/";

	/** 删除项目 */
	public final static String API_PROJECT_DELETE = "/qlm_lm/projectinfo/delete_project.do";

	/** 删除项目经历 */
	public final static String DELETE_PROJECT = "beforeproject/delete_before_project.do";

	/** 根据id获取项目信息 */
	public final static String API_GET_PROJECT_BY_ID = "projectsinfo/get_pro_by_id.do";

	/** 获取我的笔记 */
	public final static String MAIN_MY_NOTE = "project_web/project/note/member";

	/**
	 * 批量获取佣金项目
	 */
	public static final String API_PROJECT_COMMSSION = "moneyprojectsinfo/batch_industry_new_projects.do";

	/**
	 * 获取项目历史记录
	 */
	public static final String API_PROJECT_COMMSSION_MESSAGE_LIST = "qlm_lm/money_projectinfo/favorite_myPro_members.do";

	/**
	 * 与项目相关联的人
	 */
	public static final String API_PROJECT_COMMSSION_ABOUT = "qlm_lm/money_aboveme/findList.do";

	/**
	 * 获取换手机列表历史记录/同换手机接口
	 */
	public static final String API_PROJECT_COMMSSION_SWAPE_PHONE = "qlm_lm/money_projectinfo/favorite_myPro_members.do";
	/**
	 * 发送短信
	 */
	public static final String API_SEND_MESSAGE = "qlm_lm/money_msn_log/add_msn.do";

	/**
	 * Same findList.do action as API_PROJECT_COMMSSION_ABOUT and URL_EXPENSES_AND_RECEIPTS, but
	 * under the money_msn_log folder, so only the folder tells these lists apart.
	 */
	public static final String API_COMMSSION_MESSAGE = "qlm_lm/money_msn_log/findList.do";
	/**
	 * 支付宝获取订单号
	 */
	public static final String API_REQUEST_COMMSSION_ALIPAY_DO = "alipay/moneysaveorder.do";
	/**
	 * 支付宝 验证
	 */
	public static final String API_REQUEST_COMMSSION_ALIPAY_FINISH = "alipay/moneyupdateorder.do";

	/**
	 * W微信支付购买发送给后台验证(积分)
	 * */
	public static final String API_WEIXIN_BUY_SUCCESS_PAY = "weixin/addscorenew.do";

	/** 微信支付购买 */
	public static final String API_WEIXIN_PAYS_DIAOYONG_S_PAY = "weixin/unifiedorder.do";

	/** 微信支付购买佣金 */
	public static final String API_WEIXIN_PAYS_DIAOYONG_COMMI_PAY = "weixin/moneyunifiedorder.do";

	/** 同换手机 */
	public static final String API_SWAP_TELEPHONE = "qlm_lm/swaptelephone/swap_telephone.do";
	/** 支付成功修改同换手机操作状态 */
	public static final String API_SWAP_PHONE_DO = "qlm_lm/swaptelephone/swap_mobile.do";
	/**
	 * 历史消息
	 */
	public static final String API_FIRST_ALLIANCE_NOTIFICATION = "qlm_lm/message/get_lm_message_lastId.do";
	/**
	 * 历史消息
	 */
	public static final String API_ALLIANCE_NOTIFICATION = "qlm_lm/message/message_for_lm.do";

	/**
	 * 获取所有亲友接口
	 */
	public static final String API_ALL_FRIENDS = "qlm_lm/friend/all_friends.do";

	/**
	 * 点击 换名片
	 */
	public final static String API_EXCHANGE_CARD = "qlm_lm/friend/swap_member.do";

	/**
	 * Holds the same path as API_NEW_SWAP_REQUEST below; both names reach one endpoint, and
	 * changing one string without the other splits them.
	 */
	public final static String API_EXCHANGE_MESSAGE = "qlm_lm/message/new_swap_request.do";

	/** 查看联盟成员详情 */
	public final static String API_GET_IM_MEMBER_DETAIL = "qlm_lm/lms/look_lm_member.do";

	public final static String API_GET_LM_INFOR_BY_GROUP_ID = "qlm_lm/lms/lminfo_by_groupid.do";

	/**
	 * 获取通讯录信息
	 */
	public final static String API_FIND_FRIENDS = "qlm_lm/friend/all_friends.do";

	/**
	 * Trailing slash: the caller appends a further segment, as in "member_web/member/friend/" +
	 * id.
	 */
	public final static String DEL_FRIEND = "member_web/member/friend/";

	/** 获取未更新项目数 */
	public final static String API_PROJECT_LOOK_COUNT = "qlm_lm/projectinfo/look_pro_count.do";
	public final static String API_PERSONAL_MESSAGE_LIST = "member/membersinfo.do";

	/**
	 * 消息离线提示接口
	 */
	public final static String API_PROJECT_MEMBER_MESSAGE_LIST = "project_web/aidproject/";

	/**
	 * 确认项目
	 */
	public final static String API_PROJECT_SHARE = "project_web/project/share";

	/**
	 * MAIN_MY_TRACE_DELETE is this path plus a slash, so appending one entry's segment to it
	 * addresses that single shared entry.
	 */
	public final static String MAIN_MY_TRACE = "project_web/project/share/member";

	public final static String MAIN_MY_TRACE_DELETE = "project_web/project/share/member/";// 删除用户分享的某一条信息
	/**
	 * 移除联盟成员
	 */
	public static final String API_REMOVE_LM_MEMBER = "qlm_lm/lms/remove_lm_member.do";

	/**
	 * add_lm添加成员。
	 */
	public static final String API_ADD_LM = "qlm_lm/lms/add_lm.do";

	public static final String API_FIND_ALLIANCE = "qlm_lm/lms/all_lms.do";

	/**
	 * 拒绝 接受 换 和接口
	 */
	public static final String API_AGREE_LOOOK = "qlm_lm/friend/add_friend.do";
	// 分享历史信息

	public static final String GET_PROJECT_EXPERIENCE = "beforeproject/get_before_project.do";
	public static final String GET_NEW_SHARE_PROJECT = "qlm_lm/projectinfo/group_member_newest_projects.do";
	/**
	 * MODIFY_BEFORE_PROJECT and ADD_PROJECT_EXPERIENCE, with DELETE_PROJECT and
	 * GET_PROJECT_EXPERIENCE, make up the beforeproject actions; SEE_MY_PROJECT repeats the get
	 * path.
	 */
	public static final String MODIFY_BEFORE_PROJECT = "beforeproject/update_before_project.do";
	public static final String ADD_PROJECT_EXPERIENCE = "beforeproject/save_before_project.do";

	/**************************************
	 * <b>添加好友私信条目</b></br>
	 **************************************/
	public final static String API_ADD_PRIVATE_MESSAGE = "qlm_lm/promessagenew/add_messsage.do";
	/**
	 * 开启微同组 所有接口
	 */
	public final static String API_INVATION_FRIENDS = "group/invit";// 邀请组

	/**
	 * r规格 全站数据 保存本地
	 */
	public final static String API_MEMBERSGETUIINFO = "members/getuiinfo.do";

	/**************************************
	 * <b>分享项目</b></br>
	 **************************************/
	public final static String API_SHARE_PROJECT = "members/share.do";

	/** 协作项目查询当前链接个人项目所以的项目 */
	public final static String API_MEMBER_PROJECT = "qlm_lm/lms/member_project.do";

	public final static String API_SINGLE_CHAT_PROGECT = "qlm_lm/projectinfo/memberprojects.do";

	public final static String API_MY_PROID = "qlm_lm/projectinfo/my_project_ids.do";// 协作项目查询所有我公布的项目id
	public final static String API_MY_RELATOINSHIP = "qlm_lm/relationship/all.do";// 协作中查询个人关系

	/** 协作中查询他人项目 */
	public final static String API_LM_MEMBER_PROJECT = "qlm_lm/lms/lm_member_project.do";

	/**
	 * 协作中查询成员信息添加成员中信息不全的会员
	 */
	public final static String API_FIND_ALLIANCE_MEMBERLIST_EDIT = "qlm_lm/lms/lm_member_list.do";

	/**
	 * 协作中查询成员信息
	 */
	public final static String API_FIND_ALLIANCE_MEMBERLIST = "qlm_lm/lms/lm_members.do";

	/**
	 * 查询成员积分
	 */
	public final static String API_FIND_ALLIANCE_MEMBERJIFEN = "members/get_member_jifen_new.do";

	/** 更新工商库 */
	public final static String API_COUNT_MEMBER_TUISONG = "count_member/tuisong.do";

	/**
	 * Shares the count_member folder with the tuisong, action-count and register paths.
	 */
	public final static String COUNT_MEMBER = "count_member/search_projects.do";

	/**
	 * 搜索用户
	 */
	public final static String API_SEARCH_CONNECTION = "qlm_lm/friend/search_member.do";

	/** 获取会员信息 **/
	public final static String API_GET_MEMBER_INFO = "members/get_member_info.do";

	/**
	 * Banner and advertisement paths; BINNER and BANNERACTION share the banner folder.
	 */
	public static final String BINNER = "banner/show.do";
	public static final String BANNERACTION = "banner/actionlog.do";
	public static final String IMAGE_LEAD = "advertisement/show_new.do";

	/** 创建项目 **/
	public final static String API_CREATE_PROJECT = "qlm_lm/projectinfo/create_project.do";

	/**
	 * The group paths carry no .do suffix; this bare group root is extended by API_GROUP_QUERY,
	 * API_GROUNP_NOTIFY, API_GROUP_APL and API_INVATION_FRIENDS.
	 */
	public final static String API_GROUP_CREATEGROUP = "group";

	public final static String API_GROUP_QUERY = "group/condition";

	public final static String API_GROUNP_NOTIFY = "group/notice";

	/**
	 * 项目查询 我发布的项目接口
	 */
	public final static String API_MY_RELEASED = "qlm_lm/projectinfo/myprojects.do";

	/** 群组邀请接口:可批量邀请 */
	public final static String API_GROUP_APL = "group/apl";

	/***************************************************************************
	 * 群组相关常量标识，注意，该段代码请不要随意拆分，皆为有效关联<br>
	 **************************************************************************/
	public final static String GROUP_GROUPSINGLENOTICE = "group/singlenotice/";// 成员单独通知

	public final static String GROUP_MSGTM_TAG = "@^!?F@%S&@";

	/**
	 * Group result codes 601–605 and removal codes 701–703 form ranges separate from the project
	 * codes 301–405, so one handler can test them in any order.
	 */
	public final static int GROUP_OVERNUM = 601;
	public final static int GROUP_DISMISS = 602;
	public final static int GROUP_REMOVED = 603;
	public final static int GROUP_MANAGE_OVERNUM = 604;
	public final static int GROUP_MANAGE_NORIGHT = 605;

	public final static int GROUP_DELETE_CODE = 701;
	public final static int GROUP_REMOVE_CODE = 702;
	public final static int GROUP_REMOVESELF_CODE = 703;

	/**
	 * Review statuses 0–3 overlap the photo request codes 1–3 numerically; they are different
	 * kinds of value and are not comparable with each other.
	 */
	public final static int GROUP_STATUS_SUBMIT = 0;
	public final static int GROUP_STATUS_PASS = 1;
	public final static int GROUP_STATUS_UNPASS = 2;
	public final static int GROUP_STATUS_CANCEL = 3;

	/** 群组查询接口 已加入的还是 待我审核的 */
	public final static String API_QUERYDATA_GROUPS = "groups";

	/**
	 * 群组邀请接口:可批量邀请 type 3 是微同组
	 */
	public final static String GROUP_ADD_FRIENDS = "members/friend/";

	/**************************************
	 * <b>获取群组信息相关</b><br>
	 * 群组项目需求
	 **************************************/
	public final static String API_GROUPS_PROJECTS = "qlm_lm/projectinfo/select_group_projects.do";

	/**************************************
	 * <b>获取群组信息相关</b><br>
	 * sav查看群组项目需求
	 **************************************/
	public final static String API_SAVE_GROUPS_PROJECTS = "qlm_lm/projectinfo/save_group_projects_share_record.do";
	/**
	 * 删除群组项目需求
	 */
	public final static String API_DELETE_TO_SHARE = "qlm_lm/projectinfo/delete_group_project.do";

	/**************************************
	 * <b>添加到收藏 收藏到收藏(判断其是否收藏)</b><br>
	 **************************************/
	public final static String API_ADD_TO_FAVORITE = "qlm_lm/projectinfo/add_to_favorites.do";
	/**
	 * Partner of API_ADD_TO_FAVORITE: same projectinfo folder, cancel instead of add.
	 */
	public final static String API_CANCEL_TO_FAVORITE = "qlm_lm/projectinfo/cancel_to_favorites.do";

	/** 获取我的收藏夹 **/
	public final static String API_MY_FAVORITES = "qlm_lm/projectinfo/my_favoites.do";

	/**
	 * 获取历史消息中时间
	 */
	public final static String API_ALL_MESSAGE = "qlm_lm/message/all_message.do";

	/**
	 * private messsage
	 */
	public final static String API_PRIVATE_MESSAGE_LIST = "qlm_lm/promessagenew/message_list.do";

	/**
	 * 判断是否发布新项目接口
	 */
	public final static String API_QUERY_NEW_PROJECT = "project_web/aidproject";

	/**
	 * 评价新项目
	 */
	public final static String SUBMIT_PROJECT_EVALUATE = "project_web/aidproject/evaluate";

	/**************************************
	 * <b>添加好友添加私信表</b><br>
	 **************************************/
	public final static String API_NEW_SWAP_REQUEST = "qlm_lm/message/new_swap_request.do";

	public final static String MONFFY_MEMBER_INFO = "member_web/member/info";

	public final static String EDIT_INFO_add = "qlm_lm/memberinfo/edit_info_141.do";

	public final static String PROJECT_ROLE = "qlm_lm/memberinfodetails/edit_info.do";

	/**
	 * Unified-order paths; their order-query counterparts are ALIPAY_PAY_AFTER_SUCCEED and
	 * WEIXIN_PAY_AFTER_SUCCEED near the top.
	 */
	public final static String ALIPAY = "member_web/alipay/unifiedorder";

	public final static String WEIXIN_PAY = "member_web/weixinpay/unifiedorder";

	/**************************************
	 * <b>获取群组信息相关</b><br>
	 * 群组查询接口
	 **************************************/
	public final static String API_GROUPS_OWN = "groups/own";
	/**
	 * Built by concatenating two constants, so it is still a compile-time constant, equal to
	 * groups/own/size; editing API_GROUPS_OWN changes both values.
	 */
	public final static String API_GROUPS_OWN_SIZE = API_GROUPS_OWN + "/size";

	/** 获取当前行业下的所有成员 */
	public final static String API_INDUSTRY_MEMBERS_DO = "industryTreeMembers/industryTreeMembers.do";

	public final static String API_DIFFERENCE = "industryTreeProjectDetail/industryTreeProjectDetail.do";

	/**
	 * API_REQUEST_ALIPAY_DO and API_REQUEST_ALIPAY_FINISH are the saveorder and addscorenew pair;
	 * the commission variants moneysaveorder and moneyupdateorder sit with the other commission
	 * paths.
	 */
	public final static String API_REQUEST_ALIPAY_DO = "alipay/saveorder.do";

	public final static String API_REQUEST_ALIPAY_FINISH = "alipay/addscorenew.do";

	/** 验证手机号 */
	public final static String API_VALIDATEMOBILE = "members/validateMobile.do";

	/**
	 * 积分购买项目
	 */
	public final static String API_HELPER_COUNT = "projectsinfo/getCount.do";

	/** 全局常量数据 **/
	public final static String API_ALLDATA = "version/const_data.do";

	/** 地区接口 **/
	public final static String API_AREAS = "areas/areas.do";

	/** 行业接口 **/
	public final static String API_GET_INDUSTRIES = "industry/industrys.do";

	/** 活跃度调用接口 */
	public final static String API_BACKGROUND_COUNT_DO = "count_member/count_member_action.do"; // 活跃度调用接口；

	public final static String API_BACKGROUND_REGISTER_DO = "count_member/register_action.do"; // 注册激活

	/**
	 * 微同组
	 */
	public final static String API_BACKGROUND_GROUP_DO = "group/log";

	/**
	 * 第三方分享数据统计
	 */
	public final static String API_BACKGROUND_THIRD_PARTY_COUNT = "group/invit/";

	/**
	 * 第三方分享数据统计（和bug统计在一起）
	 */
	public final static String API_BACKGROUND_MESSAGE__DO = "qlm_lm/msn_log/add_msn.do";

	/**
	 * Same msn_log folder as API_BACKGROUND_MESSAGE__DO, differing only in the action name.
	 */
	public final static String API_FEEDBACK = "qlm_lm/msn_log/add_feedback.do";

	/**
	 * 微信支付完成得积分
	 */
	public final static String API_BACKGROUND_BUY_SCORE_COUNT_DO = "qlm_lm/buy_jifen/count.do";

	/**
	 * 完善资料完成得积分
	 */
	public final static String API_BACKGROUND_COMPLETE_DO = "qlm_lm/memberinfo/modfy_info_add_jifen.do";

	/** 接收统计 */
	public final static String API_BACKGROUND_RECEIVE_COUNT_DO = "qlm_lm/im_log_count/im_receive_count.do";
	/** 发送统计 */
	public final static String API_BACKGROUND_SEND_COUNT_DO = "qlm_lm/im_log_count/im_send_count.do";

	public final static String API_USER_LOGIN = "member_web/login/fast";

	public final static String API_USER_RESETPASS = "member_web/login/reset_password";

	public final static String API_GET_RESET_PWD_CODE = "members/getResetPwdCode.do";

	public final static String API_USER_REGIST = "members/register.do";

	public final static String API_USER_SMS_LOGIN = "member_web/login/sms_login";

	public final static String API_USER_SEND_YZM = "members/checkRegCode.do";

	/**
	 * 发送短信验证码
	 */
	public final static String API_USER_SEND_SMS = "member_web/login/identify_code";

	/**
	 * 我的投递
	 */
	public final static String API_PROJECT_RECOMMENDATION = "project_web/project/recommendation/1";

	/** 地理位置接口 **/
	public final static String API_LOCATION_BAIDU = "members/modify_address.do";

	/**
	 * 有用户打钱
	 */
	public final static String MEMBERDRAWNUM = "members/memberdrawnum.do";

	public static final String CONTROL_APPUSECONFIG = "members/appuseconfig.do";

	public static final String CHECK_VERSON = "version/get_version.do";

	/**
	 * 同换手机 点击同意接口
	 */
	public static final String API_AGREE_SWAP_TELEPHONE = "qlm_lm/swaptelephone/agree_swap_telephone.do";

	/**
	 * 好友换名片
	 */
	public static final String API_AGREE_EXCHANGE_CARD = "qlm_lm/friend/agree_add.do";

	/** 设置是否显示手机号 */
	public static final String SAVE_BEFORE_PROJECT = "qlm_lm/projectinfo/setshowphone.do";
	/** 查看项目经历 */
	public static final String SEE_MY_PROJECT = "beforeproject/get_before_project.do";

	/**
	 * Both sign paths sit under members: API_SIGN_PROJECT is the plain sign action,
	 * API_SIGN_360VIP is the add_score_bychannel action.
	 */
	public static final String API_SIGN_PROJECT = "members/sign.do";// 新签到接口

	public static final String API_SIGN_360VIP = "members/add_score_bychannel.do";// 渠道推广签到

	public static final String API_SHOW_TO_PHONE = "qlm_lm/friendrelation/getfriend.do";

}
