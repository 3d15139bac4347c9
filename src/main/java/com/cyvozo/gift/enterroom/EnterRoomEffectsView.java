/*
 * Plays room-entrance animations one event at a time, each as a level SVGA and a vehicle SVGA with
 * the user's avatar and a text line drawn into them. addEvent queues the event, putting the
 * current user's own entrance in front, and calls playNext. playNext takes an event only while
 * neither bgAnimating nor vehicleAnimating is set, then loads both files. Each flag stays set
 * until its animation's onFinished, or is cleared at once when that half fails to load. A finished
 * or failed half calls playNext again, so the next event starts only after both halves are done.
 */
package com.cyvozo.gift.enterroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cyvozo.gift.R;
import com.cyvozo.gift.util.MainHandler;
import com.cyvozo.gift.util.ViewUtils;
import com.cyvozo.gift.delegate.event.EnterRoomEvent;
import com.cyvozo.gift.enterroom.util.NickFormatter;
import com.cyvozo.gift.enterroom.manager.EffectFileManager;
import com.cyvozo.gift.giftwall.slider.vehicle.manager.VehicleFileManager;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.media.ImageLoadHelper;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.LinkedList;

public class EnterRoomEffectsView extends CustomBaseViewLinear {

    protected SVGAImageView bgSvga; // 等级特效图
    protected SVGAImageView vehicleSvga; // 座驾图
    /**
     * Set when an SVGA starts and not cleared anywhere here; the popup subclass opens its list
     * only once this is true.
     */
    protected boolean hasPlayed;
    /**
     * Both flags are set together in playNext before loading and cleared separately by their own
     * half's finish or failure; playNext does nothing while either is true.
     */
    public boolean bgAnimating = false; // 等级特效动画控制标识
    public boolean vehicleAnimating = false; // 座驾图动画控制标识
    /**
     * Mirrors the playable value of the last event taken from the queue.
     */
    protected boolean canPlay = true;
    /**
     * Waiting events in play order, with the current user's entrance at the head.
     */
    private LinkedList<EnterRoomEvent> pendingQueue; // 进场事件待处理队列
    /**
     * Used both to measure the nick for ellipsizing and to draw the text line.
     */
    private TextPaint nickPaint;

    public EnterRoomEffectsView(Context context) {
        this(context, null);
    }

    public EnterRoomEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_layout_enter_room_effects;
    }

    @Override
    protected void initView() {
        bgSvga = findViewById(R.id.enter_room_bg_svga);
        vehicleSvga = findViewById(R.id.enter_room_bg_svga_vehicle);
        // Both views start hidden and stopped until the first animation loads.
        this.finishBgSvga();
        this.finishVehicleSvga();
        // 初始化队列和画笔
        pendingQueue = new LinkedList<EnterRoomEvent>();
        nickPaint = new TextPaint();
        nickPaint.setTextSize(context.getResources().getDimension(R.dimen.dimens_sp_24));
        nickPaint.setColor(context.getResources().getColor(R.color.inke_color_12));
        nickPaint.setStyle(Paint.Style.FILL);
        nickPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        nickPaint.setTextAlign(Paint.Align.LEFT);
        // When one animation ends, its view is hidden, its flag cleared and playNext called;
        // playNext returns early while the other animation is still running.
        bgSvga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onFinished() {
                EnterRoomEffectsView.this.finishBgSvga();
                AppLogger.debug("EnterRoomEffectsView onAnimationEnd");
                bgAnimating = false; // 动画结束的情况下也需要恢复标识位
                playNext();
            }

            @Override
            public void onRepeat() {
            }
        });
        vehicleSvga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onFinished() {
                EnterRoomEffectsView.this.finishVehicleSvga();
                AppLogger.debug("EnterRoomEffectsView vehicle onAnimationEnd");
                vehicleAnimating = false; // 动画结束的情况下也需要恢复标识位
                playNext();
            }

            @Override
            public void onRepeat() {
            }

        });
    }

    private void startBgSvga() {
        if (null != bgSvga) {
            bgSvga.setVisibility(View.VISIBLE);
            // One loop, so onFinished fires after a single pass and the queue advances.
            bgSvga.setLoops(1);
            bgSvga.startAnimation();
        }
    }

    private void finishBgSvga() {
        if (null != bgSvga) {
            // INVISIBLE keeps the view's space in the layout, unlike hideEffects, which uses GONE.
            bgSvga.setVisibility(View.INVISIBLE);
            bgSvga.stopAnimation();
        }
    }

    private void startVehicleSvga() {
        if (null != vehicleSvga) {
            vehicleSvga.setVisibility(View.VISIBLE);
            vehicleSvga.setLoops(1);
            vehicleSvga.startAnimation();
        }
    }

    private void finishVehicleSvga() {
        if (null != vehicleSvga) {
            vehicleSvga.setVisibility(View.INVISIBLE);
            vehicleSvga.stopAnimation();
        }
    }

    private void hideEffects() {
        ViewUtils.setVisibility(bgSvga, View.GONE);
        ViewUtils.setVisibility(vehicleSvga, View.GONE);
    }

    /**
     * 新增一个进场事件
     */
    public void addEvent(EnterRoomEvent event) {
        if (event == null) {
            return;
        }
        // Events are queued even mid-animation; playNext then returns early, and the onFinished
        // callbacks pick the event up later.
        enqueueEvent(event);
        playNext(); // 尝试触发播放
    }

    private void enqueueEvent(EnterRoomEvent event) {
        // An event without a user is dropped, and the flags are left to the animation in progress.
        if (event == null || event.user == null) {
            return;
        }
        // The current user's event goes ahead of waiting events but does not interrupt the one
        // playing.
        if (UserManager.getInstance().getUid() == event.user.id) {
            pendingQueue.addFirst(event);
        } else {
            pendingQueue.add(event);
        }
    }

    private void loadAndPlay(EnterRoomEvent event) {
        if (event == null) {
            return;
        }
        if (bgSvga == null) {
            bgSvga = findViewById(R.id.enter_room_bg_svga);
        }
        if (vehicleSvga == null) {
            vehicleSvga = findViewById(R.id.enter_room_bg_svga);
        }
        AppLogger.debug("加载并播放进场特效：等级特效ID=" + event.levelEffectId + " 座驾特效ID=" + event.vehicleEffectId);
        // Both loads start for every playable event; a half that fails clears only its own flag,
        // and the other half still plays.
        loadBgSvga(bgSvga, event.levelEffectId, event); // 加载等级svga特效
        loadVehicleSvga(vehicleSvga, event.vehicleEffectId, event); // 加载座驾svga特效
    }

    private void playNext() {
        // 动画标识位为true或者待处理队列为空则跳出
        if (bgAnimating == true || vehicleAnimating == true) {
            return;
        }
        if (pendingQueue == null || pendingQueue.isEmpty()) {
            bgAnimating = false;
            vehicleAnimating = false;
            AppLogger.debug("EnterRoomEffectsView Empty:" + (pendingQueue == null ? 0 : pendingQueue.size()));
            return;
        }
        // Set before loading so each failed load can clear its own flag; the check at the end then
        // tells whether anything is playing.
        bgAnimating = true;
        vehicleAnimating = true;
        EnterRoomEvent pending = pendingQueue.poll();
        if (pending == null) {
            bgAnimating = false;
            vehicleAnimating = false;
            return;
        }
        // Recorded before playback so the subclass can tell whether the last event was blocked.
        canPlay = pending.playable;
        if (pending.playable) {
            loadAndPlay(pending);
        } else {
            // An unplayable event is dropped without any animation, and the next one is tried at
            // once.
            bgAnimating = false;
            vehicleAnimating = false;
        }
        // Both flags false means nothing started, so the next event is tried. Example: queue [A
        // unplayable, B with no level file but a vehicle file] → A is skipped; B leaves only
        // vehicleAnimating set, and playback waits for its onFinished.
        if (bgAnimating == false && vehicleAnimating == false) {
            playNext();
        }
    }

    public void onDetach() {
        // Hides both views and drops all waiting events; removeCallbacksAndMessages(null) clears
        // everything queued on MainHandler's handler, including work this view did not post.
        this.hideEffects();
        if (pendingQueue != null) {
            pendingQueue.clear();
        }
        MainHandler.getHandler().removeCallbacksAndMessages(null);
    }

    /**
     * 加载等级SVGA动画并播放
     */
    private boolean loadBgSvga(final SVGAImageView svgaImageView, final int aid, final EnterRoomEvent event) {
        // Returns false and clears bgAnimating when nothing can be loaded; true only means parsing
        // started, since success and failure arrive later through the callbacks.
        if (svgaImageView == null || event == null) {
            bgAnimating = false;
            return false; // 加载失败，直接跳过
        }
        SVGAParser svgaParser = new SVGAParser(getContext());
        // The level file is looked up by effect id; a missing file skips only the level half.
        File svgaFile = EffectFileManager.getInstance().getSvgaFile(aid);
        if (svgaFile == null) {
            bgAnimating = false;
            AppLogger.debug("EnterRoomEffectsView-loadSvgaAnimAndPlay-svgaFile == null");
            return false;
        } else {
            try {
                svgaParser.parse(new FileInputStream(svgaFile), svgaFile.getPath(), new SVGAParser.ParseCompletion() {

                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // The dynamic entity carries the avatar and text bitmaps that drawContent
                        // puts into this animation.
                        SVGADynamicEntity videoEntity = new SVGADynamicEntity();
                        drawContent(event, videoEntity);
                        SVGADrawable drawable = new SVGADrawable(videoItem, videoEntity);
                        svgaImageView.setImageDrawable(drawable);
                        startBgSvga();
                        // Set only after a successful parse, so failed loads never enable the
                        // creator's popup.
                        hasPlayed = true;
                    }

                    @Override
                    public void onError() {
                        //播放失败，移除所有动画标识，准备进行下一次播放
                        bgAnimating = false;
                        AppLogger.debug("EnterRoomEffectsView-loadSvgaAnimAndPlay-onError:" + aid);
                        playNext();
                    }
                }, true);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                bgAnimating = false;
                AppLogger.debug("EnterRoomEffectsView-loadSvgaAnimAndPlay-FileNotFoundException:" + aid);
                return false;
            }
        }
        return true;
    }

    /**
     * 加载座驾SVGA动画并播放
     */
    private boolean loadVehicleSvga(final SVGAImageView svgaImageView, final int vid, final EnterRoomEvent event) {
        if (svgaImageView == null || event == null) {
            vehicleAnimating = false;
            return false; // 加载失败，直接跳过
        }
        SVGAParser svgaParser = new SVGAParser(getContext());
        // The vehicle file is looked up by vehicle id; a missing file skips only the vehicle half.
        File svgaFile = VehicleFileManager.VehicleGiftManager.getSvgaFile(vid);
        if (svgaFile == null) {
            vehicleAnimating = false;
            AppLogger.debug("EnterRoomEffectsView-loadSvgaAnimAndPlay-svgaFile == null aid=" + vid);
            return false;
        } else {
            try {
                svgaParser.parse(new FileInputStream(svgaFile), svgaFile.getPath(), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        SVGADynamicEntity videoEntity = new SVGADynamicEntity();
                        drawContent(event, videoEntity);
                        SVGADrawable drawable = new SVGADrawable(videoItem, videoEntity);
                        svgaImageView.setImageDrawable(drawable);
                        startVehicleSvga();
                        hasPlayed = true;
                    }

                    @Override
                    public void onError() {
                        //播放失败，移除所有动画标识，准备进行下一次播放
                        vehicleAnimating = false;
                        AppLogger.debug("EnterRoomEffectsView-loadSvgaAnimAndPlay-onError:" + vid);
                        playNext();
                    }
                }, true);
            } catch (Exception e1) {
                e1.printStackTrace();
                vehicleAnimating = false;
                AppLogger.debug("EnterRoomEffectsView-loadSvgaAnimAndPlay-FileNotFoundException:" + vid);
                return false;
            }
        }
        return true;
    }

    /**
     * SVGA绘制入场动画
     */
    private void drawContent(EnterRoomEvent event, SVGADynamicEntity videoEntity) {
        // The avatar and content keys name the images in the SVGA that these bitmaps replace; an
        // event without a user gets neither.
        if (null != event && event.user != null) {
            if (!TextUtils.isEmpty(event.user.getPortrait())) {
                // The portrait is fetched in this call at 100 × 100, before the animation starts.
                Bitmap bitmapAvatar = ImageLoadHelper.loadBitmap(event.user.getPortrait(), 100, 100);
                videoEntity.setDynamicImage(bitmapAvatar, "avatar");
            }
            // The nick is shortened to fit 200dp in nickPaint, then followed by the event's
            // message or, when that is empty, the default entering-room text.
            String nick = NickFormatter.ellipsize(event.user.getNick(),
                    nickPaint,
                    1,
                    DensityUtils.dip2px(getContext(), 200)) + " " + (TextUtils.isEmpty(event.message) ? "进入房间" : event.message);
            // The bitmap is the screen width plus 300px wide and 200px tall; ARGB_4444 uses half
            // the memory of ARGB_8888.
            Bitmap bitmapContent = Bitmap.createBitmap(DensityUtils.getScreenWidth(getContext()) + 300, 200, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmapContent);
            // fontMetrics.top is negative, so this adds its size to the 37dp height before
            // halving. For example, with 37dp = 111px and top = -76, baselineDy = (111 + 76) / 2 =
            // 93, and the text is drawn at y = 91.
            int baselineDy = (int) (DensityUtils.dip2px(getContext(), 37) - nickPaint.getFontMetrics().top) / 2;
            canvas.drawText(nick, 0, baselineDy - 2, nickPaint);
            videoEntity.setDynamicImage(bitmapContent, "content");
        }
    }

}
