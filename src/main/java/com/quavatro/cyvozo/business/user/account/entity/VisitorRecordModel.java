/*
 * Response model extending BaseModel whose data object carries one integer, num. No logic lives
 * here.
 */
package com.quavatro.cyvozo.business.user.account.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class VisitorRecordModel extends BaseModel {

    public RecordData data;
    
	public static class RecordData implements ProguardKeep {
	    public int num;
	}
}
