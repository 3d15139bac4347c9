/*
 * Native-backed face processor that loads a model from a directory or a byte buffer. process()
 * takes a Frame and a parameter set and writes its results into a FaceProcessorInfo.
 */
package com.dalrerio;

public class FaceProcessor
{
    public native int load_model_dir(String modelDir);
    public native int load_model_buffer(byte[] buffers);
    public native int reset();

    public native int process(Frame frame, FaceProcessorParams params, FaceProcessorInfo processorInfo);

    private long nativeHandle = 0;
    /**
     * The native initialize() runs before any other method can be called on the instance.
     */
    public FaceProcessor() {
        initialize();
    }

    @Override
    protected native void finalize() throws Throwable;
    protected native void initialize();
}
