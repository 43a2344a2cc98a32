/*
 * Keys under which user profile fields, coordinates and a location log are stored in
 * SharedPreferences. Writers and readers must use the same constant for a value to round-trip.
 */
package com.bm.starin.utils.constant;

/**
 * Not every value is built from its constant's name: USER_INFO_INVITE_CODE holds "user_info_code".
 * Code that reads stored data should go through the constants rather than retyping keys.
 */
public class SharedPreferencesConstant {
    //用户信息
    public static final String USER_INFO = "user_info";
    //用户ID
    public static final String USER_INFO_ID = "user_info_id";
    //用户注册邮箱
    public static final String USER_INFO_EMAIL = "user_info_email";
    //用户注册手机号
    public static final String USER_INFO_MPHONE = "user_info_mphone";
    //用户昵称
    public static final String USER_INFO_NAME = "user_info_name";
    //用户性别
    public static final String USER_INFO_SEX = "user_info_sex";
    //用户个性签名
    public static final String USER_INFO_SIGNATURE = "user_info_signature";
    //用户头像
    public static final String USER_INFO_HEADIMG = "user_info_headimg";
    //用户邀请码
    public static final String USER_INFO_INVITE_CODE = "user_info_code";
    //用户城市信息
    public static final String USER_INFO_CITY = "user_info_city";
    //用户国家信息
    public static final String USER_INFO_COUNTRY = "user_info_country";
    //用户所在纬度
    public static final String LATITUDE = "latitude";
    //用户所在经度
    public static final String LONGITUDE = "longitude";
    public static final String USER_INFO_ADD = "user_info_add";
    //记录用户的位置信息
    public static final String USER_LOCATION_LOG = "user_location_log";
}
