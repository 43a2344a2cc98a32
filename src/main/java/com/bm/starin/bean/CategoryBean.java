/*
 * Serializable record of seven String fields with no behaviour; MapData.category holds one of
 * these.
 */
package com.bm.starin.bean;

import java.io.Serializable;

public class CategoryBean implements Serializable {

	public String headImg;
	public String userName;
	public String postCount;
	public String sStatus;
	public String subscribeCount;
	public String cnname;
	public String cover;
	private static final long serialVersionUID = 1L;

}
