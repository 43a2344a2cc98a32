/*
 * Serializable record with six String fields and a picsList ArrayList; prc is kept as a String,
 * not a number.
 */
package com.bm.starin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ExchangeIntegralBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String itemName;
	public String cover;
	public ArrayList<String> picsList;
	public String prc;
	public String story;
	public String id;
	public String userId;
	
}
