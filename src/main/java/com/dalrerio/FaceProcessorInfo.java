/*
 * Native-backed result holder; FaceAligner reads the detected faces from it through
 * get_multi_faces() after each process call.
 */
package com.dalrerio;

public class FaceProcessorInfo
{
    public native FaceInfo[] get_multi_faces();

    private long nativeHandle = 0;
    public FaceProcessorInfo() {
        initialize();
    }

    @Override
    protected native void finalize() throws Throwable;
    protected native void initialize();
}
