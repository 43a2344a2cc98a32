/*
 * Serializable profile of the logged-in user; every field, counts and the points balance included,
 * is held as a string.
 */
package com.bm.starin.bean;

import java.io.Serializable;

public class UserLoginInfo implements Serializable {
    /**
     * An explicit serialVersionUID lets stored or passed instances still load after the class
     * changes, as long as this value stays the same.
     */
    private static final long serialVersionUID = 5557590223532891584L;

    /**
     * "id": 用户id
     * "city": 城市
     * "country": 国家
     * "email": 邮箱
     * "inviteCode": 邀请码
     * "mphone": 手机
     * "sex": 性别
     * "signature": 个性签名
     * "name": 用户名
     */

    public String id;
    public String city;
    public String country;
    public String email;
    public String inviteCode;
    public String mphone;
    public String sex;
    public String signature;
    public String name;
    public String headImg;
    public String address;
    public String attentionNumber;
    public String fansNumber;
    public String addV;
    public String aStatus;
    public String integral;//积分余额
    public String backgroundImage;

    @Override
    public String toString() {
        // Only part of the fields appear here: addV, aStatus and backgroundImage are left out of
        // the text.
        return "UserLoginInfo [id=" + id + ", city=" + city + ", country="
                + country + ", email=" + email + ", inviteCode=" + inviteCode
                + ", mphone=" + mphone + ", sex=" + sex + ", signature="
                + signature + ", name=" + name + ", headImg=" + headImg
                + ", address=" + address + ", attentionNumber="
                + attentionNumber + ", fansNumber=" + fansNumber
                + ", integral=" + integral + "]";
    }

}
