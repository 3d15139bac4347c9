package com.quavatro.cyvozo.user.skill

import com.quavatro.cyvozo.business.chat.model.bean.ChatVoiceBean
import com.quavatro.cyvozo.business.imchat.upload.ChatUploader
import com.quavatro.cyvozo.business.user.entity.UserResultModel
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.mechanism.http.ApiResponse
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper
import com.quavatro.cyvozo.mechanism.http.build.InKeJsonDefaultURLBuilder
import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.quavatro.cyvozo.network.builder.BuilderAnnotations
import com.quavatro.cyvozo.network.download.DownloadModel
import com.quavatro.cyvozo.network.download.Downloader
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam
import com.quavatro.cyvozo.network.http.param.ParamEntity
import com.quavatro.cyvozo.network.http.response.UploadResponse
import com.quavatro.cyvozo.user.skill.model.entity.SkillCardSettingModel
import com.quavatro.cyvozo.user.skill.ui.RecordVoiceView
import rx.Observable
import java.io.File

/**
 * The skill-card requests of the card list, the card editor and the skill voice: the card settings,
 * the signed-in user's info (with the cards and voice), saving, sorting and deleting cards, and the
 * voice's upload, review request, deletion and download.
 */
object SkillNetmanager {

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/guild/skill_card_setting", builder = InkeDefineUrlBuilder::class)
    private class CardSettingParam : ParamEntity()

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/info", builder = InkeDefineUrlBuilder::class)
    private class UserInfoParam(@JvmField var id: Int) : ParamEntity()

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/guild/skill_card/apply", builder = InKeJsonDefaultURLBuilder::class)
    private class ApplyCardParam(@JvmField var skill_card: String) : ParamEntity()

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/guild/skill_card/sort", builder = InKeJsonDefaultURLBuilder::class)
    private class SortCardsParam(@JvmField var skill_cards: String) : ParamEntity()

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/guild/skill_card/delete", builder = InKeJsonDefaultURLBuilder::class)
    private class DeleteCardParam(@JvmField var top_id: Int) : ParamEntity()

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/guild/skill_card/audio/apply", builder = InKeJsonDefaultURLBuilder::class)
    private class ApplyVoiceParam(@JvmField var link: String, @JvmField var duration: Int?) : ParamEntity()

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/guild/skill_card/audio/delete", builder = InKeJsonDefaultURLBuilder::class)
    private class DeleteVoiceParam : ParamEntity()

    fun fetchCardSettings(): Observable<ApiResponse<SkillCardSettingModel>> =
        HttpWorkerWrapper.get(CardSettingParam(), ApiResponse(SkillCardSettingModel::class.java), null, 0)

    /** The signed-in user's info, which carries the skill cards and the skill voice. */
    fun fetchUserInfo(): Observable<ApiResponse<UserResultModel>> =
        HttpWorkerWrapper.get(UserInfoParam(UserManager.ins().uid), ApiResponse(UserResultModel::class.java), null, 0)

    /** [json] is one card as JSON text; the server keeps it under review. */
    fun saveCard(json: String): Observable<ApiResponse<BaseModel>> =
        HttpWorkerWrapper.post(ApplyCardParam(json), ApiResponse(BaseModel::class.java), null, 0)

    /** [payload] is the card list as JSON text, each card with its new sort value. */
    fun saveCards(payload: String?): Observable<ApiResponse<BaseModel>> =
        HttpWorkerWrapper.post(SortCardsParam(payload ?: "[]"), ApiResponse(BaseModel::class.java), null, 0)

    fun deleteCard(cardId: Int?): Observable<ApiResponse<BaseModel>> =
        HttpWorkerWrapper.post(DeleteCardParam(cardId ?: 0), ApiResponse(BaseModel::class.java), null, 0)

    /** Uploads the recorded voice file; null when the upload failed. */
    fun uploadVoice(localPath: String): Observable<UploadResponse?> =
        ChatUploader.getInstance().uploadVoice(ChatVoiceBean(localPath)).map { it }

    /** Asks for the review of the uploaded voice at [link], [duration] seconds long. */
    fun applySkillVoice(link: String, duration: Int?): Observable<ApiResponse<BaseModel>> =
        HttpWorkerWrapper.post(ApplyVoiceParam(link, duration), ApiResponse(BaseModel::class.java), null, 0)

    fun deleteSkillVoice(): Observable<ApiResponse<BaseModel>> =
        HttpWorkerWrapper.post(DeleteVoiceParam(), ApiResponse(BaseModel::class.java), null, 0)

    /** Saves the voice at [link] where the recorder keeps it ([RecordVoiceView.voiceFilePath]). */
    fun downloadVoice(link: String?): Observable<DownloadModel> {
        val target = File(RecordVoiceView.voiceFilePath)
        val param = ReqDonwloadParam(link).apply {
            folder = target.parent
            fileName = target.name
        }
        return Downloader.download(param).map { DownloadModel(it.isSuccess) }
    }
}
