/*
 * Gift message payload with gift id, name, count, repeat, resource id and values. sub_res is final
 * and created with each instance, unlike the other reference fields, which start null.
 */
package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.room.entity.SubResModel;

public class IMChatMessageGiftContent implements ProguardKeep {

	public int exp;

	public int point;

	public int gift_id;

	public int num;

	public int repeat;

	public String gift_name;

	public int res_id;

	public int[] cl;

    public final SubResModel sub_res = new SubResModel();

    public String content;
}
