/*
 * Captures 16-bit PCM from the device microphone on a pooled worker thread and hands each buffer
 * to native code through onAudioData, and can attach the platform echo canceller, gain control and
 * noise suppressor to the capture session. startRecord submits a RecordTask. The task waits until
 * no earlier task still owns the static AudioRecord, builds and starts the recorder, then reads in
 * a loop until stopRecord clears mStarted or a newer task replaces it. The shared state (mStarted,
 * mRecordTask, the static recorder and the running flag) is read and changed under the static
 * lock. The lock's wait/notifyAll hands the recorder from one task to the next.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.util.Log;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;

public class AudioRecorder
{
    private final String TAG;

    private int mSampleRate;
    private int mChannels;
    private int mChannelConfig;

    /**
     * Minimum buffer size in bytes that AudioRecord reports for the current rate and channel
     * layout; it sizes both the AudioRecord and each read.
     */
    private int mBufferSize;
    /**
     * Milliseconds of audio that one buffer holds, derived in the constructor and in setParam.
     */
    private long mBufferTime;
    private long mNativeContext; // 此变量由本地Cpp代码赋值，使用者不可修改

    public static final int AUDIO_CHANNEL_COUNT = 2;
    public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;//2;


    private boolean   mStarted = false;
    /**
     * Static, so every AudioRecorder instance and every task serialises on the same monitor that
     * guards the static recorder.
     */
    private static final Object lock = new Object();
    private static ExecutorService mThreadPool = ShadowExecutors.newCachedThreadPool("\u200bcom.quavatro.meelivevideo.AudioRecorder");

    /**
     * Shared across all instances, so one capture device is held at a time; a task builds it only
     * when it is null.
     */
    private static AudioRecord  mAudioRecord = null;
    /**
     * True from the moment a task claims the recorder until it has released it; a new task waits
     * on lock while this is set.
     */
    private static boolean      recordThreadRuning = false;
    private static boolean      sendThreadRuning = false;

    private int                 curHeadSetState  = 0;

    private ArrayBlockingQueue<byte[]> recordReadyQueue = new ArrayBlockingQueue<>(37);


    public AudioRecorder(int sampleRate,int channels) {
    	TAG = AudioRecorder.class.getSimpleName();
    	Log.d(TAG, "new AudioRecorder channels: " + channels + ", sampleRate: " + sampleRate);
        mSampleRate = sampleRate;
        mChannels = channels;

        // Any channel count other than 1 is treated as stereo.
        if(mChannels == 1)
        	mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        else
        	mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        mBufferSize = AudioRecord.getMinBufferSize(mSampleRate,
        		mChannelConfig,
                AudioFormat.ENCODING_PCM_16BIT);
        // Bytes per second is rate times 2 bytes per sample times channels, so 3840 bytes at 48000
        // Hz stereo gives 3840*1000/192000 = 20 ms; integer division truncates any remainder.
        mBufferTime = mBufferSize * 1000 / (mSampleRate * 2 * mChannels);
        Log.e("ljc","mBufferSize:" + mBufferSize +" mBufferTime:" + mBufferTime);
    }

    /**
     * Reports whether a task currently owns the recorder, not whether startRecord was called.
     */
    public static boolean recorderIsWorking() {
        return recordThreadRuning;
    }

    /**
     * Returns 0 while a static AudioRecord exists and -1 otherwise.
     */
    public int getSID()
    {
        if(mAudioRecord != null){
            return 0;
        }

        return -1;
    }

    //-------------USE_SYSTEM_AEC-----------Begin-----
    private AcousticEchoCanceler canceler = null;
    private AutomaticGainControl agc ;
    private NoiseSuppressor ns ;
    /**
     * Set when a task exits with the echo canceller enabled, so the next task recreates it right
     * after startRecording.
     */
    private boolean mAecOn = false;
    /**
     * The most recently submitted task; older tasks compare themselves with it and exit once they
     * have been superseded.
     */
    private RecordTask mRecordTask = null;

    /**
     * Releases all three effects and nulls them, so initAEC can create them again.
     */
    private void releaseAEC()
    {
        if(canceler != null) { canceler.release(); canceler = null; }
        if(agc != null) { agc.release(); agc = null; }
        if(ns != null) { ns.release(); ns = null; }
    }

    public boolean isSupportAEC()
    {
        return AcousticEchoCanceler.isAvailable();
    }

    /**
     * Returns false without doing anything if a canceller already exists. Gain control and noise
     * suppression are created on the same session but left in their default state, and either may
     * be null; the result reflects only whether the echo canceller ended up enabled.
     */
    public boolean initAEC(int audioSession)
    {
        if(canceler != null)
        {
            return false;
        }

        canceler = AcousticEchoCanceler.create(audioSession);
        agc = AutomaticGainControl.create(audioSession);
        ns = NoiseSuppressor.create(audioSession);
        Log.e("ljc","agc:" + agc + " ns:" + ns);
        if(canceler != null)
        {
            canceler.setEnabled(true);
            return canceler.getEnabled();
        }
        else
        {
            return false;
        }
    }

    public boolean enableAEC(boolean enabled)
    {

        // AcousticEchoCanceler exists only from API level 16.
        if(Build.VERSION.SDK_INT < 16)
        {
            return false;
        }
        //如果没用创建canceler则创建
        if(canceler == null)
        {
            // The canceller is created lazily and only while a recorder is live, because it needs
            // that recorder's audio session id; before recording starts this method returns false.
            if( isSupportAEC() && mAudioRecord != null)
            {
                initAEC(mAudioRecord.getAudioSessionId());
            }
        }
        if(canceler == null)
        {
            return false;
        }
        canceler.setEnabled(enabled);
        boolean cur_state = canceler.getEnabled();


        Log.e("ljc","android a recorder aec enabled:" + cur_state);
        // True only when the effect reports the requested state, so a device that refuses the
        // change gives false.
        return (enabled == cur_state)? true:false;
    }
    //-------------USE_SYSTEM_AEC-----------end---------


	public void setParam(int smplingRate ,int channels) {
		// Recomputes the same values as the constructor; they take effect only for a recorder
		// built afterwards, because an existing static AudioRecord is reused.
		mSampleRate = smplingRate;
		mChannels = channels;
        if(mChannels == 1)
        	mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        else
        	mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        mBufferSize = AudioRecord.getMinBufferSize(mSampleRate,
        		mChannelConfig,
                AudioFormat.ENCODING_PCM_16BIT);
        mBufferTime = mBufferSize * 1000 / (mSampleRate * 2 * mChannels);
	}

	
	/**
	 * A second call while already started is ignored. The new task may begin before an earlier
	 * task has released the recorder; in that case it blocks in run until that task finishes.
	 */
	public void startRecord() {
        synchronized (lock) {
            if (mStarted) {
                Log.e("ljc", "Recorder has started!");
                return;
            }

            mStarted = true;
            Log.e("ljc"," ldq-startRecord:recordThreadRuning:"+recordThreadRuning);
            mRecordTask = new RecordTask();
            mThreadPool.execute(mRecordTask);
        }


    }

    /**
     * Only clears mStarted and does not wait for the task. Because the read loop holds lock around
     * each read, this call blocks until the current read returns, and the task then releases the
     * recorder at its next loop check.
     */
    public void stopRecord() {
        synchronized (lock) {
            if (mStarted) {
                mStarted = false;

                Log.e("ljc"," ldq-stopRecord:recordThreadRuning:"+recordThreadRuning);
                
                Log.e("ljc", "audio stopRecord OK");
            }
        }

    }

    public static void finalRelease()
    {
        Log.e("ljc", "mAudioRecord released");
            
    }

    private native void onAudioData(byte[] data, int len);
    private native void set_elevocmaskvalue(float value);

    private class RecordTask implements Runnable {

        /**
         * Fixed when the task is created, so a later setParam does not change this task's read
         * size.
         */
        private final int MAX_BYTES_PER_FRAME = mBufferSize;
        private long mTimeStamp = 0;

        @Override
        public void run() {

            synchronized (lock) {
                // Waits for a previous task to finish releasing the shared recorder; that task's
                // notifyAll on exit wakes this loop.
                while (recordThreadRuning) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        if (mRecordTask == this) mStarted = false;
                        return;
                    }
                }
                // After waiting, a task that a newer startRecord has replaced, or that stopRecord
                // has cancelled, exits without touching the recorder.
                if (mRecordTask != this || !mStarted) {
                    return;
                }
                recordThreadRuning = true;
            }
            Log.e("ljc", "audio RecordTask in");

            //设置系统模式为 MODE_NORMAL
            try 
            {
                AudioManager audioManager = (AudioManager)SDKToolkit.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                int mode = audioManager.getMode();
                Log.e("ljc", "ldq-cur audio mode:" + mode);

                // Any failure while getting or setting the mode is only logged, and recording goes
                // ahead anyway.
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            catch(Exception e)
            {
                Log.e("ljc", "AudioRecorder e:" + e.toString());
            }

            //创建音频录制对象
            synchronized (lock) 
            {
                // An existing recorder is reused as it is, with whatever parameters it was built
                // with.
                if (null == mAudioRecord) 
                {
                    mAudioRecord = new AudioRecord(
                            MediaRecorder.AudioSource.DEFAULT,
                            mSampleRate, mChannelConfig,
                            AudioFormat.ENCODING_PCM_16BIT,
                            mBufferSize);
                }
                
                try {
                	mAudioRecord.startRecording();
                	// Echo cancellation is re-attached only if the previous task ended with it
                	// enabled.
                	if (mAecOn) initAEC(mAudioRecord.getAudioSessionId());
                } catch (Exception e) {
                    Log.e("ljc", "mAudioRecord.startRecording exception exit!!!!!!!!");
                    mAudioRecord.release();
                    mAudioRecord = null;
                    recordThreadRuning = false;
                    if (mRecordTask == this) mStarted = false;
                    lock.notifyAll();
                    return;
                }
            }


            Log.e("ljc", "audio RecordTask start");

            //不断的从录音硬件中读取音频数据，交给本地层处理。
            byte[] audio_data = new byte[MAX_BYTES_PER_FRAME];
            int buffOffset = MAX_BYTES_PER_FRAME ;
            while (true) {
            	
                synchronized (lock) {
                    // Rechecked on every iteration, so stopRecord or a newer startRecord ends the
                    // loop within one read.
                    if (!mStarted || mRecordTask != this || mAudioRecord == null) {
                        Log.e("ljc", "AudioRecorder break!");
                        break;
                    }

                    int readBytes = mAudioRecord.read(audio_data, 0, MAX_BYTES_PER_FRAME);

                    //检测耳机
                    if(curHeadSetState != HeadsetDetector.isHeadSetPlug())
                    {
                        curHeadSetState = HeadsetDetector.isHeadSetPlug();
                        if(curHeadSetState == 1)
                        {
                            set_elevocmaskvalue(0.0f);
                            Log.e("ljc","ldq- set_elevocmaskvalue(0)");
                        }
                        else
                        {
                            set_elevocmaskvalue(1.0f);
                            Log.e("ljc","ldq- set_elevocmaskvalue(1)");
                        }
                    }

                    // Zero or negative results are AudioRecord error codes; they are logged and
                    // the loop continues.
                    if (readBytes > 0) {
                        onAudioData(audio_data, readBytes);
                    } else {
                        Log.e("ljc", "audio record fail ret:" + readBytes );
                    }
                }
            }

            //释放audioRecord
            synchronized (lock) 
            {
            	// Clearing the flag and calling notifyAll let a waiting task proceed; both happen
            	// even if stop or release throws.
            	recordThreadRuning = false;
                if(mAudioRecord != null)
                {
                    try
                    {
                        mAudioRecord.stop();
                        mAudioRecord.release();
                    }
                    catch (Exception e)
                    {
                        Log.e("ljc","mAudioRecord stop exception !!!!!!!!");
                    }
                }
                // Captured before releaseAEC so the next task knows whether to restore echo
                // cancellation.
                mAecOn = canceler != null && canceler.getEnabled();
                releaseAEC();
                mAudioRecord = null;
                lock.notifyAll();
            }

            Log.e("ljc", "record task out");
        }

    }

}
