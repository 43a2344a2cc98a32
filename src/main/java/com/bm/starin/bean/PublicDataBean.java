/*
 * Serializable record of five Strings; data is plain text here, unlike the typed payload in
 * BaseData.
 */
package com.bm.starin.bean;

import java.io.Serializable;

public class PublicDataBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String status;
	public String msg;
	public String code;
	public String data;
	public String page;
}
