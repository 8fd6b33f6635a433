package com.iflytek.icola.lib_base.net.exception;

/**
 * 约定异常
 */
public class ERROR {
	/**
	 * 未知错误
	 */
	public static final int UNKNOWN = 1000;
	/**
	 * 解析错误
	 */
	public static final int PARSE_ERROR = 1001;
	/**
	 * 网络错误
	 */
	public static final int NETWORD_ERROR = 1002;
	/**
	 * 协议出错
	 */
	public static final int HTTP_ERROR = 1003;
	/**
	 * token错误
	 */
	public static final int WRONG_TOKEN = -103;

	/**
	 * 评测组件不可用，当前设备没有分到测评资源
	 */
	public static final int NO_AI_ASSESS_RESOURCE = -2904;
}
