package com.rallatia.data;

/**
 * One item of an RSS feed: its title, link, description and publish date.
 */
public class RSSItem {
	
	private String title;
	
	private String link;
	
	private String description;
	
	private String pubdate;
	
	/**
	 * The values are raw feed text. RSSParser passes "" for any element an item lacks.
	 */
	public RSSItem(String title, String link, String description, String pubdate) {
		this.title = title;
		this.link = link;
		this.description = description;
		this.pubdate = pubdate;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getLink() {
		return link;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getPubdate() {
		return pubdate;
	}

}
