/*
 * Implements the in-room bubble (shell-opening) game panel: it inflates the layout, binds the
 * sub-views and forwards the presenter to them, and routes every click to panel switching, combo
 * starts, charging or the headline publish dialog. The combo count typed in the edit box is
 * clamped by a text watcher, saved on detach and restored on creation. A room notifier listener
 * turns "beat" messages for the current user into reward lists for the presenter. The looping
 * count animation keeps running until playHitAnimation flags the result as arrived, and then ends
 * at its next repeat. A global layout listener tracks whether the soft keyboard is up, so the
 * first touch after typing only closes it.
 */
package com.quavatro.cyvozo.business.game.bubble.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galleza.business.headlines.HeadLinePublishDialog;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.game.bubble.presenter.BubbleView;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleRank;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleReward;
import com.quavatro.cyvozo.business.room.notifier.BaseRoomManager;
import com.quavatro.cyvozo.business.room.notifier.RoomNotifier;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.DisplayUtils;
import com.quavatro.cyvozo.common.widget.keyboard.util.KeyboardHelper;
import com.quavatro.cyvozo.stats.AppStartStats;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBubbleStartPlay;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.render.SvgaCallbackAdapter;
import com.quavatro.cyvozo.tracker.Trackers;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameBubbleContainer extends FrameLayout
    implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
    BubbleHitAnimView.BubbleBeatAnimationListener {
    /**
     * Digits in "200" plus one, which gives 4. Input longer than this is cleared rather than
     * parsed, so 4-digit values such as 1000 still reach the clamp to 200.
     */
    public static final int MAX_COMBO_DIGITS = String.valueOf(200).length() + 1;
    private View panelView;
    private SVGAImageView bubbleImage;
    private ViewFlipper bottomFlipper;
    private BubbleRankView rankView;
    private BubbleRewardView rewardView;
    private BubbleSettingView settingView;
    private BubbleRuleView ruleView;
    private BubbleMagicStickView magicStickView;
    private BubbleHitAnimView hitAnimView;
    private SVGAImageView countAnimView;
    private EditText comboCountEdit;
    TextView comboText;
    TextView comboStartButton;
    private TextView hammerCountText;
    private TextView diamondCountText;
    private SVGAParser svgaParser;
    /**
     * Set by playHitAnimation and cleared by startComboAnimation. The count animation's onRepeat
     * callback ends the animation only once this is true, so the loop keeps playing until a result
     * arrives.
     */
    private boolean animPending = false;
    BubbleView presenter;
    private boolean svgaLoaded = false;
    /**
     * Keeps the combo count field inside the 1-200 range after each edit. It detaches itself while
     * rewriting the text, so its own setText does not call it again without end.
     */
    private TextWatcher comboCountWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override public void afterTextChanged(Editable s) {
            AppLogger.log("GameBubbleContainer.afterTextChanged", s);
            comboCountEdit.removeTextChangedListener(this);
            normalizeCount();
            comboCountEdit.addTextChangedListener(this);
        }

        // Empty text stays empty. Text longer than MAX_COMBO_DIGITS shows the range message and is
        // cleared. Negative values become 1 and values over 200 become 200, each with the message.
        // For example, "250" from addComboCount becomes "200", and "-50" from subtractComboCount
        // becomes "1". A value of 0 passes unchanged here and is rejected later by
        // startComboWithCount.
        private void normalizeCount() {
            String text = comboCountEdit.getText()
                                        .toString();
            String normalizeText = "";
            if (!TextUtils.isEmpty(text)) {
                if (text.length() > MAX_COMBO_DIGITS) {
                    if (presenter != null) {
                        presenter.showMessage("魔法棒数量需为1-200");
                    }
                } else {
                    int num = Integer.parseInt(text);
                    if (num < 0) {
                        if (presenter != null) {
                            presenter.showMessage("魔法棒数量需为1-200");
                        }
                        num = 1;
                    } else if (num > 200) {
                        if (presenter != null) {
                            presenter.showMessage("魔法棒数量需为1-200");
                        }
                        num = 200;
                    }
                    normalizeText = String.valueOf(num);
                }
            }
            comboCountEdit.setText(normalizeText);
            // The caret is moved to the end only while the field has focus, so programmatic
            // rewrites after focus is cleared leave the selection alone.
            if (comboCountEdit.isFocused()) {
                comboCountEdit.setSelection(normalizeText.length());
            }
        }
    };
    /**
     * True while the global layout check sees the keyboard up. Root touches, panel touches and
     * clicks consume the first event while it is set, clearing it and doing nothing else.
     */
    private boolean keyboardShown = false;
    /**
     * Receives room messages while the view is attached. Only type "s.m" with dest 5, or dest 2
     * addressed to the current live id, is handled. Each "beat" entry whose sender userid equals
     * the logged-in uid, and whose reward_gifts array is not empty, is passed to the presenter as
     * a bill id and a list of gift ids, with -1 as the base count.
     */
    private BaseRoomManager messageListener = new BaseRoomManager() {
        @Override public void onMessage(String type, JSONObject obj) {
            AppLogger.log(String.format("notifier.onMessage(%s, %s)", type, obj));
            if (obj == null) {
                return;
            }

            if ("s.m".equals(type)) {
                int dest = obj.optInt("dest");
                String liveId = obj.optString("liveid");
                if (dest == 2 && !RoomManager.ins().currentLive.id.equals(liveId)) {
                    return;
                }
                if (dest != 2 && dest != 5) {
                    return;
                }

                JSONArray msgs = obj.optJSONArray("ms");
                if (msgs == null) {
                    return;
                }

                int userId = obj.optInt("userid");
                for (int i = 0; i < msgs.length(); i++) {
                    JSONObject msg = msgs.optJSONObject(i);
                    if (msg == null) {
                        continue;
                    }
                    String tp = msg.optString("tp");
                    if ("beat".equals(tp)) {
                        int myId = UserManager.getInstance()
                                               .getUid();
                        if (myId != userId) {
                            continue;
                        }
                        String billId = msg.optString("bill_id");
                        JSONArray array = msg.optJSONArray("reward_gifts");
                        if (array != null && array.length() > 0) {
                            List<Integer> rewardList = new ArrayList<>();
                            for (int j = 0; j < array.length(); j++) {
                                rewardList.add(array.optInt(j));
                            }
                            if (presenter != null) {
                                presenter.showRewardList(billId, rewardList, -1);
                            }
                        }
                    } else if ("pub_reward".equals(tp)) {
                    }
                }
            }
        }
    };

    public GameBubbleContainer(Context context) {
        super(context);
        initViews();
    }

    public GameBubbleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GameBubbleContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shared by all three constructors. It wires every click target to onClick, restores the last
     * saved combo count (falling back to "1" when the stored value is empty or not all digits),
     * and sizes the hammer and diamond icons. The watcher is attached only after the restored text
     * is set, so the restore is not clamped or reported.
     */
    private void initViews() {
        inflate(this.getContext(), R.layout.layout_game_bubble_panel, this);
        this.setOnTouchListener((v, event) -> GameBubbleContainer.this.onRootTouch(v, event));
        this.getViewTreeObserver()
            .addOnGlobalLayoutListener(this);

        panelView = findViewById(R.id.bubble_panel);
        panelView.setOnTouchListener((v, event) -> GameBubbleContainer.this.onPanelTouch(v, event));
        bottomFlipper = findViewById(R.id.bubble_bottom);
        rankView = findViewById(R.id.bubble_rank);
        bubbleImage = findViewById(R.id.bubble_image);
        bubbleImage.setOnClickListener(this);
        findViewById(R.id.bubble_rank_entry).setOnClickListener(this);
        findViewById(com.galleza.ssvoice.R.id.bubble_reward_entry).setOnClickListener(this);
        findViewById(R.id.bubble_setting_entry).setOnClickListener(this);
        findViewById(com.galleza.ssvoice.R.id.bubble_rank_back).setOnClickListener(this);
        findViewById(R.id.bubble_reward_back).setOnClickListener(this);
        findViewById(R.id.bubble_setting_back).setOnClickListener(this);
        findViewById(R.id.bubble_combo_count_minus).setOnClickListener(this);
        findViewById(R.id.bubble_combo_count_plus).setOnClickListener(this);
        comboStartButton = findViewById(R.id.bubble_combo_start);
        comboStartButton.setOnClickListener(this);
        comboCountEdit = findViewById(R.id.bubble_combo_count);
        String defaultCount = "1";
        String lastCount = Pickles.getDefaultPickle()
                                  .getString("bubble_combo_count", defaultCount);
        if (TextUtils.isEmpty(lastCount) || !TextUtils.isDigitsOnly(lastCount)) {
            lastCount = defaultCount;
        }
        comboCountEdit.setText(lastCount);
        comboCountEdit.addTextChangedListener(comboCountWatcher);
        hammerCountText = findViewById(R.id.bubble_hammer_count);
        diamondCountText = findViewById(com.galleza.ssvoice.R.id.bubble_diamond_count);
        // dipToPx rounds to the nearest pixel. For example, 30dp at density 2.75 gives 82.5 + 0.5
        // = 83 px.
        final int hammerSizePx = dipToPx(getContext(), 30);
        setDrawableSize(hammerCountText, hammerSizePx, hammerSizePx);
        final int diamondSizePx = dipToPx(getContext(), 20);
        setDrawableSize(diamondCountText, diamondSizePx, diamondSizePx);

        hammerCountText.setOnClickListener(this);
        diamondCountText.setOnClickListener(this);
        rewardView = findViewById(R.id.reward_view);
        rewardView.setClickListener(this);
        settingView = findViewById(R.id.more_view);
        settingView.setClickListener(this);
        ruleView = findViewById(R.id.rule_view);
        ruleView.setClickListener(this);
        magicStickView = findViewById(R.id.stick_view);
        magicStickView.setClickListener(this);
        hitAnimView = findViewById(R.id.bubble_hit);
        // The hit and count animation views start hidden. startComboAnimation and the hit view
        // show them when a round plays.
        hitAnimView.setVisibility(GONE);
        hitAnimView.setBubbleBeatAnimationListener(this);
        countAnimView = findViewById(R.id.bubble_count);
        countAnimView.setVisibility(GONE);
        comboText = findViewById(R.id.bubble_combo);
        svgaParser = new SVGAParser(getContext());
        svgaLoaded = false;
    }

    /**
     * Touch outside the panel. It first commits the combo input; if the keyboard was up it only
     * dismisses it. Otherwise a down event closes an open bottom panel, or, when none is open,
     * asks the presenter to exit the game.
     */
    private boolean onRootTouch(View v, MotionEvent event) {
        commitComboInput();
        if (keyboardShown) {
            keyboardShown = false;
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            togglePanel(true);
        }
        return true;
    }

    /**
     * Touch inside the panel. It behaves like onRootTouch but passes false to togglePanel, so it
     * can close the bottom panel but never exits the game. Returning true stops the touch from
     * reaching the root listener.
     */
    private boolean onPanelTouch(View v, MotionEvent event) {
        commitComboInput();
        if (keyboardShown) {
            keyboardShown = false;
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            togglePanel(false);
        }
        return true;
    }

    /**
     * Wraps the parsed animation in a drawable and starts it looping. It does nothing when either
     * the view or the entity is null.
     */
    private void setSvgaByParser(SVGAVideoEntity svgaVideoEntity) {
        if (bubbleImage != null && svgaVideoEntity != null) {
            SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity);
            bubbleImage.setImageDrawable(svgaDrawable);
            startBubbleImage();
            svgaLoaded = true;
        }
    }

    private void startBubbleImage() {
        if (bubbleImage != null) {
            // In the SVGA player a loop count of 0 repeats without end.
            bubbleImage.setLoops(0);
            bubbleImage.startAnimation();
        }
    }

    public static int dipToPx(Context context, float dip) {
        DisplayMetrics metrics = context.getResources()
                                        .getDisplayMetrics();
        return (int) (dip * metrics.density + 0.5f);

    }

    /**
     * Compound drawables need explicit bounds before setCompoundDrawables. Each non-null drawable
     * gets the given size and all four slots are set again, with null slots kept as null.
     */
    private void setDrawableSize(TextView view, int widthPx, int heightPx) {
        if (view == null) {
            return;
        }
        Drawable[] drawables = view.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setBounds(0, 0, widthPx, heightPx);
            }
        }
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    private int getScreenWidth() {
        return DisplayUtils.getScreenWidth(getContext());
    }

    private int getScreenHeight() {
        return DisplayUtils.getScreenHeight(getContext());
    }

    /**
     * With a visible bottom panel it only hides it. Only with no panel shown and exit true does it
     * ask the presenter to leave the game.
     */
    private void togglePanel(boolean exit) {
        if (bottomFlipper != null && bottomFlipper.isShown()) {
            bottomFlipper.setVisibility(GONE);
        } else if (exit && presenter != null) {
            presenter.onExit();
        }
    }

    public void hide() {
        this.setVisibility(GONE);
        bubbleImage.stopAnimation();
    }

    /* **********************
     * 展示层数据
     ************************** */
    public void setPresent(BubbleView presenter) {
        this.presenter = presenter;
        if (rankView != null) {
            rankView.setPresent(presenter);
        }
        if (rewardView != null) {
            rewardView.setPresenter(presenter);
        }
        if (settingView != null) {
            settingView.setPresenter(presenter);
        }
        if (ruleView != null) {
            ruleView.setPresenter(presenter);
        }
        if (magicStickView != null) {
            magicStickView.setPresenter(presenter);
        }
        if (hitAnimView != null) {
            hitAnimView.setPresenter(presenter);
        }
    }

    /**
     * Values from 10000 up are shown in units of 10000 with an "W" suffix and two decimals
     * truncated. For example, 123456 becomes 12.3456, which is shown as "12.34W". From 99999900 up
     * the text is fixed at "9999.99W", because truncation already gives 99999899 as "9999.98W".
     * The magic stick view then re-reads its own count.
     */
    public void setHammer(int hammerNum) {
        if (hammerCountText == null) {
            return;
        }
        if (hammerNum >= 99999900) {
            hammerCountText.setText("9999.99W");
        } else if (hammerNum >= 10000) {
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.DOWN);
            hammerCountText.setText(String.format(Locale.getDefault(), "%sW", df.format(BigDecimal.valueOf(hammerNum, 4))));
        } else {
            hammerCountText.setText(String.valueOf(hammerNum));
        }
        if (magicStickView != null) {
            magicStickView.refreshNumber();
        }
    }

    /**
     * Uses the same format as setHammer, for example 50000 shows as "5.00W". Afterwards the magic
     * stick view refreshes its balance instead of its count.
     */
    public void setDiamond(int diamondNum) {
        if (diamondCountText == null) {
            return;
        }
        if (diamondNum >= 99999900) {
            diamondCountText.setText("9999.99W");
        } else if (diamondNum >= 10000) {
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.DOWN);
            diamondCountText.setText(String.format(Locale.getDefault(), "%sW", df.format(BigDecimal.valueOf(diamondNum, 4))));
        } else {
            diamondCountText.setText(String.valueOf(diamondNum));
        }
        if (magicStickView != null) {
            magicStickView.refreshBalance();
        }
    }

    public void setRewards(List<GameBubbleReward.Reward> list, boolean success) {
        if (rewardView != null) {
            rewardView.setRewards(list, success);
        }
    }

    public void setRank(int type, List<GameBubbleRank.Rank> list, boolean success) {
        if (rankView == null) {
            return;
        }
        rankView.setRankData(type, list, success);
    }

    public void setSettings(boolean showBubble, boolean autoBuy, boolean showAnim) {
        if (settingView != null) {
            settingView.setToggles(showBubble, autoBuy, showAnim);
        }
    }

    /**
     * Clears focus and hides the keyboard when the field is being edited. Any empty or non-digit
     * text is then reset to "1", which also runs the watcher.
     */
    private void commitComboInput() {
        if (comboCountEdit != null && comboCountEdit.isFocused()) {
            comboCountEdit.clearFocus();
            KeyboardHelper.hideSoftInput(comboCountEdit, getContext());
        }

        String text = comboCountEdit.getText()
                                    .toString();
        if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text)) {
            comboCountEdit.setText("1");
        }
    }

    /* **********************
     * 点击事件处理
     ************************** */
    @Override public void onClick(View view) {
        commitComboInput();
        if (keyboardShown) {
            keyboardShown = false;
            return;
        }
        switch (view.getId()) {
            case R.id.bubble_rank_entry:
                if (bottomFlipper != null && !bottomFlipper.isShown()) {
                    showRankPanel();
                } else {
                    togglePanel(false);
                }
                break;
            case R.id.bubble_setting_entry:
                if (bottomFlipper != null && !bottomFlipper.isShown()) {
                    showSettingPanel();
                } else {
                    togglePanel(false);
                }
                break;
            // The reward entry switches panels even while another panel is open, unlike the rank
            // and setting entries, which toggle.
            case com.galleza.ssvoice.R.id.bubble_reward_entry:
                showRewardPanel();
                break;
            case com.galleza.ssvoice.R.id.bubble_rank_back:
            case R.id.bubble_setting_back:
                togglePanel(false);
                break;
            // The reward, rule and stick panels are reached from the settings panel, so their back
            // buttons return to settings instead of closing.
            case R.id.bubble_reward_back:
            case R.id.bubble_rule_back:
            case R.id.bubble_stick_back:
                showSettingPanel();
                break;
            case com.galleza.ssvoice.R.id.bubble_rule:
                showRulePanel();
                break;
            case com.galleza.ssvoice.R.id.bubble_magic_stick:
                showPublishDialog(0);
                break;
            case R.id.bubble_hammer_count:
                if (bottomFlipper != null && !bottomFlipper.isShown()) {
                    ToastDispatcher.show("发布头条可获得开贝壳的魔法棒");
                    showPublishDialog(0);
                } else {
                    togglePanel(false);
                }
                break;
            case com.galleza.ssvoice.R.id.bubble_diamond_count:
                if (bottomFlipper != null && !bottomFlipper.isShown()) {
                    openChargePage();
                } else {
                    togglePanel(false);
                }
                break;
            case R.id.bubble_combo_count_minus:
                if (bottomFlipper != null && !bottomFlipper.isShown()) {
                    subtractComboCount();
                } else {
                    togglePanel(false);
                }
                break;
            case R.id.bubble_combo_count_plus:
                if (bottomFlipper != null && !bottomFlipper.isShown()) {
                    addComboCount();
                } else {
                    togglePanel(false);
                }
                break;
            // The button is disabled here and every failing path in startComboFromInput and
            // startComboWithCount enables it again. A start is refused while the count animation
            // of an earlier round is still visible.
            case R.id.bubble_combo_start:
                if (bottomFlipper != null && !bottomFlipper.isShown()) {
                    if (ClickUtils.isFastDoubleClick(view)) {
                        return;
                    }
                    if (countAnimView != null && countAnimView.getVisibility() == VISIBLE) {
                        presenter.showMessage("当前正在开贝壳，请稍后");
                        return;
                    }
                    comboStartButton.setEnabled(false);
                    startComboFromInput();
                } else {
                    togglePanel(false);
                }
                break;
            case R.id.bubble_image:
                if (bottomFlipper != null && !bottomFlipper.isShown()) {
                    if (ClickUtils.isFastDoubleClick(view)) {
                        return;
                    }
                    ToastDispatcher.show(getContext().getResources()
                                                     .getString(R.string.bubble_beat_only_start));
                } else {
                    togglePanel(false);
                }
                break;
            default:
                break;

        }
    }

    private void trackBubbleStart() {
        LiveModel liveModel = RoomManager.ins()
                                         .getCurrentLive();
        if (liveModel == null) {
            return;
        }

        TrackBubbleStartPlay play = new TrackBubbleStartPlay();
        play.live_id = liveModel.id;
        play.show_id = "" + liveModel.show_id;
        Trackers.getInstance()
                .sendTrackData(play);
        AppStartStats.onBubbleStartPlay();
    }

    /**
     * Adds 100 to the current value, with empty text counted as 0. The watcher then clamps the
     * result, so 150 becomes 250 and then 200, with the range message.
     */
    private void addComboCount() {
        int count = 0;
        String text = comboCountEdit.getText()
                                    .toString();
        if (!TextUtils.isEmpty(text)) {
            count = Integer.parseInt(text);
        }
        count = count + 100;
        comboCountEdit.setText(String.valueOf(count));
    }

    /**
     * Subtracts 100, with empty text counted as 0. A result of exactly 0 becomes 1. Negative
     * results such as 50 - 100 = -50 are written as "-50", and the watcher then turns them into 1.
     */
    private void subtractComboCount() {
        int count = 0;
        String text = comboCountEdit.getText()
                                    .toString();
        if (!TextUtils.isEmpty(text)) {
            count = Integer.parseInt(text);
        }
        count = count - 100;
        if (count == 0) {
            count = 1;
        }
        comboCountEdit.setText(String.valueOf(count));
    }

    /**
     * Re-checks that the text is all digits before parsing, because the watcher can leave the
     * field empty and commitComboInput has already run.
     */
    private void startComboFromInput() {
        if (comboCountEdit == null) {
            comboStartButton.setEnabled(true);
            return;
        }
        String text = comboCountEdit.getText()
                                    .toString();
        if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text)) {
            comboStartButton.setEnabled(true);
            return;
        }

        startComboWithCount(Integer.parseInt(text));
    }

    /**
     * Rejects the start, re-enabling the button, when there is no presenter, when the count is
     * outside 1-200, or when a hit animation is still playing. With enough hammers it starts the
     * count animation, reports the count to the presenter and sends the start tracking event.
     * Otherwise it opens the publish dialog with the shortfall; for example, a count of 50 against
     * 30 hammers asks for 20.
     */
    private void startComboWithCount(int count) {
        if (presenter == null) {
            comboStartButton.setEnabled(true);
            return;
        }
        if (count <= 0 || count > 200) {
            presenter.showMessage("魔法棒数量需为1-200");
            comboStartButton.setEnabled(true);
            return;
        }
        if (hitAnimView != null && hitAnimView.isAnimating()) {
            presenter.showMessage("当前正在开贝壳，请稍后");
            comboStartButton.setEnabled(true);
            return;
        }
        AppLogger.log("Bubble.startComboWithCount():count = " + count);
        int hammerCount = presenter.getHammerCount();
        if (count <= hammerCount) {
            startComboAnimation();
            presenter.setRemaining(count);
            trackBubbleStart();
        } else {
            AppLogger.log("Bubble.startComboWithCount():failed，reason： count not enough");
            ToastDispatcher.show("发布头条可获得开贝壳的魔法棒");
            showPublishDialog(count - hammerCount);
            comboStartButton.setEnabled(true);
        }
    }

    /**
     * Each show method selects the flipper child by the BPanel ordinal and then asks that panel's
     * view to load or refresh its data.
     */
    private void showRankPanel() {
        showBottomChild(BPanel.RANK.ordinal());
        if (rankView != null) {
            rankView.refresh();
        }
    }

    private void showRulePanel() {
        showBottomChild(BPanel.RULE.ordinal());
        if (ruleView != null) {
            ruleView.loadRule();
        }
    }

    private void showSettingPanel() {
        showBottomChild(BPanel.SETTING.ordinal());
        if (settingView != null) {
            settingView.syncToggles();
        }
    }

    private void showRewardPanel() {
        showBottomChild(BPanel.REWARD.ordinal());
        if (rewardView != null) {
            rewardView.getFirstPage();
        }
    }

    /**
     * Compares the visible window bottom with the root view height. A gap over 200 px counts as
     * the keyboard being up, so 850 px of visible frame in a 1920 px root sets keyboardShown. A
     * gap of 200 px or less commits the input and clears the flag. Hidden containers are skipped.
     */
    @Override public void onGlobalLayout() {
        if (!this.isShown()) {
            return;
        }
        Rect r = new Rect();
        this.getWindowVisibleDisplayFrame(r);
        int screenHeight = this.getRootView()
                                .getHeight();
        int heightDifference = screenHeight - r.bottom;
        boolean hiddenKeyboard = heightDifference <= 200;
        if (hiddenKeyboard) {
            commitComboInput();
            keyboardShown = false;
        } else {
            keyboardShown = true;
        }
    }

    /**
     * Marks the round result as arrived, which lets the looping count animation end at its next
     * repeat. With animation turned off in settings, only a finish toast is shown. An empty or
     * null gift list plays nothing.
     */
    public void playHitAnimation(String billId, List<Integer> list, int baseCount, boolean needAnimation) {
        animPending = true;
        if (!needAnimation) {
            AppLogger.log("开贝壳动画-设置不展示动画");
            ToastDispatcher.show(getContext().getResources().getString(R.string.bubble_finish));
            return;
        }
        if (CollectionUtils.isEmpty(list)) {
            AppLogger.log("开贝壳动画-list is empty");
            return;
        }
        if (hitAnimView != null) {
            hitAnimView.playHits(billId, list, baseCount);
        }
    }

    private void openChargePage() {
        ServiceCenter.get(ChargeService.class)
                     .startCharge(getContext(), "live", "click_charge");
    }

    /**
     * Ordinals are used as ViewFlipper child indexes (RANK 0 to STICK 4), so this order must match
     * the child order in the layout.
     */
    enum BPanel {
        RANK, REWARD, SETTING, RULE, STICK
    }

    private void onComboAnimationEnd() {
        if (countAnimView != null) {
            countAnimView.setVisibility(GONE);
            countAnimView.stopAnimation();
        }
        if (comboText != null) {
            comboText.setVisibility(VISIBLE);
        }
    }

    /**
     * Loops the count animation and hides the combo label while it runs. The repeat callback
     * checks animPending at each loop boundary, so the animation stops only after playHitAnimation
     * sets the flag.
     */
    private void startComboAnimation() {
        animPending = false;
        comboStartButton.setEnabled(true);
        if (countAnimView != null) {
            countAnimView.setVisibility(VISIBLE);
            countAnimView.setCallback(new SvgaCallbackAdapter() {

                @Override public void onRepeat() {
                    super.onRepeat();
                    if (animPending) {
                        onComboAnimationEnd();
                    }
                }
            });

            countAnimView.startAnimation();
        }
        if (comboText != null) {
            comboText.setVisibility(INVISIBLE);
        }
    }

    /**
     * Invoked by the hit animation view. The bubble is hidden and stopped while a beat plays, and
     * onBeatEnd shows it again and restarts it looping.
     */
    @Override public void onBeatStart() {
        // 敲击时隐藏
        if (bubbleImage != null) {
            bubbleImage.setVisibility(INVISIBLE);
            bubbleImage.stopAnimation();
        }
    }

    @Override public void onBeatEnd() {
        if (bubbleImage != null) {
            bubbleImage.setVisibility(VISIBLE);
            bubbleImage.setLoops(0);
            bubbleImage.startAnimation();
        }
    }

    /**
     * Makes the flipper visible if needed before switching child. That visibility is what onClick
     * and togglePanel test to decide whether a panel is open.
     */
    private void showBottomChild(int index) {
        AppLogger.log("Bubble.showBottom():child = " + index);
        if (bottomFlipper == null) {
            return;
        }
        if (!bottomFlipper.isShown()) {
            bottomFlipper.setVisibility(VISIBLE);
        }
        bottomFlipper.setDisplayedChild(index);
    }

    /**
     * initViews has already added the layout listener, so it is removed first to keep it from
     * being registered twice after re-attaching. The room notifier registration here is paired
     * with the unregister in onDetachedFromWindow.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.getViewTreeObserver()
            .removeOnGlobalLayoutListener(this);
        this.getViewTreeObserver()
            .addOnGlobalLayoutListener(this);
        RoomNotifier.getInstance()
                    .register(messageListener);
    }

    /**
     * Saves the current combo text under the key that initViews reads back, then drops the room
     * and layout listeners and stops and clears every animation before the view leaves the window.
     */
    @Override protected void onDetachedFromWindow() {
        Pickles.getDefaultPickle()
               .putString("bubble_combo_count", comboCountEdit.getText()
                                                              .toString());
        RoomNotifier.getInstance()
                    .unregister(messageListener);
        this.getViewTreeObserver()
            .removeOnGlobalLayoutListener(this);
        if (hitAnimView != null) {
            hitAnimView.clearAll();
        }
        if (countAnimView != null) {
            countAnimView.stopAnimation();
            countAnimView.clear();
        }
        if (bubbleImage != null) {
            bubbleImage.stopAnimation();
            bubbleImage.clear();
        }
        svgaLoaded = false;
        super.onDetachedFromWindow();
    }

    /**
     * neededCount is the number of hammers still missing, and callers pass 0 when none is known.
     * When the dialog closes, dismissListener shows the game again through the presenter.
     */
    private void showPublishDialog(int neededCount) {
        HeadLinePublishDialog.Companion.create(getContext(), dismissListener, neededCount);
    }

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override public void onDismiss(DialogInterface dialog) {
            if (presenter != null) {
                presenter.show();
                presenter.onEnter();
            }
        }
    };
}
