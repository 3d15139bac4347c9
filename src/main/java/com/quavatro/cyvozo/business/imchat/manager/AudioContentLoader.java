package com.quavatro.cyvozo.business.imchat.manager;

import com.quavatro.cyvozo.business.chat.model.bean.ChatVoiceBean;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageAudioContent;
import com.quavatro.cyvozo.business.imchat.upload.ChatUploader;

import rx.Observable;

/**
 * Uploads a recorded voice clip and gives the body that points at the uploaded copy (its url is
 * null when the upload gave no answer).
 */
public final class AudioContentLoader {

    private AudioContentLoader() {
    }

    public static Observable<IMChatContent> loadAudioContent(String localPath) {
        return ChatUploader.getInstance().uploadVoice(new ChatVoiceBean(localPath))
                .map(response -> {
                    IMChatContent content = new IMChatContent();
                    content.audio_content = new IMChatMessageAudioContent();
                    content.audio_content.localurl = localPath;
                    content.audio_content.url = response != null ? ChatUploader.getInstance().extractUrl(response) : null;
                    return content;
                });
    }
}
