/*
 * Queues incoming combo-gift messages and feeds them to gift lanes taken from a weakly held view
 * container. The loop type fixed at construction decides which queues exist: one per registered
 * recipient, one shared queue, or a normal and a high queue each backed by a temp queue.
 * addMessage routes into a capped queue; flush peeks each queue, takes a message only when its
 * lane is free or can fit the sender, then loads the gift resource and presents it on the Android
 * main thread. In default mode rebalanceQueues shifts waiting messages between the two lanes.
 */
package com.cyvozo.gift.continuegift;

import com.cyvozo.gift.core.ContinueGiftMessage;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.resource.GiftResourceManager;
import com.cyvozo.gift.resource.GiftResourceModel;
import com.quavatro.cyvozo.base.utils.concurrent.scheduler.CancelableTask;
import com.quavatro.cyvozo.base.utils.concurrent.scheduler.TaskScheduler;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftQueueBlock;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpSubscriber;
import com.quavatro.cyvozo.tracker.Trackers;
import rx.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ContinueGiftPresenter implements ContinueGiftController {
	/**
	 * DEFAULT_CHANNEL is both a loop type and, through getChannel's fallback branch, a tag for the
	 * normal lane.
	 */
	public static String LOOP_SINGLE_TYPE = "GIFT_LOOP_SINGLE";
	public static String LOOP_MULTI_TYPE = "GIFT_LOOP_MULTI";
	public static String DEFAULT_CHANNEL = "GIFT_DEFAULT_CHANNEL";

	/**
	 * Internal lane tags for default mode; initQueues does not accept them as loop types.
	 */
	private static String NORMAL_CHANNEL = "GIFT_NORMAL_CHANNEL";
	private static String HIGH_CHANNEL = "GIFT_HIGH_CHANNEL";

	private ConcurrentLinkedQueue<ContinueGiftMessage> singleQueue;
	private ConcurrentLinkedQueue<ContinueGiftMessage> giftQueue;
	private ConcurrentLinkedQueue<ContinueGiftMessage> highGiftQueue;
	/**
	 * Temp queues hold messages parked by rebalanceQueues; flushType drains each one before its
	 * main queue.
	 */
	private ConcurrentLinkedQueue<ContinueGiftMessage> highGiftTempQueue;
	private ConcurrentLinkedQueue<ContinueGiftMessage> giftTempQueue;
	/**
	 * Raw map from recipient user id to that recipient's queue, created only in multi mode.
	 */
	private HashMap multiQueues = null;
	private String loopType;
	/**
	 * Weak so the presenter does not keep the views alive; once cleared, getChannel returns null
	 * and nothing more is polled or shown.
	 */
	private WeakReference<ContinueGiftViewContainer> containerRef;

	private TaskScheduler timer;
	private UserModel hostUser;
	private String liveId;

	public ContinueGiftPresenter(String loopType, ContinueGiftViewContainer container,
	             UserModel hostUser, String liveId) {
		super();
		this.loopType = loopType;
		this.hostUser = hostUser;
		this.liveId = liveId;
		this.containerRef = new WeakReference<>(container);
		initQueues(loopType);
		startTimer();
	}

	/**
	 * A null or unrecognised loop type leaves every queue null, so addMessage ignores everything.
	 */
	private void initQueues(String loopType) {
		if (loopType == null) {
			return;
		}
		if (loopType.equals(LOOP_MULTI_TYPE)) {
			multiQueues = new HashMap();
		} else if (loopType.equals(LOOP_SINGLE_TYPE)) {
			singleQueue = new ConcurrentLinkedQueue();
		} else if (loopType.equals(DEFAULT_CHANNEL)) {
			highGiftQueue = new ConcurrentLinkedQueue();
			highGiftTempQueue = new ConcurrentLinkedQueue();
			giftQueue = new ConcurrentLinkedQueue();
			giftTempQueue = new ConcurrentLinkedQueue();
		}
	}

	public void addMessage(ContinueGiftMessage message) {
		addToQueue(message, this.loopType);
	}

	/**
	 * Shows at most one message per queue per call, one per recipient in multi mode; the argument,
	 * not the constructor's loop type, picks the branch, and any other type takes the default
	 * path, which needs the four default queues to exist.
	 */
	public void flush(String loopType) {
		this.flushType(loopType);
	}

	@Override
	public void release() {
		this.reset();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void stop() {
		this.reset();
	}

	/**
	 * Shared by stop and release: cancel the timer, drop queued messages, then reset and stop each
	 * lane. For DEFAULT_CHANNEL the first lookup yields the normal lane, so the high lane is
	 * handled separately.
	 */
	private void reset() {
		stopTimer();
		clearAll();
		ContinueGiftChannel channel = getChannel(this.loopType);
		if (channel != null) {
			channel.reset();
			channel.stop();
		}
		ContinueGiftChannel highChannel = DEFAULT_CHANNEL.equals(this.loopType) ? getChannel(HIGH_CHANNEL) : null;
		if (highChannel != null) {
			highChannel.reset();
			highChannel.stop();
		}
	}

	/**
	 * Temp queues are not counted, so default mode can report empty while parked messages still
	 * wait; an unrecognised loop type reports empty.
	 */
	public boolean isQueueEmpty() {
		if (this.loopType.equals(LOOP_MULTI_TYPE)) {
			if (multiQueues == null) {
				return true;
			}
			Set<Map.Entry<Integer, ConcurrentLinkedQueue<ContinueGiftMessage>>> vals = multiQueues.entrySet();
			for (Map.Entry<Integer, ConcurrentLinkedQueue<ContinueGiftMessage>> entry : vals) {
				ConcurrentLinkedQueue<ContinueGiftMessage> queue = entry.getValue();
				if (queue != null && !queue.isEmpty()) {
					return false;
				}
			}
		} else if (this.loopType.equals(LOOP_SINGLE_TYPE)) {
			if (singleQueue != null && !singleQueue.isEmpty()) {
				return false;
			}
		} else if (this.loopType.equals(DEFAULT_CHANNEL)) {
			if (highGiftQueue != null && !highGiftQueue.isEmpty()) {
				return false;
			}
			if (giftQueue != null && !giftQueue.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the default mode's normal and high queues are searched; temp, single and multi queues
	 * keep the sender's messages.
	 */
	public void removeSenderMessages(int senderId) {
		if (this.giftQueue != null && !this.giftQueue.isEmpty()) {
			Iterator<ContinueGiftMessage> iterator = this.giftQueue.iterator();
			while (iterator.hasNext()) {
				ContinueGiftMessage elem = iterator.next();
				if (elem.fromUser != null && elem.fromUser.id == senderId) {
					// ConcurrentLinkedQueue iterators are weakly consistent, so removing through
					// the queue mid-iteration does not throw; remove drops the first element equal
					// to elem.
					this.giftQueue.remove(elem);
				}
			}
		}
		if (this.highGiftQueue != null && !this.highGiftQueue.isEmpty()) {
			Iterator<ContinueGiftMessage> iteratorHigh = this.highGiftQueue.iterator();
			while (iteratorHigh.hasNext()) {
				ContinueGiftMessage elem = iteratorHigh.next();
				if (elem.fromUser != null && elem.fromUser.id == senderId) {
					this.highGiftQueue.remove(elem);
				}
			}
		}
	}

	/**
	 * Does nothing outside multi mode; put replaces any queue already mapped to this id, so its
	 * pending messages are no longer flushed.
	 */
	public void addMultiQueue(int userId) {
		if (multiQueues != null) {
			ConcurrentLinkedQueue<ContinueGiftMessage> queue = new ConcurrentLinkedQueue<>();
			multiQueues.put(userId, queue);
		}
	}

	/**
	 * An unknown id yields null, which clearQueue ignores, and remove is then a no-op.
	 */
	public void removeMultiQueue(int userId) {
		if (multiQueues != null) {
			clearQueue((ConcurrentLinkedQueue) multiQueues.get(userId));
			multiQueues.remove(userId);
		}
	}

	/**
	 * Multi-mode recipients stay registered with empty queues, so they can still receive messages.
	 */
	private void clearAll() {
		clearQueue(giftTempQueue);
		clearQueue(giftQueue);
		clearQueue(singleQueue);
		clearQueue(highGiftQueue);
		clearQueue(highGiftTempQueue);
		if (multiQueues != null) {
			Set<Map.Entry<Integer, ConcurrentLinkedQueue<ContinueGiftMessage>>> vals = multiQueues.entrySet();
			for (Map.Entry<Integer, ConcurrentLinkedQueue<ContinueGiftMessage>> entry : vals) {
				ConcurrentLinkedQueue<ContinueGiftMessage> queue = entry.getValue();
				clearQueue(queue);
			}
		}
	}

	private void clearQueue(ConcurrentLinkedQueue<ContinueGiftMessage> queue) {
		if (queue != null) {
			queue.clear();
		}
	}

	/**
	 * In multi mode a message without a recipient, or whose recipient was not registered through
	 * addMultiQueue, is dropped.
	 */
	private void addToQueue(ContinueGiftMessage message, String loopType) {
		if (loopType == null) {
			return;
		}
		if (loopType.equals(LOOP_MULTI_TYPE)) {
			UserModel toUser = message.toUser;
			if (toUser == null) {
				return;
			}
			ConcurrentLinkedQueue<ContinueGiftMessage> queue = (ConcurrentLinkedQueue<ContinueGiftMessage>)
					                                                   multiQueues.get(toUser.id);
			if (queue == null) {
				return;
			}
			offerLimited(queue, message);
		} else if (loopType.equals(LOOP_SINGLE_TYPE)) {
			offerLimited(singleQueue, message);
		} else if (loopType.equals(DEFAULT_CHANNEL)) {
			// A positive channel value marks a high-priority message; zero or negative goes to the
			// normal queue.
			if (message.channel > 0) {
				offerLimited(highGiftQueue, message);
			} else {
				offerLimited(giftQueue, message);
			}
		}
	}

	/**
	 * The size check runs before the offer, so a queue tops out at 301 messages and newer items
	 * are dropped: size 300 accepts and becomes 301, size 301 rejects.
	 */
	private void offerLimited(ConcurrentLinkedQueue<ContinueGiftMessage> queue, ContinueGiftMessage item) {
		if (queue.size() > 300) {
			return;
		}
		queue.offer(item);
	}

	private void flushType(String loopType) {
		if (loopType.equals(LOOP_MULTI_TYPE)) {
			if (multiQueues == null) {
				return;
			}
			Set<Map.Entry<Integer, ConcurrentLinkedQueue<ContinueGiftMessage>>> vals = multiQueues.entrySet();
			for (Map.Entry<Integer, ConcurrentLinkedQueue<ContinueGiftMessage>> entry : vals) {
				ConcurrentLinkedQueue<ContinueGiftMessage> queue = entry.getValue();
				pollAndShow(queue, LOOP_MULTI_TYPE);
			}
		} else if (loopType.equals(LOOP_SINGLE_TYPE)) {
			pollAndShow(singleQueue, LOOP_SINGLE_TYPE);
		} else {
			if (!highGiftTempQueue.isEmpty()) {
				pollAndShow(highGiftTempQueue, HIGH_CHANNEL);
			} else if (!highGiftQueue.isEmpty()) {
				pollAndShow(highGiftQueue, HIGH_CHANNEL);
			}

			// Without a container the lanes cannot be looked up, so rebalancing and the normal
			// lane wait for a later flush.
			if (containerRef == null || containerRef.get() == null) {
				return;
			}
			ContinueGiftView highGiftChannel = containerRef.get().getHighGiftChannel();
			ContinueGiftView giftChannel = containerRef.get().getGiftChannel();
			// Runs before the normal lane polls: if the high queues are empty while the normal
			// lane is busy, one normal message is parked, possibly in giftTempQueue, which the
			// normal poll below then serves first.
			rebalanceQueues(highGiftQueue, highGiftTempQueue, highGiftChannel,
					giftQueue, giftTempQueue, giftChannel);

			if (!giftTempQueue.isEmpty()) {
				pollAndShow(giftTempQueue, NORMAL_CHANNEL);
			} else {
				pollAndShow(giftQueue, NORMAL_CHANNEL);
			}

			// Mirror step after both polls: a message moved out of the high queue here is shown
			// only on a later flush.
			rebalanceQueues(giftQueue, giftTempQueue, giftChannel,
					highGiftQueue, highGiftTempQueue, highGiftChannel);

			AppLogger.log("GiftMessage_ContinueGiftPresenter", "giftMsgQueue:" + giftQueue.size() + ";giftMsgTempQueue:"
					                                                 + giftTempQueue.size() + ";highGiftMsgQueue:" +
					                                                 highGiftQueue.size() + ";highGiftMsgTempQueue:" +
					                                                 highGiftTempQueue.size());
		}
	}

	/**
	 * Any unknown tag, including DEFAULT_CHANNEL, falls back to the normal gift lane.
	 */
	private ContinueGiftChannel getChannel(String channelTag) {
		if (containerRef == null || containerRef.get() == null) {
			return null;
		}
		ContinueGiftChannel channel;
		if (channelTag.equals(LOOP_MULTI_TYPE)) {
			channel = containerRef.get().getMultiLiveGiftView();
		} else if (channelTag.equals(LOOP_SINGLE_TYPE)) {
			channel = containerRef.get().getSingleGiftChannel();
		} else if (channelTag.equals(NORMAL_CHANNEL)) {
			channel = containerRef.get().getGiftChannel();
		} else if (channelTag.equals(HIGH_CHANNEL)) {
			channel = containerRef.get().getHighGiftChannel();
		} else {
			channel = containerRef.get().getGiftChannel();
		}
		return channel;
	}

	/**
	 * Peeks first so a message stays queued while its lane is busy and cannot fit the sender; only
	 * then is it polled.
	 */
	private void pollAndShow(ConcurrentLinkedQueue<ContinueGiftMessage> queue, final String channelTag) {
		if (queue == null || queue.isEmpty()) {
			return;
		}
		ContinueGiftMessage pie = queue.peek();
		if (pie == null) {
			return;
		}
		AppLogger.log("GiftMessage_ContinueGiftPresenter", "pollMessage  tag = " + channelTag);
		ContinueGiftChannel channel = getChannel(channelTag);
		if (channel == null) {
			return;
		}
		if (channel.isBusy() && (!channel.canShowBetween(pie.fromUser, pie.toUser))) {
			return;
		}
		final ContinueGiftMessage message = queue.poll();
		if (message == null) {
			return;
		}
		AppLogger.log("GiftMessage_ContinueGiftPresenter", "pollMessage  tag = " + channelTag + " 1");
		// The resource loads asynchronously and the result is handled on the Android main thread;
		// the message has already left the queue, and presentGift rechecks canShowBetween because
		// the lane may have changed meanwhile.
		GiftResourceManager.getInstance().loadResource(message.resId).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpSubscriber() {
			@Override
			protected void onStart() {
			}

			@Override
			public void onNext(Object result) {
				onGiftResourceLoaded((GiftResourceModel) result);
			}

			public void onGiftResourceLoaded(GiftResourceModel giftResource) {
				GiftModel giftModel = new GiftModel();
				giftModel.id = message.id;
				giftModel.name = message.name;
				giftModel.bundle = message.bundle;
				giftModel.channel = message.channel;
				giftModel.bundle_effect_id = message.bundleEffectId;
				giftModel.ec = message.ec;
				AppLogger.log("GiftMessage_ContinueGiftPresenter", "pollMessage  showGift:giftName = " + giftModel.name);
				presentGift(giftModel, giftResource, message.fromUser, message.toUser, message.count, channelTag);
			}
		});

	}

	/**
	 * Extends the lane's current combo when possible, otherwise starts a display chosen by the
	 * resource's aid; a count of 0 is played as one.
	 */
	public void presentGift(GiftModel giftModel, GiftResourceModel giftResource, UserModel fromUser,
	                      UserModel toUser, int onceMore, String channelTag) {
		if (giftModel == null) {
			return;
		}
		if (fromUser == null) {
			return;
		}
		ContinueGiftChannel channel = getChannel(channelTag);
		if (channel == null) {
			return;
		}

		boolean canShow = channel.canShowBetween(fromUser, toUser);
		if (canShow) {
			int _onceMore = onceMore == 0 ? 1 : onceMore;
			AppLogger.log("GiftMessage_ContinueGiftPresenter", "rowangift onceMore = " + giftModel.name + " ec"
					                                                 + giftModel.ec + " fromUser:" + fromUser.nick
					                                                 + " toUser:" + (toUser != null ? toUser.nick : null));
			channel.showOnce(giftModel, giftResource, _onceMore);
		} else {
			// A missing resource counts as aid 8. Example: count 0, null resource, lane cannot fit
			// the sender, so aid 8 leads to showForOnce.
			int aid = giftResource != null ? giftResource.aid : 8;
			// 201 or 5 starts a looping display with the count, 255 is only logged, 8 plays once;
			// any other aid shows nothing.
			switch (aid) {
			case 201:
			case 5: {
				int _onceMore = onceMore == 0 ? 1 : onceMore;
				AppLogger.log("GiftMessage_ContinueGiftPresenter", "rowangift start = " + giftModel.name + " ec" +
						                                                 giftModel
						                                                 .ec + " fromUser:" + fromUser.nick +
						                                                 " toUser:" +
						                                                 (toUser != null ? toUser.nick : null));
				channel.showGift(giftModel, giftResource, fromUser, toUser, _onceMore);
				break;
			}
			case 255:
				AppLogger.log("GiftMessage_ContinueGiftPresenter", "showGift AID_PUBLIC_CHAT Do Not Need Show");
				break;
			case 8:
				AppLogger.log("GiftMessage_ContinueGiftPresenter", "showGift AID_COMMON giftView showForOnce");
				channel.showForOnce(giftModel, giftResource, fromUser, toUser);
				break;
			}
		}
	}

	// 当前通道两个队列都为空且另一通道正忙时，从另一通道的队列中取出一条消息，
	// 按发送者分配到当前通道或另一通道的临时队列
	private synchronized void rebalanceQueues(
			ConcurrentLinkedQueue<ContinueGiftMessage> currentQueue,
			ConcurrentLinkedQueue<ContinueGiftMessage> currentTempQueue,
			ContinueGiftChannel currentChannel,
			ConcurrentLinkedQueue<ContinueGiftMessage> otherQueue,
			ConcurrentLinkedQueue<ContinueGiftMessage> otherTempQueue,
			ContinueGiftChannel otherChannel) {

		// Nothing moves unless the current lane's queues are both empty, the other queue has work
		// and the other lane exists and is busy.
		if (currentQueue == null || currentTempQueue == null) {
			return;
		}

		if (!currentTempQueue.isEmpty() || !currentQueue.isEmpty()) {
			return;
		}

		if (otherQueue.isEmpty()) {
			return;
		}

		if (otherChannel == null) {
			return;
		}

		if (!otherChannel.isBusy()) {
			return;
		}

		// One message is taken per call and parked in one of the two temp queues below.
		ContinueGiftMessage cursor = otherQueue.poll();

		if (cursor == null) {
			return;
		}

		// Without a sender nothing can be grouped, so the message stays with the other lane; a
		// null temp queue drops it.
		if (cursor.fromUser == null) {
			if (otherTempQueue != null) {
				otherTempQueue.offer(cursor);
			}
			return;
		}

		// The other lane already shows this sender, so the message stays there to continue it.
		if (otherChannel.isSenderPlaying(cursor.fromUser)) {
			if (otherTempQueue == null) {
				return;
			}
			otherChannel.setCurrentSenderId(cursor.fromUser.id);
			otherTempQueue.offer(cursor);
			return;
		}

		// The current lane is marked for this sender before the destination is settled; later
		// branches may still send it to the other lane.
		currentChannel.setCurrentSenderId(cursor.fromUser.id);
		if (otherQueue.isEmpty()) {
			currentTempQueue.offer(cursor);
			currentChannel.setCurrentSenderId(cursor.fromUser.id);
			return;
		}
		ContinueGiftMessage next = otherQueue.peek();
		if (next == null) {
			currentTempQueue.offer(cursor);
			currentChannel.setCurrentSenderId(cursor.fromUser.id);
			return;
		}

		if (next.fromUser == null) {
			currentTempQueue.offer(cursor);
			return;
		}

		// Keeps one sender's messages together. Example: other queue [A, B] from different senders
		// with an empty other temp queue parks A for the current lane; [A, A2] from one sender
		// parks A in the other temp queue, as does a temp queue whose head already has A's sender.
		if (cursor.fromUser.id != next.fromUser.id) {
			if (!otherTempQueue.isEmpty()) {
				ContinueGiftMessage tempCursor = otherTempQueue.peek();
				if (tempCursor != null && tempCursor.fromUser != null && tempCursor.fromUser.id == cursor.fromUser.id) {
					otherTempQueue.offer(cursor);
					otherChannel.setCurrentSenderId(cursor.fromUser.id);
				} else {
					currentTempQueue.offer(cursor);
					currentChannel.setCurrentSenderId(cursor.fromUser.id);
				}
			} else {
				currentTempQueue.offer(cursor);
				currentChannel.setCurrentSenderId(cursor.fromUser.id);
			}

		} else {
			otherTempQueue.offer(cursor);
			otherChannel.setCurrentSenderId(cursor.fromUser.id);
		}
	}

	/**
	 * Only the host's own session tracks, when the host is the logged-in user; the null check
	 * stops a second scheduler, and stopTimer nulls the field so a later call could start a fresh
	 * one.
	 */
	private void startTimer() {
		if (!isCurrentUser()) {
			return;
		}
		if (timer == null) {
			timer = new TaskScheduler();
			// TrackQueueTask is handed to the scheduler with 20000 as both timing arguments.
			timer.schedule(new TrackQueueTask(), 20000, 20000);
		}
	}

	private boolean isCurrentUser() {
		if (hostUser == null) {
			return false;
		}
		return hostUser.id == UserManager.getInstance().getUid();
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Reports how many messages wait in the normal and high queues, temp queues excluded; it skips
	 * non-default modes, a missing live id or host, and an empty backlog. Example: 12 normal plus
	 * 3 high sends count "15".
	 */
	private class TrackQueueTask extends CancelableTask {

		@Override
		public void run() {
			if (giftQueue == null || highGiftQueue == null) {
				return;
			}
			if (liveId == null || liveId.isEmpty()) {
				return;
			}
			if (hostUser == null) {
				return;
			}
			int size = giftQueue.size() + highGiftQueue.size();
			if (size <= 0) {
				return;
			}
			TrackGiftQueueBlock block = new TrackGiftQueueBlock();
			block.live_id = liveId;
			block.live_uid = "" + hostUser.id;
			block.count = "" + size;
			Trackers.getInstance().sendTrackData(block);
		}
	}

	public String getLoopType() {
		return this.loopType;
	}
}
