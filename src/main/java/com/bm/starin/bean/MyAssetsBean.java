/*
 * Serializable record of three Strings; MapData.myAssets holds a list of these.
 */
package com.bm.starin.bean;

import java.io.Serializable;

public class MyAssetsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String currency_pic;
	public String balance;
	public String currency_type;

	
}
