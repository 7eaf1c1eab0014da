/*
 * Plain static fields with defaults that other classes read and write directly, with no locking or
 * volatile, so a value set on one thread is not guaranteed to be seen on another.
 */
package cn.melvono.vip.feng.config;

/**
 * SDK 的全局设置（DevInstance、InitTask 写入，各任务读取）
 */
public final class AppConfig {

	private AppConfig() {
	}

	/** 调试开关 */
	public static boolean debug = false;
	/** 初始积分 */
	public static int points = 0;
	/** 下载通知的图标 */
	public static int iconRes = android.R.drawable.stat_sys_download;
	/** 没有 logo 时的图标 */
	public static int defaultIcon = android.R.drawable.sym_def_app_icon;
	/** 积分的默认值 */
	public static int defaultScore = 0;
	/** 应用详情请求的参数 */
	public static String urlSuffix = "detail=1";
	/** 推荐列表请求的参数 */
	public static String querySuffix = "recommend=1";
	/** 每个列表请求附带的参数（InitTask 设置：包名、渠道、设备） */
	public static String extraParams = "";
}
