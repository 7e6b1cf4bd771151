package com.rallatia.data;

/**
 * One row of the categories table: an id, a name and a favorite flag.
 */
public class Category {
	
	private int id;
	
	private String name;
	
	private boolean favorite;
	
	/**
	 * Only the favorite flag can change after construction. id and name stay fixed.
	 */
	public Category(int id, String name, boolean favorite) {
		this.id = id;
		this.name = name;
		this.favorite = favorite;
	}
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return true if the category is a favorite
	 */
	public boolean getFavorite() {
		return favorite;
	}
	
	/**
	 * @param favorite the favorite flag to set
	 */
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

}
