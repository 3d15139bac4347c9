/*
 * Native-backed image description handed to FaceProcessor.process(). FaceAligner sets the data,
 * width, height, color type and step before every call, setting the step equal to the width.
 */
package com.dalrerio;

public class Frame
{
    public native void setFrameWidth(int value);
    public native int getFrameWidth();

    public native void setFrameHeight(int value);
    public native int getFrameHeight();

    public native void setFrameStep(int value);
    public native int getFrameStep();

    public native void setFrameColorType(int value);
    public native int getFrameColorType();

    /**
     * The data is the only property with a setter and no getter.
     */
    public native void setFrameData(byte[] value);

    private long nativeHandle = 0;
    public Frame() {
        initialize();
    }

    @Override
    protected native void finalize() throws Throwable;
    protected native void initialize();
}
