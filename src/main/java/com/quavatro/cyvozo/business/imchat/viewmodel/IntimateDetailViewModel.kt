/*
 * Drives per-user chat settings: it loads a user's profile and block state, loads and saves the
 * intimate style switches, and blocks or unblocks that user, publishing each result through its
 * LiveData fields. loadUser stores the id that saveStyleConfig, blockUser and unblockUser reuse,
 * so it must run before them; until then they send 0. Style results are also pushed to
 * IntimateStyleManager so other code reads the same switches. No subscription is kept, and
 * failures are logged, toasted or ignored rather than rethrown.
 */
package com.quavatro.cyvozo.business.imchat.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.business.imchat.manager.IntimateStyleManager
import com.quavatro.cyvozo.business.imchat.model.IntimateStyleConfigModel
import com.quavatro.cyvozo.business.imchat.repo.IntimateStyleRepository
import com.quavatro.cyvozo.business.imchat.repo.IntimateStyleService.IntimateStyleConfig
import com.quavatro.cyvozo.business.user.account.UserProfileRepository
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.showToast
import io.reactivex.functions.Consumer
import rx.functions.Action1

class IntimateDetailViewModel : ViewModel() {

    /**
     * Full config from loadStyleConfigModel; becomes null when the response carries no data.
     */
    val styleConfigModel = MutableLiveData<IntimateStyleConfigModel>()
    /**
     * Switches last saved by saveStyleConfig; set to null when the save request errors.
     */
    val styleConfig = MutableLiveData<IntimateStyleConfig?>()
    val userModel = MutableLiveData<UserModel?>()
    /**
     * True while the user is blocked; written by loadBlacklistStatus, blockUser and unblockUser.
     */
    val blacklisted = MutableLiveData<Boolean>()

    /**
     * Set only by loadUser and 0 until then; loadStyleConfigModel takes its own id and does not
     * change it.
     */
    private var userId = 0

    fun loadUser(userId: Int) {
        this.userId = userId
        loadBlacklistStatus(userId)
        UserProfileRepository.fetchUser(userId)
            .subscribe({ userModel.value = it }, ProfileErrorHandler)
    }

    /**
     * Profile load failures are only logged, so userModel keeps its earlier value.
     */
    private object ProfileErrorHandler : Action1<Throwable> {
        override fun call(e: Throwable) {
            AppLogger.d("IMChatDetailViewModel reqIntimateStyleConfig exception:" + e.message)
        }
    }

    fun loadStyleConfigModel(userId: Int) {
        IntimateStyleRepository.getIntimateStyleConfig(userId)
                .subscribe({
                    // The response may be null, so both the LiveData and the manager can receive
                    // null here.
                    styleConfigModel.value = it?.data
                    IntimateStyleManager.setConfig(it?.data)
                }, StyleConfigErrorHandler)
    }

    private object StyleConfigErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            AppLogger.d("IMChatDetailViewModel reqIntimateStyleConfig exception:" + e.message)
        }
    }

    fun saveStyleConfig(invertedOpen: Boolean, privateOpen: Boolean, quickSend: Boolean) {
        IntimateStyleRepository.setIntimateStyle(userId, invertedOpen, privateOpen, quickSend)
                .subscribe({
                    // A response that reports failure changes nothing: styleConfig is not touched
                    // and no toast is shown.
                    if (it.success()) {
                        // The requested values are echoed back rather than read from the response.
                        styleConfig.value = IntimateStyleConfig(invertedOpen, privateOpen, quickSend)
                        IntimateStyleManager.updateSwitches(invertedOpen, privateOpen, quickSend)
                    }
                }) {
                    // Null tells observers the save failed; the toast only appears when the error
                    // has a message.
                    styleConfig.value = null
                    it.message?.showToast()
                    AppLogger.d("IMChatDetailViewModel reqIntimateStyleConfig exception:" + it.message)
                }
    }

    fun blockUser() {
        UserProfileRepository.blockUser(userId)
            .subscribe({
                // The flag means the block took effect, so it maps straight onto blacklisted.
                blacklisted.value = it
                if (it) {
                    ToastDispatcher.show("拉黑成功")
                } else {
                    ToastDispatcher.show("拉黑失败")
                }
            }, BlockErrorHandler)
    }

    private object BlockErrorHandler : Action1<Throwable> {
        override fun call(t: Throwable) {
            ToastDispatcher.show("拉黑失败")
        }
    }

    fun unblockUser() {
        UserProfileRepository.unblockUser(userId)
            .subscribe({
                // Here true means the unblock worked, so it is inverted: true sets blacklisted to
                // false, false leaves it true.
                blacklisted.value = !it
                if (it) {
                    ToastDispatcher.show("解除拉黑成功")
                } else {
                    ToastDispatcher.show("解除拉黑失败")
                }
            }, UnblockErrorHandler)
    }

    private object UnblockErrorHandler : Action1<Throwable> {
        override fun call(t: Throwable) {
            ToastDispatcher.show("解除拉黑失败")
        }
    }

    private fun loadBlacklistStatus(userId: Int) {
        UserProfileRepository.fetchBlockState(userId)
            .subscribe({ b -> blacklisted.value = b }, NoOpErrorHandler)
    }

    /**
     * Block-state errors are dropped, leaving blacklisted unset or at its earlier value.
     */
    private object NoOpErrorHandler : Action1<Throwable> {
        override fun call(t: Throwable?) {
            // ignore
        }
    }
}
