package com.fenlavan.snowstormwallpaper.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the wallpaper host's index files, such as
 * &lt;index&gt;&lt;item type="Fold" name="snow" picUrl="..."/&gt;&lt;/index&gt;, and keeps the
 * history of the index URLs that the category screen walks through.
 */
public class MyXmlPullParser {
	/** The index URLs from the root to the one shown now. */
	public static ArrayList<String> recordUrl = new ArrayList<String>();

	/**
	 * Returns the items of the index at url with "type", "name" and "picUrl", or null when it
	 * can't be fetched or read.
	 */
	public static List<Map<String, Object>> parser(String url, String encoding) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			// The caller's encoding is used instead of any the document declares.
			parser.setInput(in, encoding);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
					.next()) {
				// Only item tags count; a missing attribute gives a null value.
				if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("type", parser.getAttributeValue(null, "type"));
					map.put("name", parser.getAttributeValue(null, "name"));
					map.put("picUrl", parser.getAttributeValue(null, "picUrl"));
					list.add(map);
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Failures return before the history changes, so the index shown stays current.
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// A URL already in the history (refresh, back, the root again) cuts it back to that URL.
		int index = recordUrl.indexOf(url);
		if (index >= 0) {
			recordUrl.subList(index + 1, recordUrl.size()).clear();
		} else {
			// A new URL is appended as a child of the one shown now.
			recordUrl.add(url);
		}
		return list;
	}

	/** The index shown now. */
	public static String getNowUrl() {
		// null before any index has loaded.
		return recordUrl.isEmpty() ? null : recordUrl.get(recordUrl.size() - 1);
	}

	/** Drops the index shown now and returns the one before it, or null at the root. */
	public static String getTheLastUrl() {
		// The root is never dropped.
		if (!hasPreviousUrl()) {
			return null;
		}
		recordUrl.remove(recordUrl.size() - 1);
		return getNowUrl();
	}

	public static boolean hasPreviousUrl() {
		// True only below the root.
		return recordUrl.size() > 1;
	}
}
