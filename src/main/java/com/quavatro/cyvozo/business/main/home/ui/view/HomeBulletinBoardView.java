/*
 * Hosts the home bulletin board: a marquee of broadcast entries, one airborne bulletin that slides
 * across the radio container, three rank avatars and two entry buttons. A HomeBroadcastPresenter
 * created in initView pushes data back through the BroadcastCallback methods; the owner's start,
 * pause, resume and stop calls are forwarded to it, and attaching or detaching the view starts or
 * stops it too. Each airborne entry restarts a show cycle: slide in, stay for 4 seconds, slide out
 * and hide. The two animators and their posted runnables are shared, so each new cycle and the
 * detach path cancel both first.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.main.home.feed.HomeBroadcastPresenter;
import com.quavatro.cyvozo.business.main.home.feed.contract.BroadcastContract;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastContentModel;
import com.quavatro.cyvozo.business.main.home.ui.HomeBroadCastActivity;
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView;
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import java.util.List;

public class HomeBulletinBoardView extends LinearLayout
        implements View.OnClickListener,
        BroadcastContract.BroadcastCallback {
    private BroadcastContract.BroadcastControl presenter;

    private View bulletinIcon;
    private View rankListButton;
    private AutoScaleDraweeView rankFirstIcon;
    private AutoScaleDraweeView rankSecondIcon;
    private AutoScaleDraweeView rankThirdIcon;
    private View radioContainer;
    private BulletinItemView airborneBulletin;
    private BulletinMarqueeView marquee;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    public HomeBulletinBoardView(Context context) {
        super(context);
        initView(context);
    }

    public HomeBulletinBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void start() {
        presenter.start();
    }

    public void pause() {
        presenter.pause();
    }

    public void resume() {
        presenter.resume();
    }

    public void stop() {
        presenter.stop();
    }

    /**
     * The constructors call this while presenter is still null; on a later call the previous
     * presenter is stopped before a new one replaces it.
     */
    public void initView(Context context) {
        inflate(context, R.layout.home_bulletin_board, this);
        bulletinIcon = findViewById(R.id.bulletin_icon);
        rankListButton = findViewById(R.id.btn_rank_list);
        radioContainer = findViewById(R.id.radio_container);
        airborneBulletin = findViewById(R.id.airborne_bulletin);
        marquee = findViewById(R.id.marquee);
        bulletinIcon.setOnClickListener(this);
        rankListButton.setOnClickListener(this);
        rankFirstIcon = findViewById(R.id.ic_rank_first);
        rankSecondIcon = findViewById(R.id.ic_rank_second);
        rankThirdIcon = findViewById(R.id.ic_rank_third);

        BroadcastContract.BroadcastControl oldPresenter = presenter;
        if (oldPresenter != null) {
            oldPresenter.stop();
        }
        this.presenter = new HomeBroadcastPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bulletinIcon) {
            Intent intent = new Intent(getContext(), HomeBroadCastActivity.class);
            ActivityLauncher.startActivity(getContext(), intent);
        } else if (v == rankListButton) {
            DMGT.gotoRankList(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the presenter, then cancels animations and removes pending slide runnables so
        // nothing moves the bulletin after detach.
        this.presenter.stop();
        Log.i("HomeBulletinBoardView", "HomeBulletinBoardView:onDetachedFromWindow");
        stopAnimations();
        super.onDetachedFromWindow();
    }

    @Override
    public void addBroadcastItems(List<HomeBroadcastContentModel.HomeBroadcastItemData> items) {
        // Only the first item of a batch goes to the marquee; the log still reports the full batch
        // size, or 0 for null.
        if (items != null && !items.isEmpty()) {
            marquee.addItem(items.get(0));
        }
        Log.w("HomeBulletinView", "receive data, size = " + (items == null ? 0 : items.size()));
    }

    @Override
    public void addBroadcastItem(HomeBroadcastContentModel.HomeBroadcastItemData item) {
        Log.w("HomeBulletinView", "receive one data");
        if (item != null) {
            marquee.addItem(item);
        }
    }

    @Override
    public void removeBroadcastItem(HomeBroadcastContentModel.HomeBroadcastItemData item) {
        // Binds the given item into the airborne bulletin and restarts its slide cycle from the
        // start, even if an earlier entry is still showing.
        if (airborneBulletin != null) {
            airborneBulletin.bindData(item);
            restartShowCycle();
        }
    }

    @Override
    public void removeBroadcastIds(List<String> idList) {
        // The first three strings become image URIs of the first, second and third rank icons in
        // order; extra entries are ignored and a shorter list leaves the rest unchanged.
        if (idList != null) {
            int index = 0;
            for (String id : idList) {
                if (index == 0) {
                    rankFirstIcon.setImageURI(id);
                } else if (index == 1) {
                    rankSecondIcon.setImageURI(id);
                } else if (index == 2) {
                    rankThirdIcon.setImageURI(id);
                }
                index++;
            }
        }
    }

    /**
     * Order matters: cancelling a running show animation fires its onAnimationEnd, which posts
     * slideOutRunnable, and cancelHideAnimation then removes that post.
     */
    private void stopAnimations() {
        cancelShowAnimation();
        cancelHideAnimation();
    }

    private void restartShowCycle() {
        stopAnimations();
        // Posting runs slideIn on a later turn of the view's message queue rather than inside this
        // callback.
        post(slideInRunnable);
    }

    private Runnable slideInRunnable = new Runnable() {
        @Override
        public void run() {
            slideIn();
        }
    };

    private Runnable slideOutRunnable = new Runnable() {
        @Override
        public void run() {
            slideOut();
        }
    };

    private void cancelShowAnimation() {
        removeCallbacks(slideInRunnable);
        if (showAnimator != null) {
            showAnimator.cancel();
        }
    }

    private void slideIn() {
        // Enters from the right edge of the radio container to x 0; if the container is not laid
        // out yet its width is 0 and the bulletin appears without moving.
        final int start = radioContainer.getWidth();
        final int end = 0;
        showAnimator = ObjectAnimator.ofFloat(airborneBulletin, "X", start, end);
        showAnimator.setDuration(480);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Taps are off while the bulletin moves and come back when it arrives.
                airborneBulletin.setClickable(false);
                airborneBulletin.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                airborneBulletin.setClickable(true);
                // Schedules the exit 4000 ms after arrival; cancelling this animator also reaches
                // here.
                postDelayed(slideOutRunnable, 4000);
            }
        });
        showAnimator.start();
    }

    private void cancelHideAnimation() {
        removeCallbacks(slideOutRunnable);
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
    }

    private void slideOut() {
        final int start = 0;
        // Leaves to the left by the container width, then goes GONE so it takes no taps until the
        // next slideIn shows it again.
        final int end = - radioContainer.getWidth();
        hideAnimator = ObjectAnimator.ofFloat(airborneBulletin, "X", start, end);
        hideAnimator.setDuration(480);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                airborneBulletin.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                airborneBulletin.setVisibility(GONE);
            }
        });
        hideAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.start();
    }
}
