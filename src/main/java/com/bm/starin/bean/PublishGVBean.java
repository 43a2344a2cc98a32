/*
 * Holds the parsed answer: a status and message, and under data the post categories (each an id
 * and a name) and the points rules (each a description and a points value). The fields are private
 * and have only getters, so they can be filled only by a parser that writes private fields
 * directly.
 */
package com.bm.starin.bean;

import java.util.List;

/**
 * Answer of getCategoryAndPostIntegralRule.htm: the categories a post may take and the points
 * rules of publishing.
 */
public class PublishGVBean {

    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Neither list has a default, so a list the answer lacks stays null.
         */
        private List<CategoryListBean> categoryList;
        private List<PostIntegralRuleListBean> postIntegralRuleList;

        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public List<PostIntegralRuleListBean> getPostIntegralRuleList() {
            return postIntegralRuleList;
        }

        public static class CategoryListBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class PostIntegralRuleListBean {
            private String description;
            private int integral;

            public String getDescription() {
                return description;
            }

            public int getIntegral() {
                return integral;
            }
        }
    }
}
