package com.quavatro.cyvozo.network.http.param;

/** Parameters whose request body is raw bytes (sent as application/octet-stream by POST). */
public class ParamByteEntity extends ParamEntity {
    public transient byte[] bytes;
}
