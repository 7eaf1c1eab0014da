/*
 * Rebuilds an RGDownloadItem from a parcel, and sizes arrays of items for the Parcelable
 * machinery.
 */
package com.lantetix.download;

import android.os.Parcel;
import android.os.Parcelable;

final class RGDownloadItemCreator implements
		Parcelable.Creator<RGDownloadItem> {

	@Override
	public final RGDownloadItem createFromParcel(Parcel source) {
		// Reads must follow the exact order and types the item was written in; the first three
		// strings go to the constructor, and a shifted read would misplace every later field.
		RGDownloadItem item = new RGDownloadItem(source.readString(),
				source.readString(), source.readString());
		item.setUrl(source.readString());
		item.setKey(source.readString());
		item.setMd5(source.readString());
		item.setExtra(source.readString());
		item.setTotalSize(source.readLong());
		item.setDownloadedSize(source.readLong());
		// The paused flag travels as one byte, where 1 means paused and any other value means not
		// paused.
		item.setPaused(source.readByte() == 1);
		item.setAdId(source.readString());
		item.setChannel(source.readString());
		item.setTag(source.readString());
		return item;
	}

	@Override
	public final RGDownloadItem[] newArray(int size) {
		return new RGDownloadItem[size];
	}

}
