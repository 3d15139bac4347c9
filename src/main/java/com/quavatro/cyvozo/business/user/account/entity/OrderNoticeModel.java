/*
 * Response model extending BaseModel whose data object holds a single boolean, need_remind. No
 * code here reads or sets it.
 */
package com.quavatro.cyvozo.business.user.account.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class OrderNoticeModel extends BaseModel {

    public DataWrapper data;
    
	public static class DataWrapper implements ProguardKeep {
        public boolean need_remind;
	}
}
