/*
 * Event carrying a refresh flag and a tag; HomeFragment refetches its tabs only for tag
 * "HomeOtherFragment" with the flag set.
 */
package com.bm.starin.bean;

public class UpHomePageDataBean {
	private boolean isUpdata;
	private String Tag;

	public boolean isUpdata() {
		return isUpdata;
	}

	public void setUpdata(boolean isUpdata) {
		this.isUpdata = isUpdata;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String Tag) {
		this.Tag = Tag;
	}

	public UpHomePageDataBean(boolean isUpdata, String Tag) {
		super();
		this.isUpdata = isUpdata;
		this.Tag = Tag;
	}

}
