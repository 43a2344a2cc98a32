/*
 * Holds status, msg, an untyped page and a DataBean that pairs a UserBean with a List of ListBean
 * entries; the top level and DataBean.list are reached through getters and setters, while the rest
 * is public. Each ListBean keeps two like counts that addLikeCount and delLikeCount move in step:
 * the int likeCounts, and the String likeCount, which is parsed, changed by one and written back.
 * setHasLike stores the flag and mirrors it into pstatus. GoodsBean uses boxed types, so missing
 * numbers stay null rather than 0, and HomeOtherBean reuses GoodsBean for its goods field.
 */
package com.bm.starin.bean;

import java.util.ArrayList;
import java.util.List;

public class NewStarListBean {

    private DataBean data;
    /**
     * Typed Object, so it can hold any value; callers must check its runtime type before use.
     */
    private Object page;
    private String msg;
    private int status;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class DataBean {

        public UserBean user;
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class UserBean {
            public String signature;
            public String inviteCode;
            public String country;
            public String city;
            public String fansNumber;
            public String mphone;
            public String attentionNumber;
            public String backgroundImage;
            public String address;
            public String aStatus;
            public String dataStatus;
            public String name;
            public String headImg;
            public String addV;
            public String id;
            /**
             * chargeAddress and email are Object here, while OtherPersonBean.UserBean types them
             * as String.
             */
            public Object chargeAddress;
            public Object email;
            public int integral;
            public int sex;
            public int top_status;

        }

        public static class ListBean {

            /**
             * Text form of the like count; addLikeCount and delLikeCount parse and rewrite it, so
             * it must hold a decimal integer before either call.
             */
            public String likeCount;

            public String createDate;

            public String adminId;

            public String userId;

            public String type;

            public String userName;

            public Object recFlag;

            public String title;

            public int collectionCount;

            public int commentCount;

            /**
             * Private with no accessor, so only code inside ListBean can read or set
             * commentContent.
             */
            private String commentContent;

            public String commentFlag;

            public int postIntegral;

            public int status;

            public String headImg;

            public String addV;

            /**
             * setHasLike overwrites this with "1" or "0", so any other value set here is replaced
             * on the next call.
             */
            public String pstatus;


            public String cstatus;

            public String ifPic;

            public String backgroundImage;

            /**
             * imgHeight and imgWidth are ints here, unlike the String versions in the other list
             * beans.
             */
            public int imgHeight;

            public String category;

            public String passFlag;

            public String content;

            public String picture;

            public String video;


            public String img4;


            public String img5;

            public String img2;

            public String img3;


            public String img1;

            public String topStatus;

            public int imgWidth;


            public String img8;


            public String img6;

            public String topOrder;


            public String img7;

            public String link;

            public String id;

            public GoodsBean goods;
            public String jumpHeadImg;
            public String jumpPoint;
            public String jumpId;
            public String jumpLink;
            public int likeCounts;
            /** Also moves likeCount and, in setHasLike, pstatus: the row is drawn from them again. */
            public void addLikeCount() {
                // Both counters move by one but are never compared, so they can differ: likeCounts
                // 0 and likeCount "12" become 1 and "13". Integer.parseInt throws
                // NumberFormatException when likeCount is null or not a decimal integer, and by
                // then likeCounts has already been raised.
                likeCounts++;
                likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
            }
            public void delLikeCount() {
                // Same order as addLikeCount: likeCounts drops first, then "13" becomes "12". A
                // null or non-numeric likeCount throws after the int has already changed, and
                // neither value has a floor.
                likeCounts--;
                likeCount = String.valueOf(Integer.parseInt(likeCount) - 1);
            }

            /**
             * Returns likeCounts, which counts only the changes made here.
             */
            public int getLikeCount() {
                return likeCounts;
            }

            /**
             * Sets only likeCounts; likeCount keeps its text, so the two may disagree afterwards,
             * for example 40 and "12".
             */
            public void setLikeCount(int likeCount) {
                this.likeCounts = likeCount;
            }

            public boolean isHasLike() {
                return hasLike;
            }

            public void setHasLike(boolean hasLike) {
                this.hasLike = hasLike;
                // Mirrors the flag into pstatus: true gives "1" and false gives "0".
                pstatus = hasLike ? "1" : "0";
            }

            /**
             * Starts false and changes only through setHasLike, which also rewrites pstatus.
             */
            private boolean hasLike;
            public List<CategoryMapBean> categoryMap;
            public ArrayList<String> slImgList;
            public ArrayList<String> ysImgList;
            public static class CategoryMapBean {

                public String id;
                public String name;

            }

            /**
             * Static nested, so HomeOtherBean can name it as
             * NewStarListBean.DataBean.ListBean.GoodsBean and create it without an enclosing
             * instance.
             */
            public static class GoodsBean {

                /**
                 * The boxed Long, Integer and Double fields default to null, so auto-unboxing one
                 * while it is unset throws NullPointerException.
                 */
                public Long id ;

                public String uptime;
                public String createDate;
                public String downtime;
                public String img2;
                public Integer userId ;
                public String img1;
                public String itemCode;
                public String img3;
                public String cover;
                public String img4;
                public String img5;
                public Integer status ;
                public String itemName;
                public String story;
                public Double prc ;
                public ArrayList<String> picsList;
                public Integer quantity ;

            }
        }
    }
}
