package com.lantetix.net;

import android.util.Xml;

import com.lantetix.model.ConfigItem;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the server's XML replies (config, points, report) into a ConfigItem: the text of each
 * element goes to the field of its name. Null when the stream is null or not XML.
 */
public class ResponseParser {

	public static ConfigItem parseConfigItem(InputStream stream) throws IOException {
		if (stream == null) {
			return null;
		}
		ConfigItem item = new ConfigItem();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(stream, "UTF-8");
			String name = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					name = parser.getName();
				} else if (event == XmlPullParser.TEXT && name != null) {
					item.set(name, parser.getText().trim());
				} else if (event == XmlPullParser.END_TAG) {
					name = null;
				}
			}
		} catch (org.xmlpull.v1.XmlPullParserException e) {
			return null;
		} finally {
			stream.close();
		}
		return item;
	}

	public final ConfigItem parse(InputStream stream) throws IOException {
		return parseConfigItem(stream);
	}
}
