/*
 * A slide-in panel where the user writes a 5 to 20 character invite line, optionally picks a feed
 * label, and posts it to the hall through LiveNetManager.shareToHall. initViews builds the labels
 * from FeedLabelCache and the suggestion tips from the stored list or three built-ins. onShow
 * animates the panel in and, 800 ms later, opens the keyboard and restores the label saved for the
 * current uid. The chosen label's invite_desc is moved to the front of the four tip views, and
 * tapping a tip copies it into the input. setLiveModel must be called first, because submit
 * returns silently without a live model. A successful post hides the panel, saves the label id and
 * pushes the sent text to the front of the stored tips.
 */
package com.quavatro.cyvozo.business.audio.share;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.analytics.AnalyticsReporter;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.base.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.audio.audience.ui.view.AnnouncementEditCallback;
import com.quavatro.cyvozo.business.audio.audience.ui.view.AudioRoomChildView;
import com.quavatro.cyvozo.business.audio.share.adapter.ShareLabelAdapter;
import com.quavatro.cyvozo.business.main.home.model.FeedLabelCache;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.AudioEngineManager;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShareToHallView extends CustomBaseViewLinear implements View.OnClickListener, AudioRoomChildView {

    private Button commitBtn;
    private EditText contentEdit;
    private ImageView clearBtn;

    /**
     * afterTextChanged warns once the trimmed input reaches this length, and submit rejects
     * anything longer.
     */
    private int maxLength = 20; //最多字数

    private TextView tipView0;
    private TextView tipView1;
    private TextView tipView2;
    private TextView tipView3;

    private LiveModel liveModel;
    private List<TextView> tipViews;
    private String content;
    private AnnouncementEditCallback callback;

    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;
    private ScrollView scrollView;
    private int viewHeight;

    private List<HomeFeedLabelModel> labelList;
    private ShareLabelAdapter labelAdapter;
    /**
     * Stays null when no label is chosen; submit then sends tag id 0 and an empty name, and blocks
     * only when labels exist.
     */
    private HomeFeedLabelModel selectedLabel;
    private RecyclerView labelRecycler;
    private TextView labelDescView;

    /**
     * Working order of tips; index i is shown in tipViews.get(i), so only the first four are
     * visible.
     */
    private LinkedList<String> tipsList;
    /**
     * Base tip set, taken from the stored JSON list or the three built-in lines; applyLabel
     * rebuilds tipsList from it on every selection.
     */
    private LinkedList<String> defaultTips;
    /**
     * Position of the selected label, or -1 for none; onLabelSelected uses it to ignore a tap on
     * the label that is already selected.
     */
    private int selectedIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_to_hall;
    }

    @Override
    protected void initViews() {
        //测量自己，有高度没有宽度
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Consumes every touch so taps on empty parts of the panel do not reach views underneath.
        setOnTouchListener((view, event) -> {
            return true;
        });
        // Must run before setData below, because it creates labelList.
        loadLabels();
        scrollView = this.findViewById(R.id.scroll_view_share);
        labelRecycler = this.findViewById(R.id.recyclerView_share);
        labelRecycler.addItemDecoration(new LeftMarginDecoration(DensityUtils.dpToPx(getContext(), 10f)));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        labelRecycler.setLayoutManager(manager);
        labelAdapter = new ShareLabelAdapter(getContext());
        labelAdapter.setData(this.labelList);
        labelAdapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerHolder baseRecyclerHolder, int position) {
                onLabelSelected(position);//注意数据紊乱、乱序问题
            }
        });
        labelRecycler.setAdapter(labelAdapter);
        labelDescView = this.findViewById(R.id.tv_label_desc);

        // The natural height from the unspecified measure above; it is the slide distance for both
        // the show and hide animations.
        viewHeight = getMeasuredHeight();
        commitBtn = this.findViewById(R.id.commit_btn);
        commitBtn.setOnClickListener(this);
        contentEdit = this.findViewById(R.id.et_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field rather than the parameter, which holds the same text.
                Editable editable1 = contentEdit.getText();
                if (editable1 != null) {
                    String input = editable1.toString().trim();
                    boolean empty = TextUtils.isEmpty(input);
                    if (empty) {
                        clearBtn.setVisibility(INVISIBLE);
                    } else {
                        // Fires on every edit while the trimmed text is at or above maxLength, not
                        // only when it first crosses the limit.
                        if (input.length() >= maxLength) {
                            ToastDispatcher.show("最多输入" + maxLength + "个字哟～");
                        }
                        clearBtn.setVisibility(VISIBLE);
                    }
                    // Commit is enabled only with at least 5 trimmed characters, the same minimum
                    // submit checks.
                    commitBtn.setEnabled(input.length() >= 5);
                    // Clears tip highlights on any edit. Because onTipClick's setText runs this
                    // watcher before it colours the tapped tip, that highlight survives until the
                    // next edit.
                    for (int i = 0; i < tipViews.size(); i++) {
                        tipViews.get(i).setTextColor(0xFF333333);//需要的时候恢复默认颜色
                    }
                }
            }
        });
        clearBtn = this.findViewById(R.id.share_to_hall_clear);
        clearBtn.setOnClickListener(this);

        // List order is what maps tipsList index i to a tip view in refreshTipViews and
        // onTipClick.
        tipViews = new ArrayList<>();
        tipView0 = this.findViewById(R.id.share_to_hall_tips0);
        tipView0.setOnClickListener(this);
        tipViews.add(tipView0);
        tipView1 = this.findViewById(R.id.share_to_hall_tips1);
        tipView1.setOnClickListener(this);
        tipViews.add(tipView1);
        tipView2 = this.findViewById(R.id.share_to_hall_tips2);
        tipView2.setOnClickListener(this);
        tipViews.add(tipView2);
        tipView3 = this.findViewById(R.id.share_to_hall_tips3);
        tipView3.setOnClickListener(this);
        tipViews.add(tipView3);
        // Tips must be built before refreshTipViews, which hides all four views when tipsList is
        // empty.
        resetTips();
        refreshTipViews();
    }

    /**
     * Discards both lists and rebuilds them: defaultTips comes from the stored tips, or from the
     * three built-in lines when none are stored, and tipsList starts as a copy of it.
     */
    private void resetTips() {//重置数据和引用
        if (tipsList != null) {
            tipsList.clear();
            tipsList = null;
        }
        if (this.defaultTips != null) {
            this.defaultTips.clear();
            this.defaultTips = null;
        }
        this.defaultTips = new LinkedList<>();
        if (CollectionUtils.isEmpty(getTipsList())) {
            // 使用以下 3 个提示：
            // 迷人的声音在线等你翻牌、全麦优质，戳我开聊、人间宝藏，全能带飞
            this.defaultTips.add("迷人的声音在线等你翻牌");
            this.defaultTips.add("全麦优质，戳我开聊");
            this.defaultTips.add("人间宝藏，全能带飞");
        } else {
            this.defaultTips.addAll(getTipsList());
        }
        this.tipsList = new LinkedList<>();
        this.tipsList.addAll(this.defaultTips);
    }

    /**
     * Marks only the tapped item as selected and applies it. For example, with three labels,
     * tapping position 1 clears items 0 and 2 and calls applyLabel on item 1. Repeated or
     * out-of-range positions do nothing.
     */
    private void onLabelSelected(int position) {
        if (labelAdapter == null) {
            return;
        }
        if (selectedIndex == position) {
            return;
        }
        int count = labelAdapter.getData().size();
        if (CollectionUtils.isEmpty(labelAdapter.getData()) || position > (count - 1)) {
            return;   //防止数据紊乱、乱序
        }
        selectedIndex = position;
        HomeFeedLabelModel item;
        for (int i = 0; i < count; i++) {
            item = (HomeFeedLabelModel) labelAdapter.getData().get(i);
            item.isSelect = (i == position);
            if (i == position) {
                applyLabel(item);
            }
        }
        labelAdapter.notifyDataSetChanged();
    }

    //主要更新下文案提示
    private void applyLabel(HomeFeedLabelModel feedLabelModel) {
        if (feedLabelModel == null) {
            selectedLabel = null;//处理标签是空的情况
            return;
        }
        selectedLabel = feedLabelModel;
        //每次选择的时候重置文案
        tipsList.clear();
        // Re-reads the stored tips each time, so the order that saveTip persisted wins over
        // defaultTips.
        tipsList.addAll(CollectionUtils.isEmpty(getTipsList()) ? defaultTips : getTipsList());
        if (TextUtils.isEmpty(feedLabelModel.invite_desc)) {
            refreshTipViews();
            return;    //直接更新UI
        }
        // Moves invite_desc to the front without duplicating it. With tips [A,B,C], "B" gives
        // [B,A,C]; a new "D" gives [D,A,B,C], and only four are shown.
        int index = -1;
        String str;
        int len = tipsList.size();
        for (int i = 0; i < len; i++) {
            str = tipsList.get(i);
            if (feedLabelModel.invite_desc.equals(str)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            tipsList.remove(index);
        }
        tipsList.addFirst(feedLabelModel.invite_desc);//排第一个
        refreshTipViews();
    }

    /**
     * Drops the first cached label. With zero or one cached label, labelList stays empty, which
     * hides the label row and lets submit go through without a label.
     */
    private void loadLabels() {
        this.labelList = new ArrayList<>();
        ArrayList<HomeFeedLabelModel> list = FeedLabelCache.getInstance().getLabels();
        if (CollectionUtils.isEmpty(list) || list.size() == 1) {
            return;//只有一个标签时不显示
        }
        this.labelList.addAll(list);
        this.labelList.remove(0);//去掉第一个标签
    }

    private void setLabelVisibility(int visibility) {
        if (labelDescView != null) {
            labelDescView.setVisibility(visibility);
        }
        if (labelRecycler != null) {
            labelRecycler.setVisibility(visibility);
        }
    }

    /**
     * Selects the label whose tagid equals the one saved for this uid. If none matches, the -1 and
     * null set by resetInput remain, and applyLabel(null) leaves the tips unchanged.
     */
    private void refreshLabels() {
        if (CollectionUtils.isEmpty(labelList)) {//防止数据紊乱
            setLabelVisibility(GONE);
            return;
        }
        setLabelVisibility(VISIBLE);
        int cacheLabelId = getSelectLabel();
        int len = labelList.size();
        HomeFeedLabelModel feedLabelModel;
        for (int i = 0; i < len; i++) {
            feedLabelModel = labelList.get(i);
            if (feedLabelModel != null) {
                if (feedLabelModel.tagid == cacheLabelId) {
                    feedLabelModel.isSelect = true;
                    selectedIndex = i;
                    selectedLabel = feedLabelModel;
                } else {
                    feedLabelModel.isSelect = false;
                }
            }
        }
        if (labelAdapter != null) {
            labelAdapter.notifyDataSetChanged();
        }
        if (labelRecycler != null && selectedIndex != -1) {
            labelRecycler.smoothScrollToPosition(selectedIndex);
        }
        applyLabel(selectedLabel);
    }

    /**
     * Fills up to four views from tipsList in order; a missing or empty tip hides its view, and
     * tips past the fourth are not shown.
     */
    private void refreshTipViews() {//初始化的时候同步默认tips的文案更新
        if (CollectionUtils.isEmpty(tipsList) || CollectionUtils.isEmpty(tipViews)) {
            tipView0.setVisibility(GONE);
            tipView1.setVisibility(GONE);
            tipView2.setVisibility(GONE);
            tipView3.setVisibility(GONE);
            return;
        }
        int tipViewsSize = tipViews.size();
        String str;
        int len = tipsList.size();
        for (int i = 0; i < tipViewsSize; i++) {
            str = i < len ? tipsList.get(i) : "";
            tipViews.get(i).setVisibility(TextUtils.isEmpty(str) ? GONE : VISIBLE);
            tipViews.get(i).setText(str);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_btn:
                // isFastClick drops rapid repeat taps, and the network check runs before submit
                // validates the input.
                if (!ClickUtils.isFastClick(view)) {
                    if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
                        ToastDispatcher.show(getContext().getResources().getString(R.string.network_no_avaliable_sixin));
                        return;
                    }
                    submit();
                }
                break;
            case R.id.share_to_hall_tips0:
            case R.id.share_to_hall_tips1:
            case R.id.share_to_hall_tips2:
            case R.id.share_to_hall_tips3:
                onTipClick(view.getId());
                break;
            case R.id.share_to_hall_clear:
                contentEdit.setText("");
                break;
        }
    }

    //点击事件触发
    private void onTipClick(int id) {
        if (CollectionUtils.isEmpty(tipViews) || id < 0) {
            return;
        }
        if (CollectionUtils.isEmpty(tipsList)) {
            return;
        }
        TextView tipView;
        String str;
        int tipViewsSize = tipViews.size();
        int len = tipsList.size();
        for (int i = 0; i < tipViewsSize; i++) {
            tipView = tipViews.get(i);
            if (tipView == null) {
                return;
            }
            if (i >= len) {
                break;
            }
            if (id == tipView.getId()) {
                str = tipsList.get(i);
                contentEdit.setText(str);
                contentEdit.setSelection(tipsList.get(i).length());
                tipView.setTextColor(0xFF2F6EFF);
                tipView.invalidate();
            } else {
                tipView.setTextColor(0xFF333333);
                tipView.invalidate();
            }
        }
        if (scrollView != null) {//自动滚动到底部
            // Scrolls so the input box stays in view after the text changes.
            scrollView.fullScroll(View.FOCUS_DOWN);//确保输入框可见
        }
    }

    /**
     * Checks run in order: live model present, at least 5 trimmed characters, at most maxLength,
     * and a label chosen whenever labels exist. Only then is the request sent.
     */
    private void submit() {
        if (liveModel == null) {
            return;
        }
        content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {//清理一下（容错）
            content = "";
        }
        if (content.length() < 5) {
            ToastDispatcher.show("最少输入5个字哟~");
            return;
        }
        if (content.length() > maxLength) {//再判断一次，容错处理
            ToastDispatcher.show("最多输入" + maxLength + "个字哟~");
            return;
        }
        if (!CollectionUtils.isEmpty(labelList) && selectedLabel == null) {//如果有标签，但是却没有选择标签不让发送请求
            ToastDispatcher.show("请选择标签哟~");
            return;
        }
        HttpCallback httpCallback = new HttpCallback() {

            @Override
            public void onSuccess(BaseResponse response) {
                HttpResponse resp = (HttpResponse) response;
                handleSuccess(resp);
            }

            // A response with null data counts as a failure: it shows a toast and reports "0"
            // without hiding the panel.
            public void handleSuccess(HttpResponse<BaseModel> resp) {
                BaseModel baseModel = resp.getData();
                if (baseModel == null) {
                    ToastDispatcher.show("发送失败");
                    AnalyticsReporter.reportShareToHall(liveModel.show_id + "", "0", "livemodel is null");
                    return;
                }
                ToastDispatcher.show("发送成功");
                // After hiding, it saves the label id and re-applies the label, so its invite_desc
                // is at the front of tipsList before saveTip reorders and persists it.
                hideView();
                if (selectedLabel != null) {
                    saveSelectLabel(selectedLabel.tagid);
                    applyLabel(selectedLabel);
                }
                saveTip(content);
                AnalyticsReporter.reportShareToHall(liveModel.show_id + "", "1", "");
                ShareTracker.trackShareAction("radio", "pub", liveModel.id, liveModel.creator != null ? String.valueOf(liveModel.creator.id) : "", ShareTracker.getRole(liveModel, AudioEngineManager.getInstance().getState()), "home", "0");
            }

            @Override
            public void onFail(int code, String errString) {
                ToastDispatcher.show(errString);
                AnalyticsReporter.reportShareToHall(liveModel.show_id + "", "0", code + "_" + errString);
            }
        };
        // The request's invite text is the label's tag_name, not its invite_desc, and it is empty
        // when no label is chosen.
        String invite_desc = selectedLabel == null ? "" : selectedLabel.tag_name;//为空时传空（兼容）
        LiveNetManager.shareToHall(liveModel.id, content, selectedLabel == null ? 0 : selectedLabel.tagid, invite_desc, httpCallback).subscribe(new DefaultSubscriber("shareToHall"));
    }

    /**
     * Moves the sent text to the front and persists the list as JSON, which getTipsList reads on
     * later shows. A known tip is moved: [A,B,C] saving B gives [B,A,C]. A new tip replaces the
     * last one: [A,B,C] saving X gives [X,A,B].
     */
    private void saveTip(String tip) {
        //选中的tip放在第一个
        if (CollectionUtils.isEmpty(this.tipsList)) {
            return;
        }
        int index = -1;
        String str;
        int len = tipsList.size();
        for (int i = 0; i < len; i++) {
            str = tipsList.get(i);
            if (str.equals(tip)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            tipsList.remove(index);
        } else {
            tipsList.removeLast();//移除一个最后的
        }
        tipsList.addFirst(tip);//addFirst()添加到第一个
        saveTips(JsonParser.toJson(tipsList));
    }

    /**
     * Builds the animator once and reuses it. The panel slides down by viewHeight while fading out
     * over 500 ms, the keyboard is hidden at the start, and callback.onAnimEnd runs at the end.
     */
    private void hideView() {
        if (hideAnimator == null) {
            hideAnimator = new AnimatorSet();
            ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0f, (float) viewHeight);
            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            hideAnimator.play(fadeAnimator).with(slideAnimator);
            hideAnimator.setDuration(500);
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    hideKeyboard((Activity) context, contentEdit.getWindowToken());
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (callback != null) {
                        callback.onAnimEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        hideAnimator.start();
    }

    /**
     * The reverse of hideView. resetInput is posted for 800 ms, after the 500 ms animation has
     * finished.
     */
    private void showView() {
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();
            ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(this, "translationY", (float) viewHeight, 0f);
            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            showAnimator.play(fadeAnimator).with(slideAnimator);
            showAnimator.setDuration(500);
        }
        showAnimator.start();
        if (contentEdit != null) {//加入软键盘
            contentEdit.postDelayed(() -> resetInput(), 800);
        }
    }

    /**
     * Clears the selection before refreshLabels so the saved tag id is matched afresh; if the tag
     * is no longer in labelList, nothing stays selected.
     */
    private void resetInput() {
        showKeyboard(getContext(), contentEdit);
        selectedIndex = -1;
        selectedLabel = null;
        refreshLabels();
    }

    @Override
    public void onShow() {
        this.showView();
    }

    @Override
    public void onDismiss() {
        this.hideView();
    }

    @Override
    public void setCallBack(AnnouncementEditCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }


    /**
     * Makes the input focusable and focused before asking for the keyboard. Any exception is
     * caught and returns false.
     */
    public boolean showKeyboard(Context context, EditText editText) {
        try {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void hideKeyboard(Activity activity, IBinder token) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(token, 0);
    }

    public ShareToHallView(Context context) {
        super(context);
    }

    public ShareToHallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getSelectLabel() {
        // Returns -1 when nothing has been saved for this uid, and refreshLabels compares it
        // against tagid.
        int label = PreferenceStore.intPreference(getKey(), -1).get();
        AppLogger.log("ShareToHallView-getSelectLabel-当前选中的label：" + label);
        return label;
    }

    public void saveSelectLabel(int label) {
        PreferenceStore.intPreference(getKey(), -1).set(label);
        AppLogger.log("ShareToHallView-storageSelectLabel-当前选中的label：" + label);
    }

    public void saveTips(String tips) {
        PreferenceStore.stringPreference("sp_key_share_tips_v2", "").set(tips);
        AppLogger.log("ShareToHallView-storageTips-当前tips：" + tips);
    }

    /**
     * Returns an empty list when nothing is stored; otherwise parses the stored JSON into a
     * LinkedList of strings.
     */
    public LinkedList<String> getTipsList() {
        String tips = PreferenceStore.stringPreference("sp_key_share_tips_v2", "").get();
        AppLogger.log("ShareToHallView-getTipsList-当前tips：" + tips);
        if (TextUtils.isEmpty(tips)) {
            return new LinkedList<>();
        }
        return JsonParser.fromJson(tips, new TypeToken<LinkedList<String>>() {
        }.getType());
    }

    /**
     * The uid is appended to the prefix, so each user keeps a separate saved label.
     */
    private String getKey() {
        String key = "sp_share_select_label" + UserManager.getInstance().getUid();
        return key;
    }

}
