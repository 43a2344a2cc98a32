/*
 * Serializable record of twelve String fields with no methods; prc is a String, so any arithmetic
 * on it needs parsing first.
 */
package com.bm.starin.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String orderCode;
	public String itemName;
	public String cover;
	public String prc;
	public String orderStatus;
	public String receiver;
	public String mobile;
	public String country;
	public String address;
	public String city;
	public String name;
	public String id;
	
}
