/*
 * Draws emoji effects inside a frame layout, one task per target uid. showEmoji builds an
 * EmojiTask and stores it in tasks under entity.to_uid. The task adds an SVGA view and an image
 * view at the given rectangle. It plays the entity's animation list one clip after another, shows
 * the result image for its duration, and posts a chat message built from the description. cleanup
 * removes the views and calls onEmojiFinished only while the task is still the one registered for
 * its uid. Detaching sets the detached flag, which every step checks, and clears subscriptions,
 * pending handler messages and all tasks.
 */
package com.quavatro.cyvozo.render;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.utils.io.StreamUtils;
import com.quavatro.cyvozo.business.audio.club.AudioClubManager;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.common.util.Optional;
import com.quavatro.cyvozo.common.widget.DisplayUtils;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.chatter.ChatMessageEvent;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.subscriptions.CompositeSubscription;

public class EmojiRenderView extends FrameLayout implements EmojiRenderContract.EmojiRenderListener {

    /**
     * Bound to the main looper and used for every cleanup post, including the delayed one after
     * the result image. Detaching drops all of its pending messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily by the first AnimPlayer and then shared by every task of this view.
     */
    private SVGAParser svgaParser;


    /**
     * Never null, because setCallback replaces a null argument with the default callback.
     */
    private EmojiRenderContract.EmojiRenderListener.EmojiRenderCallback callback = EmojiCallbacks.defaultCallback();


    /**
     * Holds the latest task for each to_uid. A second showEmoji for the same uid overwrites the
     * entry, so when the older task cleans up it fails the identity check and does not report
     * completion.
     */
    private SparseArray<Runnable> tasks = new SparseArray<>();

    /**
     * Collects the animation file downloads so that detaching can unsubscribe from any that are
     * still pending.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Each task owns its own pair of child views, so emojis for different uids can play at the
     * same time without sharing views.
     */
    private class EmojiTask implements Runnable {


        // Plays the animations one after another, then shows the result image
        private class AnimPlayer implements Runnable {
            /**
             * Shared across the chain of run calls. Each run consumes at most one animation, so
             * the clips play in list order.
             */
            private final Iterator<EmojiEntity.ResourceBea.AnimBean> animIterator;

            public AnimPlayer(Iterator<EmojiEntity.ResourceBea.AnimBean> iterator) {
                animIterator = iterator;
                if (svgaParser == null) {
                    svgaParser = new SVGAParser(getContext());
                }
            }

            @Override
            public void run() {
                // Stops the chain once the view is detached. No view changes or downloads happen
                // after this point.
                if (detached) {
                    return;
                }
                // An empty or finished animation list goes straight to the result image.
                if (!animIterator.hasNext()) {
                    showResult();
                    return;
                }
                // The callback is installed before the fetch starts, so the end of this clip
                // (played once, because loops is 1) re-enters run and advances to the next clip.
                svgaView.setCallback(new ReadyCallback() {
                    @Override
                    public void onAnimationEnd() {
                        AnimPlayer.this.run();
                    }
                });
                // A failed download does not stop the sequence. The error handler calls run again,
                // which skips to the next animation.
                subscriptions.add(ImageRequests.getInstance().fetchFile(animIterator.next().url)
                        .subscribe(this::playFile
                                , throwable -> run()
                        ));
            }

            /**
             * Opens the downloaded file and hands it to the shared parser. If the file cannot be
             * opened, it moves on to the next clip.
             */
            void playFile(File file) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (inputStream == null) {
                    run();
                } else {
                    FileInputStream finalInputStream = inputStream;
                    svgaParser.parse(inputStream, file.getName(), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            // If the view was detached or the SVGA view was removed, nothing is
                            // started. No end callback then arrives, so the chain does not advance
                            // from here.
                            if (!detached && svgaView != null && svgaView.getParent() != null) {
                                SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
                                svgaView.setVisibility(VISIBLE);
                                svgaView.setImageDrawable(svgaDrawable);
                                svgaView.startAnimation();
                            }
                            // The stream is closed after parsing finishes, both on success and on
                            // error.
                            StreamUtils.closeQuietly(finalInputStream);
                        }

                        @Override
                        public void onError() {
                            // A parse error skips this clip and continues with the next one.
                            AnimPlayer.this.run();
                            StreamUtils.closeQuietly(finalInputStream);
                        }
                    });
                }

            }
        }

        private Rect rect;
        private EmojiEntity entity;
        private SVGAImageView svgaView = new SVGAImageView(getContext());
        private SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());

        public void setRect(Rect rect) {
            this.rect = rect;
        }

        public void setEntity(EmojiEntity entity) {
            this.entity = entity;
        }

        public EmojiTask() {
            // A single loop makes the animation end after one pass, which is what fires
            // onAnimationEnd and drives AnimPlayer.
            svgaView.setLoops(1);
            simpleDraweeView.setVisibility(GONE);
            svgaView.setVisibility(GONE);
        }

        @Override
        public void run() {
            // With nothing to show, cleanup is posted to the handler rather than called directly.
            if (detached || rect == null || entity == null) {
                handler.post(this::cleanup);
                return;
            }
            LayoutParams params = new LayoutParams(rect.width(), rect.height());
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            // getBottom() minus getHeight() is this view's top, so the rectangle is moved into
            // this layout's coordinates. Example: a view top of 100 and a rect.top of 300 give a
            // topMargin of 200.
            params.topMargin -= (getBottom() - getHeight());
            // Below API 21 the status bar height is subtracted as well
            if (Build.VERSION.SDK_INT < 21) {
                params.topMargin -= DisplayUtils.getStatusBarHeight(getContext());
            }

            // A view that already has a parent only gets new layout params, because adding a child
            // that already has a parent would throw.
            if (svgaView.getParent() == null) {
                addView(svgaView, params);
            } else {
                svgaView.setLayoutParams(params);
            }
            if (simpleDraweeView.getParent() == null) {
                addView(simpleDraweeView, params);
            } else {
                simpleDraweeView.setLayoutParams(params);
            }

            // A null res or a null animation list skips playback and shows the result directly.
            Optional<List<EmojiEntity.ResourceBea.AnimBean>> animOptional = Optional.ofNullable(entity)
                    .map(entity -> entity.res)
                    .map(resourceBea -> resourceBea.animation);

            if (animOptional.isPresent()) {
                new AnimPlayer(animOptional.get().iterator()).run();
            } else {
                showResult();
            }
        }

        /**
         * Shows the result image and schedules cleanup after duration seconds, for example 3 gives
         * 3000 ms. With no result, or after detaching, cleanup is posted at once. The description
         * message is posted separately, whether or not a result was shown.
         */
        void showResult() {
            Optional<EmojiEntity.ResourceBea.ResultBean> resultOptional = Optional.ofNullable(entity)
                    .map(entity -> entity.res)
                    .map(resourceBea -> resourceBea.result);
            if (resultOptional.isPresent() && !detached) {
                simpleDraweeView.setVisibility(VISIBLE);
                ImageLoader.displayImage(resultOptional.get().url, simpleDraweeView, 0, 40, 40);
                handler.postDelayed(this::cleanup, resultOptional.get().duration * 1000);
            } else {
                handler.post(this::cleanup);
            }

            Optional.ofNullable(entity)
                    .map(entity -> entity.desc)
                    .ifPresent(desc -> {
                        // Builds a chat message for the entity's live id, adds the sender when
                        // present, and sends it both on the event bus and to the audio club
                        // manager.
                        PublicMessage publicMessage = new PublicMessage(entity.liveId);
                        publicMessage.content = desc.content;
                        if (entity.from != null) {
                            publicMessage.fromUser = entity.from.mapUserModel();
                        }
                        publicMessage.type = 66;
                        publicMessage.emoji = desc.img;

                        EventBus.getDefault().post(new ChatMessageEvent(publicMessage));
                        AudioClubManager.getInstance().addMessage(publicMessage);
                    });
        }

        /**
         * Clears the image controller, stops the SVGA animation and removes both views. A removal
         * error is only logged, so the uid bookkeeping below still runs.
         */
        private void cleanup() {
            if (simpleDraweeView != null) {
                simpleDraweeView.setController(null);
                simpleDraweeView.setTag(null);
                try {
                    removeView(simpleDraweeView);
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                }
            }
            if (svgaView != null) {
                svgaView.setCallback(null);
                svgaView.pauseAnimation();
                svgaView.stopAnimation();
                try {
                    removeView(svgaView);
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                }
            }
            // The identity check keeps a replaced task from removing, or reporting as finished,
            // the newer task registered for the same uid.
            if (tasks.get(entity.to_uid) == this) {
                tasks.remove(entity.to_uid);
                callback.onEmojiFinished(entity.to_uid);
            }
        }
    }


    public EmojiRenderView(@NonNull Context context) {
        super(context);
        initView();
    }

    public EmojiRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmojiRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
    }

    @Override
    public void showEmoji(Rect rect, EmojiEntity entity) {
        if (detached || entity == null) {
            return;
        }
        EmojiTask task = new EmojiTask();
        task.setRect(rect);
        task.setEntity(entity);
        tasks.put(entity.to_uid, task);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        post(task);
    }

    @Override
    public void setCallback(EmojiRenderContract.EmojiRenderListener.EmojiRenderCallback callBack) {
        if (callBack == null) {
            this.callback = EmojiCallbacks.defaultCallback();
        } else {
            this.callback = callBack;
        }
    }

    @Override
    public void removeEmoji(int uid) {
        Runnable task = tasks.get(uid);
        if (task == null) {
            callback.onEmojiFinished(uid);
        }
    }
    /**
     * Volatile so that a write from the attach and detach callbacks is seen by code reading it on
     * other threads, such as the parser's completion callbacks.
     */
    volatile boolean detached = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching re-enables rendering for later showEmoji calls.
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Set first, so any download or parse callback that is still in flight sees the flag and
        // stops.
        detached = true;
        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (tasks != null) {
            // cleanup() removes the task from the array, so walk it from the end
            for (int i = tasks.size() - 1; i >= 0; i--) {
                int key = tasks.keyAt(i);
                ((EmojiTask) tasks.get(key)).cleanup();
            }
            // Drops any entries left over after each task has cleaned up.
            tasks.clear();
        }
        try {
            removeAllViews();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        super.onDetachedFromWindow();
    }
}
