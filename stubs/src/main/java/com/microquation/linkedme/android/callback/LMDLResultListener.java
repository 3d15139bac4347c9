// Stand-in for LinkedME's LMDLResultListener: told when a deep link has been resolved (or failed).
package com.microquation.linkedme.android.callback;

import android.content.Intent;

import com.microquation.linkedme.android.log.LMErrorCode;

/** The SDK's base listener: subclasses override dlResult and call up to it. */
public class LMDLResultListener {
    public void dlResult(Intent intent, LMErrorCode error) {
    }
}
