/*
 * Holds one score entry's display fields and formats its point count for display. It implements
 * Serializable. Only formatPoints has logic; it reads just the points field.
 */
package com.dorvarex.escore.sdk.widget;

import java.io.Serializable;

public final class ScoreInfo implements Serializable {
	public String title;
	public String icon;
	public String url;
	public String label;
	public String subtitle;
	/**
	 * This is the starting value that formatPoints sees until a caller assigns points.
	 */
	public int points=1222222;
	public String pointsName="积分";
	public String unit;

	// Shows values of 100000 and above in units of ten thousand with one decimal place
	public final String formatPoints() {
	        String strPoints;
	        
	        // Counts below 100000, negative ones included, are returned as plain digits with no
	        // suffix.
	        if (points >= 100000) {
	            strPoints = String.valueOf(((float) points) / 10000);
	            if (strPoints != null && strPoints.indexOf(".") != -1) {
	            	// The suffix is cut off, not rounded. For example, 1222222 becomes 122.2222,
	            	// which gives "122.2". Also, 129999 becomes 12.9999, which gives "12.9".
	            	strPoints = strPoints.substring(0, strPoints.indexOf(".") + 2);
	            }
	            strPoints += "万";
	        } else {
	            strPoints = String.valueOf(points);
	        }
	        return strPoints;
	}
}
