/*
 * Holds status, page and msg at the top, and a DataBean that carries one UserBean and a List of
 * ListBean entries. Each ListBean keeps its like total in the int likeCounts, which the four
 * like-count methods read and change, while the String field likeCount is left untouched by them.
 * The hasLike flag is private and is reached only through isHasLike and setHasLike. The goods
 * field reuses NewStarListBean's GoodsBean type, so item fields have one shape across both
 * classes.
 */
package com.bm.starin.bean;

import java.util.List;

public class HomeOtherBean {

    public DataBean data;
    public String page;
    public String msg;
    public int status;

    public static class DataBean {

        public UserBean user;
        public List<ListBean> list;

        public static class UserBean {

            public String name;
            public String aStatus;
            public String addV;
            public String city;
            public String headImg;
            public String mphone;
            public String id;
            public String attentionNumber;
            public String fansNumber;
            public int sex;
            public String signature;
            public String backgroundImage;
            public String address;
            public String chargeAddress;
            public int integral;
            public String inviteCode;
            public String country;
            public String dataStatus;
            public int top_status;
            public String email;
        }

        public static class ListBean {

            public String picture;
            public String type;
            public String userName;
            /**
             * imgHeight and imgWidth are Strings here, while NewStarListBean.ListBean holds them
             * as ints.
             */
            public String imgHeight;
            public String imgWidth;

            public String img1;
            public String img2;
            public String img3;
            public String img4;
            public String img5;
            public String img6;
            public String img7;
            public String img8;
            public String ifPic;
            public String link;
            public String likeCount;
            public String recFlag;
            public String commentContent;
            public String id;
            public String video;
            public String backgroundImage;
            public int status;
            public String content;
            public String headImg;
            public long createDate;
            public String title;
            public String cstatus;
            public String pstatus;
            public String commentFlag;
            public String passFlag;
            public String topOrder;
            public String topStatus;
            public int userId;
            public String adminId;
            public int commentCount;
            public int collectionCount;
            public int likeCounts;
            public int postIntegral;
            public String addV;
            public List<String> slImgList;
            public List<String> ysImgList;
            /**
             * Typed as NewStarListBean's GoodsBean, so any change to that class changes this
             * field's shape; there id is a Long and prc a Double, both null until set.
             */
            public NewStarListBean.DataBean.ListBean.GoodsBean goods;
            public String jumpId;
            public String jumpLink;
            public String jumpHeadImg;
            public String jumpPoint;


            /**
             * Raises likeCounts by one with no upper check; the String likeCount keeps its old
             * text, so "5" and 5 become "5" and 6.
             */
            public void addLikeCount() {
                likeCounts++;
            }

            /**
             * Lowers likeCounts by one with no floor, so calling it at 0 gives -1.
             */
            public void delLikeCount() {
                likeCounts--;
            }

            /**
             * Reads the int likeCounts, not the String field likeCount, despite the method name.
             */
            public int getLikeCount() {
                return likeCounts;
            }

            /**
             * Overwrites likeCounts only; the String likeCount stays as it was, so the two can
             * disagree afterwards.
             */
            public void setLikeCount(int likeCount) {
                likeCounts = likeCount;
            }

            private boolean hasLike;//当前用户有没有对这条文本点过赞

            public boolean isHasLike() {
                return hasLike;
            }

            public void setHasLike(boolean hasLike) {
                this.hasLike = hasLike;
            }

            public String category;
            public List<CategoryMapBean> categoryMap;

            /**
             * Static nested, so it can be created without a ListBean; it only pairs an id and a
             * name.
             */
            public static class CategoryMapBean {
                public String id;
                public String name;
            }
        }
    }
}
