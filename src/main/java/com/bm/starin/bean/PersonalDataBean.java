/*
 * Serializable record of six String fields, carried by MapData.personalData; it has no methods.
 */
package com.bm.starin.bean;

import java.io.Serializable;

public class PersonalDataBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String background_image;
	public String name;
	public String addV;
	public String headImg;
	public String id;
	public String chargeAddress;
	
}
