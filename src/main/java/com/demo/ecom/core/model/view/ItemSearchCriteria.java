package com.demo.ecom.core.model.view;

/**
 * Search form of the item list: the text that an item's name must contain.
 */
public class ItemSearchCriteria {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
