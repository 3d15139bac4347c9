package com.quavatro.cyvozo.business.imchat.ui.view.voice;

/** Told by the voice button when a recording starts, when it ends with its file, and on a plain tap. */
public interface VoiceListener {

    void onRecordStart();

    /** path is the recorded file, duration its length in seconds. */
    void onRecordFinish(String path, int duration);

    void onVoiceButtonClick(MessageVoiceButton view);
}
