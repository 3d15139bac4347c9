package com.quavatro.cyvozo.business.room.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** Whether the new-users square ("萌新") is open to the viewer; null data means it is not offered. */
public class MxSwitchModel extends BaseModel {
    public Data data;

    public static class Data implements ProguardKeep {
    }
}
