/*
 * Builds the full address of each server endpoint by joining one root address with a fixed path
 * under app/. The root is resolved once, during class initialisation, and every endpoint string is
 * concatenated at that moment. All constants therefore share whichever root was in effect then. A
 * small array of sample image addresses sits alongside them.
 */
package com.bm.starin.utils.constant;

import java.io.Serializable;

/**
 * Implements Serializable but has no instance fields, so a serialized instance carries no data.
 * The endpoints live only in static fields.
 */
public class URLs implements Serializable {
    private static final long serialVersionUID = -4884584597210873945L;
    /**
     * The server's root. The system property starin.root_url points the app at another server,
     * e.g. the stub server on this machine.
     */
    public static final String ROOT_URL = System.getProperty("starin.root_url", "https://api.service.example/main/");
    public static final String MOBILE_REGISTER = ROOT_URL + "app/mobileRegister.htm";
    public static final String EMAIL_REGISTER = ROOT_URL + "app/emailRegister.htm";
    public static final String CHECK_LOGIN = ROOT_URL + "app/checkLogin.htm";
    public static final String GET_CODE = ROOT_URL + "app/getCode.htm";
    public static final String GET_EMAIL_CODE = ROOT_URL + "app/getEmailCode.htm";
    public static final String GET_HOMEPAGE_CATEGORY = ROOT_URL + "app/getHomePageCategory1.htm";
    /**
     * Several endpoints use numbered server paths, such as getItemList2 here and getMyItemList1 on
     * the next line. The constant name does not show which number is used.
     */
    public static final String GET_ITEM_LIST = ROOT_URL + "app/getItemList2.htm";
    public static final String GET_ALL_ITEM = ROOT_URL + "app/getMyItemList1.htm";
    public static final String INNER_PAGE = ROOT_URL + "app/starInnerPage.htm";
    public static final String GET_TRANSACTION = ROOT_URL + "app/myTransaction.htm";
    public static final String GET_WALLET = ROOT_URL + "app/myWallet.htm";
    public static final String GET_MESSAGE = ROOT_URL + "app/myMessage.htm";
    public static final String STAR_LIST = ROOT_URL + "app/getStarListPage.htm";
    public static final String CATEGORY_PAGE = ROOT_URL + "app/getCategoryPage.htm";
    public static final String CATEGORY_INNER = ROOT_URL + "app/categoryInnerPage.htm";
    public static final String UP_LOAD = ROOT_URL + "app/uploadItem.htm";
    /**
     * Same path as GET_MEMBER_CENTER, so both constants reach one endpoint.
     */
    public static final String OTHER_PERSON = ROOT_URL + "app/getMemberById.htm";
    public static final String GET_ITEM_DETAIL = ROOT_URL + "app/getItemDetail.htm";
    /**
     * Despite the name, this points at getItemDetail2, a sibling of GET_ITEM_DETAIL's path rather
     * than a comment-specific one.
     */
    public static final String GET_COMMENT = ROOT_URL + "app/getItemDetail2.htm";
    public static final String ADD_COMMENT = ROOT_URL + "app/addComment.htm";
    public static final String FIND_EMAIL_PWD = ROOT_URL + "app/findPwdByEmail.htm";
    public static final String FIND_PHONE_PWD = ROOT_URL + "app/findPwdByMobile.htm";
    public static final String GET_APP_RESOURCE = ROOT_URL + "app/getAppResource.htm";
    public static final String UPDATE_MEMBER = ROOT_URL + "app/updateMember.htm";
    public static final String UPLOAD_IMAGE = ROOT_URL + "app/uploadBackgroundImage.htm";
    public static final String GET_QR_CODE = ROOT_URL + "app/getQrCode.htm";
    public static final String GET_COLLECT = ROOT_URL + "app/collectItem.htm";
    public static final String GET_PRAISE = ROOT_URL + "app/praiseItem.htm";
    public static final String SUBSCRIBE = ROOT_URL + "app/subscribe.htm";
    public static final String GET_MEMBER_CENTER = ROOT_URL + "app/getMemberById.htm";
    public static final String CHANGE_PASSWORD = ROOT_URL + "app/changePassword.htm";
    public static final String SHARE_ITEM = ROOT_URL + "app/shareItem.htm";
    public static final String ADD_FOLLOW = ROOT_URL + "app/attentionOther.htm";
    public static final String GET_INTEGRAL_RULE = ROOT_URL + "app/getIntegralRulePic.htm";

    public static final String GET_NEW_CATEGORY = ROOT_URL + "app/getCategoryAndPostIntegralRule.htm";

    // 积分商城
    public static final String GET_CATEGORY = ROOT_URL + "app/getCategoryList.htm";
    // 积分商城 商品列表
    public static final String GET_GOOD_LIST = ROOT_URL + "app/getGoodsList.htm";
    // 积分商城 商品详情
    public static final String GOODS_INFO = ROOT_URL + "app/getGoodsDetail.htm";
    // 获取默認地址
    public static final String GET_ADDRESS = ROOT_URL + "app/getDefaultAddress.htm";
    // 添加地址
    public static final String ADD_ADDRESS = ROOT_URL + "app/addMemberAddress.htm";
    // 购买礼品
    public static final String ADD_GOODS = ROOT_URL + "app/addGoodsOrder.htm";
    // 我的礼品订单
    public static final String GET_ORDER_LIST = ROOT_URL + "app/getOrderList.htm";
    // 领取礼品
    public static final String UPDATE_ORDER_STATUS = ROOT_URL + "app/updateOrderStatus.htm";
    // 消息中心
    public static final String GET_NEW_MESSAGE = ROOT_URL + "app/myMessage2.htm";
    public static final String GET_OTHER_PERSONAL = ROOT_URL + "app/otherPersonalCenter1.htm";

    /**
     * Numbered paths stand next to older ones: ADD_NEW_COMMENT uses addComment1 while ADD_COMMENT
     * uses addComment, and UP_LOAD_NEW uses uploadItem1 while UP_LOAD uses uploadItem. Pick the
     * constant whose path the server expects.
     */
    public static final String ADD_NEW_COMMENT = ROOT_URL + "app/addComment1.htm";
    public static final String UP_LOAD_NEW = ROOT_URL + "app/uploadItem1.htm";
    public static final String STAR_SHIELD = ROOT_URL + "app/shield.htm";
    public static final String STAR_CANCEL_SHIELD = ROOT_URL + "app/cancelShield.htm";
    public static final String STAR_SHIELD_LIST = ROOT_URL + "app/getShieldListPage.htm";
    public static final String STAR_SHOW_MORE_COMMENT = ROOT_URL + "app/getReplyDetail.htm";
    public static final String STAR_REPORT = ROOT_URL + "app/inform.htm";

    /**
     * The class has no instance state, so an instance offers nothing beyond the static fields.
     */
    public URLs() {
    }

    /**
     * Four entries that hold one identical image address. Unlike the endpoints, they are absolute
     * and do not depend on ROOT_URL.
     */
    public static final String[] images = new String[]{
            "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg",
            "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg",
            "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg",
            "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg"};

}
