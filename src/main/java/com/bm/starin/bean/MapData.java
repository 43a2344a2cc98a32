/*
 * Generic Serializable payload used as BaseData.data: a single object whose many fields each stay
 * null unless set, with list the only field typed by T. It mixes top-level beans such as
 * CommentListBean and CategoryBean with nested ones such as
 * NewMessageBean.DataBean.MessageListBean.
 */
package com.bm.starin.bean;

import java.io.Serializable;
import java.util.List;

public class MapData<T> implements Serializable {

    /**
     * Java serialization checks this value, so changing it stops earlier serialized MapData
     * objects from being read back.
     */
    private static final long serialVersionUID = 2L;
    public List<NewMessageBean.DataBean.MessageListBean> messageList;
    public String sStatus;
    public String pStatus;
    public PersonalDataBean personalData;
    public String en;
    public String cn;
    public CategoryBean category;
    public List<CommentListBean> commentList;
    public StarListBean post;
    public List<CategoryListBean> categoryList;
    public List<TransactionBean> transactionList;
    public List<MyAssetsBean> myAssets;
    public List<StarCategoryBeans> starList;
    public String cStatus;
    public String remainder;
    public DefaultAddressBean defaultAddress;
    public UserLoginInfo member;
    public String status;
    public String cnIntegralRule;
    public String enIntegralRule;
    public String bonusPoint;
    public String fetQrCodeSrc;
    public String qrCodeSrc;
    public UserLoginInfo user;
    public String aStatus;
    /**
     * The only field that depends on T, so BaseData<T> fixes the element type of this list.
     */
    public List<T> list;
}
