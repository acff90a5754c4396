package com.evtelio.bike.common;

/**
 * App-wide keys, codes and flags. The final fields are compile-time constants that get inlined
 * into the classes using them, so changing one needs a full rebuild. The non-final static fields
 * are process-wide mutable state.
 */
public class Constant {
	public static final String LOG_TAG = "evtelioApp";
	public static boolean isOnlineBugTags = true;
	public static final boolean CLEAN_CHACHE = true;
	/**
	 * URLConstant reads this once, when that class initializes. Setting it later leaves every URL
	 * on the host chosen at that moment.
	 */
	public static boolean isDevUrlMode = false;// 开发模式调用开发测试地址，默认调用线上地址
	public static boolean isShowLog = false;
	
	public static int DATABASE_VERSION = 1;//数据库版本
    public static final String DATABASE_NAME = "evtelio.db";//数据库名称

	/**
	 * Flips only isShowLog. isDevUrlMode and the URLs stay as they were.
	 */
	public static void changeDevMode() {
		isShowLog  = !isShowLog;
	}

	/**
	 * Page size for list requests.
	 */
	public static final int LIMIT_REQUEST_LIST_COUNT = 20;// 默认获取20条数据

	public static final int LOADING_INIT = 1000;// '初始化状态'
	public static final int LOADING_ERROR = 1001;// '获取出错'
	public static final int LOADING_MORE = 1002;// '获取更多'
	public static final int LOADING_FINISH = 1003;// '获取完成'

	public static final int ACTIVITY_DEFUILT = 30000;// '默认模式'
	public static final int ACTIVITY_REGISTER = 30001;// '注册'
	public static final int ACTIVITY_LOGIN = 30010;// '登录'
	public static final int ACTIVITY_MAIN_PLAY = 30011;
	public static final int ACTIVITY_START = 30012;// 开始Activity
	public static final int ACTIVITY_SETTING = 30013;// 设置Activity
	public static final int ACTIVITY_MAIN_FIND = 30014;// 发现Activity
	public static final int ACTIVITY_ARTICLE = 30020;// 文章详情
	
	public static final int ACTIVITY_FRAGMENT_BIKE = 50001;// '我的单车Fragment'
	public static final int ACTIVITY_BUTTOM_BAR = 50002;// '我的底部Button'
	public static final int ACTIVITY_NAV_MAP = 50003;// '导航Map界面'

	public static final int LOGIN_RETURN = 2002;// '登录结果返回'

	/**
	 * Photo request codes 200–202 and 3021–3025 don't overlap, so one onActivityResult can
	 * dispatch on them.
	 */
	public static final int PHOTO_REQUEST_GALLERY = 200;// '来自相册'
	public static final int PHOTO_REQUEST_CAMERA = 201;// '来自相机'
	public static final int PHOTO_REQUEST_CUT = 202;// '修剪'
	public static final int CAMERA_WITH_DATA = 3023;// '调用照相机'
	public static final int PHOTO_PICKED_WITH_DATA = 3021;// '相册获取'
	public static final int PHOTO_WITH_DATA = 3022;// '拍照获取'

	/**
	 * Names of preference files. Renaming one opens an empty file, and anything saved under the
	 * old name is no longer read.
	 */
	public static final String REMEMBER_PREFERENCE = "com.evtelio.bike_preferences";// 记住密码存储文件
	public static final String CACHE_PREFERENCE = "com.evtelio.bike_cache_preferences";// 缓存存储文件
	public static final String TIMES_TAMP_PREFERENCES = "times_tamp_preferences";
	public static final String NOTIFICATION_PREFERENCE = "notification_preferences";// 推送消息文件存储

	public static final String HEAD_IMAGE_ROOT = "assets://";// 读取本地图片
	public static final String HEAD_IMAGE_ROOT_DRAWABLE = "drawable://";// 读取本地图片

	/** 保存在SharedPreferences 关于通知的字段 **/
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";// 通知id
	public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";
	public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
	public static final String NOTIFICATION_ISREAD = "NOTIFICATION_ISREAD";
	public static final String NOTIFICATION_URI = "NOTIFICATION_URI";

	// 是否声音提醒
	public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";
	// 是否震动提醒
	public static final String SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";
	// 是否toast提醒
	public static final String SETTINGS_TOAST_ENABLED = "SETTINGS_TOAST_ENABLED";
	// 消息通知提醒
	public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";

	/**
	 * Keys for stored values. Changing a string leaves values saved under the old key unreadable.
	 */
	public static final String REMEMBER_USERNAME = "username";// 记住密码保存字段用户名
	public static final String REMEMBER_PWD = "password";// 记住密码保存字段密码
	public static final String REMEMBER_MOBILE = "mobile";// 记住密码保存字段手机号
	public static final String REMEMBER_ORIGIN = "origin";// 记住地区
	public static final String REMEMBER_ORIGIN_CODE = "origin_code";// 记住地区编码
	public static final String REMEMBER_ORIGIN_COUNTRY = "origin_country";// 记住地区国家
	public static final String IS_AUTO_LOGIN = "is_auto_login";
	public static final String IS_CONNECTED = "is_connected";
	public static final String IS_SIGNOUT = "is_signout";

	public static final String FROM_ACTIVITY = "fromActivity";
	public static final String ADDRESS_TYPE = "address_type";

	public static final int WX_SHARE = 100;
	public static final int WX_FRIEND_SHARE = 101;
	public static final int WEIBO_SHARE = 102;

	public static final int ACTIVITY_REQUEST_CODE_SETTING = 4000;
	public static final int ACTIVITY_REQUEST_CODE_CAPTURE = 4001;
	public static final int ACTIVITY_REQUEST_CODE_EXIT = 4002;
	public static final int ACTIVITY_REQUEST_CODE_PLAY_LOGIN = 4003;
	public static final int ACTIVITY_REQUEST_CODE_SCAN_BLE = 4004;
	public static final int ACTIVITY_REQUEST_CODE_CONNECT = 4005;
	public static final int ACTIVITY_REQUEST_CODE_HISTORY_LIST = 4006;
	public static final int ACTIVITY_REQUEST_CODE_HISTORY_INFO = 4007;
	public static final int ACTIVITY_REQUEST_CONN_BIKE = 4008;
	public static final int ACTIVITY_REQUEST_CODE_SELECT_COUNTRY = 4010;
	public static final int ACTIVITY_REQUEST_CODE_SELECT_TYPE = 4011;
	public static final int ACTIVITY_REQUEST_CODE_WAEEANTY_CARD = 5001;
	public static final int ACTIVITY_REQUEST_CODE_WAEEANTY_ADDRESS = 5002;
	public static final int ACTIVITY_REQUEST_CODE_WAEEANTY_COLOR = 5003;
	public static final int ACTIVITY_REQUEST_CODE_WAEEANTY_DATE = 5004;
	public static final int ACTIVITY_REQUEST_CODE_WAEEANTY_WAY = 5005;
	public static final int ACTIVITY_REQUEST_CODE_WAEEANTY_NAME = 5006;
	public static final int OBD_RESULT_CODE = 5007;
	public static final int OBD_REQUEST_CODE = 5008;
	/**
	 * This is a result code, not a request code, so compare it against resultCode. 8001 matches
	 * none of the request codes here.
	 */
	public static final int ACTIVITY_RESULT_CONN_BIKE = 8001;
	/**
	 * 6001 is also MODE_FILL_CODE_RESET_PWD, so one switch over both sets can't tell them apart.
	 */
	public static final int ACTIVITY_REQUEST_CODE_SELECT_CITY = 6001;//城市选择
	public static final int ACTIVITY_REQUEST_DOCLICKRECONN = 7001;

	public static final int MODE_FILL_CODE_RESET_PWD = 6001;// 重置密码
	public static final int MODE_FILL_CODE_CHANGE_PHONE = 6002;//修改手机号
	public static final int MODE_FILL_CODE_SET_PWD_NO_EMAIL_LOGIN = 6003;//邮箱登录无密码：需要设置登录密码 
	public static final int MODE_FILL_CODE_SET_PWD_EMAIL_LOGINED = 6004;//邮箱注册后，设置登录密码 ,无需进入登录

	public static final String TIMES_TAMP = "timestamp";

	// 接受推送消息
	public static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
	/**
	 * Broadcast actions are matched exactly. Keep these strings identical wherever they are
	 * registered or sent.
	 */
	public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
	public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
	public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
	public static final String TAG = "PushMessageReceiver";

	// 推送消息响应返回字段error
	public static final String RESPONSE_ERRCODE = "errcode";
	// 推送消息响应返回字段method
	public static final String RESPONSE_METHOD = "method";
	// 推送消息响应返回字段content
	public static final String RESPONSE_CONTENT = "content";

	public final static String NATIONAL_CODE = "national_code";
	public final static String NATIONAL_NAME = "national_name";
	public final static String NATIONAL_CITY_COORDINATE = "city_coordinate";

	public final static String BIKE_LNG = "bike_lng";
	public final static String BIKE_LAT = "bike_lat";
	public final static String BIKE_LAST_LOCATE_TIME = "bike_last_locate_time";
	public final static String BIKE_GPS_LOCATION = "bike_gps_location";
	public final static String BIKE_FENCE_STATE = "bike_fence_state";
	

	public final static int CAMERA_REQUEST_CODE = 3025;
	public final static int IMAGE_REQUEST_CODE = 3024;
	/**
	 * 68560 and 68561 are above 65535. Every other code here fits in 16 bits.
	 */
	public final static int CAMERA_REQUEST_CODE_2 = 68561;// 头像成功标识1
	public final static int IMAGE_REQUEST_CODE_2 = 68560;// 头像成功标识2

	/**
	 * The name is fixed, so every use points to the same file.
	 */
	public final static String IMAGE_FILE_NAME = "temp_img.png";
	public static final String PASSWORD = "password";
	public static final String EMAIL = "email";
	public static final String PHONE_NUMBER = "phone_number";
	public static final String TYPE_ID = "type_id";
	public static final String MODE_FILL_CODE = "mode_fill_code";
	
	public static final String EVTELIO_PLACE = "place";
    public static final String EVTELIO_WEBVIEW = "webview";
    public static final String EVTELIO_FENCE_ALARM = "fence_alarm";
    public static final String EVTELIO_FIRMWAREUPDATE = "firmwareupdate";
    public static final String CODE = "code";

    public final static String NEW_APP_VERSION = "new_app_version";
    public final static String NEW_FIRMWARE_VERSION = "new_firmware_version";

    public final static String CACHE_CITY_ARTICLES = "cache_city_articles";
}
