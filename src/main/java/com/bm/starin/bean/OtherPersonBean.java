/*
 * Holds status, page and msg with a DataBean that carries a single UserBean; there is no list
 * here, unlike NewOtherPersonBean.
 */
package com.bm.starin.bean;

public class OtherPersonBean {

    public DataBean data;
    public String page;
    public String msg;
    public int status;

    public static class DataBean {

        public UserBean user;

        public static class UserBean {

            public String name;
            public int sex;
            public String signature;
            public String headImg;
            public String addV;

            public String chargeAddress;
            /**
             * id is an int here but a String in HomeOtherBean.UserBean and
             * NewStarListBean.DataBean.UserBean, so values cannot be passed between them without
             * conversion.
             */
            public int id;
            public String attentionNumber;
            public String fansNumber;
            public String backgroundImage;

            public int integral;
            public String city;
            public String address;

            public String mphone;
            public String email;
            public String inviteCode;
            public String country;

            public int top_status;
            public String aStatus;
            public String dataStatus;
        }
    }
}
