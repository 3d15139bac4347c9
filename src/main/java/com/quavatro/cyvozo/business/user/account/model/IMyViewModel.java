/*
 * Request methods for the personal page, none returning a value, plus release to stop pending
 * work.
 */
package com.quavatro.cyvozo.business.user.account.model;

public interface IMyViewModel {

    void getUserInfo();

    void requestSkillCardSetting();

    void toggleAccompanyStatus();

    void release();

    void getMoneyInfo();

    void getVisitor(int uid);
}
