package com.rallatia.data;

/**
 * One row of the items or udata table: an id, a text, a category number and a tab number.
 */
public class Item {
	
	/**
	 * Item's id
	 */
	private int id;
	
	/**
	 * Item's name
	 */
	private String text;
	
	
	private int category;
	
	private int tab;
	
	/**
	 * Constructor
	 * @param text
	 */
	public Item(int id, String text, int category, int tab) {
		this.id = id;
		this.text = text;
		this.category = category;
		this.tab = tab;
	}
	
	public Item(String text, int category, int tab) {
		// An id of -1 marks an item built before it has been stored.
		id = -1;
		this.text = text;
		this.category = category;
		this.tab = tab;
	}
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the Text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return the Category
	 */
	public int getCategory() {
		return category;
	}
	
	/**
	 * @return the Tab
	 */
	public int getTab() {
		return tab;
	}


	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param text the Text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @param Category the Category to set
	 */
	public void setCategory(int Category) {
		this.category = Category;
	}
	
	/**
	 * @param tab - tab number to set
	 */
	public void setTab(int tab) {
		this.tab = tab;
	}
	

}
