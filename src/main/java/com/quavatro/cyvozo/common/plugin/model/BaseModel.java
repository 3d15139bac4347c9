package com.quavatro.cyvozo.common.plugin.model;

import java.io.Serializable;

/**
 * Common base of the server's answer models: every answer carries an error code ({@code dm_error},
 * 0 on success) and an optional message.
 */
public class BaseModel implements Serializable {
    public int dm_error;
    public String error_msg;

    public boolean isSuccess() {
        return dm_error == 0;
    }
}
