/*
 * Java face of a native audio send engine. The static initialiser loads the native libraries and
 * runs native_init once, and the constructor passes native_setup a weak reference to the
 * VideoEngine. Nearly every other method is a native call that configures or controls sending,
 * file recording, music playback, effects and level reporting. postEventFromNative passes power
 * events on to an optional spectrum listener. release frees native resources explicitly, and
 * finalize also calls native_finalize when the object is collected.
 */
package com.quavatro.meelivevideo;

import java.lang.ref.WeakReference;

public class AudioSender {
	public static final String TAG = "AudioSender-java";

    /**
     * Values for setEnvironment: none is 0 and the others run from 5 to 10, skipping 1 to 4.
     */
    public static final int env_none = 0;
    public static final int env_low = 5;
    public static final int env_round = 6;
    public static final int env_high = 7;
    public static final int env_pop = 8;
    public static final int env_holl = 9;
    public static final int env_vacant = 10;

    /**
     * Values for setMusicTone: tone_no (4) is the midpoint, with four steps down below it and four
     * steps up above it.
     */
    public static final int tone_lower_four = 0;
    public static final int tone_lower_three = 1;
    public static final int tone_lower_two = 2;
    public static final int tone_lower_one = 3;
    public static final int tone_no = 4;
    public static final int tone_higher_one = 5;
    public static final int tone_higher_two = 6;
    public static final int tone_higer_three = 7;
    public static final int tone_higer_four = 8;

    private RecordAudioManager.SpectrumListenr  mLister;

    /**
     * Stores l as given; passing null stops events from being forwarded.
     */
    public void setSpectrumLister(RecordAudioManager.SpectrumListenr l)
    {
        mLister =(RecordAudioManager.SpectrumListenr) l;
    }
    /**
     * Forwards type and arg1 to AudioPower; arg2 is dropped, and nothing happens when no listener
     * is set.
     */
    @SuppressWarnings("unused")
    private void postEventFromNative( int type, long arg1, long arg2 )
    { 

    	if(mLister != null)
    	{
    		mLister.AudioPower(type, arg1);
    	}
    	
    }
    
    /**
     * Runs once when the class is first used, so the libraries are loaded and native_init has run
     * before any native_setup call.
     */
    static
    {
        VideoEngine.loadLibraries();
        native_init(); 
    }

    private static native void native_init();  

    /**
     * The WeakReference does not keep the VideoEngine from being garbage-collected while this
     * sender still refers to it.
     */
    public AudioSender( VideoEngine sender ) {
        native_setup(new WeakReference<VideoEngine>(sender));
	}
   
	private native void native_setup( Object sender);
    private long mNativeContext;  

    /**
     * No Java code in this class assigns mNativeContext; this getter only exposes its current
     * value.
     */
    public long getmNativeContext()
    {
        return mNativeContext;
    }

	/**
	 * super.finalize runs before native_finalize, so if it throws, native_finalize is skipped.
	 */
	@Override
    protected void finalize() throws Throwable 
    {
		android.util.Log.e("ljc","as finalize call!!!!!!");
        super.finalize();
        native_finalize();
	}
	private native void native_finalize();

    public void release()
    {
        android.util.Log.e("ljc","as release call!!!!!!");
        _release();
    }
    private native void _release();


    public native  void startSend(int sendType, int sendParam1, int sendParam2 );
    public native  void stopSend();

    public native  void setAudioParams( int audioSampleRate, int audioChannels,int audioBitRate, int streamId ); 
    /**
     * Overload that passes a stream id of 1024.
     */
    public void setAudioParams( int audioSampleRate, int audioChannels,int audioBitRate )
    {
        setAudioParams(audioSampleRate, audioChannels, audioBitRate, 1024);
    }
    public native  void setSendMP4();
    public native  void setM4aFilePath( String filePath,int format );
    public native  void setWaveFilePath( String filePath,int format );
    public native  void setAudioMute( boolean mute );
    public native  void setAECEnable( boolean AECenable );
    public native  void setEnableSpeechEngine( boolean AMIEnable);
    public native  void  setEnableDrc(boolean enable);
    public native  void  setAudioEffectParams(String params);
    public native  void  setAudioSpeed(float speed);

    public native  void setAgcMode(int value);

    public native  void setEnvironment(int type);
    public native float getEleMaskvalue();
    public native  void setEleMaskvalue(float value1,float value2);
    public native  void enableVAD(boolean enabled);
    public native  void setHeadphone(boolean plug);

    public native  void enableVoiceEchoType(int type);
    public native  void setKrnsKnFmMode(int mode);
    public native  void setRecAudioBeforeAec(int value);
    public native  long getMusicPos();
    public native  int  getMusicTime();
    public native  int  getPlayTime();
    public native  void playMusic(String path, long start_position);
    public native  void stopMusic();
    public native  void setMusicTone(int tone);
    public native  void setMusicGain(float value);
    public native  void setVoiceGain(float value);
    public native  String getMusicPath();
    public native  void setSendLink(int link);

    public native  void startChorus(boolean usePublishAudio);
    public native  void stopChorus();
    
    public native  void collectPublishInfo();
    public native  void resetPublishParams();
    public native  void setEncodeType(int type);
    public native  void setCaptureAudioLevel(int level);
    public native  void setCacertPath(String path);
    public native  void pauseRecordWaveFile(boolean pause);

    public native  Object getRecorderObj();
    public native  int getVoicePower1();
    public native  int getVoicePower2();
    public native  int getVoicePower();
}
