/*
 * Remembers which keys have been seen by keeping one empty file per key in the "push.taskid"
 * FileStore, with the file named by the hex digest of the key. checkAndRecord tests whether that
 * file exists and creates it when it does not.
 */
package com.quavatro.cyvozo.business.push.passthrough;

import com.quavatro.cyvozo.base.utils.digest.DigestUtils;
import com.quavatro.cyvozo.base.utils.digest.HexUtils;
import com.quavatro.cyvozo.base.utils.file.FileUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.storage.FileStore;

import java.io.IOException;

public class PushTaskRecord {
    public static final FileStore taskIdCache;

    static {
        taskIdCache = FileStore.builder("push.taskid").autoCreate(true).mode(3).keyConverter(FileStore.DEFAULT_KEY_CONVERTER).build();
    }

    private static void removeRecord(String key) {
        try {
            // Creates the marker file for the key. If creation fails, the error is printed and the
            // key stays unrecorded, so it will count as new next time.
            FileUtils.createFile(taskIdCache.getFile(digestKey(key)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String digestKey(String key) {
        // getBytes uses the platform default charset; the hex digest gives a file name of the same
        // length for any key.
        return HexUtils.encode(DigestUtils.getDigest().digest(key.getBytes()));
    }

    // Returns whether the key was seen before; keys not seen yet get recorded
    static synchronized boolean checkAndRecord(String key) {
        // Empty keys are neither checked nor recorded, so they always count as unseen.
        if (StringUtils.isEmpty(key)) {
            return false;
        }
        // Because the method is static synchronized, the exists test and the file creation happen
        // as one step for all callers in this process.
        boolean exist = taskIdCache.getFile(digestKey(key)).exists();
        if (!exist) {
            removeRecord(key);
        }
        return exist;
    }
}
