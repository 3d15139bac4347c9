package com.quavatro.cyvozo.business.push.passthrough;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push task id is new the first time and a repeat afterwards; an empty id is never a repeat. */
@RunWith(RobolectricTestRunner.class)
public class PushTaskRecordTest {

    @Test
    public void repeatedTaskIdsAreRecognised() {
        // What the Application does at start.
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        assertFalse(PushTaskRecord.checkAndRecord("task-8812"));
        assertTrue(PushTaskRecord.checkAndRecord("task-8812"));
        assertFalse(PushTaskRecord.checkAndRecord("task-8813"));
        assertFalse(PushTaskRecord.checkAndRecord(""));
        assertFalse(PushTaskRecord.checkAndRecord(""));
    }
}
