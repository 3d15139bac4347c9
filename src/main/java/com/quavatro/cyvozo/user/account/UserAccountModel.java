/*
 * Serializable holder for a user's account amounts: four are doubles and the point count is an
 * int.
 */
package com.quavatro.cyvozo.user.account;

import java.io.Serializable;

/**
 * 用户账户模型类
 */
public class UserAccountModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public double black_diamond;
	 
	public double cash_money;

	public double gold;

	public int    point;

	public double silver;

}
