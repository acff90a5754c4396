package com.evtelio.bike.common;

/**
 * Every URL is built once, when this class initializes, from the value Constant.isDevUrlMode has
 * at that moment.
 */
public class URLConstant {
	public static final String HTTPS_APP = "app/";
	public static final String HTTPS_HOST = Constant.isDevUrlMode ? "http://dev.bikeapp.example/"
			: "https://api.bikeapp.example/";
	/**
	 * Unlike HTTPS_HOST, this has no trailing slash, so anything appended must start with "/".
	 */
	public static final String IMAGE_V_HOST = Constant.isDevUrlMode ? "http://dev.bikeapp.example"
			: "https://api.bikeapp.example";

	/** 图片上传地址 **/
	public static final String IMAGE_HOST = HTTPS_HOST;

	/**
	 * Each endpoint below is host + "app/" + path, so HTTPS_APP must keep its final "/".
	 */
	public static final String HTTPS_LOGIN_URL = HTTPS_HOST +HTTPS_APP+"sessions";
	public static final String HTTPS_MOBILE_LOGIN = HTTPS_HOST +HTTPS_APP+"sessions/mobile_login";
	public static final String HTTPS_REGISTRATIONS_PHONE_VERIFY = HTTPS_HOST +HTTPS_APP+"registrations/phone_verify";
	public static final String HTTPS_REGISTRATIONS_PHONE_CREATE = HTTPS_HOST +HTTPS_APP+"registrations/phone_create";

	public static final String HTTPS_USER_GENERATE_VERIFY = HTTPS_HOST +HTTPS_APP+"users/generate_verify";
	public static final String HTTPS_PASSWORD_VERIFY = HTTPS_HOST +HTTPS_APP+"password/mobile_verify";

	public static final String HTTPS_USER_CONFIRM_MOBILE_VERIFY = HTTPS_HOST +HTTPS_APP+"users/confirm_mobile_verify";
	public static final String HTTPS_USER_MOBILE_GENERATE = HTTPS_HOST +HTTPS_APP+"users/update_mobile_generate";

	public static final String HTTPS_PASSWORD_GENERATE_VERIFY = HTTPS_HOST +HTTPS_APP+"password/generate_verify";
	public static final String HTTPS_USER_MOBILE_VERIFY = HTTPS_HOST +HTTPS_APP+"users/mobile_verify";

	public static final String HTTPS_USER_REGISTR = HTTPS_HOST +HTTPS_APP+"registrations";
	public static final String HTTPS_GET_ESSAY_TYPES = HTTPS_HOST +HTTPS_APP+"essay/city_types";

	public static final String HTTPS_GET_PHONE_ORIGIN = HTTPS_HOST +HTTPS_APP+"registrations/phone_origin";
	public static final String HTTPS_GET_CITYS = HTTPS_HOST +HTTPS_APP+"essay/cities";//获取城市
	public static final String HTTPS_GET_BIKE_COLORS = HTTPS_HOST +HTTPS_APP+"warranty_cards/bike_color";// 获取颜色值
	public static final String HTTPS_GET_BUY_WAY = HTTPS_HOST +HTTPS_APP+"warranty_cards/bike_buy";// 获取购买渠道

	public static final String HTTPS_USER_CHECK_MOBILE = HTTPS_HOST + HTTPS_APP+"users/check_mobile";

	public static final String HTTPS_GET_USER_INFO = HTTPS_HOST + HTTPS_APP+"users/show";// 获取用户信息
	public static final String HTTPS_UPDATE_USER = HTTPS_HOST + HTTPS_APP+"users/update_info";// 更新用户信息
	public static final String HTTPS_BIND_BIKE = HTTPS_HOST + HTTPS_APP+"bikes";// 绑定创建临时车辆
	
	public static final String HTTPS_DEVICES_CREATE = HTTPS_HOST + HTTPS_APP+"devices/create";// 设备注册
	/**
	 * Same string as HTTP_GET_FENCE_INFO, because IMAGE_HOST equals HTTPS_HOST.
	 */
	public static final String HTTPS_FENCES_STANCE = HTTPS_HOST + HTTPS_APP+"fences/stance";// 获取围栏信息，控制开关围栏
	public static final String HTTPS_FENCES_CREATE = HTTPS_HOST + HTTPS_APP+"fences/create";// 创建/更新围栏
	public static final String HTTPS_FENCES_DESTROY = HTTPS_HOST + HTTPS_APP+"fences/destroy";// 删除围栏
	
	
	public static final String HTTPS_FIND_PASSWORD = HTTPS_HOST +HTTPS_APP+"sessions/reset_password";// 邮箱重置密码
	
	/** 使用手机重置密码 **/
	public static final String HTTPS_RESET_PWD_MOBILE = HTTPS_HOST +HTTPS_APP+"password/mobile_reset";
	/** 获取车辆定位信息 **/
	public static final String HTTPS_BIKE_LOCATION = HTTPS_HOST +HTTPS_APP+"bikes/location";
	/** 获取蓝牙版本号 **/
	public static final String HTTPS_GET_BLUETOOTH_VERSION = HTTPS_HOST +HTTPS_APP+"bikes/latest_firmware";
	/** 用户注册账户协议 **/
	public static final String HTTPS_USER_PROTOCOL = HTTPS_HOST + "app/registration_agreements";
	
	//软件版本更新
	public static final String UPDATE_APP_VERSION = HTTPS_HOST +HTTPS_APP+"software/update";
	
	//历史记录
	public static final String HTTPS_GET_RIDE_HISTORY_LIST = HTTPS_HOST + HTTPS_APP+"rides/histories";
	public static final String HTTPS_GET_RIDE_HISTORY_DETAIL = HTTPS_HOST + HTTPS_APP+"rides/show_history";
	public static final String HTTPS_UPDATE_USER_RIDE_HISTORY = HTTPS_HOST + HTTPS_APP+"rides/update_history";//修改用户骑行地址 
	public static final String HTTPS_BIKE_SHOW = HTTPS_HOST + HTTPS_APP+"bikes/show";//获取车辆信息
	public static final String HTTPS_DELETE_USER_RIDE_HISTORY = HTTPS_HOST + HTTPS_APP+"rides/delete_history";//删除骑行记录
	/**
	 * The bare "rides" collection path. The history endpoints above are subpaths of it.
	 */
	public static final String HTTPS_SUBMIT_RIDE_HISTORY = HTTPS_HOST + HTTPS_APP+"rides";//提交骑行记录
	
	public static final String HTTPS_BIKE_MODELS = HTTPS_HOST + HTTPS_APP+"bike_models";//骑行车型列表
	public static final String HTTPS_BIKE_MODELS_SHOW = HTTPS_HOST + HTTPS_APP+"bike_models/show";//车型详情
	
	public static final String HTTPS_GET_WARRANTY = HTTPS_HOST +HTTPS_APP+"warranty_cards/info";
	public static final String HTTPS_UPDATE_WARRANTY = HTTPS_HOST +HTTPS_APP+"warranty_cards/update_info";
	
	/**
	 * IMAGE_HOST is HTTPS_HOST, so these URLs have the same form as HTTPS_HOST + HTTPS_APP + path,
	 * with "app/" written inline.
	 */
	public static final String HTTP_GET_ESSAY= IMAGE_HOST + "app/essay/shows";
	public static final String HTTP_GET_WEATHER= IMAGE_HOST + "app/essay/weather";
	//获取城市文章
	public static final String HTTP_GET_CITY_ARTICLES= IMAGE_HOST + "app/essay/city_articles";
    //获取用户收藏
	public static final String HTTP_GET_FAVORITES= IMAGE_HOST + "app/essay/favorites";
	//添加文章收藏
	public static final String HTTP_SET_FAVORITE= IMAGE_HOST + "app/essay/favorite";
	//删除文章收藏
	public static final String HTTP_SET_UNFAVORITE= IMAGE_HOST + "app/essay/unfavorite";
	//用户反馈提交接口
	public static final String HTTP_SET_GET_FEEDBACK= IMAGE_HOST + "app/feedbacks/create";
	//获取OBD评论建议故障
	public static final String HTTP_GET_OBD= IMAGE_HOST + "app/bike_snags/list";
	//上报OBD接口
	public static final String HTTP_REPORT_OBD= IMAGE_HOST + "app/bike_snags/create";
	//获取围栏信息接口
	public static final String HTTP_GET_FENCE_INFO= IMAGE_HOST + "app/fences/stance";
	public static final String HTTP_GET_UNBUNDLE_USER = IMAGE_HOST + "app/users/unbundle_user";

	/** verify code type **/
	public static final int VERIFY_TYPE_NEW_REGISTER = 1;//新注册用户
	/**
	 * The verify types are 1, 2 and 3, and each needs a value of its own.
	 */
	public static final int VERIFY_TYPE_OLD_REGISTER = 2;//老客户
	public static final int VERIFY_TYPE_RETRIEVE_PWD = 3;//找回密码

}
