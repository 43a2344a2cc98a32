/*
 * Nests status, page and msg around a DataBean whose single GoodsBean holds one item's fields,
 * including img1 to img5 and a picsList.
 */
package com.bm.starin.bean;

import java.util.ArrayList;

public class GoodsInfoBean {

	public DataBean data;
	public String page;
	public String msg;
	public int status;

	/**
	 * DataBean and GoodsBean are non-static inner classes, so creating one needs an enclosing
	 * instance, as in outer.new DataBean().
	 */
	public class DataBean {

		public GoodsBean goods;

		public class GoodsBean {

			public int id;
			public String uptime;
			public String createDate;
			public String downtime;
			public String img2;
			public int userId;
			public String img1;
			public String itemCode;
			public String img3;
			public String cover;
			public String img4;
			public String img5;
			public int status;
			public String itemName;
			public String story;
			public int prc;
			
			public ArrayList<String> picsList;
		}
	}
}
