package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/** The reasons a user can pick when reporting a room or a user, for one kind of report. */
public class ReportReasonModel extends BaseModel {
    public List<String> reasons;
}
