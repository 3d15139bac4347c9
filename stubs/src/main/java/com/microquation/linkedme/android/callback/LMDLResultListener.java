// Stand-in for LinkedME's LMDLResultListener: told when a deep link has been resolved (or failed).
package com.microquation.linkedme.android.callback;

import android.content.Intent;

import com.microquation.linkedme.android.log.LMErrorCode;

public class LMDLResultListener {
    /** The link was resolved (intent) or failed (error); listeners override and call through. */
    public void dlResult(Intent intent, LMErrorCode error) {
    }
}
