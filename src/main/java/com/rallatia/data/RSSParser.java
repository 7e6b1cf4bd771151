package com.rallatia.data;

import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fetches an RSS 2.0 feed and reads its items.
 */
public class RSSParser {
	
	/**
	 * Fetches the feed with an HTTP GET and parses its items.
	 * @param url feed address
	 * @return the feed's items, or an empty list when the fetch or the parse fails
	 */
	public List<RSSItem> getRSSFeedItems(String url) {
		// Returned on failure as well, so callers get an empty list rather than null.
		List<RSSItem> items = new ArrayList<RSSItem>();
		try {
			// Blocks until the feed is read, so call this off the main thread.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(connection.getInputStream()).getElementsByTagName("item");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element item = (Element) nodes.item(i);
					items.add(new RSSItem(getValue(item, "title"), getValue(item, "link"),
							getValue(item, "description"), getValue(item, "pubDate")));
				}
			} finally {
				// Runs even when the parse throws.
				connection.disconnect();
			}
		} catch (Exception e) {
			// A bad URL, a network error, an HTTP error status or malformed XML all end here. They
			// are only logged and give an empty list.
			Log.d("RSSParser", "Failed to load " + url + ": " + e);
		}
		return items;
	}
	
	/**
	 * @return the text of the item's first child element with that name, or "" when it has none
	 */
	private String getValue(Element item, String name) {
		NodeList nodes = item.getElementsByTagName(name);
		// getElementsByTagName also matches deeper descendants, not just direct children. CDATA
		// text is included in the result.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}

}
