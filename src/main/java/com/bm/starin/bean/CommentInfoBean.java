/*
 * Nests comment data as status plus a DataBean whose commentList holds entries, each carrying one
 * UserBean in user and one ReplyUserBean in replyUser.
 */
package com.bm.starin.bean;

import java.util.List;

public class CommentInfoBean {

	public String status;
	public DataBean data;


	public static class DataBean {
		public List<CommentListBean> commentList;

		/**
		 * Inside this file this nested CommentListBean shadows the top-level class of the same
		 * name, so references here resolve to the nested type.
		 */
		public static class CommentListBean {

			public String createDate;
			public String id;
			public String pid;
			public String type;
			public String content;
			public String userId;
			public UserBean user;
			public ReplyUserBean replyUser;

			public static class UserBean {
				public String addV;
				public String headImg;
				public String id;
				public String name;

			}

			/**
			 * Declares the same four fields as UserBean but is a separate type, so one cannot be
			 * assigned to the other.
			 */
			public static class ReplyUserBean {
				public String addV;
				public String headImg;
				public String id;
				public String name;

			}
		}
	}
}
