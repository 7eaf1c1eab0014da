/*
 * Builds an ad record from a URL-encoded click message. The query parameters of the decoded
 * message supply the link and package details. The entry in a list of Offer objects whose id
 * matches the message's id parameter supplies the id, description, prompt text and name. Getters
 * expose the result read-only.
 */
package cn.domob.offer.wall.api;

import android.net.Uri;

import java.net.URLDecoder;
import java.util.ArrayList;

public final class AdInfo {
	private String desc = "";
	private String id = "0";
	private String name = "";
	private String pkg = "";
	private String vn = "";
	private String run = "";
	private String url = "";
	private String failsafe = "";
	private String extra = "";
	private int runInt = 0;

	@Override
	public final String toString() {
		return "DomobAdInfo [id=" + id + ", name=" + name + ", pkg=" + pkg
				+ ", vn=" + vn + ", run=" + run + ", url=" + url + ", failsafe="
				+ failsafe + ", runInt=" + runInt + "]";
	}

	/**
	 * Any exception is caught and printed, so the caller always gets an object, possibly only
	 * partly filled; a parameter missing from the query replaces its default with null.
	 */
	protected static AdInfo parse(String msg, ArrayList offer) {
		AdInfo adinfo = new AdInfo();
		try {
			String decoded = URLDecoder.decode(msg, "UTF-8");
			String offerId = URLDecoder.decode(Uri.parse(msg)
					.getQueryParameter("id"), "UTF-8");
			Uri uri = Uri.parse(decoded);
			adinfo.url = uri.getQueryParameter("url");

			// get detail info from the decoded url
			adinfo.pkg = uri.getQueryParameter("pkg");
			adinfo.vn = uri.getQueryParameter("vn");
			adinfo.run = uri.getQueryParameter("run");
			adinfo.name = uri.getQueryParameter("name");
			adinfo.failsafe = uri.getQueryParameter("failsafe");

			// take the remaining details from the matching offer
			for (int i = 0; i < offer.size(); i++) {
				if (((Offer) offer.get(i)).getId().equals(offerId)) {
					adinfo.id = "" + ((Offer) offer.get(i)).getId();
					adinfo.desc = ((Offer) offer.get(i)).getTr();
					adinfo.extra = ((Offer) offer.get(i)).getLaunchPrompt();
					adinfo.name = ((Offer) offer.get(i)).getName();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return adinfo;
	}

	public final String getExtra() {
		return extra;
	}

	public final String getId() {
		return id;
	}

	public final String getDesc() {
		return desc;
	}

	public final String getName() {
		return name;
	}

	public final String getPkg() {
		return pkg;
	}

}
