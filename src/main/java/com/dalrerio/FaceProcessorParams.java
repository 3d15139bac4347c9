/*
 * Native-backed option set passed to FaceProcessor.process(). Each option is a pair of native
 * setter and getter, and the constructor calls the native initialize() before any of them can be
 * used.
 */
package com.dalrerio;

public class FaceProcessorParams
{
    public native void setVideoMode(boolean value);
    public native boolean getVideoMode();

    public native void setMaxFaces(int maxFaces);
    public native int getMaxFaces();

    public native void setFaceRotate(int faceRotate);
    public native int getFaceRotate();

    public native void setMirrored(boolean value);
    public native boolean getMirrored();

    /**
     * FaceAligner passes 360 minus the caller's rotation here, so a caller's 90 arrives as 270.
     */
    public native void setScreenRotate(int screenRotate);
    public native int getScreenRotate();

    public native void setAsynchronousFaceDetect(boolean value);
    public native boolean getAsynchronousFaceDetect();

    public native void setDebugOn(boolean value);
    public native boolean getDebugOn();

    /**
     * FaceAligner turns this on just before loading its model.
     */
    public native void setStableFlag(boolean value);
    public native boolean getStableFlag();

    private long nativeHandle = 0;
    public FaceProcessorParams() {
        initialize();
    }

    @Override
    protected native void finalize() throws Throwable;
    protected native void initialize();
}
