/*
 * Wraps a list of CategoryGroup held under the name categoryFruits; the list is null until set.
 */
package com.fenvalin.bean;

import java.util.List;

public class Classify {
	private List<CategoryGroup> categoryFruits;

	public List<CategoryGroup> getCategoryFruits() {
		return categoryFruits;
	}

	public void setCategoryFruits(List<CategoryGroup> categoryFruits) {
		this.categoryFruits = categoryFruits;
	}
	
	
}
