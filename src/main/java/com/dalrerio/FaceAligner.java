/*
 * Runs face detection on raw image frames through native-backed objects and reports the results in
 * the caller's coordinates. The constructor creates one frame, processor, result holder and
 * parameter set, and every later call reuses them. initialize() loads the alignment model from app
 * assets. detectFaces() fills the frame, runs the processor and keeps the returned face array. The
 * getters read that array, swapping and mirroring coordinates against the last frame's size, so
 * call initialize(), then detectFaces(), then getters with an index below getFaceCount().
 */
package com.dalrerio;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class FaceAligner
{
	private boolean initialized = false;
	private Frame frame;
	private FaceProcessor processor;
	private FaceProcessorInfo processorInfo;
	private FaceProcessorParams processorParams;
	/**
	 * Null before the first detection and after a failed one; the getters index it directly, so
	 * they need a prior successful detectFaces() and an index below getFaceCount().
	 */
	private FaceInfo[] faces = null;
	/**
	 * Size of the last frame passed in, used by getLandmark() and getFaceRect() to mirror
	 * coordinates.
	 */
	private int frameWidth;
	private int frameHeight;

	static 
    {
		System.loadLibrary("EagleBase");
    }

    public boolean isInitialized()
	{
		return initialized;
	}

	public FaceAligner()
	{
		frame = new Frame();
		processor = new FaceProcessor();
        processorInfo = new FaceProcessorInfo();
        processorParams = new FaceProcessorParams();
	}

    public boolean initialize(Context context)
	{
	    // Once a load has succeeded, later calls return true without reading the model again.
	    if (initialized)
        {
            return initialized;
        }

        Log.e("eagle", "initEagle");
		// Without a context whose application context has assets, nothing is loaded and false is
		// returned.
		if (context != null && context.getApplicationContext() != null && context.getApplicationContext().getAssets() != null) 
        {
            try
            {
				String align_modelName = "slim-320.face_alignment.bin";
				InputStream align_modelBinStream = context.getApplicationContext().getAssets().open(align_modelName);
				byte[] align_modelBins = new byte[align_modelBinStream.available()];
				align_modelBinStream.read(align_modelBins);
				align_modelBinStream.close();
				
				processorParams.setStableFlag(true);
				processor.load_model_buffer(align_modelBins);

				initialized = true;
			}
           	catch(IOException ex)
			{
				// A failed asset read leaves the aligner uninitialized, so this call returns false
				// and a later call can try again.
				ex.printStackTrace();
				initialized = false;
			}
		}

		return initialized;
	}

	public void setFaceRotate(int faceRotate)
	{
		processorParams.setFaceRotate(faceRotate);
	}	

	public void setMirrored(boolean mirrored)
	{
		processorParams.setMirrored(mirrored);  
	}

	public void setScreenRotate(int screenRotate)
	{
		// The native side expects the rotation counted the other way round
		processorParams.setScreenRotate(360 - screenRotate);
	}

	public void detectFaces(int image_width, int image_height, int image_color_type, byte[] data) 
	{
        try
        {
            frameWidth = image_width;
            frameHeight = image_height;
            frame.setFrameData(data);
            frame.setFrameWidth(image_width);
            frame.setFrameHeight(image_height);
            frame.setFrameColorType(image_color_type);
            frame.setFrameStep(image_width);

            // The face limit is set again on every call, always to five.
            processorParams.setMaxFaces(5);
            processor.process(frame, processorParams, processorInfo);
            faces = processorInfo.get_multi_faces();
        }
        catch (Exception ex)
        {
            // Any failure drops the previous results, so getFaceCount() reports 0 instead of stale
            // faces.
            Log.e("ljc", "Exception detectFace:" + ex.getMessage());
            faces = null;
        }
    }

    public int getFaceCount()
    {
        if (faces != null)
            return faces.length;
        else
            return 0;
    }
	
	public float[] getLandmark(int face_index, int landmark_index)
	{
        float[] landmark = new float[2];
        // Each native landmark is stored as an (a, b) pair with the axes swapped, and each value
        // is mirrored against the frame size: for a 480x640 frame and the pair (100, 50), x = 480
        // - 50 = 430 and y = 640 - 100 = 540.
        landmark[0] = frameWidth - faces[face_index].landmarks[2 * landmark_index + 1];
        landmark[1] = frameHeight - faces[face_index].landmarks[2 * landmark_index + 0];
		return landmark;
	}
	
	public float[] getFaceRect(int face_index)
	{
	    float[] rect = new float[4];
        // Both corners get the same swap and mirror as landmarks, so after conversion the first
        // corner can lie right of or below the second.
        rect[0] = frameWidth - faces[face_index].rect[1];
        rect[1] = frameHeight - faces[face_index].rect[0];
        rect[2] = frameWidth - faces[face_index].rect[3];
        rect[3] = frameHeight - faces[face_index].rect[2];
		return rect;
	}

	public float getFaceRoll(int face_index) 
	{
		// The native roll is offset by 90 degrees, so a stored 90 is reported as 0.
		return faces[face_index].angles[2] - 90;
	}
		
	public float getFaceYaw(int face_index) 
	{
		// Yaw changes sign, while pitch below is returned unchanged.
		return -faces[face_index].angles[1];
	}
	
	public float getFacePitch(int face_index) 
	{
		return faces[face_index].angles[0];
	}
	
	public float getFaceScore(int face_index)
	{
		return faces[face_index].score;
	}
}
