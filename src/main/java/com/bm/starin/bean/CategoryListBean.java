/*
 * Serializable record of five String fields, listed in MapData.categoryList; children is a single
 * String, not a list.
 */
package com.bm.starin.bean;

import java.io.Serializable;

public class CategoryListBean implements Serializable {
	public String name;
	public String id;
	public String pid;
	public String children;
	public String cover;
	
		private static final long serialVersionUID = 1L;
}
