/*
 * Turns server JSON objects into the SDK's model objects. Every read uses the opt getters, so a
 * missing key gives 0, 0L or the empty string instead of throwing.
 */
package com.dorvarex.escore.sdk.device;

import com.dorvarex.escore.sdk.widget.AdDetail;
import com.dorvarex.escore.sdk.widget.AppInfo;
import com.dorvarex.escore.sdk.widget.WallInfo;

import org.json.JSONObject;

/**
 * 服务器广告数据解析
 */
public final class AdParser {

    /**
     * Builds the object whose text DetailActivity shows once it arrives; only these six keys are
     * read.
     */
    public static AdDetail parse(JSONObject json) {
        AdDetail detail = new AdDetail();
        detail.adId = json.optInt("adId");
        detail.name = json.optString("name");
        detail.version = json.optString("version");
        detail.size = json.optString("size");
        detail.description = json.optString("description");
        detail.scoreDesc = json.optString("scoreDesc");
        return detail;
    }

    /**
     * One item of the wall list.
     */
    public static WallInfo parseWallInfo(JSONObject json) {
        WallInfo info = new WallInfo();
        // Boxed because WallInfo.id is an Integer; a missing key still gives 0, never null.
        info.id = Integer.valueOf(json.optInt("id"));
        info.type = json.optInt("type");
        info.signInDay = json.optInt("signInDay");
        info.pageType = json.optInt("pageType");
        info.bannerTag = json.optInt("bannerTag");
        info.launchThreshold = json.optInt("launchThreshold");
        info.downloadCount = json.optInt("downloadCount");
        info.fileSize = json.optLong("fileSize");
        info.packageName = json.optString("packageName");
        // The list's "name" key becomes appName and is copied below into both appName and name of
        // the AppInfo.
        info.appName = json.optString("name");
        info.downloadUrl = json.optString("downloadUrl");
        info.fileName = json.optString("fileName");
        // The display fields sit in a separate AppInfo that repeats the name and package, so code
        // holding only info.appInfo has them too.
        AppInfo app = new AppInfo();
        app.appName = info.appName;
        app.packageName = info.packageName;
        app.name = info.appName;
        app.description = json.optString("description");
        app.size = json.optString("size");
        app.unit = json.optString("unit");
        app.iconUrl = json.optString("iconUrl");
        // Kept as text and shown as is, followed by the unit, on the detail page.
        app.score = json.optString("score");
        info.appInfo = app;
        return info;
    }
}
