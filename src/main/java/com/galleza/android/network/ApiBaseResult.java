package com.galleza.android.network;

import com.google.gson.annotations.SerializedName;

/** The server's answer envelope: dm_error (0 on success) and error_msg. Subclasses add payload fields. */
public class ApiBaseResult {
    @SerializedName("dm_error")
    public int dm_error;
    @SerializedName("error_msg")
    public String error_msg;

    public boolean success() {
        return dm_error == 0;
    }

    public boolean isSuccess() {
        return dm_error == 0;
    }

    public String getMessage() {
        return error_msg;
    }
}
