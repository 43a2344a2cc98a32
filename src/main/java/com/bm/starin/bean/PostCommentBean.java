/*
 * Holds status and a DataBean that pairs one PostBean with a list of CommentListBean entries, each
 * of which may hold a list of ReplyCommentBean replies. PostBean tracks likes in the int
 * likeCounts through four methods and keeps hasLike private behind isHasLike and setHasLike; those
 * methods leave the String likeCount unchanged. Inside this file the nested CommentListBean
 * shadows the top-level class of that name.
 */
package com.bm.starin.bean;

import java.util.ArrayList;
import java.util.List;

public class PostCommentBean {

    public int status;
    public DataBean data;

    public static class DataBean {

        public String pStatus;
        public String cStatus;
        public PostBean post;
        public List<CommentListBean> commentList;

        public static class PostBean {


            public String category;

            public String backgroundImage;
            public String createDate;

            public String type;

            public String userName;

            public String content;
            public String img7;
            public String link;
            public String img8;

            public String img6;
            public String userId;

            public String commentFlag;
            /**
             * commentCount and collectionCount are Strings here, though several other list beans
             * hold them as ints.
             */
            public String commentCount;

            public String postIntegral;


            public String img2;
            public String img1;
            public String addV;

            /**
             * topOrder and topStatus are ints here but Strings in the list beans of other classes.
             */
            public int topOrder;

            public int topStatus;
            public String img4;
            public String img3;
            public String img5;
            public String headImg;

            public String passFlag;
            public String recFlag;
            public String collectionCount;

            public String id;

            public String video;
            public String picture;
            public String likeCount;
            public int status;
            public int likeCounts;
            /**
             * An ArrayList of the lowercase categoryMapBean declared just below, not of any other
             * bean's CategoryMapBean.
             */
            public ArrayList<categoryMapBean> categoryMap;

            public static class categoryMapBean {
                public String id;
                public String name;
            }


            /**
             * Adds one to likeCounts; the String likeCount keeps its value, so "3" stays "3" while
             * likeCounts goes from 3 to 4.
             */
            public void addLikeCount() {
                likeCounts++;
            }
            /**
             * Removes one from likeCounts with no lower bound, so 0 becomes -1.
             */
            public void delLikeCount() {
                likeCounts--;
            }

            /**
             * Returns likeCounts and never reads the String likeCount.
             */
            public int getLikeCount() {
                return likeCounts;
            }

            public void setLikeCount(int likeCount) {
                this.likeCounts=likeCount;
            }

            public boolean isHasLike() {
                return hasLike;
            }

            public void setHasLike(boolean hasLike) {
                this.hasLike = hasLike;
            }

            /**
             * Starts false and changes only through setHasLike.
             */
            private boolean hasLike;

        }

        public static class CommentListBean {

            public String createDate;

            public String id;
            public String type;
            public String content;
            public String pid;
            public int userId;
            /**
             * Nothing in this class ties replyCount to the size of replyComment, so the two can
             * disagree.
             */
            public int replyCount;
            public UserBean user;
            public List<ReplyCommentBean> replyComment;

            public static class UserBean {

                public String headImg;
                public int id;
                public String name;
            }

            public static class ReplyCommentBean {

                public int id;
                public int userId;
                public int pid;
                public String content;
                public String type;
                /**
                 * createDate is a long here, while the enclosing CommentListBean keeps it as a
                 * String.
                 */
                public long createDate;
                public ReplyUserBean replyUser;
                /**
                 * UserBeanX and ReplyUserBean hold the same three fields but are separate types,
                 * so one cannot be assigned to the other.
                 */
                public UserBeanX user;

                public static class ReplyUserBean {

                    public int id;
                    public String name;
                    public String headImg;
                }

                public static class UserBeanX {

                    public int id;
                    public String name;
                    public String headImg;
                }
            }
        }
    }
}
