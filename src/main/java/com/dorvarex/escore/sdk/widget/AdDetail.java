/*
 * Plain holder filled by AdParser.parse and shown on the detail page.
 */
package com.dorvarex.escore.sdk.widget;

/**
 * 广告详情
 */
public final class AdDetail {
    public int adId;
    public String name;
    public String version;
    public String size;
    public String description;
    /**
     * 如何获得积分的说明
     */
    public String scoreDesc;
}
