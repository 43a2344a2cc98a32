/*
 * Serializable flat comment record in which id, type and beRepliedId are ints and the rest are
 * Strings; MapData.commentList holds these.
 */
package com.bm.starin.bean;

import java.io.Serializable;

public class CommentListBean implements Serializable {

	public String addV;
	public String content;
	public String createDate;
	public String headImg;
	public String name;
	public int type;
	public int id;
	public String beRepliedName;
	public int beRepliedId;
	public String beRepliedImg;
	private static final long serialVersionUID = 1L;


}
