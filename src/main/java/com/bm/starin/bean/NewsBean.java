/*
 * Serializable message record of String fields with an optional PostBean; ids and create_time are
 * Strings here, unlike the int and long fields in NewMessageBean.MessageListBean. PostBean is a
 * non-static inner class, so building one needs an outer NewsBean, and serializing it also writes
 * that NewsBean.
 */
package com.bm.starin.bean;

import java.io.Serializable;

public class NewsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String create_time;
	public String receiver_id;
	public String jcType;
	public String operator_id;
	public String amount;
	public String messageType;
	public String background_image;
	public String headImg;
	public String name;
	public String content;
	public String post_id;
	public PostBean post;

	public class PostBean implements Serializable {

		private static final long serialVersionUID = 1L;
		public String id;
		public String userId;
		public String picture;
		public String link;
		public String content;
		public String video;

		public String createDate;
		public String headImg;
		public String userName;
		public String addV;

	}

}
