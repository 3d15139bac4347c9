/*
 * Exposes the bubble game's state to the UI as LiveData: enter data, dream bubbles, hammer count,
 * beat results, rewards, rank, switch and super-bay flags. Each method subscribes to one
 * BubbleRepository call and writes the outcome into the matching LiveData. When the call fails, it
 * falls back to null, zero or false, or shows a toast. enterData and dreamBubbles are written
 * together by several methods, so the last response to arrive wins.
 */
package com.quavatro.cyvozo.game.bubble

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galleza.android.network.ApiBaseResult
import com.quavatro.cyvozo.game.bubble.entity.BubbleBeatResult
import com.quavatro.cyvozo.game.bubble.entity.BubbleConfig
import com.quavatro.cyvozo.game.bubble.entity.BubbleEnterData
import com.quavatro.cyvozo.game.bubble.entity.BubbleRank
import com.quavatro.cyvozo.game.bubble.entity.BubbleRewardInfo
import com.quavatro.cyvozo.game.bubble.entity.BubbleSwitch
import com.quavatro.cyvozo.game.bubble.entity.DreamBubble
import com.quavatro.cyvozo.game.bubble.entity.Reward
import com.quavatro.cyvozo.game.bubble.entity.RewardNoticeInfo
import com.quavatro.cyvozo.game.bubble.entity.RewardNoticeItem
import com.quavatro.cyvozo.game.bubble.entity.Switch
import com.quavatro.cyvozo.game.bubble.repo.BubbleRepository
import com.quavatro.cyvozo.game.bubble.repo.SuperBayShowedResult
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.showToast
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.concurrent.atomic.AtomicInteger

class BubbleViewModel : ViewModel() {

    companion object {
        /**
         * These are shared stateless handlers. Most show the throwable's message as a toast, while
         * RewardStatusErrorConsumer only logs.
         */
        private val LoadErrorToastConsumer = Consumer<Throwable> {
            ToastDispatcher.show(it.message)
        }

        private val SetStatusErrorConsumer = Consumer<Throwable> {
            ToastDispatcher.show(it.message)
        }

        private val RewardStatusErrorConsumer = Consumer<Throwable> {
            AppLogger.error("获取贝壳状态信息失败：${it.message}")
        }

        private val ToggleSuccessConsumer = Consumer<ApiBaseResult> {
            ToastDispatcher.show("开贝壳设置成功")
        }

        private val ToggleErrorConsumer = Consumer<Throwable> {
            ToastDispatcher.show(it.message)
        }

        private val DreamBubbleErrorConsumer = Consumer<Throwable> {
            AppLogger.error("开梦幻泡失败：${it.message}")
            ToastDispatcher.show(it.message)
        }

        /**
         * Ignores the result of the preceding call and switches to clearSuperBubble, whose enter
         * data then replaces the current value.
         */
        private val FetchEnterDataMapper = Function<ApiBaseResult, Observable<BubbleEnterData>> {
            BubbleRepository.clearSuperBubble()
        }

        private val SuperBayErrorToastConsumer = Consumer<Throwable> {
            ToastDispatcher.show(it.message)
        }

        private val EnterDataErrorConsumer = Consumer<Throwable> {
            ToastDispatcher.show(it.message)
        }
    }

    val enterData = MutableLiveData<BubbleEnterData>()
    private val loading = MutableLiveData<Boolean>()
    val hammerCount = MutableLiveData<Int>()
    /**
     * Becomes true when a beat request is subscribed. Only the beat error handler sets it back to
     * false.
     */
    private val busy = MutableLiveData<Boolean>(false)
    private val config = MutableLiveData<BubbleConfig>()
    val beatResult = MutableLiveData<BubbleBeatResult>()
    private val requestCount = AtomicInteger(0)

    val rewardNotices = MutableLiveData<List<RewardNoticeItem>>()

    fun loadRewardNotices(liveId: String) {
        // LiveData.setValue must run on the main thread, so these subscribers depend on the
        // repository observables emitting there.
        BubbleRepository.getRewardNoticeList(liveId).subscribe(Consumer<RewardNoticeInfo> {
            rewardNotices.setValue(it.list)
        }, Consumer<Throwable> {
            ToastDispatcher.show(it.message)
            rewardNotices.setValue(null)
        })
    }

    fun loadHammerCount() {
        // A failed request shows zero hammers rather than keeping the old count.
        BubbleRepository.getHammers().subscribe(Consumer<Int> { hammerCount.setValue(it) }, Consumer<Throwable> { hammerCount.setValue(0) })
    }

    fun beat(normalBubble: Boolean, liveId: String, beatCount: Int, quickBeat: Boolean, teamId: Int) {
        // The repository takes teamId before quickBeat, unlike this method, so the argument order
        // must be kept when either signature changes.
        BubbleRepository.beat(normalBubble, liveId, beatCount, teamId, quickBeat)
                .doOnSubscribe(Consumer<Disposable> { busy.setValue(true) })
                .subscribe(Consumer<BubbleBeatResult> {
                    // One result updates three values: the remaining hammers, the full result and
                    // the dream bubbles carried in its data.
                    hammerCount.setValue(it.hammers)
                    beatResult.setValue(it)
                    dreamBubbles.setValue(it.data.dreamBubbles)
                }, Consumer<Throwable> {
                    ToastDispatcher.show(it?.message)
                    busy.setValue(false)
                })
    }

    fun loadEnterData() {
        // Unlike refreshEnterData, this goes through clearSuperBubble and reports failure as a
        // toast. refreshEnterData calls getEnterData and only logs failure.
        BubbleRepository.clearSuperBubble().subscribe(Consumer<BubbleEnterData> {
            enterData.setValue(it)
            dreamBubbles.setValue(it.dreamBubbles)
        }, LoadErrorToastConsumer)
    }

    fun refreshEnterData() {
        BubbleRepository.getEnterData().subscribe(Consumer<BubbleEnterData> {
            enterData.setValue(it)
            dreamBubbles.setValue(it.dreamBubbles)
        }, RewardStatusErrorConsumer)
    }

    val dreamBubbles = MutableLiveData<List<DreamBubble>>()

    fun openDreamBubble(id: String, liveId: String, normalBubble: Boolean) {
        AppLogger.info("开柒幻泡：id = $id, liveId = $liveId")
        BubbleRepository.openBubble(id, liveId, normalBubble)
                .subscribe(Consumer<BubbleBeatResult> {
                    // Only the first reward id is published, and only when the list is non-empty.
                    // The dream bubble list is replaced either way.
                    if (it.rewards != null && it.rewards!!.size != 0) {
                        rewardId.setValue(it.rewards?.get(0))
                    }
                    dreamBubbles.setValue(it.data.dreamBubbles)
                }, DreamBubbleErrorConsumer)
    }

    val rewardId = MutableLiveData<Int>()
    val rank = MutableLiveData<BubbleRank>()

    fun loadRank(tab_id: Int, is_web: Int, anchor_id: Int) {
        BubbleRepository.getRankList(tab_id, is_web, anchor_id).subscribe(Consumer<BubbleRank> {
            // Observers get null in two cases. When the server reports failure, a toast with its
            // message is shown first. When the request throws, the error is only logged.
            if (it.success()) {
                rank.setValue(it)
            } else {
                showToast("获取榜单失败:" + it.message)
                rank.setValue(null)
            }
        }, Consumer<Throwable> {
            rank.setValue(null)
            AppLogger.error("获取开贝壳榜单Exception：" + it.message)
        })
    }

    val switchEnabled = MutableLiveData<Boolean>()

    fun loadSwitch() {
        BubbleRepository.getBubbleSwitch().subscribe(Consumer<BubbleSwitch> {
            // A null or empty list turns the switch off. Otherwise every entry with id 10001 sets
            // it to whether its value is 2, so the last such entry wins and no match leaves the
            // old value. Example: value 2 gives true and value 1 gives false.
            if (it.data.isNullOrEmpty()) {
                switchEnabled.setValue(false)
            } else {
                for (s in it.data) {
                    if (s != null && s.id == 10001) {
                        switchEnabled.setValue(s.value == 2)
                    }
                }
            }
        }, Consumer<Throwable> {
            switchEnabled.setValue(false)
        })
    }

    fun setBubbleSwitch(enable: Int) {
        BubbleRepository.setBoard(enable).subscribe(ToggleSuccessConsumer, ToggleErrorConsumer)
    }

    val rewardList = MutableLiveData<List<Reward>>()

    fun loadRewardInfo(cur_page: Int, tab_id: Int) {
        // The reward_list of the requested page replaces the previous list, and a failure
        // publishes null.
        BubbleRepository.getRewardList(cur_page, tab_id).subscribe(Consumer<BubbleRewardInfo> {
            rewardList.setValue(it.reward_list)
        }, Consumer<Throwable> {
            rewardList.setValue(null)
        })
    }

    val superBayState = MutableLiveData<Pair<Boolean, Boolean>>()
    val bubbleOpened = MutableLiveData<Boolean>()

    fun toggleBubble(open: Boolean) {
        // Closing writes 0 and then reloads enter data through FetchEnterDataMapper. Opening
        // writes 1 and only sets bubbleOpened to true.
        if (!open) {
            BubbleRepository.setSuperBayShowed(0)
                .flatMap(FetchEnterDataMapper)
                .subscribe(Consumer<BubbleEnterData> {
                    enterData.setValue(it)
                    dreamBubbles.setValue(it.dreamBubbles)
                }, EnterDataErrorConsumer)
        } else {
            BubbleRepository.setSuperBayShowed(1)
                .subscribe(Consumer<ApiBaseResult> { bubbleOpened.setValue(true) }, SetStatusErrorConsumer)
        }
    }

    fun loadSuperBayState() {
        BubbleRepository.getSuperBayShowed().subscribe(Consumer<SuperBayShowedResult> {
            // First is switch == 1 and second is hide == 1. For example, switch 1 and hide 0
            // publish (true, false).
            superBayState.setValue(Pair(it.switch == 1, it.hide == 1))
        }, SuperBayErrorToastConsumer)
    }
}
