/*
 * Runs a Zego texture video filter that either replaces camera frames with a still picture or
 * passes them through a beauty and face-reshape pipeline. In picture mode, onProcessCallback draws
 * a loaded picture texture, plus an overlay picture while the capture sound level polled by a
 * background task is high. In camera mode, the first frame after a reset builds the rotation,
 * beauty and face-detection state. Each later frame is rotated, read back as RGBA, converted to
 * NV21 for face detection, and rendered by processNeptune. The public setters only record values
 * and raise dirty flags. processNeptune pushes those values on the GL thread before it draws.
 */
package com.quavatro.meelivevideo.zego;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.thread.pool.util.ThreadPools;
import com.dalrerio.FaceInfo;
import com.dalrerio.FaceProcessor;
import com.dalrerio.FaceProcessorInfo;
import com.dalrerio.FaceProcessorParams;
import com.dalrerio.Frame;
import com.quavatro.inke.neptune.NeptuneEG;
import com.quavatro.inke.neptune.NeptuneContext;
import com.quavatro.meelivevideo.YUVTools;
import com.quavatro.meelivevideo.meishe.EGLHelper;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.serenegiant.glutils.EGLBase;
import com.serenegiant.glutils.GLDrawer2D;
import com.serenegiant.glutils.GLHelper;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

import sensetime.SenseTimeImpl;
import sensetime.SenseTimeServer;
import sensetime.SceneParams;
import sensetime.glutils.GlUtil;
import sensetime.glutils.TextureRotate;

/**
 * 以gl texture 纹理 demo
 */
public class VideoFilterGlTexture2dDemo extends ZegoVideoFilter {
    /**
     * Full-screen quad in clip space, one x,y pair per corner; TEXCOORD lists the matching texture
     * corner for each vertex in the same order.
     */
    private static final float[] VERTICES = {1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f};
    private static final float[] TEXCOORD = {1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f};

    /**
     * Output texture and framebuffer for the camera path, where 0 means not created; they are
     * created at the current frame size on the first frame after a re-init and deleted on re-init
     * and in stopAndDeAllocate.
     */
    private int mFrameBufferId =   0;
    private int mTextureId  =   0;
    /**
     * Identity 4x4 matrix, so the final camera-path draw copies the processed texture without
     * moving it.
     */
    private float[] mMatrix = new float[]{1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

    protected ZegoLiveRoom mCurZegoLiveRoom = null;

    private int mHeight  =   0;
    private int mWidth   =   0;
    /**
     * Picture-mode state: the mode flag and the picture paths are written from the caller's thread
     * and read on each frame in onProcessCallback.
     */
    private boolean mIsSendPic  =   false;
    private String  mSendPicPath     =   null;
    private String mSendHLPicPath = null;
    /**
     * Path last loaded into sendPicTexId; a picture is reloaded only when mSendPicPath differs
     * from it, and stopAndDeAllocate clears it so the next start loads again.
     */
    private String mPreSendPicPath;
    /**
     * Picture texture ids, where -1 means nothing is loaded; each new load deletes the previous
     * texture first.
     */
    private int sendPicTexId                = -1;
    private int sendHLPicTexId              = -1;
    private GLDrawer2D mDrawer  =   null;
    /**
     * Texture transform that fits the main picture to the frame aspect; mTexHLMatrix is reset to
     * identity and never scaled, so the overlay is drawn unfitted.
     */
    private final float[] mTexMatrix    =   new float[16];
    private final float[] mTexHLMatrix  =   new float[16];

    /**
     * Single pool that runs the sound-level polling loop started from setSendPic.
     */
    private ExecutorService  mThreadPool  = ThreadPools.newNamedThreadPool("\u200b" + VideoFilterGlTexture2dDemo.class.getName());
    /**
     * Last capture sound level, refreshed about every 300 ms while the poller runs; picture mode
     * draws the overlay only when it is above 10.
     */
    private float mCurAudioLevel = 0;
    /**
     * Keeps the poller looping; setSendPic sets it once and stopAndDeAllocate clears it, which
     * ends the loop within one sleep.
     */
    private boolean needRefreshAudioLevel = false;
    private boolean isPublishAudioMute = false;
    public void setIsPublishAudioMute(boolean aIsMute) {
        isPublishAudioMute = aIsMute;
    }
    public void setZegoLiveRoom(ZegoLiveRoom aZegoLiveRoom) {
        mCurZegoLiveRoom    =   aZegoLiveRoom;
    }
    /**
     * One framebuffer used only by readPixels; allocateAndStart creates it when null and releaseGL
     * deletes it, both under framebufferLock.
     */
    protected int[]                  mFrameBuffers   =    null;
    private Object framebufferLock = new Object();
    /**
     * Records picture mode and paths for the next frame, and starts the sound-level poller if none
     * is running, because picture mode needs a current level to decide on the overlay.
     */
    public void setSendPic(boolean aIsSendPic, String aSendPicPath, String aSendHLPicPath) {
        Log.e("ljc", "VideoFilterGlTexture2dDemo setSendPic isSend=" + aIsSendPic);
        mSendPicPath    =   aSendPicPath;
        mIsSendPic      =   aIsSendPic;
        mSendHLPicPath = aSendHLPicPath;
        // Testing the flag before setting it means repeated calls start only one polling task
        // until stopAndDeAllocate clears the flag.
        if (!needRefreshAudioLevel) {
            needRefreshAudioLevel = true;
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // With no room set, the level keeps its last value and the loop still sleeps,
                    // so it costs one wake-up every 300 ms.
                    while (needRefreshAudioLevel) {
                        if (mCurZegoLiveRoom != null)
                            mCurAudioLevel = mCurZegoLiveRoom.getCaptureSoundLevel();
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e("ljc", "a level thread out");
                }
            });
        }
    }

    /**
     * Renderer names, with spaces written as underscores, for which initSupportFaceReShapeState
     * turns face reshape off.
     */
    private static String[] faceReshapeNotSupportGPUs = new String[]{
            "PowerVR_Rogue_GE8320",
            "Adreno_(TM)_308",
            "Adreno_(TM)_306",
            "Adreno_(TM)_330",
            "Adreno_(TM)_540",
            "Adreno_(TM)_405",
    };
    /**
     * Renderer name shared by all instances; it is filled once per process from preferences or
     * from GL and is then reused.
     */
    private static String mGPUString = null;
    /**
     * Starts true and is only ever set to false, so one match on the list turns reshape off for
     * the rest of the process.
     */
    private static boolean isFaceReshapeEnable = true;

    /**
     * Gets the GPU renderer name from a preferences cache, or from a short-lived GL context on the
     * first run, and turns face reshape off when the name is on the list. With no application
     * context the name stays null, nothing matches, and the current flag is returned.
     */
    public static boolean initSupportFaceReShapeState() {
        Context context = SDKToolkit.getApplicationContext();

        if(mGPUString == null && context!= null){

            SharedPreferences pref = context.getSharedPreferences("InkeSdkGPUInfo", Context.MODE_PRIVATE);
            String cacheGPU = pref.getString("InkeSdkGPUString", null);
            // A cached name skips creating a GL context on every later start.
            if(!TextUtils.isEmpty(cacheGPU)){
                mGPUString = cacheGPU;
                Log.e("ljc", "get gpu from cache:" + mGPUString);
            }else{
                String gpu = "API Level is lower than 21";
                // On older API levels the placeholder text is stored as the name; after its spaces
                // are replaced it matches nothing on the list.
                if (Build.VERSION.SDK_INT >= 21) {
                    // The caller's EGL display, surfaces and context are saved first, because
                    // making the offscreen context current replaces them on this thread.
                    EGLDisplay curDisplay = EGL14.eglGetCurrentDisplay();
                    EGLSurface curDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
                    EGLSurface curRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
                    EGLContext curContext = EGL14.eglGetCurrentContext();
                    // A 1x1 offscreen surface is enough to make a context current so glGetString
                    // can return the renderer name.
                    EGLBase eglBase = EGLBase.createFrom(2, null, false, 0, false);
                    eglBase.createOffscreen(1, 1).makeCurrent();
                    gpu = GLES20.glGetString(GLES20.GL_RENDERER);
                    eglBase.release();
                    // The previous binding is restored only if a real context was current before;
                    // otherwise the thread is left with none.
                    if (curContext != null && !curContext.equals(EGL14.EGL_NO_CONTEXT)) {
                        EGL14.eglMakeCurrent(curDisplay, curDraw, curRead, curContext);
                    }
                }
                // Spaces become underscores, so a renderer reported as "Adreno (TM) 540" is stored
                // as "Adreno_(TM)_540" and matches the list entry.
                mGPUString = gpu.replaceAll(" ","_");
                pref.edit().putString("InkeSdkGPUString",mGPUString).apply();
                Log.e("ljc", "get gpu from GPU:" + mGPUString);
            }
        }
        for (String notSupportGPU : faceReshapeNotSupportGPUs) {
            if(notSupportGPU.equals(mGPUString)){
                isFaceReshapeEnable = false;
            }
        }
        Log.e("ljc", "GPU:" + mGPUString + " isFaceReshapeEnable:" + isFaceReshapeEnable);

        return isFaceReshapeEnable;

    }
    /**
     * Stored and returned by the getter; the rendering path shown here does not call into it.
     */
    private SenseTimeImpl mSenseTime;
    private SenseTimeServer mSenseTimeServer;
    /**
     * Marks the next camera frame as a first render, so rotation, beauty and buffers are rebuilt.
     */
    public void setmSenseTime(SenseTimeImpl aSenseTime) {
        Log.e("ljc", "setmSenseTime");
        isFirstRender = true;
        mSenseTime = aSenseTime;
        if (mSenseTime != null)
            mSenseTimeServer = mSenseTime.getServer();
    }
    public SenseTimeImpl getmSenseTime() {
        Log.e("ljc", "getmSenseTime");
        return mSenseTime;
    }

    private ByteBuffer buffer;
    private TextureRotate textureRotate ;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * Stays YV12 here, so initBeauty always passes true (format is not NV21) to
     * ShaderMagic.initRender.
     */
    private int mFormat = ImageFormat.YV12;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int mOrientation = 0;
    private ShaderMagic mShaderMagic = new ShaderMagic();

    /**
     * Stores screen size, facing and orientation for the next initBeauty; the format argument is
     * logged but not stored.
     */
    public void setCaptureParams(int screenWidth, int screenHeight,  int format, int facing, int orientation) {
        Log.e("ljc", "setCaptureParams:screenWidth=" + screenWidth + ",screenHeight=" + screenHeight +
                ",format=" + format + ",facing=" + facing + ",orientation=" + orientation);
        mScreenWidth    =   screenWidth;
        mScreenHeight   =   screenHeight;
        mFacing = facing;
        mOrientation = orientation;
    }

    /**
     * Forces a full re-init on the next camera frame, so TextureRotate is rebuilt with the mirror
     * setting for the new facing.
     */
    public void switchFacing(int facing, int orientation) {
        Log.e("ljc", "switchFacing:facing=" + facing + ",orientation=" + orientation);
        mFacing = facing;
        mOrientation = orientation;
        isFirstRender = true;
    }

    private float mCurSkin = 0;
    private float mCurSmooth = 0;
    private float mCurWhiten = 0;
    private float mCurLargeEye = 0;
    private float mCurShrinkFace = 0;
    private float mCurShrinkJaw = 0;
    private boolean mEnBeauty = false;
    private boolean mCurBeautyChanged = false;
    private boolean mCurFaceChanged = false;
    private ZegoVideoFilter.Client mClient = null;
    private boolean mIsFourVideo = false;


    /**
     * Builds the per-session beauty state on the first camera frame: resource files, shader setup,
     * the face detector and its mirrored, stable parameters, and a started Neptune instance. It
     * always returns true, even if the resources or the detector fail to load.
     */
    private boolean initBeauty(int aWidth, int aHeight) {
        Log.e("ljc", "initBeauty:width=" + aWidth + ",height=" + aHeight);
        String[] res = new String[]{"face_reshape.model", "face_white.png"};
        // Records whether the reshape model and whitening image were copied; the value is only
        // stored.
        mIsNEFilesLoadSuccessed =   com.quavatro.inke.neptune.NeptuneEG.copyResources(SDKToolkit.getApplicationContext(), res);
        SceneParams s3DScene = new SceneParams(aWidth, aHeight, mFormat, mOrientation, mScreenWidth, mScreenHeight);
        s3DScene.isFrontFacing = mFacing != Camera.CameraInfo.CAMERA_FACING_BACK;
        // The first argument is true for any format other than NV21, and the sizes come from the
        // frame and from setCaptureParams.
        mShaderMagic.initRender((mFormat!= ImageFormat.NV21),aWidth, aHeight, mScreenWidth, mScreenHeight);
        // The detector objects are allocated only when the model loads, so a failed load leaves
        // mEagleFrame and the params null and the detection steps skip themselves.
        if(initEagle()){
            if(mEagleFaceProcessor!=null){
                mEagleFaceProcessorInfo = new FaceProcessorInfo();
                mEagleFrame = new Frame();
                mEagleFaceProcessorParams = new FaceProcessorParams();
            }
            if(mEagleFaceProcessorParams !=null){
                // Detection runs with no face or screen rotation, mirroring on, and the stable
                // flag set.
                mEagleFaceProcessorParams.setFaceRotate(0);
                mEagleFaceProcessorParams.setMirrored(true);
                mEagleFaceProcessorParams.setScreenRotate(0);
                mEagleFaceProcessorParams.setStableFlag(true);
            }
        }
        mShaderMagic.adjustImageRotation(mOrientation,false);
        // A re-init reuses a Neptune instance that already exists and only restarts it; create
        // runs only the first time or after stopAndDeAllocate destroyed it.
        if (mNeptune.isCreated())
            mNeptune.start();
        else {
            mNeptune.create(isCaptureFaceSelf, aWidth, aHeight, NeptuneEG.pathResource(SDKToolkit
                    .getApplicationContext()));
            mNeptune.start();
        }

        // Reshape is enabled only when the GPU check allowed it; initEagle runs that check just
        // above.
        if (isFaceReshapeEnable) {
            mNeptune.enable(1, true);
        }

        // isParamNEChanged is cleared once processNeptune has pushed the values. The defaults are
        // written only on the first init; a later re-init, for example after switchFacing, keeps
        // the values set earlier and pushes them on the next frame.
        // Beauty params all go to 0, and reshape indices 2, 4 and 9 go to 0.5 with the rest at 0.
        if (!isParamNEChanged && !isParamNEDefaultsSet) {
            for (int i = 0; i < 5; i++) {
                paramBeauty[i] = 0;
                mNeptune.setParamBeauty(i, paramBeauty[i]);
            }
            for (int i = 0; i < 10; i++) {
                if (2 == i) {
                    paramReshape[i] = 0.5f;
                } else if (4 == i) {
                    paramReshape[i] = 0.5f;
                } else if (9 == i) {
                    paramReshape[i] = 0.5f;
                } else {
                    paramReshape[i] = 0;
                }
                mNeptune.setParamReshape(i, paramReshape[i]);
            }
        } else {
            isParamNEChanged = true;
        }
        isParamNEDefaultsSet = true;

        return true;
    }


    /**
     * Raises the change flags; the shown render path does not read mEnBeauty, and beauty strength
     * is set through setParamBeauty.
     */
    public void enableBeauty(boolean aEnable) {
        mEnBeauty = aEnable;
        mCurBeautyChanged = true;
        mCurFaceChanged = true;
    }

    /**
     * Maps the three UI values onto beauty slots: skin to 4, smooth to 1 and whiten to 2. They are
     * applied on the next frame.
     */
    public void setBeautyParams(float skin, float smooth, float whiten) {
        Log.e("ljc", "setBeautyParams:skin" + skin + ",smooth=" + smooth + ",whiten=" + whiten);

        mCurSkin = skin;
        mCurSmooth = smooth;
        mCurWhiten = whiten;
        mCurBeautyChanged = true;

        setParamBeauty(4, skin);
        setParamBeauty(1, smooth);
        setParamBeauty(2, whiten);
    }

    /**
     * Maps the UI values onto reshape slots: large eye to 1, shrink face to 0 and shrink jaw to 9.
     * These replace the defaults written in initBeauty.
     */
    public void setFaceParams(float largeEye, float shrinkFace, float shrinkJaw) {
        Log.e("ljc", "setFaceParams:largeEye" + largeEye + ",ShrinkFace=" + shrinkFace + ",ShrinkJaw=" + shrinkJaw);
        mCurLargeEye = largeEye;
        mCurShrinkFace = shrinkFace;
        mCurShrinkJaw = shrinkJaw;
        mCurFaceChanged = true;
        setParamFaceReshape(1, largeEye);
        setParamFaceReshape(0, shrinkFace);
        setParamFaceReshape(9, shrinkJaw);
    }

    /**
     * In four-video layout, the overlay condition in picture mode also requires the overlay
     * texture to be loaded.
     */
    public void setFourVideo(boolean aIsFour) {
        Log.e("ljc", "setFourVideo isFour=" + aIsFour);
        mIsFourVideo = aIsFour;
    }

    //将数据读到bytebuffer里
    private void readPixels(final int texture, final ByteBuffer buffer, final int width,
                            final int height) {
        // Shares the lock with releaseGL and allocateAndStart, so the framebuffer cannot be
        // deleted while pixels are being read from it. mFrameBuffers must be non-null here,
        // meaning allocateAndStart ran first.
        synchronized (framebufferLock) {
            // read pixels
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
            EGLHelper.checkGlError("glBindFramebuffer");
            // Attaching the texture as the colour target lets glReadPixels read it; buffer must
            // hold width*height*4 bytes, for example 3,686,400 for 720x1280.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, texture, 0);
            EGLHelper.checkGlError("glFramebufferTexture2D");
            GLES20.glReadPixels(0, 0, width, height,GLES20.GL_RGBA , GLES20.GL_UNSIGNED_BYTE,
                    buffer);
            EGLHelper.checkGlError("glReadPixels");
            // The texture is detached and the default framebuffer rebound, so later draws do not
            // write into the read-back texture.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, 0, 0);
            EGLHelper.checkGlError("glFramebufferTexture2D0");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            EGLHelper.checkGlError("glBindFramebuffer0");
        }
    }

    /**
     * Deletes the readback framebuffer and nulls the array, so the next allocateAndStart creates a
     * new one.
     */
    public void releaseGL() {
        Log.e("ljc", "releaseGL");
        synchronized (framebufferLock) {
            // Id 0 is never a generated name, so there is nothing to delete then.
            if (mFrameBuffers != null && mFrameBuffers.length > 0 && mFrameBuffers[0] > 0) {
                GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
                EGLHelper.checkGlError("glDeleteFramebuffers2");
            }
            mFrameBuffers = null;
        }
    }



    //生命周期
    @Override
    protected void allocateAndStart(Client client) {

        Log.e("ljc","allocateAndStart in tex2d");
        // The client is kept for output and for destroy in stopAndDeAllocate.
        mClient = client;
        // The size fields are cleared for each session; the render path takes its sizes from each
        // callback.
        mHeight = 0;
        mWidth = 0;
        synchronized (framebufferLock) {
            // The framebuffer is created only when none exists, so restarting without releaseGL
            // keeps the old one.
            if (mFrameBuffers == null) {
                mFrameBuffers = new int[1];
                GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
                EGLHelper.checkGlError("glGenFramebuffers");
            }
        }
    }

    /**
     * The buffer-based input methods do nothing and return 0 or null; this filter receives its
     * frames as textures in onProcessCallback.
     */
    @Override
    protected int dequeueInputBuffer(int i, int i1, int i2) {
        return 0;
    }

    @Override
    protected ByteBuffer getInputBuffer(int i) {
        return null;
    }

    @Override
    protected SurfaceTexture getSurfaceTexture() {
        return null;
    }

    @Override
    protected void stopAndDeAllocate() {
        // Clearing the flag ends the polling loop after its current sleep. The GL deletes below
        // assume the GL context is current on this thread.
        needRefreshAudioLevel   =   false;
        Log.e("ljc","stopAndDeAllocate in tex2d");
        // The output texture and framebuffer are zeroed after deletion, so the next first frame
        // creates them again.
        if (mTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[] { mTextureId }, 0);
            mTextureId = 0;
        }
        if (mFrameBufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[] { mFrameBufferId }, 0);
            mFrameBufferId = 0;
        }

        if (mDrawer != null) {
            mDrawer.release();
            mDrawer     =   null;
        }
        if (sendPicTexId != -1) {
            GLHelper.deleteTex(sendPicTexId);
            sendPicTexId    =   -1;
        }

        if (sendHLPicTexId != -1) {
            GLHelper.deleteTex(sendHLPicTexId);
            sendHLPicTexId  =   -1;
        }


        // Neptune is destroyed here, so the next initBeauty or processNeptune finds it not created
        // and creates it again.
        if(mNeptune!=null){
            mNeptune.destroy();
            mNeptune.release();
        }

        // mClient is dereferenced without a check, so this must follow allocateAndStart.
        mClient.destroy();
        mClient = null;
        // Clearing the cached path and setting the first-render flag make the next session reload
        // the picture and rebuild the camera pipeline.
        mPreSendPicPath = null;
        isFirstRender   = true;
    }

    @Override
    protected void queueInputBuffer(int i, int i1, int i2, int i3, long l) {

    }

    @Override
    protected int supportBufferType() {
        // Buffer type code this filter reports to the Zego filter framework.
        return    32;
    }


    //保存图片至本地
    private File saveFile(Bitmap bm, String path, String fileName) {
        // Writes the bitmap as JPEG at quality 80 into path/fileName, creating only the last
        // directory level. On an I/O error the trace is printed and the File is still returned.
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(path, fileName);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myCaptureFile;
    }

    /**
     * Turns each input texture into one output texture, then enables premultiplied-alpha blending
     * and passes the result to the client with the same size and timestamp.
     */
    @Override
    protected void onProcessCallback(int textureId, int width, int height, long timestamp) {
        int output = textureId;
        // Picture mode ignores the camera texture, so output is the camera id only if no drawer
        // exists yet.
        if (mIsSendPic) {
            // 发送图片模式：用图片纹理代替摄像头画面
            if (mSendPicPath != null && mSendPicPath != mPreSendPicPath) {
                // Reload happens only when the path reference differs from the last loaded one, so
                // the same String object set again does not reload.
                mPreSendPicPath = mSendPicPath;
                // The drawer is created at the first frame's size and reused afterwards, even if
                // later frames differ in size.
                if (mDrawer == null) {
                    mDrawer = new GLDrawer2D(VERTICES, TEXCOORD, false);
                    mDrawer.initRenderTex(width, height);
                }
                // [0] texture id, [1] picture width, [2] picture height
                int[] picInfo = GLHelper.loadTextureFromPNG(null, mSendPicPath, null);
                // On a failed load the old texture and matrices stay as they were.
                if (picInfo != null) {
                    if (sendPicTexId != -1) {
                        GLHelper.deleteTex(sendPicTexId);
                    }
                    sendPicTexId = picInfo[0];
                    Log.e("ljc", "pic w:" + picInfo[1] + " h:" + picInfo[2] + " tex w:" + width + " h:" + height);
                    Matrix.setIdentityM(mTexMatrix, 0);
                    Matrix.setIdentityM(mTexHLMatrix, 0);
                    // fitWidth is the picture width a frame-shaped crop would need at the
                    // picture's height. For a 1920x1080 picture in a 720x1280 frame: 1080*720/1280
                    // = 607 in integer math, which is less than 1920, so the picture is cropped
                    // horizontally.
                    int fitWidth = picInfo[2] * width / height;
                    if (fitWidth < picInfo[1]) {
                        // For the example, disX = (1920-607)/2/1920 ≈ 0.342 and scaleX = 607/1920
                        // ≈ 0.316, a centred crop of about a third of the width. The scale is
                        // applied to the matrix first and then the translate.
                        float disX = (picInfo[1] - fitWidth) / 2.0f / picInfo[1];
                        float scaleX = (float) fitWidth / picInfo[1];
                        Log.e("ljc", "disX:" + disX + " scaleX:" + scaleX);
                        Matrix.scaleM(mTexMatrix, 0, scaleX, 1.0f, 0.0f);
                        Matrix.translateM(mTexMatrix, 0, disX, 0.0f, 0.0f);
                    } else if (fitWidth > picInfo[1]) {
                        // For a 400x1000 picture in a 720x1280 frame, fitWidth = 562, so scale =
                        // 400/562 ≈ 0.712, fitHeight = 1405 and disY = (1405-1000)/2/1405 ≈ 0.144.
                        // If fitWidth equals the width, the matrix stays identity.
                        float scale = (float) picInfo[1] / fitWidth;
                        int fitHeight = (int) (picInfo[2] / scale);
                        float disY = (fitHeight - picInfo[2]) / 2.0f / fitHeight;
                        Matrix.scaleM(mTexMatrix, 0, scale, scale, 0.0f);
                        Matrix.translateM(mTexMatrix, 0, 0.0f, disY, 0.0f);
                    }
                }
                // The overlay picture is reloaded only together with the main picture, when the
                // main path changes.
                if (mSendHLPicPath != null) {
                    int[] hlPicInfo = GLHelper.loadTextureFromPNG(null, mSendHLPicPath, null);
                    if (hlPicInfo != null) {
                        if (sendHLPicTexId != -1) {
                            GLHelper.deleteTex(sendHLPicTexId);
                        }
                        sendHLPicTexId = hlPicInfo[0];
                    }
                }
            }
            if (mDrawer != null) {
                // With no picture loaded yet, sendPicTexId is -1 and is still passed to the
                // drawer.
                output = mDrawer.drawToTex(sendPicTexId, mTexMatrix, 0, width, height, 0);
                // 有声音时叠加高亮图片
                if (mCurZegoLiveRoom != null && !isPublishAudioMute && mCurAudioLevel > 10.0f
                        && (!mIsFourVideo || sendHLPicTexId != -1)) {
                    // The overlay is drawn only when the room is set, publishing audio is not
                    // muted and the level is above 10. In four-video layout the overlay texture
                    // must also exist. Its draw result replaces the output.
                    if (sendHLPicTexId > 0) {
                        output = mDrawer.drawToTex(sendHLPicTexId, mTexHLMatrix, 0, width, height, 0);
                    }
                }
            }
        } else {
            // All camera-path state depends on the frame size and facing, so it is rebuilt once
            // per session, after switchFacing and after setmSenseTime.
            if (isFirstRender) {
                Log.e("ljc", "isFirstRender");
                isFirstRender = false;
                // An initialised rotator is released and a new one created, so a size or facing
                // change is not reused.
                if (textureRotate != null && textureRotate.isInit()) {
                    textureRotate.release();
                    textureRotate = null;
                }
                if (textureRotate == null) {
                    textureRotate = new TextureRotate();
                }
                // The front camera differs from the back only in the second flag passed to init.
                if (mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    textureRotate.init(width, height, false, true, true);
                } else {
                    textureRotate.init(width, height, false, false, true);
                }
                initBeauty(width, height);
                if (buffer != null) {
                    buffer = null;
                }
                // The RGBA readback buffer holds 4 bytes per pixel at the current frame size.
                buffer = ByteBuffer.allocate(width * height * 4);
                if (mDrawer == null) {
                    mDrawer = new GLDrawer2D(VERTICES, TEXCOORD, false);
                    mDrawer.initRenderTex(width, height);
                }
                // Old output objects are deleted here and recreated at the new size after
                // processNeptune.
                if (mTextureId != 0) {
                    GLES20.glDeleteTextures(1, new int[] { mTextureId }, 0);
                    mTextureId = 0;
                }
                if (mFrameBufferId != 0) {
                    GLES20.glDeleteFramebuffers(1, new int[] { mFrameBufferId }, 0);
                    mFrameBufferId = 0;
                }
            }
            // The camera texture is rotated by 180 before readback, so the CPU copy and the
            // texture given to processNeptune share one orientation.
            int rotatedTexId = textureRotate.render(textureId, 180);
            ((Buffer) buffer).clear();
            readPixels(rotatedTexId, buffer, width, height);
            // The frame dump is off by constant; when turned on it writes the 200th frame only.
            if (DUMP_DEBUG_FRAME && ++num_count == 200) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                saveFile(bitmap, "/sdcard/Pictures/", "111.jpeg");
            }
            // The buffer is copied into a byte array because ARGBToNV21 takes arrays; this adds
            // one full-frame copy per frame.
            int capacity = buffer.capacity();
            byte[] pixels = new byte[capacity];
            ((Buffer) buffer).clear();
            buffer.get(pixels, 0, capacity);
            // NV21 uses 12 bits per pixel, so 720x1280 needs 1,382,400 bytes against 3,686,400 for
            // RGBA.
            byte[] nv21 = new byte[width * height * 3 / 2];
            YUVTools.ARGBToNV21(pixels, nv21, width, height);
            // 人脸检测的输入帧
            if (isFaceReshapeEnable && mEagleFaceProcessor != null && mShaderMagic != null) {
                // The frame is described with a row step of width, the same size as the NV21 data,
                // and a cap of EAGLE_MAX_RESULT faces.
                if (mEagleFrame != null && mEagleFaceProcessorParams != null) {
                    mEagleFrame.setFrameData(nv21);
                    mEagleFrame.setFrameWidth(width);
                    mEagleFrame.setFrameHeight(height);
                    mEagleFrame.setFrameColorType(8);
                    mEagleFrame.setFrameStep(width);
                    mEagleFaceProcessorParams.setMaxFaces(EAGLE_MAX_RESULT);
                }
            }
            // processNeptune gets the rotated texture and returns the texture Neptune drew into.
            output = processNeptune(rotatedTexId, width, height, nv21);
            // The output texture and its framebuffer are created on the first frame after a reset,
            // with texture unit 1 active. Later frames only bind the framebuffer.
            if (mTextureId == 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                mTextureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GlUtil.checkGlError("glTexImage2D");
                mFrameBufferId = GlUtil.generateFrameBuffer(mTextureId);
                GlUtil.checkGlError("generateFrameBuffer");
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferId);
                GlUtil.checkGlError("glBindFramebuffer");
            }
            // The bound target is cleared before the final draw, so no content from an earlier
            // frame stays where the draw leaves pixels untouched.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (mDrawer != null) {
                output = mDrawer.drawToTex(output, mMatrix, 0, width, height, 0);
                GlUtil.checkGlError("drawToTex");
            }
        }
        // ONE and ONE_MINUS_SRC_ALPHA treat colour as premultiplied by alpha for whatever the
        // client draws next.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mClient.onProcessCallback(output, width, height, timestamp);
    }

    /**
     * Frame counter that advances only while the debug dump is on, because the && stops before the
     * increment.
     */
    int num_count = 0;
    private static final boolean DUMP_DEBUG_FRAME = false;

    private long timePre, timeNext;
    /**
     * Detection output for up to 10 faces: one score, four rect values, three Euler angles and one
     * eye distance per face.
     */
    private static final int EAGLE_MAX_RESULT = 10;

    private FaceProcessor mEagleFaceProcessor;

    private float[] mEagleScores = new float[EAGLE_MAX_RESULT];
    private float[] mEagleRects = new float[EAGLE_MAX_RESULT * 4];
    /**
     * 106 keypoints per face, stored as interleaved x,y, so face i starts at i*212; 10 faces take
     * 2120 floats.
     */
    private float[] mEagleKeypts = new float[EAGLE_MAX_RESULT * 106 * 2];
    private float[] mEagleFaceEulers = new float[EAGLE_MAX_RESULT * 3];
    private float[] mEagleEyeDis = new float[EAGLE_MAX_RESULT];
    private int mEagleFaceCount =0;
    private long timeDif;

    /**
     * Asset file name of the detection model read in initEagle.
     */
    private String mEagleModelPath = "slim-320.face_alignment.bin";
    /**
     * Set true only once the model loads; Neptune is created with this flag, and face data is sent
     * only when it is true.
     */
    private boolean isCaptureFaceSelf = false;


    private FaceProcessorInfo mEagleFaceProcessorInfo = null;
    private Frame mEagleFrame = null;
    private FaceProcessorParams mEagleFaceProcessorParams = null;

    /**
     * One Neptune instance per filter; stopAndDeAllocate destroys it, and the next use creates it
     * again.
     */
    private NeptuneEG mNeptune = new NeptuneEG();
    private NeptuneContext mNEContext = new NeptuneContext();


    private boolean mIsNEFilesLoadSuccessed = false;
    /**
     * Dirty flags: setters raise them and processNeptune clears them after pushing values, so each
     * change reaches Neptune on the next frame.
     */
    private boolean isParamNEChanged = false;
    private boolean isParamNEDefaultsSet = false;
    private boolean isFileLoadChanged = false;
    /**
     * True means the next camera frame rebuilds all per-session state.
     */
    private boolean isFirstRender = true;

    /**
     * Five beauty slots and ten reshape slots, indexed by the same numbers the setters take.
     */
    private float[] paramBeauty = new float[5];
    private float[] paramReshape = new float[10];

    /**
     * Seven resource slots, 0 to 6, filled by loadResourcePath and loaded by processNeptune when
     * isFileLoadChanged is set.
     */
    private String[] pathFilters = new String[7];

    private int face_flag = 0;

    /**
     * Creates the detector, runs the GPU check, and loads the model bytes from assets. It returns
     * false only when the asset cannot be opened or read, and isCaptureFaceSelf stays false then.
     */
    public boolean initEagle(){
        mEagleFaceProcessor = new FaceProcessor();
        Log.e("eagle", "initEagle");
        if (mEagleFaceProcessor != null) {
            try {
                // The GPU check runs here so isFaceReshapeEnable is settled before initBeauty
                // decides whether to enable reshape.
                initSupportFaceReShapeState();
                InputStream is = SDKToolkit.getApplicationContext().getAssets().open(mEagleModelPath);
                Log.e("ljc", "do zego stream="+is);
                int size = is.available();
                Log.e("ljc", "do zego size="+size);
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                // The model is passed as one byte array sized by available() and read in a single
                // call.
                mEagleFaceProcessor.load_model_buffer(buffer);
                isCaptureFaceSelf = true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on the GL thread: it feeds detected faces to Neptune, applies pending resources and
     * parameters, then draws. The input texture is returned unchanged only if updateThenDraw
     * returns it.
     */
    private int processNeptune(int textureId, int width, int height, byte[] nv21) {

        int genID = textureId;
        // Lazy creation covers the case where Neptune does not exist yet here; this path enables
        // slot 3, while initBeauty enables slot 1.
        if (!mNeptune.isCreated()) {
            mNeptune.create(isCaptureFaceSelf, width, height, NeptuneEG.pathResource(SDKToolkit.getApplicationContext()));
            mNeptune.start();
            mNeptune.enable(3, true);
        }

        // Detection runs only when reshape is allowed, the model loaded, and initBeauty allocated
        // the frame and params. Otherwise Neptune gets no face data for this frame.
        if(isFaceReshapeEnable &&mEagleFaceProcessor!= null ){

            // render faces
            if(mNeptune.isCreated() && isCaptureFaceSelf) {
                    if (mEagleFrame != null && mEagleFaceProcessorParams != null) {
                            timePre = System.currentTimeMillis();
                            mEagleFaceProcessor.process(mEagleFrame, mEagleFaceProcessorParams, mEagleFaceProcessorInfo);
                            timeNext = System.currentTimeMillis();

                            FaceInfo faces[] = null;
                            faces = mEagleFaceProcessorInfo.get_multi_faces();
                            // At most 10 faces are copied into the fixed arrays, with the score
                            // fixed at 1.0. A null result sets the count to 0.
                            if (faces != null) {
                                mEagleFaceCount = faces.length ;
                                if(mEagleFaceCount>0){
                                    timeDif = timeNext - timePre;
                                }
                                for (int i = 0; i < faces.length && i < EAGLE_MAX_RESULT; i++) {
                                    System.arraycopy(faces[i].keyPoints, 0, mEagleKeypts, i * 106 * 2, 106 * 2);
                                    mEagleRects[4 * i] = faces[i].faceRect[0];
                                    mEagleRects[4 * i + 1] = faces[i].faceRect[1];
                                    mEagleRects[4 * i + 2] = faces[i].faceRect[2];
                                    mEagleRects[4 * i + 3] = faces[i].faceRect[3];
                                    mEagleScores[i] = 1.0f;
                                    mEagleFaceEulers[3 * i] = faces[i].eulers[0];
                                    mEagleFaceEulers[3 * i + 1] = faces[i].eulers[1];
                                    mEagleFaceEulers[3 * i + 2] = faces[i].eulers[2];
                                    mEagleEyeDis[i] = faces[i].eyeDistance;
                                }
                            } else {
                                mEagleFaceCount = 0;
                            }

                            // The count is sent before the per-face data, so Neptune knows how
                            // many faces to expect.
                            mNeptune.setFaceDetectCount(mEagleFaceCount);

                            float x, y;
                            for (int i = 0; i < mEagleFaceCount; i++) {
                                for (int j = 0; j < 106; ++j) {
                                    y = mEagleKeypts[i * 106 * 2 + j * 2 + 1];
                                    // X is mirrored across the frame width, so a point at x = 100
                                    // in a 720-wide frame is sent as 620; y is sent unchanged.
                                    x = width - mEagleKeypts[i * 106 * 2 + j * 2];
                                    mNeptune.setFaceDetectDataPoint(j, x, y);
                                }
                                float sx = mEagleKeypts[i * 106 * 2 + 154];
                                float sy = mEagleKeypts[i * 106 * 2 + 155];
                                float ex = mEagleKeypts[i * 106 * 2 + 148];
                                float ey = mEagleKeypts[i * 106 * 2 + 149];
                                // Angles are converted before they are passed on: roll is shifted
                                // by -90 degrees, yaw changes sign and pitch is unchanged.
                                float roll = mEagleFaceEulers[i * 3 + 2] - 90.0f;
                                float yaw = -mEagleFaceEulers[i * 3 + 1];
                                float pitch = mEagleFaceEulers[i * 3 + 0];
                                float distance = mEagleEyeDis[i];

                                mNeptune.setFaceDetectData(i, roll, yaw, pitch,  distance);
                            }
                    }
            }
        }

            // Only non-null paths are loaded, so an unset slot keeps whatever Neptune already
            // holds.
            if (isFileLoadChanged) {
                for (int i = 0; i < pathFilters.length; i++) {
                    if (pathFilters[i] != null)
                        mNeptune.loadResourcePath(i, pathFilters[i]);
                }
                isFileLoadChanged = false;
            }
            // All 15 values are pushed together whenever any one changed, then the flag is
            // cleared, so the cost is paid only on frames after a change.
            if (isParamNEChanged) {
                for (int i = 0; i < 5; i++)
                    mNeptune.setParamBeauty(i, paramBeauty[i]);
                for (int i = 0; i < 10; i++)
                    mNeptune.setParamReshape(i, paramReshape[i]);
                isParamNEChanged = false;
            }
            // Draws the current effects onto the rotated camera texture and returns the texture id
            // holding the result.
            genID = mNeptune.updateThenDraw(textureId);

        return genID;
    }



    /**
     * Records a resource path for slot filter, 0 to 6; a larger index throws
     * ArrayIndexOutOfBoundsException. It always returns true, and loading happens on the next
     * frame.
     */
    public boolean loadResourcePath(int filter, String path) {
        pathFilters[filter] = path;
        isFileLoadChanged = true;
        return true;
    }

    /**
     * Stores a beauty value for slot 0 to 4 and marks it for the next frame; an index outside that
     * range throws.
     */
    public void setParamBeauty(int param, float value) {
            Log.e("ljc", "do zego set Param Beauty type=" + param + "  value=" + value);

            paramBeauty[param] = value;
            isParamNEChanged = true;
    }

    /**
     * Stores a reshape value for slot 0 to 9, overriding the 0.5 defaults at 2, 4 and 9, and marks
     * it for the next frame.
     */
    public void setParamFaceReshape(int param, float value) {
            Log.e("ljc", "do zego set Param Reshape type=" + param + "  value=" + value);
            paramReshape[param] = value;
            isParamNEChanged = true;
    }

}
