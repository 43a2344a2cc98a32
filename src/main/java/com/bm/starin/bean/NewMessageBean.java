/*
 * Nests a DataBean whose messageList holds MessageListBean entries; each message may carry a
 * PostBean, which in turn holds a GoodBean and a list of CategoryMapBean. MapData.messageList
 * reuses MessageListBean, so both classes share its shape. PostBean keeps likeCount as a plain int
 * with no helper methods, unlike the like counters in the list beans of other classes.
 */
package com.bm.starin.bean;

import java.util.ArrayList;
import java.util.List;

public class NewMessageBean {

	public String status;
	public String msg;
	public String page;
	public DataBean data;

	public static class DataBean {

		public List<MessageListBean> messageList;

		public static class MessageListBean {

			public int id;
			public int post_id;
			/**
			 * create_time is a long here, while PostBean.createDate below is a String.
			 */
			public long create_time;
			public String jcType;
			public String receiver_id;
			public int operator_id;
			public String amount;
			public String totalCount;
			public String messageType;
			public String background_image;
			public String headImg;
			public String name;
			public String content;
			public String addV;
			public int userId;
			public PostBean post;

			public static class PostBean {

				public String id;
				public String adminId;
				public String userId;
				public String userName;
				public String addV;
				public String headImg;
				public String category;
				public String picture;
				public String link;
				public String title;
				public String content;
				public String video;
				public int likeCount;
				public int collectionCount;
				public int commentCount;
				public String commentFlag;
				public String recFlag;
				public int status;
				public String img1;
				public String img2;
				public String img3;
				public String img4;
				public String img5;
				public String img6;
				public String img7;
				public String img8;
				public String topOrder;
				public String topStatus;
				public String type;
				public String passFlag;
				/**
				 * postIntegral is a String here but an int in several other list beans.
				 */
				public String postIntegral;
				public String pstatus;
				public String cstatus;
				public String ifPic;
				public String jumpLink;
				public String jumpId;
				public String jumpPoint;
				public String jumpHeadImg;
				public String createDate;
				public String categoryNames;
				public GoodBean goods;
				public String backgroundImage;
				public String imgHeight;
				public String imgWidth;
				public ArrayList<String> slImgList;
				public ArrayList<String> ysImgList;
				public String commentContent;
				public List<CategoryMapBean> categoryMap;

				/**
				 * Non-static inner class: creating one needs an enclosing PostBean instance, and
				 * each GoodBean keeps a reference to it.
				 */
				public class GoodBean {

					public int id;
					public String uptime;
					public String createDate;
					public String downtime;
					public String cover;
					public String img1;
					public String img2;
					public String img3;
					public String img4;
					public String img5;

					public String itemCode;
					public String itemName;
					public ArrayList<String> picsList;
					public String story;
					/**
					 * Every new GoodBean starts prc, status and userId at these values instead of
					 * 0, and keeps them until something assigns new ones; the other fields start
					 * null.
					 */
					public int prc = 560670;
					public int status = 1;
					public int userId = 3;

				}

				/**
				 * Static nested, so it can be created without a PostBean; its getters and setters
				 * only read and write id and name.
				 */
				public static class CategoryMapBean {

					public String id;
					public String name;

					public String getId() {
						return id;
					}

					public void setId(String id) {
						this.id = id;
					}

					public String getName() {
						return name;
					}

					public void setName(String name) {
						this.name = name;
					}
				}
			}
		}
	}
}
