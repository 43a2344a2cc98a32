package com.bm.starin.bean;

import java.io.Serializable;

/**
 * A home tab category: data.list of getHomePageCategory1.htm.
 */
public class CategoryBeans implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String name;

}
