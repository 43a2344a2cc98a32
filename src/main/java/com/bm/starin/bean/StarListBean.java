/*
 * Holds one entry of a star list as a Serializable record: poster details, counters and content
 * kept as strings, eight numbered image fields plus two image lists, category entries and an
 * attached goods record. The like state is the only part with behaviour: a private flag and an int
 * counter that callers change through the methods at the end.
 */
package com.bm.starin.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StarListBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public int jumpId;
    public String id;
    public String userId;
    public String headImg;
    public String jumpHeadImg;
    public String userName;
    public String cstatus;
    public String addV;
    public String postIntegral;
    public String collectionCount;
    /**
     * Text form of the like count; the int counter below is a separate field, and getLikeCount and
     * setLikeCount work on that counter, not on this string.
     */
    public String likeCount;
    public String commentCount;
    public String createDate;
    public String type;
    public String link;
    public String commentContent;
    public String jumpLink;
    public String jumpPoint;
    public String pstatus;
    public String commentFlag;
    public String content;
    public String video;
    public String picture;
    public String img1;
    public String img2;
    public String img3;
    public String img4;
    public String img5;
    public String img6;
    public String img7;
    public String img8;
    public String imgWidth;
    public String imgHeight;
    public ArrayList<String> ysImgList;
    public ArrayList<String> slImgList;
    public List<CategoryMapBean> categroyMap;
    public GoodBean goods;
    /**
     * Private, so it can be read and set only through isHasLike and setHasLike.
     */
    private boolean hasLike;
    /**
     * Starts at 0 and changes only through the add, delete and set methods or direct assignment.
     */
    public int likeCounts;

    /**
     * Non-static inner class, so each instance needs an enclosing StarListBean to be created.
     */
    public class GoodBean {
        public int id;
        /**
         * These initial values for prc, status and userId stay only until a value is assigned.
         */
        public int prc = 560670;
        public String cover;
        public int status = 1;
        public String itemName;
        public String createDate;
        public String downtime;
        public String uptime;
        public int userId = 3;
        public String story;
        public String itemCode;
        public String img1;
        public String img2;
        public String img3;
        public String img4;
        public String img5;
        public ArrayList<String> picsList;
    }

    public class CategoryMapBean {
        public String id;
        public String name;

    }

    public void addLikeCount() {
        likeCounts++;
    }

    /**
     * There is no lower bound: calling this at 0 leaves -1.
     */
    public void delLikeCount() {
        likeCounts--;
    }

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
