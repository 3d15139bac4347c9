/*
 * Handles a finished upload for AudioEditDialog. A null response returns the dialog to state 1
 * with a failure toast; otherwise the local clip is replaced by a remote one carrying the
 * extracted url and the original length.
 */
package com.quavatro.cyvozo.user.skill.ui.dialog

import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.business.imchat.upload.ChatUploader
import com.quavatro.cyvozo.common.plugin.model.CardInfo.CardAudio
import com.quavatro.cyvozo.network.http.response.UploadResponse
import com.quavatro.cyvozo.user.skill.ui.card.CardAudioLiveData
import rx.functions.Action1

internal class UploadCallback(private val audio: CardAudio, private val dialog: AudioEditDialog) :
    Action1<UploadResponse> {
    override fun call(result: UploadResponse?) {
        if (result == null) {
            dialog.setAudioState(1)
            ToastDispatcher.show("上传语音失败")
            return
        }
        val newCardAudio = CardAudio()
        newCardAudio.url = ChatUploader.getInstance().extractUrl(result)
        newCardAudio.isLocale = false
        newCardAudio.length = audio.length
        // Writing to both LiveData objects makes this dialog show the remote clip and lets later
        // dialogs load it through CardAudioLiveData.
        dialog.audioLiveData.value = newCardAudio

        // 上传完成后直接更新已配置的数据信息
        CardAudioLiveData.getInstance().value = newCardAudio
    }
}
