package com.valvibex.xiaomai.model;

import com.valvibex.xiaomai.util.ApkUtil;

import org.json.JSONObject;

/**
 * One offer of the wall as the server lists it.
 */
public class AppInfo {
	private String id;
	private String name;
	private String packageName;
	private int points;
	private int activeTime;
	private long size;
	private long resourceSize;
	private int type;
	private String iconUrl;
	private String downloadUrl;
	private String campaignId;
	private String description;
	private String tip;
	private String activationTip;
	private boolean activated;
	private boolean installed;
	private boolean notified;

	public AppInfo(JSONObject json) {
		id = json.optString("id");
		name = json.optString("name");
		packageName = json.optString("packageName");
		points = json.optInt("points");
		activeTime = json.optInt("activeTime");
		size = json.optLong("size");
		resourceSize = json.optLong("resourceSize");
		type = json.optInt("type", 1);
		iconUrl = json.optString("iconUrl", null);
		downloadUrl = json.optString("downloadUrl");
		campaignId = json.optString("campaignId");
		description = json.optString("description");
		tip = json.optString("tip");
		activationTip = json.optString("activationTip");
		activated = json.optBoolean("activated");
	}

	public AppInfo(AppInfo other) {
		id = other.id;
		name = other.name;
		packageName = other.packageName;
		points = other.points;
		activeTime = other.activeTime;
		size = other.size;
		resourceSize = other.resourceSize;
		type = other.type;
		iconUrl = other.iconUrl;
		downloadUrl = other.downloadUrl;
		campaignId = other.campaignId;
		description = other.description;
		tip = other.tip;
		activationTip = other.activationTip;
		activated = other.activated;
		installed = other.installed;
		notified = other.notified;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getPoints() {
		return points;
	}

	/** Seconds the app has to run before it counts as activated. */
	public int getActiveTime() {
		return activeTime;
	}

	public long getSize() {
		return size;
	}

	public long getResourceSize() {
		return resourceSize;
	}

	/** 1 a download, 2 an app with a resource pack. */
	public int getType() {
		return type;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	/** The local copy of the icon. */
	public String getIconPath() {
		return ApkUtil.iconPath(iconUrl);
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public String getDescription() {
		return description;
	}

	public String getTip() {
		return tip;
	}

	public String getActivationTip() {
		return activationTip;
	}

	public boolean isActivated() {
		return activated;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public void setNotified(boolean notified) {
		this.notified = notified;
	}
}
