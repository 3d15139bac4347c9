/*
 * Purchase panel for magic sticks: the user either picks a preset pack from a horizontal list or
 * types a count, and the panel shows the diamond cost, the balance and the owned count. Typing
 * goes through a text watcher that checks the count, caps it at 500 and drops any pack selection;
 * an empty field falls back to selecting the first pack. On confirm, the balance is checked
 * against the pack total or the shown cost, and either the charge flow opens or the chosen count
 * goes to the presenter with this view as the buy callback. Balance, owned count and price all
 * come from the presenter, so setPresenter must be called before the panel is used.
 */
package com.quavatro.cyvozo.business.game.bubble.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.game.bubble.adapter.BubbleStickAdapter;
import com.quavatro.cyvozo.business.game.bubble.entity.BubbleStick;
import com.quavatro.cyvozo.business.game.bubble.presenter.BubbleBuyCallback;
import com.quavatro.cyvozo.business.game.bubble.presenter.BubbleView;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 神奇锤
 */
public class BubbleMagicStickView extends CustomBaseViewLinear implements View.OnClickListener, BubbleBuyCallback {

    /**
     * Receives every click this view does not handle itself, such as the back button and taps on
     * the root area.
     */
    private View.OnClickListener clickListener;

    private BubbleView presenter;

    private TextView numView;
    private TextView balanceView;
    private TextView costView;
    private ImageView costIconView;
    private ImageView deleteView;
    private EditText inputView;
    private RelativeLayout hammerLayout;
    /**
     * Pack chosen in the list; null means the typed count is used. A valid typed number resets it
     * to null, and clearing the field sets it to the first pack.
     */
    private BubbleStick selectedStick;

    public BubbleMagicStickView(Context context) {
        super(context);
    }

    public BubbleMagicStickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleMagicStickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_magic_stick;
    }

    @Override
    protected void initView() {
        findViewById(R.id.bubble_stick_back).setOnClickListener(this);

        findViewById(R.id.stick_root).setOnClickListener(this);

        // Packs are laid out in a single horizontal row.
        recyclerView = findViewById(R.id.recycle_view);
        SafeLinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        numView = findViewById(com.galleza.ssvoice.R.id.tv_num);

        balanceView = findViewById(R.id.tv_diamond_balance);

        costView = findViewById(R.id.tv_need_diamond);
        costIconView = findViewById(R.id.iv_need_diamond);

        deleteView = findViewById(R.id.iv_del);
        // The clear button is shown only while the field holds a valid number, as set in
        // onInputChanged.
        deleteView.setVisibility(View.GONE);
        deleteView.setOnClickListener(this);

        inputView = findViewById(R.id.et_num);
        // Long press is turned off, which blocks the text selection menu and pasting through it;
        // every edit still passes through the watcher below.
        inputView.setLongClickable(false);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the setText calls made by onInputChanged
                // itself, so those edits come back through this path once with the new text.
                onInputChanged();
            }
        });

        findViewById(R.id.btn_buy_confirm).setOnClickListener(this);

        hammerLayout = findViewById(R.id.rl_hammer);

    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any branch runs.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_buy_confirm) {
            hideKeyboard();
            buy();
        } else if (id == R.id.iv_del) {
            // Clearing the text lets the watcher reset the cost, the clear button and the
            // selection.
            inputView.setText("");
        } else {
            // Back and root taps are passed to the host, with the keyboard hidden first.
            hideKeyboard();
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }
    }

    /**
     * Without enough diamonds this opens the charge flow instead of buying. The count sent is the
     * selected pack's count, or else the typed number with an empty field read as 0; the watcher
     * has already limited a typed value to 1..500.
     */
    private void buy() {
        if (presenter == null) {
            return;
        }
        if (!hasEnoughDiamonds()) {
            ServiceCenter.get(ChargeService.class).startCharge(context, "live", "click_charge");
            return;
        }
        String inputNum = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(inputNum)) {
            inputNum = "0";
        }
        presenter.showStick(selectedStick == null ? Integer.valueOf(inputNum) : selectedStick.count, this);
    }

    /**
     * A balance of zero or less always fails. With a pack selected the need is count times price,
     * e.g. 5 sticks at 20 each need 100 diamonds. Otherwise the number shown in costView is
     * compared, and an empty cost text counts as affordable.
     */
    private boolean hasEnoughDiamonds() {
        int diamond = presenter.getBeatCount();
        if (diamond <= 0) {
            return false;
        }

        if (selectedStick == null) {
            String inputNum = costView.getText().toString().trim();
            if (TextUtils.isEmpty(inputNum)) {
                return true;
            }
            return diamond >= Integer.valueOf(inputNum);
        }
        return diamond >= selectedStick.count * selectedStick.price;
    }

    /**
     * Shows the owned hammer count from the presenter, followed by a space.
     */
    public void refreshNumber() {
        if (presenter == null || numView == null) {
            return;
        }
        numView.setText(presenter.getHammerCount() + " ");
    }

    private void onInputChanged() {
        if (presenter == null || inputView == null) {
            return;
        }

        String inputNum = inputView.getText().toString().trim();
        // Empty field: the cost resets to a gray 0, the clear button hides and the first pack
        // becomes selected.
        if (TextUtils.isEmpty(inputNum)) {
            selectStick(0);
            costView.setTextColor(Color.parseColor("#999999"));
            costView.setText("0");
            costIconView.setImageResource(R.drawable.bubble_diamond_gray);
            deleteView.setVisibility(View.GONE);
            return;
        }

        // Stays 0 when parsing fails, for example for a number too large for an int, so such input
        // is handled like 0 below.
        Integer number = 0;
        try {
            number = Integer.valueOf(inputNum);
        } catch (Exception e) {
            AppLogger.d("BubbleMagicStickView:input-" + e.getMessage());
        }

        // Zero or unparsable input is wiped with a limit toast; the wipe re-enters the watcher and
        // takes the empty-field branch.
        if (number == 0) {
            inputView.setText("");
            ToastDispatcher.show(getContext().getResources().getString(R.string.bubble_limit));
            return;
        }
        // Counts above 500, or input longer than nine characters such as 0000000001, are replaced
        // with 500 and the cursor moves to the end; the replacement returns through the watcher
        // and is priced normally.
        if (number > 500 || inputNum.length() > 9) {
            inputView.setText("500");//修改成最大值
            ToastDispatcher.show(getContext().getResources().getString(R.string.bubble_limit));
            inputView.setSelection(inputView.getText().toString().length());
            return;
        }

        // A typed count overrides any pack: every selected flag is cleared and selectedStick is
        // dropped.
        selectStick(-1);
        selectedStick = null;

        deleteView.setVisibility(View.VISIBLE);
        costView.setTextColor(Color.parseColor("#2F6EFF"));
        // Cost is count times the presenter's unit price, e.g. 3 at a price of 10 shows 30;
        // hasEnoughDiamonds later compares the balance against this text.
        costView.setText(number * presenter.getPrice() + "");
        costIconView.setImageResource(R.drawable.bubble_diamond_small);
    }

    /**
     * Marks the pack at position as selected and the rest as unselected; a negative position
     * clears every flag without touching selectedStick. Choosing a pack that is already selected
     * only updates selectedStick and skips the refresh. Nothing happens while no adapter is set.
     */
    private void selectStick(int position) {
        BubbleStickAdapter adapter = stickAdapter;
        if (adapter == null) {
            return;
        }
        List<BubbleStick> list = adapter.getData();
        if (position >= 0) {
            selectedStick = list.get(position);
            if (selectedStick.selected) {
                return;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).selected = (i == position);
        }
        stickAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the presenter's diamond balance in the short form built by formatDiamonds.
     */
    public void refreshBalance() {
        if (presenter == null || balanceView == null) {
            return;
        }
        int diamond = presenter.getBeatCount();
        balanceView.setText(formatDiamonds(diamond) + "");
    }

    public void setPresenter(BubbleView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBought(Bundle result) {
    }

    /**
     * Only a failure gives feedback, a toast with the bubble_stick_no_more string.
     */
    public void setHammers(boolean success) {
        if (!success) {
            ToastDispatcher.show(getContext().getResources().getString(R.string.bubble_stick_no_more));
        }
    }

    /**
     * The soft keyboard is hidden only when the view's context is an Activity; other contexts are
     * skipped.
     */
    public void hideKeyboard() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            InputMethodManager inputMethodManager = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    private RecyclerView recyclerView;
    private BubbleStickAdapter stickAdapter;

    /**
     * Shortens large amounts with 万 (ten thousand) and 亿 (hundred million). Below 100000 the whole
     * number is shown. From 100000 to under 1000000 one decimal is kept, cut down rather than
     * rounded: 123456 gives 12.3万. Below 100000000 it is cut to whole 万: 2500000 gives 250万. Below
     * 10000000000 one decimal in 亿: 150000000 gives 1.5亿. Then whole 亿 below 99900000000, and
     * 999+亿 from there up.
     */
    private String formatDiamonds(double total) {
        String text;
        if (total < 100000) {
            text = String.valueOf((int) total);
        } else if (total >= 100000 && total < 1000000) {
            DecimalFormat formatter = new DecimalFormat("###.0");
            formatter.setRoundingMode(RoundingMode.DOWN);
            text = formatter.format(total / 10000) + "万";
        } else if (total >= 1000000 && total < 100000000) {
            int shortValue = (int) (total / 10000);
            text = shortValue + "万";
        } else if (total >= 100000000 && total < 10000000000L) {
            DecimalFormat formatter = new DecimalFormat("###.0");
            formatter.setRoundingMode(RoundingMode.DOWN);
            text = formatter.format(total / 100000000) + "亿";
        } else if (total < 99900000000L) {
            int shortValue = (int) (total / 100000000);
            text = shortValue + "亿";
        } else {
            text = "999+亿";
        }
        return text;
    }
}
