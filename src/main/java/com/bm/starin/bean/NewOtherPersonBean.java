/*
 * Holds status, page and msg with a DataBean that lists ListBean entries. Each ListBean tracks
 * likes in the int likeCounts through four methods and keeps the String likeCount apart from them.
 * The private hasLike flag is exposed only through isHasLike and setHasLike. The goods field is a
 * non-static inner GoodBean whose prc, status and userId start at fixed values rather than 0.
 */
package com.bm.starin.bean;

import java.util.ArrayList;
import java.util.List;

public class NewOtherPersonBean {

    public int status;
    public DataBean data;
    public String page;
    public String msg;

    public static class DataBean {

        public List<ListBean> list;

        public static class ListBean {

            public String id;
            public String content;
            public String video;
            public String img4;
            /**
             * A String that the like-count methods never touch; the int likeCounts below is the
             * value they change.
             */
            public String likeCount;
            public String createDate;
            public String adminId;
            public String userId;
            public String type;
            private boolean hasLike;//当前用户有没有对这条文本点过赞
            public String backgroundImage;
            public String img7;
            public String userName;
            public String link;
            public String img2;
            public String img3;
            public String img1;
            public String recFlag;
            public String title;
            public String img8;
            public int collectionCount;
            public String img5;
            public int commentCount;
            public String img6;
            public String cstatus;
            public String passFlag;
            public String ifPic;
            public String topStatus;
            public String topOrder;
            public String commentContent;
            public String commentFlag;
            public int postIntegral;
            public int status;
            public String headImg;
            public String pstatus;
            public String addV;
            public String picture;
            public String category;
            public String imgHeight;
            public String imgWidth;
            public ArrayList<String> slImgList;
            public ArrayList<String> ysImgList;
            public GoodBean goods;
            public String jumpHeadImg;
            public String jumpPoint;
            public String jumpId;
            public String jumpLink;
            public int likeCounts;

            /**
             * Increments likeCounts only; if it was 0 it becomes 1, while likeCount keeps its
             * text.
             */
            public void addLikeCount() {
                likeCounts++;
            }
            /**
             * Decrements likeCounts with no floor, so it can go below zero.
             */
            public void delLikeCount() {
                likeCounts--;
            }

            /**
             * Returns likeCounts, not the String field named likeCount.
             */
            public int getLikeCount() {
                return likeCounts;
            }

            /**
             * Replaces likeCounts; the String likeCount is left as it was.
             */
            public void setLikeCount(int likeCount) {
                this.likeCounts = likeCount;
            }

            public boolean isHasLike() {
                return hasLike;
            }

            public void setHasLike(boolean hasLike) {
                this.hasLike = hasLike;
            }

            public List<CategoryMapBean> categoryMap;

            /**
             * Non-static inner class of ListBean, so each GoodBean needs and keeps a reference to
             * an enclosing ListBean instance.
             */
            public class GoodBean {

                public int id;
                public String uptime;
                public String createDate;
                public String story;
                public String downtime;
                public String img2;
                /**
                 * userId, status and prc start at set values instead of 0 on every new GoodBean,
                 * until something assigns over them.
                 */
                public int userId = 3;
                public String img1;
                public String itemCode;
                public String img3;
                public String cover;
                public String img4;
                public String img5;
                public int status = 1;
                public String itemName;
                public int prc = 560670;
                public ArrayList<String> picsList;

            }

            /**
             * Static nested, so it is built without a ListBean; it only pairs id and name.
             */
            public static class CategoryMapBean {

                public String id;
                public String name;
            }
        }
    }
}
