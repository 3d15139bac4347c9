/*
 * Response of the status toggle request. The JSON "data" object maps to ToggleData, and its
 * "switch" value lands in stateValue, which MyViewModelImpl.toggleAccompanyStatus reads.
 */
package com.quavatro.cyvozo.business.user.account.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * 切换接单状态接口的反参
 *
 */
public class ToggleAccompanyStatusResult extends BaseModel {
    @SerializedName("data")
    public ToggleData data = null;

    public static class ToggleData implements ProguardKeep {
        /**
         * switch is a Java keyword, so the annotation binds the JSON key to a field with a
         * different name.
         */
        @SerializedName("switch")
        public int stateValue;
    }
}
