package com.galleza.android.network;

import com.google.gson.annotations.SerializedName;

/** An answer envelope whose payload is the "data" object. */
public class ApiDataResult<T> extends ApiBaseResult {
    @SerializedName("data")
    public T data;

    public T getData() {
        return data;
    }
}
