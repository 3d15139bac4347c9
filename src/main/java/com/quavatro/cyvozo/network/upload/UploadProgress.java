package com.quavatro.cyvozo.network.upload;

/** How far one upload has come: bytes sent of the total, and the speed in bytes per second. */
public class UploadProgress {
    public final Object tag;
    public final long currentSize;
    public final long totalSize;
    public final long speed;

    public UploadProgress(Object tag, long currentSize, long totalSize, long speed) {
        this.tag = tag;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.speed = speed;
    }

    /** 0 to 100; 0 while the total is unknown. */
    public int getPercent() {
        return totalSize <= 0 ? 0 : (int) (currentSize * 100 / totalSize);
    }
}
