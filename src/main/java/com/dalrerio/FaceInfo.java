/*
 * Holds one detected face: track id, scale, score, and angle, rect and landmark arrays. The
 * constructor clears every field and then calls the native initialize().
 */
package com.dalrerio;

public class FaceInfo
{
	public int trackId;
    public float scale;
    public float score;
    public float angles[];
    public float rect[];
    public float landmarks[];

    /**
     * No Java code reads this handle; only the native methods can reach it.
     */
    private long nativeHandle = 0;
    public FaceInfo() {
        trackId = 0;
        scale = 0;
        score = 0;
        angles = null;
        rect = null;
        landmarks = null;
        initialize();
    }

    @Override
    protected native void finalize() throws Throwable;
    protected native void initialize();
}
