/*
 * Serializable category node whose children list holds the nested CategoryBean below, not the
 * top-level class of that name.
 */
package com.bm.starin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GeneralCategoryBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String pid;
	public ArrayList<CategoryBean> children;

	/**
	 * Non-static inner class: each instance keeps a reference to an outer GeneralCategoryBean, and
	 * serializing it also writes that outer object.
	 */
	public class CategoryBean implements Serializable {

		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public String pid;
		
	}
}
