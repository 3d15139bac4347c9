/*
 * Wraps the intimate-style HTTP endpoints in Observables and updates the local contact pin state.
 * Each of the three network methods builds a service from HttpGo, calls one endpoint and passes
 * the result through HttpTransformer. setContactTop works on local data instead: it loads the
 * contact from ChatDataManager and hands it to ContactTopCallback, which writes the pin weight
 * back.
 */
package com.quavatro.cyvozo.business.imchat.repo

import com.galleza.android.network.ApiBaseResult
import com.galleza.android.network.ApiDataResult
import com.galleza.android.network.HttpGo
import com.galleza.android.network.HttpTransformer
import com.iksocial.chatdata.ChatDataManager
import com.quavatro.cyvozo.business.imchat.model.IntimateStyleConfigModel
import com.quavatro.cyvozo.business.imchat.repo.IntimateStyleService.IntimateSetStyleParam
import com.quavatro.cyvozo.business.imchat.repo.IntimateStyleService.IntimateSetTopParam
import com.quavatro.cyvozo.business.imchat.repo.IntimateStyleService.IntimateStyleConfig
import io.reactivex.Observable

object IntimateStyleRepository {


    fun getIntimateStyleConfig(uid: Int): Observable<ApiDataResult<IntimateStyleConfigModel>> =
            HttpGo.createService(IntimateStyleService::class.java)
                    .reqIntimateStyleConfig(otherUid = uid)
                    .compose(HttpTransformer())


    fun setIntimateTop(uid: Int, isTop: Boolean): Observable<ApiBaseResult> =
            HttpGo.createService(IntimateStyleService::class.java)
                    .setIntimateTop(
                            param = IntimateSetTopParam(otherUid = uid, isTop = isTop)
                    ).compose(HttpTransformer())


    /**
     * The three style flags are sent together as one IntimateStyleConfig, so a caller changing one
     * flag must still pass the current value of the other two.
     */
    fun setIntimateStyle(uid: Int, top: Boolean, chatBubble: Boolean, chatBg: Boolean): Observable<ApiBaseResult> =
            HttpGo.createService(IntimateStyleService::class.java)
                    .setIntimateStyleOption(
                            param = IntimateSetStyleParam(
                                    otherUid = uid,
                                    update = IntimateStyleConfig(top, chatBubble, chatBg)
                            )
                    ).compose(HttpTransformer())


    // Updates the local contact's pin state; refresh reloads the contact list afterwards
    fun setContactTop(uid: Int?, isTop: Boolean, refresh: Boolean = true) {
        // A null uid returns at once without touching the local store.
        uid ?: return
        val callback = ContactTopCallback<Any>(isTop,refresh)
        // The callback gets whatever loadContact emits, and any value that is not a ChatContact is
        // skipped there.
        ChatDataManager.getInstance().loadContact(uid).subscribe(callback)
    }


}
