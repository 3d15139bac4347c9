/*
 * Carries what a contribution-list share needs: a contributor type string, the user, the list
 * data, an optional share link and whether the list belongs to the current user. It is a mutable
 * bean with getters and setters, and it implements Serializable so it can be passed as a whole. A
 * field left out by the constructor used keeps its default: null for objects and false for
 * isMySelf.
 */
package com.quavatro.cyvozo.newcontributor.normalcontributor.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorListModel;

import java.io.Serializable;

public class ShareContributorBean implements ProguardKeep, Serializable {
    private String contributorType;
    /**
     * Java serialization of this bean also writes this object and the list model, so both have to
     * be serializable or writeObject throws NotSerializableException.
     */
    private UserModel userModel;
    private GiftContributorListModel giftContributorListModel;//贡献榜数据
    private String shareUrl;//分享链接

    private boolean isMySelf;


    /**
     * The getter keeps the field name isMySelf, and the setter drops the "is" prefix, as
     * setMySelf.
     */
    public boolean isMySelf() {
        return isMySelf;
    }

    public void setMySelf(boolean mySelf) {
        isMySelf = mySelf;
    }

    public String getContributorType() {
        return contributorType;
    }

    public void setContributorType(String contributorType) {
        this.contributorType = contributorType;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public GiftContributorListModel getGiftContributorListModel() {
        return giftContributorListModel;
    }

    public void setGiftContributorListModel(GiftContributorListModel giftContributorListModel) {
        this.giftContributorListModel = giftContributorListModel;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Leaves isMySelf false; use the five-argument form when the flag must be set as well as a
     * link.
     */
    public ShareContributorBean(String contributorType, UserModel userModel, GiftContributorListModel giftContributorListModel, String shareUrl) {
        this.contributorType = contributorType;
        this.userModel = userModel;
        this.giftContributorListModel = giftContributorListModel;
        this.shareUrl = shareUrl;
    }


    /**
     * The no-argument constructor allows creation through setters only, with every field null or
     * false until it is set.
     */
    public ShareContributorBean() {
    }

    /**
     * shareUrl stays null with this overload, so callers reading getShareUrl must allow for no
     * link.
     */
    public ShareContributorBean(String contributorType, UserModel userModel, GiftContributorListModel giftContributorListModel, boolean isMySelf) {
        this.contributorType = contributorType;
        this.userModel = userModel;
        this.giftContributorListModel = giftContributorListModel;
        this.isMySelf = isMySelf;
    }

    /**
     * Sets all five fields at once.
     */
    public ShareContributorBean(String contributorType, UserModel userModel, GiftContributorListModel giftContributorListModel, String shareUrl, boolean isMySelf) {
        this.contributorType = contributorType;
        this.userModel = userModel;
        this.giftContributorListModel = giftContributorListModel;
        this.shareUrl = shareUrl;
        this.isMySelf = isMySelf;
    }
}
