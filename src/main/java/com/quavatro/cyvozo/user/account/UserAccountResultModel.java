/*
 * Result model extending BaseModel that carries balance fields as doubles plus an integer point
 * value.
 */
package com.quavatro.cyvozo.user.account;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class UserAccountResultModel extends BaseModel {

    private static final long serialVersionUID = 1L;


    public double gold;// 金币

    public double silver;// 银元

    public double cash_money;

    public double black_diamond;

    public int point;
}
