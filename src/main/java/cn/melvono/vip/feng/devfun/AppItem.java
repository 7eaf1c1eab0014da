/*
 * Holds one list entry's server fields as final values, plus two volatile fields that change after
 * creation: the icon, once it is loaded, and the installed mark. Volatile lets a background loader
 * and the UI thread see each other's writes without locking.
 */
package cn.melvono.vip.feng.devfun;

import android.graphics.Bitmap;

/**
 * 列表中的一个应用（服务端列表的一项）
 */
public final class AppItem {

	private final int install;
	private final int appId;
	private final String download;
	private final String title;
	private final String recommend;
	private final String sendType;
	private final String unit;
	private final int rate;
	private final String packageName;
	private final String logo;
	/**
	 * Null until setIcon is called.
	 */
	private volatile Bitmap icon = null;
	/**
	 * Set only through markInstalled and never cleared.
	 */
	private volatile boolean installed = false;

	/**
	 * @param install 服务端的安装标记（非 0 为本设备已装过）
	 * @param sendType 得到积分的方式，显示在按钮上（如“安装”）
	 * @param unit 积分单位
	 * @param rate 积分数（乘以积分比率后显示）
	 */
	public AppItem(int install, int appId, String download, String title, String recommend, String sendType,
			String unit, int rate, String packageName, String logo) {
		this.install = install;
		this.appId = appId;
		this.download = download;
		this.title = title;
		this.recommend = recommend;
		this.sendType = sendType;
		this.unit = unit;
		this.rate = rate;
		this.packageName = packageName;
		this.logo = logo;
	}

	/** 标为已安装 */
	public void markInstalled() {
		installed = true;
	}

	public boolean isInstalled() {
		return installed;
	}

	public String getPackageName() {
		return packageName;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The subtitle is the server's recommend text.
	 */
	public String getSubtitle() {
		return recommend;
	}

	public int getRate() {
		return rate;
	}

	/** 得到积分的方式 */
	public String getSendType() {
		return sendType;
	}

	public String getUnit() {
		return unit;
	}

	public String getDownloadUrl() {
		return download;
	}

	public int getAppId() {
		return appId;
	}

	/**
	 * The icon url is the server's logo field.
	 */
	public String getIconUrl() {
		return logo;
	}
}
