/*
 * Holds the fixed strings of the Java–JavaScript bridge: the action names that page and native
 * code call on each other, and the keys read from or written into their payloads. The class has
 * only constants and no behaviour. InKeJsApiManager.testParam reads every declared field here by
 * reflection, and registerH5Handler and registerGlobalH5Handler reject any action whose string
 * matches none of these values. Because the check compares values only, several constants can
 * share one string such as "url", "type", "title", "msg" or "key" without conflict, and a key
 * string passes the check as an action would.
 */
package com.quavatro.cyvozo.h5container.api;

/**
 * Js和Java交互的API,所有js与java的通信API都在这里定义。<br>
 * 注册的action必须是此类中定义的值。<br>
 */
public class InKeJsApiContants {
	/** java和js之间通信的版本号 */
	public static final String JS_VERSION = "1.0.6";
	/**
	 * These three values are bridge plumbing, not handler names. Because they are fields of this
	 * class, testParam still accepts them if they are passed as an action, like every other value
	 * here.
	 */
	public static final String JS_LOADED = "__bridge_loaded__";
	public static final String JS_MESSAGE = "__inke_queue_message__";
	public static final String JS_INTERFACE = "InkeJSAPI";
	/** js去调用java的统一协议 */
	public static final String JS_PROTOCAL = "ssvoicejs";

	/** 关闭页面 */
	public static final String CLOSE_PAGE = "close_page";
	/** 打开页面 */
	public static final String OPEN_PAGE = "open_page";

	/** js获取native版本号 */
	public static final String JS_GETVERSION = "JSGetVersion";

	/** JS版本号的key */
	public static final String JS_VERSION_JS = "jsVersion";
	/** JS请求加密url */
	public static final String JS_ENCRYPT = "JSEncryptUrl";
	/** JS请求信息 */
	public static final String JS_REQUEST_INFO = "JSRequestInfo";
	/** json内容的key */
	public static final String JS_JSON_CONTENT = "jsonContent";

	/**
	 * Plain payload keys placed after JSEncryptUrl and JSRequestInfo. For example, registering the
	 * action "uid" passes testParam because this field holds that string.
	 */
	public static final String JS_ENCRYPT_URL = "url";
	public static final String JS_EID = "eid";
	public static final String JS_REQUEST_INFO_UID = "uid";
	public static final String JS_REQUEST_INFO_RID = "rid";
	public static final String JS_REQUEST_INFO_LIVEID = "liveid";
	public static final String JS_REQUEST_INFO_BZ_TYPE = "bz_type";
	public static final String JS_REQUEST_INFO_LIVER_UID = "liver_uid";

	/** JS关闭自己 */
	public static final String JS_CLOSE = "JSClose";
	/** JS关闭页面 */
	public static final String JS_CLOSE_PAGE = "JSClosePage";
	/** JS通知Native H5已经加载完成 */
	public static final String JS_LOAD_FINISHED = "JSLoadFinished";
	/** JS追踪方法 */
	public static final String JS_TRACE = "JSTrace";
	/**
	 * "msg" is also the value of NATIVE_SOCKET_MSG_MSG and JS_NATIVE_SHOW_TOAST_MSG, so one string
	 * serves as the key for all three messages.
	 */
	public static final String JS_TRACE_MSG = "msg";

	/** JS设置导航条左显示 */
	public static final String JS_NAV_LEFT_ATTRIBUTE = "JSNavLeftAttribute";
	/** JS设置导航条右显示 */
	public static final String JS_NAV_RIGHT_ATTRIBUTE = "JSNavRightAttribute";
	/** JS设置导航条title */
	public static final String JS_NAV_SET_TITLE = "JSNavSetTitle";
	/** JS设置导航条属性是否可用 */
	public static final String JS_NAV_ATTRIBUTE_ENABLE = "enable";
	/** JS设置导航条隐藏 */
	public static final String JS_NAV_ATTRIBUTE_HIDDEN = "hidden";
	/** JS设置导航条属性的类型 */
	public static final String JS_NAV_ATTRIBUTE_TYPE = "type";
	/** JS设置导航条的图片 */
	public static final String JS_NAV_ATTRIBUTE_ICONURL = "iconUrl";
	/** JS设置navbar title */
	public static final String JS_NAV_SET_TITLE_TITLE = "title";
	/** JS设置导航条属性的值 */
	public static final String JS_NAV_ATTRIBUTE_TITLE = "title";
	/** JS设置导航条属性的颜色 */
	public static final String JS_NAV_ATTRIBUTE_COLOR = "color";

	/** 调用native分享面板 */
	public static final String JS_SHARE = "share";

	/** JS弹出用户主页面板 */
	public static final String JS_SHOW_USER_INFO_DIALOG = "JSShowHomepage";
	/** 关注主播 */
	public static final String JS_CARE_ANCHOR = "JSCareAnchor";
	/** 关注主播结果的key */
	public static final String JS_CARE_ANCHOR_RESULT = "result";

	/** 显示礼物墙 */
	public static final String JS_SHOW_GIFT_WALL = "JSShowGiftwall";
	/** JS需要支付 */
	public static final String JS_NEED_PAY = "JSNeedPay";
	/** native通知js导航条左侧按钮被点击 */
	public static final String NATIVE_NAV_LEFT_CLICK = "NativeNavLeftClick";
	/** 礼物墙支付 */
	public static final String JS_GIFTWALL_PAY = "JSGiftWallPay";
	/** 发送礼物给native */
	public static final String JS_SEND_GIFT = "JSSendGift";

	/** 支付类型 */
	public static final String JS_NEED_PAY_PAYTYPE = "payType";
	/** 礼物墙支付的数据 */
	public static final String JS_GIFTWALL_PAY_VALUE = "data";

	/** 导航条左侧点击的类型 */
	public static final String NATIVE_NAV_LEFT_CLICK_TYPE = "type";
	/** native通知js导航条右侧按钮被点击 */
	public static final String NATIVE_NAV_RIGHT_CLICK = "NativeNavRightClick";
	/** 导航条右侧点击的类型 */
	public static final String NATIVE_NAV_RIGHT_CLICK_TYPE = "type";

	/** native通知js转盘转动 */
	public static final String NATIVE_TURN_TABLE_ROTATION = "NativeTurntableRotation";
	/** NativeTurntableRotation的parm的key值 */
	public static final String NATIVE_TURN_TABLE_ROTATION_ID = "id";
	/**
	 * Second key of the NativeTurntableRotation parameter, next to NATIVE_TURN_TABLE_ROTATION_ID.
	 */
	public static final String NATIVE_TURN_TABLE_ROTATION_TIME_LEFT = "timeLeft";

	/** JS打开一个新窗口 */
	public static final String JS_OPEN_NEW_FULL_WINDOW = "JSOpenNewFullWindow";
	/** openNewFullWindow的url值 */
	public static final String JS_OPEN_NEW_FULL_WINDOW_URL = "url";

	/** JS推送一个新页面 */
	public static final String JS_PUSH_WEB_PAGE = "JSPushWebPage";
	/** pushWebPage的url值 */
	public static final String JS_PUSH_WEB_PAGE_URL = "url";

	/** JS获取存储的值 */
	public static final String JS_GET_STORE_KEY = "JSGetStoreKey";
	/** 存储的key值 */
	public static final String JS_GET_STORE_KEY_KEY = "key";
	/** 存储的value值 */
	public static final String JS_GET_STORE_KEY_VALUE = "value";

	/** 推送一条socket消息 */
	public static final String NATIVE_SOCKET_MSG = "NativeSocketMsg";
	/** 推送一条socket消息的key值 */
	public static final String NATIVE_SOCKET_MSG_MSG = "msg";

	/** JS通用调用 */
	public static final String JS_COMMON_CALL = "JSCommonCall";
	/** JS公用方法string类型的参数 */
	public static final String JS_COMMON_CALL_PARM = "parm";
	/** JS公用方法的key值 */
	public static final String JS_COMMON_CALL_KEY = "key";
	/** native通用调用 */
	public static final String NATIVE_COMMON_CALL = "NativeCommonCall";
	/** native公用方法的key值 */
	public static final String NATIVE_COMMON_CALL_KEY = "key";
	/** native公用方法的参数 */
	public static final String NATIVE_COMMON_CALL_PARM = "parm";
	/** JS数据统计 */
	public static final String JS_DATA_ANALYTICS = "JSDataAnalytics";

	/** JS调用native显示toast */
	public static final String JS_NATIVE_SHOW_TOAST = "NativeShowToast";
	/** toast的msg值 */
	public static final String JS_NATIVE_SHOW_TOAST_MSG = "msg";
	/** JS通用数据统计 */
	public static final String JS_COMMAND_DATA_ANALYTICS = "JSCommonDataAnalytics";
	/** 数据统计的点击id */
	public static final String JS_DATA_ANALYTICS_CLICK_ID = "clickId";
	/** JS获取ATOM信息 */
	public static final String JS_GET_ATOM_INFO = "JSGetAtomInfo";
	/**
	 * The "key" and "value" strings repeat those of JS_GET_STORE_KEY_KEY and
	 * JS_GET_STORE_KEY_VALUE, so the two store actions read the same payload keys.
	 */
	public static final String JS_NEED_STORE_KEY = "JSNeedStoreKey";
	public static final String JS_NEED_STORE_KEY_KEY = "key";
	public static final String JS_NEED_STORE_KEY_VALUE = "value";
	/** JS路由跳转 */
	public static final String JS_ROUTER = "JSRouter";
	/** JS路由url */
	public static final String JS_ROUTER_URL = "JSRouterUrl";

	/** JS调整高度 */
	public static final String JS_RESIZE_HEIGHT = "JSResizeHeight";
	/** 高度值 */
	public static final String JS_RESIZE_HEIGHT_H = "h";
	/** 宽高比 */
	public static final String JS_RESIZE_HEIGHT_WHR = "whr";
	/** JS离开房间 */
	public static final String JS_LEAVE_ROOM = "JSLeaveRoom";
}
