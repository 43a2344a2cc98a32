/*
 * Holds status, page and msg alongside a DataBean that lists ListBean entries. Each ListBean
 * stores a like total twice, as the String likeCount and the int likeCounts; the like-count
 * methods act only on likeCounts. The hasLike flag is private, so it is read and set only through
 * isHasLike and setHasLike. The goods field is typed Object, so callers must cast or inspect it
 * before use.
 */
package com.bm.starin.bean;

import java.util.List;

public class MyParticipationBean {

    public DataBean data;
    public String page;
    public String msg;
    public int status;

    public static class DataBean {

        public List<ListBean> list;

        public static class ListBean {

            public String id;
            public String adminId;
            public int userId;
            /**
             * Uses the lowercase categoryMapBean declared in this class, a distinct type from the
             * same-named classes in other beans.
             */
            public List<categoryMapBean> categoryMap;
            public String userName;
            public String picture;
            public String title;
            public String content;
            public String link;
            public String video;
            public int collectionCount;
            public int commentCount;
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
            public String headImg;
            public String passFlag;
            public String type;
            public String topOrder;
            public String topStatus;
            public String commentFlag;
            public int postIntegral;
            public String jumpHeadImg;
            public String jumpLink;
            public String jumpPoint;
            public String jumpId;
            public long createDate;
            public String addV;
            public List<String> ysImgList;
            public List<String> slImgList;
            public String pstatus;
            public String cstatus;
            /**
             * Typed Object rather than a goods class, so any value is accepted here and callers
             * must check its runtime type.
             */
            public Object goods;
            private boolean hasLike;//当前用户有没有对这条文本点过赞
            public String likeCount;
            public int likeCounts;
            public String ifPic;
            public String backgroundImage;
            public String imgHeight;
            public String imgWidth;
            public String category;
            public String commentContent;

            public static class categoryMapBean {
                public String id;
                public String name;
            }


            /**
             * Adds one to likeCounts only; for example, likeCount "7" and likeCounts 7 become "7"
             * and 8.
             */
            public void addLikeCount() {
                likeCounts++;
            }
            /**
             * Subtracts one from likeCounts with no lower bound.
             */
            public void delLikeCount() {
                likeCounts--;
            }

            /**
             * Returns the int counter and never reads the String likeCount.
             */
            public int getLikeCount() {
                return likeCounts;
            }

            public void setLikeCount(int likeCount) {
                this.likeCounts = likeCount;
            }

            public boolean isHasLike() {
                return hasLike;
            }

            public void setHasLike(boolean hasLike) {
                this.hasLike = hasLike;
            }
        }
    }
}
