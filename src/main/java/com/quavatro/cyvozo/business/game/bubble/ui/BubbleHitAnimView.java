/*
 * Plays the hit sequence of the bubble game as an overlay. A list of gift ids becomes per-bill
 * queues of gift entities, then a slide-in leads into a repeating beat: a stick swings, a counter
 * pulses and counts down, and each queued gift pops in and then flies off toward a screen edge.
 * Control runs playHits → handleBillResult → startBill and startUpAnim → startBeatAnim →
 * startTranAnim, with the beat listener driving each cycle and the last fly-off resetting the
 * view. The fields bill, hitCount, currentGift and animStarting carry state between these steps,
 * while animators are built lazily, cached, and dropped by clearAll and onAttachedToWindow.
 */
package com.quavatro.cyvozo.business.game.bubble.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleConfig;
import com.quavatro.cyvozo.business.game.bubble.presenter.BubbleView;
import com.quavatro.cyvozo.common.rx.ErrorActions;
import com.quavatro.cyvozo.logger.AppLogger;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import androidx.collection.ArrayMap;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 开贝壳动画
 *
 */
public class BubbleHitAnimView extends CustomBaseViewRelative {

    /**
     * SVGA layers behind the hit layout; each is parsed once by its load method and kept hidden
     * except while the beat runs.
     */
    private SVGAImageView bubblePlaying;

    private SVGAImageView bubblePack;

    private SVGAImageView bubbleTranBg;

    private SVGAImageView bubbleOpenBg;

    /**
     * Container of the stick, counter and gift icon; upAnimator slides it in, and it is hidden
     * again when the stick animation ends.
     */
    private LinearLayout hitLayout;


    private ImageView stickView;

    private TextView numText;

    private SimpleDraweeView giftIcon;

    /**
     * Copy of the current gift that shrinks and flies off each time a beat cycle ends.
     */
    private SimpleDraweeView giftIconTran;

    /**
     * Last gift polled from the current bill's queue; it stays unchanged when the queue is empty,
     * so the icon and its flying copy then repeat the previous gift.
     */
    private GameBubbleConfig.Gift currentGift;

    private SVGAParser svgaParser;

    private ObjectAnimator stickAnimator;

    private ObjectAnimator textAnimator;

    private ObjectAnimator giftAnimator;

    private ObjectAnimator tranAnimator;

    private ObjectAnimator upAnimator;

    private AnimatorSet beatAnimSet;

    /**
     * Length in ms of one beat cycle; startBill sets 250 for more than 200 hits, else 300, and the
     * fly-off runs 100 ms shorter.
     */
    private long animDuration = 300;

    /**
     * Hits still to show; set from used in startBill and decremented once per beat cycle, right
     * after the counter text shows it.
     */
    private int hitCount = 0;

    /**
     * Repeat count given to the three beat animators, hitCount - 1 clamped at 0, so a bill with
     * used = 3 gives 2 repeats and 3 cycles.
     */
    private int repeatCount = 0;

    private BubbleView presenter;

    /**
     * Non-null ids seen so far by playLargeList, used to start playback at the 25th.
     */
    private int listIndex = 0;
    /**
     * Lists with more than this many ids take the playLargeList path.
     */
    private final int bigListThreshold = 50;
    /**
     * True from startBill until the beat ends, its start is aborted, or clearAll runs; the fly-off
     * end listener resets the view only once it is false.
     */
    private boolean animStarting = false;
    private BubbleBeatAnimationListener beatListener;

    /**
     * Gift queues keyed by bill id; setGiftIcon drains only the queue of the current bill.
     */
    private ArrayMap<String, ConcurrentLinkedQueue<GameBubbleConfig.Gift>> giftQueues = new ArrayMap<>();
    private String bill = "";

    /**
     * Each flag is set only in a successful parse callback, so a failed or pending parse is tried
     * again by the next startBill; onAttachedToWindow resets all four.
     */
    private boolean playingLoaded = false;
    private boolean tranBgLoaded = false;
    private boolean packLoaded = false;
    private boolean openLoaded = false;


    public BubbleHitAnimView(Context context) {
        super(context);
    }

    public BubbleHitAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_bubble_hit_anim;
    }

    @Override
    protected void initViews() {

        // All layers and gift icons start hidden, and the loaded flags are cleared so the first
        // startBill parses the assets.
        hitLayout = findViewById(R.id.rl_hit);
        hitLayout.setVisibility(View.INVISIBLE);

        stickView = findViewById(R.id.iv_stick);
        numText = findViewById(com.galleza.ssvoice.R.id.tv_num);
        giftIcon = findViewById(com.galleza.ssvoice.R.id.gift_icon);


        giftIconTran = findViewById(R.id.gift_icon_tran);

        bubblePlaying = findViewById(R.id.bubble_playing);
        bubblePlaying.setVisibility(View.INVISIBLE);
        bubblePack = findViewById(R.id.bubble_pack_bg);
        bubblePack.setVisibility(View.INVISIBLE);
        bubbleTranBg = findViewById(R.id.bubble_tran_bg);
        bubbleTranBg.setVisibility(View.INVISIBLE);
        bubbleOpenBg = findViewById(R.id.bubble_open_bg);
        bubbleOpenBg.setVisibility(View.INVISIBLE);


        hideGiftIcon();
        hideTranGift();

        // One parser is shared by the four load methods.
        svgaParser = new SVGAParser(getContext());
        playingLoaded = false;
        tranBgLoaded = false;
        packLoaded = false;
        openLoaded = false;
    }


    private void showView() {
        setVisibility(View.VISIBLE);
    }

    private void hideView() {
        setVisibility(View.GONE);
    }

    /**
     * Parses the asset asynchronously; the callback installs the drawable and starts it even while
     * the layer is still hidden. Exceptions from parse itself are only printed, and onError does
     * nothing, so the flag stays false.
     */
    private void loadPlayingSvga() {
        if (playingLoaded) {
            return;
        }
        try {
            svgaParser.parse("bubble/bubble_playing.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (null == bubblePlaying) return;
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    bubblePlaying.setImageDrawable(drawable);
                    bubblePlaying.setLoops(0);
                    bubblePlaying.startAnimation();
                    playingLoaded = true;
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as loadPlayingSvga, drawing into the transition background layer.
     */
    private void loadTranBgSvga() {
        if (tranBgLoaded) {
            return;
        }
        try {
            svgaParser.parse("bubble/bubble_tran_bg.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (null == bubbleTranBg) return;
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    bubbleTranBg.setImageDrawable(drawable);
                    bubbleTranBg.setLoops(0);
                    bubbleTranBg.startAnimation();
                    tranBgLoaded = true;
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as loadPlayingSvga, drawing into the pack layer.
     */
    private void loadPackSvga() {
        if (packLoaded) {
            return;
        }
        try {
            svgaParser.parse("bubble/bubble_pack.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (null == bubblePack) return;
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    bubblePack.setImageDrawable(drawable);
                    bubblePack.setLoops(0);
                    bubblePack.startAnimation();
                    packLoaded = true;
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as loadPackSvga, drawing into bubbleOpenBg.
     */
    private void loadOpenSvga() {
        if (openLoaded) {
            return;
        }
        try {
            svgaParser.parse("bubble/bubble_pack.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (null == bubbleOpenBg) return;
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    bubbleOpenBg.setImageDrawable(drawable);
                    bubbleOpenBg.setLoops(0);
                    bubbleOpenBg.startAnimation();
                    openLoaded = true;
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHitLayout() {
        if (null == hitLayout) return;
        hitLayout.setVisibility(View.VISIBLE);
    }

    private void hideHitLayout() {
        if (null == hitLayout) return;
        hitLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Polls the next gift before making the icon visible, so each call consumes one queue entry.
     */
    private void showGiftIcon() {
        if (null == giftIcon) return;
        setGiftIcon();
        giftIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the flying copy with currentGift's image without polling, so it must run before the
     * next showGiftIcon to carry the gift that was just on the main icon.
     */
    private void showTranGift() {
        if (null == giftIconTran) return;
        setTranGiftIcon();
        AppLogger.log("开贝壳动画-showTranGiftView--VISIBLE");
        giftIconTran.setVisibility(View.VISIBLE);
    }


    private void hideGiftIcon() {
        if (null == giftIcon) return;
        giftIcon.setVisibility(View.INVISIBLE);
    }

    private void hideTranGift() {
        if (null == giftIconTran) return;
        giftIconTran.setVisibility(View.INVISIBLE);
    }

    /**
     * Hiding also stops the SVGA animation; the matching show methods restart it only when it is
     * not already running, so repeated show calls during the beat do not restart a layer.
     */
    private void hidePack() {
        if (bubblePack != null) {
            bubblePack.setVisibility(View.INVISIBLE);
            bubblePack.stopAnimation();
        }
    }

    private void showPack() {
        if (bubblePack != null) {
            bubblePack.setVisibility(View.VISIBLE);
            if (bubblePack.isAnimating()) return;
            bubblePack.setLoops(0);
            bubblePack.startAnimation();
        }
    }

    private void hideTranBg() {
        if (bubbleTranBg != null) {
            bubbleTranBg.setVisibility(View.INVISIBLE);
            bubbleTranBg.stopAnimation();
        }
    }

    private void showTranBg() {
        if (bubbleTranBg != null) {
            bubbleTranBg.setVisibility(View.VISIBLE);
            if (bubbleTranBg.isAnimating()) return;
            bubbleTranBg.setLoops(0);
            bubbleTranBg.startAnimation();
        }
    }

    private void hideOpenBg() {
        if (bubbleOpenBg != null) {
            bubbleOpenBg.setVisibility(View.INVISIBLE);
            bubbleOpenBg.stopAnimation();
        }
    }

    private void showOpenBg() {
        if (bubbleOpenBg != null) {
            bubbleOpenBg.setVisibility(View.VISIBLE);
            if (bubbleOpenBg.isAnimating()) return;
            bubbleOpenBg.setLoops(0);
            bubbleOpenBg.startAnimation();
        }
    }

    private void hidePlaying() {
        if (bubblePlaying != null) {
            bubblePlaying.setVisibility(View.INVISIBLE);
            bubblePlaying.stopAnimation();
        }
    }

    private void showPlaying() {
        if (bubblePlaying != null) {
            bubblePlaying.setVisibility(View.VISIBLE);
            if (bubblePlaying.isAnimating()) return;
            bubblePlaying.setLoops(0);
            bubblePlaying.startAnimation();
        }
    }


    /**
     * Returns without change when the current bill has no queue or an empty one, leaving
     * currentGift and the image as they were.
     */
    private void setGiftIcon() {
        if (null == giftIcon) return;
        if (null == giftQueues || giftQueues.isEmpty()) return;
        ConcurrentLinkedQueue<GameBubbleConfig.Gift> queue = giftQueues.get(bill);
        if (null == queue || queue.isEmpty()) return;
        AppLogger.log("开贝壳动画-setGiftIcon size:" + queue.size());
        currentGift = queue.poll();
        AppLogger.log("开贝壳动画-setGiftIcon name:" + currentGift.name + "  url:" + currentGift.image);
        giftIcon.setImageURI(currentGift.image);
    }

    private void setTranGiftIcon() {
        if (null == giftIconTran || null == currentGift) return;
        AppLogger.log("开贝壳动画-showTranGiftView name:" + currentGift.name + "  url:" + currentGift.image);
        giftIconTran.setImageURI(currentGift.image);
    }

    private void setTextNum(int num) {
        if (null == numText) return;
        numText.setText(num + " ");
    }

    /**
     * Must be set before playHits; without it enqueueGift drops every id.
     */
    public void setPresenter(BubbleView presenter) {
        this.presenter = presenter;
    }

    /**
     * Entry point: a null or empty list does nothing, more than 50 ids go through playLargeList,
     * fewer are queued synchronously. used is the count the counter shows, and -1 queues the gifts
     * without playing them.
     */
    public void playHits(final String bill, List<Integer> hitsList, final int used) {
        if (CollectionUtils.isEmpty(hitsList)) return;
        int size = hitsList.size();
        AppLogger.log("开贝壳动画-bill:" + bill + "--->size:" + size + "--->used:" + used);
        if (size > bigListThreshold) {
            playLargeList(bill, hitsList, used);
        } else {
            playAllGifts(bill, hitsList, used);
        }
    }

    /**
     * Observable.from with no scheduler emits synchronously on the calling thread, so every gift
     * is queued before handleBillResult starts playback; null ids are skipped.
     */
    private void playAllGifts(final String bill, List<Integer> hitsList, final int used) {
        Observable.from(hitsList).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer gift) {
                handleGift(gift);
            }

            private void handleGift(Integer gift) {
                if (null == gift) return;
                //添加到队列中对应的queue
                enqueueGift(gift, bill);
            }
        }, ErrorActions.errorAction());
        handleBillResult(bill, hitsList.size(), used);
    }

    /**
     * Emission moves to the io scheduler and is delivered on the main thread, so enqueueGift and
     * the playback start run on the main thread. Playback begins once the 25th non-null id is
     * queued, and the rest of the list keeps filling the queue while the beat drains it. If fewer
     * than 25 non-null ids arrive, this path never calls handleBillResult.
     */
    private void playLargeList(final String bill, final List<Integer> hitsList, final int used) {
        listIndex = 0;
        Observable
                .from(hitsList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer gift) {
                        handleGift(gift);
                    }

                    private void handleGift(Integer gift) {
                        if (null == gift) return;
                        // The index grows before enqueueGift, so ids the presenter cannot map
                        // still count toward 25.
                        listIndex++;
                        enqueueGift(gift, bill);
                        // start playing once the first 25 gifts are queued
                        if (listIndex == 25) {
                            AppLogger.log("开贝壳动画-handleBigSizeGiftList" + bill + " index:" + listIndex);
                            handleBillResult(bill, hitsList.size(), used);
                        }
                    }
                }, ErrorActions.errorAction());
    }

    /**
     * used == -1 only logs, leaving the gifts queued under bill. Otherwise startBill must run
     * before startUpAnim, so that hitCount, bill and the durations are set when the beat is built.
     */
    private void handleBillResult(String bill, int size, int used) {
        if (used == -1) {
            AppLogger.log("开贝壳动画-长链接返回:-bill:" + bill + "--->size:" + size);
            return;
        }

        startBill(bill, used);

        startUpAnim();
    }


    /**
     * size here is the used count. Example: used = 250 gives a 250 ms cycle and a 150 ms fly-off;
     * used = 3 gives 300 ms and 200 ms. updateAnimDuration reaches only an existing fly-off
     * animator; a new one takes the duration when it is created.
     */
    private void startBill(String bill, int size) {
        hitCount = size;
        this.bill = bill;
        animStarting = true;
        loadPlayingSvga();
        loadPackSvga();
        loadOpenSvga();
        loadTranBgSvga();
        hideTranGift();
        hideGiftIcon();
        setTextNum(hitCount);
        showView();
        animDuration = size > 200 ? 250 : 300;

        updateAnimDuration();
    }

    private void cancelBeatAnim() {
        if (null != beatAnimSet && beatAnimSet.isRunning()) {
            beatAnimSet.cancel();
        }
    }

    /**
     * Maps the id to a gift entity through the presenter and appends it to the bill's queue,
     * creating the queue on first use; ids are dropped when there is no presenter or no mapped
     * entity.
     */
    private void enqueueGift(int gift, String bill) {
        if (null == presenter) return;
        if (null == giftQueues) return;
        GameBubbleConfig.Gift giftEntity = presenter.getGift(gift);
        if (null == giftEntity) return;
        ConcurrentLinkedQueue<GameBubbleConfig.Gift> queue = giftQueues.get(bill);
        if (null == queue) {
            queue = new ConcurrentLinkedQueue<>();
            queue.offer(giftEntity);
            giftQueues.put(bill, queue);
        } else {
            queue.offer(giftEntity);
        }
    }

    /**
     * 开始入场动画
     */
    public void startUpAnim() {
        // A running slide-in is not restarted; the animator is built once and reused until
        // clearAll or onAttachedToWindow drops it.
        if (null != upAnimator && upAnimator.isRunning()) {
            return;
        }
        if (null == upAnimator) {
            // Slides hitLayout up from 73 dp below its place to 0 while it fades in over 100 ms.
            PropertyValuesHolder valuesHolderY = PropertyValuesHolder.ofFloat("translationY", DensityUtils.dp2px(getContext(), 73), 0);
            PropertyValuesHolder valuesHolderAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
            upAnimator = ObjectAnimator.ofPropertyValuesHolder(hitLayout, valuesHolderY, valuesHolderAlpha);
            upAnimator.setDuration(100);
            upAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The SVGA layers stay hidden during the slide-in and are shown again by the
                    // beat's start listener.
                    showHitLayout();
                    hidePack();
                    hideTranBg();
                    hideOpenBg();
                    hidePlaying();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    AppLogger.log("开贝壳动画-upAnim--onAnimationEnd");
                    startBeatAnim();
                }
            });
        }
        upAnimator.start();
    }

    private void decrementHitCount() {
        --hitCount;
    }

    private void startBeatAnim() {
        // With no gifts queued for the current bill, or without counter or stick, the run ends
        // here: animStarting is cleared and the view is left as startBill showed it.
        if (null == giftQueues
                || CollectionUtils.isEmpty(giftQueues.get(bill))
                || !textNumExists()
                || !stickExists()) {
            animStarting = false;
            return;
        }
        if (null != beatAnimSet && beatAnimSet.isRunning()) {
            return;
        }
        // Worked example: hitCount 3 gives repeatCount 2 and so 3 cycles. The first cycle's start
        // shows 3, the repeats show 2 and 1, and hitCount ends at 0.
        repeatCount = hitCount - 1;
        if (repeatCount < 0) {
            repeatCount = 0;
        }
        // These calls apply the current duration and repeat count to the cached animators even
        // when the set already exists.
        createStickAnimator();
        createTextAnimator();
        createGiftAnimator();
        if (null == beatAnimSet) {
            beatAnimSet = new AnimatorSet();
            // The listener goes on the gift animator only when the set is first built, so it is
            // not added twice. clearAll and onAttachedToWindow null both the set and this
            // animator, so a fresh pair is made next time.
            createGiftAnimator().addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    AppLogger.log("开贝壳动画-mAnimSetBeat--onAnimationStart");
                    // The first cycle shows the full count and the first gift, and brings up the
                    // SVGA layers.
                    setTextNum(hitCount);
                    decrementHitCount();
                    showGiftIcon();
                    showPack();
                    showTranBg();
                    showOpenBg();
                    showPlaying();
                    if (null != beatListener) {
                        beatListener.onBeatStart();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    AppLogger.log("开贝壳动画-mAnimSetBeat--onAnimationRepeat");
                    setTextNum(hitCount);
                    decrementHitCount();
                    // Each repeat sends the gift just shown off through the fly-off and then polls
                    // the next one. startTranAnim comes before showGiftIcon so that the flying
                    // copy takes currentGift before the poll replaces it.
                    hideGiftIcon();
                    startTranAnim();
                    showGiftIcon();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // animStarting is cleared before the last fly-off starts, so that fly-off's
                    // end listener resets the view and shows the finish message.
                    animStarting = false;
                    AppLogger.log("开贝壳动画-mAnimSetBeat--onAnimationEnd-isAnimStarting:" + animStarting);
                    hideGiftIcon();
                    hideOpenBg();
                    hidePlaying();
                    if (null != beatListener) {
                        beatListener.onBeatEnd();
                    }
                    startTranAnim();
                }
            });
            // All three run together with the same duration and repeat count, so their repeats
            // stay in step.
            beatAnimSet.play(createStickAnimator()).
                    with(createTextAnimator()).
                    with(createGiftAnimator());
        }
        beatAnimSet.start();

    }


    private boolean textNumExists() {
        return null != numText;
    }

    private boolean stickExists() {
        return null != stickView;
    }


    /**
     * With no giftIconTran no fly-off can be built, and the view is reset at once. A running
     * fly-off is cancelled before the restart; cancelling also fires its end listener, which hides
     * the copy before the new run shows it again.
     */
    private void startTranAnim() {

        if (null == tranAnimator) {
            tranAnimator = createTranAnimator();

            if (null == tranAnimator) {
                resetViews();
                return;
            }

            tranAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    AppLogger.log("开贝壳动画-mAnimSetTran--onAnimationStart");
                    showTranGift();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    AppLogger.log("开贝壳动画-tranGiftAnim--onAnimationEnd:queue is empty:" + CollectionUtils.isEmpty(giftQueues.get(bill)) + "-->isAnimStarting:" + animStarting);
                    hideTranGift();
                    // While the beat still runs, the end only hides the copy. Once the beat has
                    // ended, it hides everything, cancels any leftover beat and shows the finish
                    // message.
                    if (!animStarting) {
                        resetViews();
                        cancelBeatAnim();
                        ToastDispatcher.show(getContext().getResources().getString(R.string.bubble_finish));
                        AppLogger.log("开贝壳动画-tranGiftAnim--null");
                    }

                }
            });
        }
        if (tranAnimator.isRunning()) {
            AppLogger.log("开贝壳动画-tranGiftAnim--cancel");
            tranAnimator.cancel();
        }
        tranAnimator.start();

    }


    /**
     * Hides the whole view (GONE) and every layer; the SVGA layers are also stopped.
     */
    private void resetViews() {
        hideView();
        hidePack();
        hideHitLayout();
        hideTranBg();
        hideOpenBg();
        hidePlaying();

        hideTranGift();
        hideGiftIcon();
    }

    /**
     * Rocks the stick from 30° to -10° and back around its bottom-right corner, using the size
     * measured when the animator is first made; when all repeats end, the hit layout is hidden.
     */
    private ObjectAnimator createStickAnimator() {
        if (null == stickAnimator) {
            stickAnimator = ObjectAnimator.ofFloat(stickView, "rotation", new float[]{30, -10, 30});
            stickView.setPivotX(stickView.getMeasuredWidth());
            stickView.setPivotY(stickView.getMeasuredHeight());
            stickAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hideHitLayout();
                }
            });
        }
        stickAnimator.setDuration(animDuration);
        stickAnimator.setRepeatCount(repeatCount);
        return stickAnimator;

    }

    private ObjectAnimator createTextAnimator() {
        if (null == numText) return null;
        if (null == textAnimator) {
            // The counter pulses to 1.4x and back in each cycle.
            PropertyValuesHolder valuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 1, 1.4f, 1);
            PropertyValuesHolder valuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 1, 1.4f, 1);
            textAnimator = ObjectAnimator.ofPropertyValuesHolder(numText, valuesHolderX, valuesHolderY);
        }

        textAnimator.setDuration(animDuration);
        textAnimator.setRepeatCount(repeatCount);
        return textAnimator;

    }

    private ObjectAnimator createGiftAnimator() {
        if (null == giftIcon) return null;
        if (null == giftAnimator) {
            // The gift icon grows from nothing to full size in each cycle.
            PropertyValuesHolder valuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
            PropertyValuesHolder valuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
            giftAnimator = ObjectAnimator.ofPropertyValuesHolder(giftIcon, valuesHolderX, valuesHolderY);
        }

        giftAnimator.setDuration(animDuration);
        giftAnimator.setRepeatCount(repeatCount);
        return giftAnimator;

    }


    /**
     * The fly-off target is computed once from giftIcon's window position at creation and then
     * cached. If x or y is 0, the start falls back to the screen's horizontal center, 10 dp above
     * the bottom. The copy moves by the larger distance to either edge minus a margin: on a
     * 1080×1920 screen with the icon centered at (540, 800), it moves 540 px minus 20 dp right and
     * 1120 px minus 10 dp down while shrinking to 0.4x.
     */
    private ObjectAnimator createTranAnimator() {

        if (null == giftIconTran) return null;
        if (null == tranAnimator) {
            PropertyValuesHolder valuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 1, 0.4f);
            PropertyValuesHolder valuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 1, 0.4f);

            int[] pos = new int[2];
            giftIcon.getLocationInWindow(pos);
            int x = pos[0] + giftIcon.getMeasuredWidth() / 2;
            int y = pos[1] + giftIcon.getMeasuredHeight() / 2;
            if (x == 0 || y == 0) {
                x = DensityUtils.getScreenWidth(getContext()) / 2;
                y = DensityUtils.getScreenHeight(getContext()) - DensityUtils.dp2px(getContext(), 10);
            }

            int translateX = Math.max(x, DensityUtils.getScreenWidth(getContext()) - x);
            int translateY = Math.max(y, DensityUtils.getScreenHeight(getContext()) - y);
            PropertyValuesHolder tranX = PropertyValuesHolder.ofFloat("translationX", 0, translateX - DensityUtils.dp2px(getContext(), 20));
            PropertyValuesHolder tranY = PropertyValuesHolder.ofFloat("translationY", 0, translateY - DensityUtils.dp2px(getContext(), 10));

            tranAnimator = ObjectAnimator.ofPropertyValuesHolder(giftIconTran, valuesHolderX, valuesHolderY, tranX, tranY);
            // The duration is animDuration - 100, so 200 ms at the default 300.
            updateAnimDuration();

        }
        return tranAnimator;

    }

    private void updateAnimDuration() {

        if (null == tranAnimator) return;
        tranAnimator.setDuration(animDuration - 100);

    }

    /**
     * Reports animStarting, true from startBill until the beat ends; the final fly-off can still
     * be running after it turns false.
     */
    public boolean isAnimating() {
        return animStarting;
    }

    /**
     * Stops and clears three of the SVGA layers. With no queues it only clears animStarting.
     * Otherwise it cancels the beat and drops the slide-in, beat set, gift and fly-off animators
     * after removing their listeners, so the next run rebuilds them; the create methods are called
     * here to reach each instance and build one if none exists. Finally every queue is emptied.
     */
    public void clearAll() {
        AppLogger.log("开贝壳动画-clear-bill:" + bill);
        if (null != bubblePack) {
            bubblePack.stopAnimation();
            bubblePack.clear();
        }
        if (null != bubbleTranBg) {
            bubbleTranBg.stopAnimation();
            bubbleTranBg.clear();
        }
        if (null != bubbleOpenBg) {
            bubbleOpenBg.stopAnimation();
            bubbleOpenBg.clear();
        }


        if (null == giftQueues || giftQueues.isEmpty()) {
            animStarting = false;
            return;
        }
        animStarting = false;
        cancelBeatAnim();
        beatAnimSet = null;
        if (null != upAnimator) {
            upAnimator.removeAllListeners();
            upAnimator = null;
        }
        if (null != createGiftAnimator()) {
            createGiftAnimator().removeAllListeners();
            giftAnimator = null;
        }
        if (null != createTranAnimator()) {
            createTranAnimator().removeAllListeners();
            tranAnimator = null;
        }
        if (null == giftQueues || giftQueues.isEmpty()) return;
        ConcurrentLinkedQueue<GameBubbleConfig.Gift> queue = giftQueues.get(bill);
        if (null != queue) {
            queue.clear();
        }
        giftQueues.clear();
    }


    /**
     * The listener may be null; both callbacks check for it before calling.
     */
    public void setBubbleBeatAnimationListener(BubbleBeatAnimationListener listener) {
        this.beatListener = listener;
    }


    /**
     * Dropping the cached animators makes the next run rebuild them with fresh pivots and fly-off
     * geometry. Clearing the loaded flags makes the next startBill parse the SVGA assets again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != stickAnimator) {
            stickAnimator = null;
        }
        if (null != upAnimator) {
            upAnimator = null;
        }
        if (null != beatAnimSet) {
            beatAnimSet = null;
        }
        if (null != tranAnimator) {
            tranAnimator = null;
        }
        if (null != giftAnimator) {
            giftAnimator = null;
        }

        playingLoaded = false;
        tranBgLoaded = false;
        packLoaded = false;
        openLoaded = false;

    }

    /**
     * Called when the first beat cycle starts, and when the last one ends just before the final
     * fly-off.
     */
    public interface BubbleBeatAnimationListener {
        void onBeatStart();

        void onBeatEnd();
    }
}
