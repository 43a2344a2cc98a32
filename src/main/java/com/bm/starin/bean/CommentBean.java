/*
 * Holds name, content and an isShow flag, all set together by its only constructor; the fields
 * stay public and mutable.
 */
package com.bm.starin.bean;

public class CommentBean {
	public String name;
	public String content;
	public boolean isShow;

	public CommentBean(String name, String content, boolean isShow) {
		this.name = name;
		this.content = content;
		this.isShow = isShow;
	}

}
