/*
 * Holds the home screen's state for three feeds: a secondary banner list, a rolling set of live
 * rooms, and paged room lists split into a head grid and a remainder. It also runs a separate load
 * that caches the first open-screen ad image to disk. Each load method subscribes to a
 * HomeRepository call and reports through its own LiveData, while the getters hand out copies of
 * the lists. loadFirstPage must run before loadNewerRooms, because it picks tagId and seeds
 * syncKey, and loadNewerRooms sends both back with its request. getLatestRooms and then
 * getIncrementalRooms turn the cache of up to 20 rooms into a two-slot display that moves forward
 * by one room per call.
 */
package com.quavatro.cyvozo.business.main.home.viewmodel

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvozo.gift.util.ImageLoader
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils
import com.quavatro.cyvozo.business.main.home.model.ADBannerResult
import com.quavatro.cyvozo.business.main.home.model.HomeRoomMessageModel
import com.quavatro.cyvozo.business.main.home.model.HomeRoomMessageTagResult
import com.quavatro.cyvozo.business.main.home.model.HomeRoomTagResult
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerItemModel
import com.quavatro.cyvozo.business.main.home.repository.HomeRepository
import com.quavatro.cyvozo.common.storage.StorageUtils
import com.quavatro.cyvozo.common.plugin.model.LiveModel
import com.quavatro.cyvozo.logger.AppLogger
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class HomeRoomViewModel : ViewModel() {

    /**
     * Receives one RecBannerLoadStatus per loadBanners result, whether it succeeded or failed.
     */
    private val bannerStatus = MutableLiveData<RecBannerLoadStatus> ()
    private val banners = ArrayList<HomeBannerItemModel> ()

    private val roomListState = MutableLiveData<RecRoomMessageLoadStatus>()
    /**
     * Id of the first room-message tag chosen by loadFirstPage; it stays -1 until then, and
     * loadNewerRooms sends it unchanged. It is volatile because a stream callback writes it and
     * loadNewerRooms reads it when building its request.
     */
    @Volatile private var tagId = -1
    /**
     * Cached rooms, at most 20, held in the reverse of the order the server sent them; batches
     * from loadNewerRooms go in at the front.
     */
    private val roomMessages = ArrayList<LiveModel>()

    /**
     * Highest positive sync_key seen since the last loadFirstPage; 0 means none has been seen yet.
     */
    private var syncKey = 0L
    /**
     * Null until a room-message response arrives, or when the response has none; getExpireIn then
     * falls back to 5.
     */
    private var expireIn: Int? = null
    /**
     * The rooms now on show, at most two, with the most recently inserted first; getLatestRooms
     * builds it and getIncrementalRooms rotates it.
     */
    private val displayedRooms = ArrayList<LiveModel>()
    /**
     * Both room getters set this to the roomMessages index of the last room they placed;
     * getIncrementalRooms resumes its scan from here.
     */
    private var scanIndex = 0

    /**
     * Room ids accepted since the last page-1 load of loadRoomPage, so later pages drop rooms that
     * were already listed.
     */
    private val seenRoomIds = HashSet<String>()

    companion object {

        // Both this and SilentErrorConsumer discard the error; passing any error consumer keeps
        // RxJava from treating the failure as unhandled.
        private object NoOpErrorConsumer : Consumer<Throwable> {
            override fun accept(e: Throwable) {
            }
        }

        private object SilentErrorConsumer : Consumer<Throwable> {
            override fun accept(e: Throwable) {
            }
        }

        // Handles loadOpenScreenAd results by saving the first ad's image in the disk cache and
        // storing the item, with that file's path, under open_screen_info.
        private object OpenScreenAdConsumer : Consumer<ADBannerResult> {

            override fun accept(result: ADBannerResult) {
                cacheOpenScreenAd(result)
            }

            private fun cacheOpenScreenAd(result: ADBannerResult) {
                val banners: ArrayList<HomeBannerItemModel>? = result.data
                // An empty result clears the stored item, but any previously saved image file is
                // left on disk.
                if (banners == null || banners.isEmpty()) {
                    // 如果返回的数据为空
                    HomeBannerItemModel.storeBannerItem("open_screen_info", null)
                    return
                }

                val bannerItemModel = banners.get(0)
                ImageLoader.load(bannerItemModel.pic, bannerItemModel.id, object : ImageLoader.BitmapLoadListener {
                    override fun onBitmapLoaded(requestCode: Int, bitmap: Bitmap?) {
                        // A failed image load returns early and leaves the stored item and its
                        // file untouched.
                        if (bitmap == null) return
                        val file = File(StorageUtils.getDiskCacheDir())
                        if (!file.exists()) file.mkdir()
                        // The file name comes from the hashCode of pic, so the same picture value
                        // always maps to the same file.
                        val subFile = File(file, bannerItemModel.pic.hashCode().toString() + ".png")

                        // The old file is deleted before the new one is written; if the picture is
                        // unchanged the two paths match, so the same file is removed and then
                        // rewritten.
                        val lastBannerItemModel = HomeBannerItemModel.getBannerItem("open_screen_info")
                        if (lastBannerItemModel != null && !TextUtils.isEmpty(lastBannerItemModel.launcher_ad_file)) {
                            val lastFile = File(lastBannerItemModel.launcher_ad_file)
                            if (lastFile.exists()) {
                                lastFile.delete()
                            }
                        }

                        try {
                            // use closes the stream even when compress or flush throws.
                            FileOutputStream(subFile).use { fos ->
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                                fos.flush()
                            }

                            // The item is saved with its path only after writing finishes without
                            // an IOException.
                            bannerItemModel.launcher_ad_file = subFile.absolutePath
                            HomeBannerItemModel.storeBannerItem("open_screen_info", bannerItemModel)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            // On a write failure the stored item is cleared as well, because the
                            // old file was already deleted above.
                            HomeBannerItemModel.storeBannerItem("open_screen_info", null)
                        }

                    }
                })
            }
        }

    }

    fun isBannersEmpty() = banners.isEmpty()

    /**
     * Replaces banners with the secondary banner list and reports through bannerStatus; on an
     * error it reports the error's message instead.
     */
    fun loadBanners() {
        HomeRepository
                .fetchSecondaryBanners()
                .subscribe({result: ADBannerResult ->
                    this@HomeRoomViewModel.banners.clear()
                    this@HomeRoomViewModel.banners.addAll(result.data!!)

                    // setValue is only allowed on the main thread, so this result must be
                    // delivered there.
                    bannerStatus.setValue(RecBannerLoadStatus(true))
                }, { e:Throwable ->
                    bannerStatus.setValue(RecBannerLoadStatus(false, e.message))
                })
    }

    /**
     * The outcome shows up only in the stored open_screen_info item, and errors are ignored.
     */
    fun loadOpenScreenAd() {
        HomeRepository.fetchAdBanners()
                .subscribe(OpenScreenAdConsumer, NoOpErrorConsumer)
    }

    fun getBannerStatus(): LiveData<RecBannerLoadStatus> {
        return bannerStatus
    }

    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    fun getBanners(): ArrayList<HomeBannerItemModel>  = ArrayList(banners)

    fun getRoomListState(): LiveData<RecRoomMessageLoadStatus> = roomListState

    fun isRoomMessagesEmpty() = roomMessages.isEmpty()

    /**
     * Fills displayedRooms with the last two cached rooms, the last one first, and leaves
     * scanIndex on the second. With 20 cached rooms it shows indices 19 and 18 and sets scanIndex
     * to 18; with one room it shows index 0 and sets scanIndex to 0. When nothing is cached it
     * returns null and leaves displayedRooms as it was.
     */
    fun getLatestRooms(): List<LiveModel>? {
        if (roomMessages.isEmpty()) {
            return null
        }

        displayedRooms.clear()

        for (index in roomMessages.size-1 downTo 0) {
            val item = roomMessages[index]
            displayedRooms.add(item)
            scanIndex = index
            if (displayedRooms.size > 1) {
                break
            }
        }

        return ArrayList(displayedRooms)
    }

    /**
     * Moves one room that is not on show to the front of displayedRooms and drops the old second
     * slot, so the two-room window advances by one per call. Example: after getLatestRooms on 20
     * rooms shows [19, 18] with scanIndex 18, the forward pass finds nothing new, the wrap-around
     * pass picks index 0, and the result is [0, 19]; the next call gives [1, 0]. It returns null
     * when every cached room is already on show.
     */
    fun getIncrementalRooms(): List<LiveModel>? {
        synchronized(lock) {
            if (roomMessages.isEmpty()) {
                return null
            }

            val roomMessageSize = roomMessages.size
            // Membership checks and the removal both use the size from before any insertion in
            // this call.
            val oldRecommendRoomSize = displayedRooms.size

            var hasRoomMessagesUpdate = false
            // 优先从上次位置往后查找未展示的房间, 插到列表头部

            for (index in scanIndex until roomMessageSize) {
                val roomMessage = roomMessages[index]
                var containInRecommendList = false

                for (recommendIndex in 0 until oldRecommendRoomSize) {
                    val recommendRoom = displayedRooms[recommendIndex]
                    if (recommendRoom.id == roomMessage.id) {
                        containInRecommendList = true
                        break
                    }
                }

                if (!containInRecommendList) {
                    // With two rooms on show, the older second slot is dropped before the new room
                    // goes in front, so the size stays at two.
                    if (displayedRooms.size > 1) {
                        displayedRooms.removeAt(oldRecommendRoomSize - 1)
                    }
                    displayedRooms.add(0, roomMessage)

                    scanIndex = index
                    hasRoomMessagesUpdate = true
                    // With fewer than two rooms on show, the loop keeps going so that a second
                    // unshown room can fill the empty slot.
                    if (displayedRooms.size > 1) {
                        hasRoomMessagesUpdate = true
                        break
                    }
                }
            }

            // 后面没有新房间时, 从列表开头继续查找
            if (!hasRoomMessagesUpdate) {
                // Wraps around over the rooms before scanIndex, so the two passes together cover
                // the whole cache once.
                for (index in 0 until scanIndex) {
                    val roomMessage = roomMessages[index]
                    var containInRecommendList = false

                    for (recommendIndex in 0 until oldRecommendRoomSize) {
                        val recommendRoom = displayedRooms[recommendIndex]
                        if (recommendRoom.id == roomMessage.id) {
                            containInRecommendList = true
                            break
                        }
                    }

                    if (!containInRecommendList) {
                        if (displayedRooms.size > 1) {
                            displayedRooms.removeAt(oldRecommendRoomSize - 1)
                        }
                        displayedRooms.add(0, roomMessage)
                        hasRoomMessagesUpdate = true

                        scanIndex = index

                        if (displayedRooms.size > 1) {
                            hasRoomMessagesUpdate = true
                            break
                        }
                    }
                }
            }

            // Null means displayedRooms was not changed.
            if (!hasRoomMessagesUpdate) {
                return null
            }

            return ArrayList(displayedRooms)
        }
    }

    /**
     * Uses 5 until a response supplies expireIn, or when the response supplied none.
     */
    fun getExpireIn() = expireIn?: 5

    /**
     * Picks the first room-message tag, then loads up to 20 rooms for it and rebuilds the cache
     * from scratch.
     */
    fun loadFirstPage() {
        HomeRepository.fetchRoomMessageTags()
                .flatMap { result: HomeRoomMessageTagResult ->
                    val data = result.data!!
                    if (data.isEmpty()) {
                        // An empty tag list ends the chain with NoRoomTagException, which the
                        // error handler reports without a message.
                        throw NoRoomTagException()
                    }
                    tagId = data[0].id
                    HomeRepository
                            .fetchRoomMessages(1, 0, 20, tagId)
                }
                .subscribe({ model: HomeRoomMessageModel ->
                    synchronized(lock) {
                        // These are reset so that the scan and the sync point start over for the
                        // new cache.
                        scanIndex = 0
                        syncKey = 0
                        expireIn = model.expireIn

                        roomMessages.clear()
                        val tempData = ArrayList<LiveModel>()
                        // Walks the response from its end, so the cache holds it reversed and
                        // capped at 20; for example, rooms a, b, c are stored as c, b, a.
                        var count = model.data!!.size - 1
                        while (count >= 0 && tempData.size < 20) {
                            val liveModel = model.data!![count]
                            // Keeps the largest positive sync_key; a batch with keys 3, 7, 5
                            // leaves syncKey at 7.
                            if ((syncKey == 0L && liveModel.sync_key > 0) || liveModel.sync_key > syncKey) {
                                syncKey = liveModel.sync_key
                            }
                            tempData.add(liveModel)
                            count--
                        }
                        roomMessages.addAll(tempData)
                    }
                    roomListState.setValue(RecRoomMessageLoadStatus(true, false))
                }, { e: Throwable ->
                    if (e is NoRoomTagException) {
                        roomListState.setValue(RecRoomMessageLoadStatus(false, false))
                    } else {
                        roomListState.setValue(RecRoomMessageLoadStatus(false, false, e.message))
                    }
                })
    }

    /**
     * Sends the current syncKey and tagId, so it depends on loadFirstPage having set them; errors
     * are ignored and leave the cache unchanged.
     */
    fun loadNewerRooms() {
        HomeRepository.fetchRoomMessages(0, syncKey, 20, tagId)
                .subscribe({ model: HomeRoomMessageModel ->

                    synchronized(lock) {
                        val tempData = ArrayList<LiveModel>()
                        val insertSize = model.data!!.size
                        // A batch of 20 or more replaces the whole cache.
                        if (insertSize >= 20) {
                            roomMessages.clear()
                        } else if (insertSize <= 0) {
                            // An empty batch changes nothing, not even expireIn.
                            return@subscribe
                        } else {
                            // Frees space at the front for the new batch so the cache stays at 20:
                            // with 18 cached and 5 new, 5 - (20 - 18) = 3 front entries go. If the
                            // batch already fits, the count is zero or negative and nothing is
                            // dropped.
                            val needDropCount = insertSize - (20 - roomMessages.size)
                            for (index in 0 until needDropCount) {
                                tempData.add(roomMessages[index])
                            }
                            roomMessages.removeAll(tempData)
                            tempData.clear()
                        }

                        var count = insertSize - 1
                        while (count >= 0 && tempData.size < 20) {
                            val liveModel = model.data!![count]
                            if ((syncKey == 0L && liveModel.sync_key > 0) || liveModel.sync_key > syncKey) {
                                syncKey = liveModel.sync_key
                            }
                            tempData.add(liveModel)

                            count--
                        }

                        expireIn = model.expireIn
                        // The new batch, reversed, goes in front of the rooms that were kept.
                        roomMessages.addAll(0, tempData)
                    }
                }, SilentErrorConsumer)
    }

    private val moreState = MutableLiveData<RecRoomLoadStatus> ()
    private val headRecommendList = ArrayList<RecycleViewItem>()
    private val moreRoomList = ArrayList<RecycleViewItem>()

    /**
     * Held by getIncrementalRooms and by the result handlers of both room-message loaders while
     * they touch the room cache.
     */
    private val lock = Any()

    fun getMoreState() : LiveData<RecRoomLoadStatus> {
        return moreState
    }

    fun getHeadRecommendList() : List<RecycleViewItem> {
        return ArrayList(headRecommendList)
    }

    fun getMoreRoomList() : List<RecycleViewItem> {
        return ArrayList(moreRoomList)
    }

    fun isMoreRoomListEmpty() = moreRoomList.isEmpty()

    /**
     * Volatile because the stream's map step sets it and isHasMore reads it.
     */
    @Volatile
    private var hasMore = false

    fun setHasMore(hasMore:Boolean) {
        this.hasMore = hasMore
    }

    fun isHasMore(): Boolean {
        return hasMore
    }

    /**
     * Loads one page of rooms for a tag. Page 1 resets duplicate tracking and rebuilds both lists,
     * while later pages replace only moreRoomList. A failure also sets hasMore to false before it
     * is reported.
     */
    fun loadRoomPage(roomTagId:Int, syncKey:Int, page:Int) {
        HomeRepository
                .fetchRoomTags(roomTagId, syncKey, 0, page)
                .map { t: HomeRoomTagResult ->
                    setHasMore(t.hasMore == 1)

                    if (page == 1) {
                        seenRoomIds.clear()
                    }

                    fillRoomLists(removeDuplicateRooms(t.liveModelList), page > 1)

                    true
                }
                .subscribe({
                    moreState.setValue(RecRoomLoadStatus(true, page))
                }, {
                    setHasMore(false)
                    moreState.setValue(RecRoomLoadStatus(false, page, it.message))
                })
    }

    /**
     * Turns a page of rooms into list items; an empty page clears only moreRoomList and keeps the
     * head list.
     */
    private fun fillRoomLists(list: ArrayList<LiveModel>, isPagingData: Boolean) {
        if (CollectionUtils.isEmpty(list)) {
            moreRoomList.clear()
            return
        }

        if (isPagingData) {
            val roomListSize = list.size
            // Paged data replaces moreRoomList instead of appending to it, so the list holds only
            // the latest page.
            moreRoomList.clear()
            for (index in 0 until roomListSize) {
                val liveModel = list[index]
                val item = RecycleViewItem(liveModel)
                moreRoomList.add(item)
            }
            return
        }

        headRecommendList.clear()
        moreRoomList.clear()
        val roomListSize = list.size
        // 补齐
        if (roomListSize < 6) {
            // Pads short first pages to a multiple of three with placeholder rooms: 4 rooms get 2
            // placeholders to make 6, 2 rooms get 1 to make 3, and exactly 3 rooms get 3 more to
            // make 6.
            val modulesToAlign = 3 - roomListSize % 3
            for (i in 0 until modulesToAlign) {
                val placeHolder = LiveModel(true)
                list.add(placeHolder)
            }
        }

        // Covers the padded list. The first 6 go to the head list, the rest to
        // moreRoomList.
        for (i in 0 until list.size) {
            val liveModel = list[i]
            val item = RecycleViewItem(liveModel)
            if (i < 6) {
                headRecommendList.add(item)
            } else {
                moreRoomList.add(item)
            }
        }
        AppLogger.debug("HomeHeadRecommendView 转换数据后，moreRoomList size = " + moreRoomList.size)
    }

    /**
     * Keeps rooms that have a creator and whose id is new since the last page-1 load, because add
     * returns false for an id already seen. A room without a creator is dropped before its id is
     * recorded.
     */
    private fun removeDuplicateRooms(list: ArrayList<LiveModel>): ArrayList<LiveModel> {
        if (CollectionUtils.isEmpty(list)) {
            // An empty list is returned as it is, without touching seenRoomIds.
            return list
        }

        val noDupList = ArrayList<LiveModel>()
        val size = list.size
        AppLogger.info("HomeHeadRecommendView 去重前：size == $size")
        for (i in 0 until size) {
            val liveModel = list[i]
            AppLogger.verbose("HomeHeadRecommendView 去重前：liveModel.show_id = " + liveModel.show_id)
            if (liveModel.creator != null && seenRoomIds.add(liveModel.id)) {
                noDupList.add(liveModel)
            } else {
                AppLogger.warn("HomeHeadRecommendView 重复的房间：" + liveModel.show_id)
            }
        }
        AppLogger.info("HomeHeadRecommendView 去重后：size == " + noDupList.size)

        return noDupList
    }

}
