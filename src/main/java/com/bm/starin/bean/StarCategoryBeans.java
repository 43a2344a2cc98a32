/*
 * Serializable record listed in MapData.starList; its only constructor sets id, name and headImg,
 * leaving the other four fields null.
 */
package com.bm.starin.bean;

import java.io.Serializable;

public class StarCategoryBeans implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String headImg;
	public String aStatus;
	public String addV;
	public String fansNumber;
	public String signature;
	
	public StarCategoryBeans(String id, String name, String headImg) {
		this.id = id;
		this.name = name;
		this.headImg = headImg;
	}

}
