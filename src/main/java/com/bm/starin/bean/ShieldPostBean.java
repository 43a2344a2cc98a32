/*
 * Holds status, page and msg with a DataBean that keeps an ArrayList of ShieldListBean entries.
 * Both nested classes are non-static inner classes, so each instance needs and keeps a reference
 * to its enclosing object. ShieldListBean is a flat record with no methods, in which likeCount is
 * an int and status a String.
 */
package com.bm.starin.bean;

import java.util.ArrayList;

public class ShieldPostBean {

    public DataBean data;
    public String page;
    public String msg;
    public String status;

    public class DataBean {
        public ArrayList<ShieldListBean> shieldList;

        public class ShieldListBean {
            public int id ;
            public int userId;
            public String userName;
            public String type;
            public String picture;
            public String title;
            public String content;
            public String link;
            public String video;
            public int collectionCount;
            public int likeCount;
            public int postIntegral;
            public String background_image;
            public String signature;
            public String name;
            public String headImg;
            public String addV;
            public int imgWidth;
            public int imgHeight;
            public String img1;
            public String img2;
            public String img3;
            public String img4;
            public String img5;
            public String img6;
            public String img7;
            public String img8;
            public String pstatus;
            public String cstatus;
            public String status;
            public int commentCount;
            public long createDate;


        }
     }
}
