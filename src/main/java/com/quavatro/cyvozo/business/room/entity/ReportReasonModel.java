package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** The reasons a user can pick when reporting a room or a user, for one kind of report. */
public class ReportReasonModel extends BaseModel {
}
