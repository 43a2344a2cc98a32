/*
 * Serializable record of six String fields, carried by MapData.defaultAddress; it has no
 * validation or methods.
 */
package com.bm.starin.bean;

import java.io.Serializable;

public class DefaultAddressBean implements Serializable {


	private static final long serialVersionUID = 1L;
	public String id;
	public String receiver;
	public String mobile;
	public String country;
	public String city;
	public String address;
	

}
