/*
 * Lets the user pick one of four console entries, each a container with a border image and a
 * button, and apply the pick with a confirm button. Two indexes are tracked in static fields that
 * every instance shares, and both are mirrored to PreferenceStore. The selected index is saved on
 * every tap; the current index is saved only on confirm. Confirm is enabled only while the two
 * differ. Confirming reports the index through ConsoleCallback and shows a toast, and taps on the
 * outer container also go to the callback.
 */
package com.quavatro.cyvozo.business.audio.audience.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;

import java.util.ArrayList;

public class AudioSoundConsoleView extends CustomBaseViewLinear implements View.OnClickListener{
    private RelativeLayout containerLayout;
    private RelativeLayout container1;
    private RelativeLayout container2;
    private RelativeLayout container3;
    private RelativeLayout container4;
    private ImageView bgImage1;
    private ImageView bgImage2;
    private ImageView bgImage3;
    private ImageView bgImage4;
    private Button bgButton1;
    private Button bgButton2;
    private Button bgButton3;
    private Button bgButton4;
    public ArrayList<ImageView> borderImages;
    public ArrayList<Button> borderButtons;
    public Button confirmButton;

    /**
     * Static, so every instance reads and writes the same value, and initView reloads it from
     * preferences.
     */
    public static int currentIndex = 0; // 当前实际使用的索引
    public static int selectedIndex = 0; // 即将成为当前使用的, 选中的索引

    /**
     * Confirm applies the selection only when this is set.
     */
    private ConsoleCallback itemCallback;
    public AudioSoundConsoleView(Activity ctx) {
        super(ctx);
    }

    public void setOnItemClickListener(ConsoleCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    protected int getLayoutId() {
        return R.layout.audio_host_sound_console_view;
    }

    @Override
    protected void initView() {
        // The outer container listens too, so taps outside the four entries reach
        // onContainerClick.
        containerLayout = findViewById(R.id.contain);
        containerLayout.setOnClickListener(this);

        container1 = findViewById(R.id.rl_container1);
        container1.setOnClickListener(this);
        container2 = findViewById(R.id.rl_container2);
        container2.setOnClickListener(this);
        container3 = findViewById(R.id.rl_container3);
        container3.setOnClickListener(this);
        container4 = findViewById(R.id.rl_container4);
        container4.setOnClickListener(this);

        bgImage1 = findViewById(R.id.iv_bg1);
        bgImage2 = findViewById(R.id.iv_bg2);
        bgImage3 = findViewById(R.id.iv_bg3);
        bgImage4 = findViewById(R.id.iv_bg4);

        bgButton1 = findViewById(R.id.btn_bg1);
        bgButton2 = findViewById(R.id.btn_bg2);
        bgButton3 = findViewById(R.id.btn_bg3);
        bgButton4 = findViewById(R.id.btn_bg4);

        // Both lists are filled in the same order, so index i means the same entry in each;
        // setSelectedBorder relies on this pairing.
        borderButtons = new ArrayList<>();
        borderImages = new ArrayList<>();

        borderButtons.add(bgButton1);
        borderButtons.add(bgButton2);
        borderButtons.add(bgButton3);
        borderButtons.add(bgButton4);

        borderImages.add(bgImage1);
        borderImages.add(bgImage2);
        borderImages.add(bgImage3);
        borderImages.add(bgImage4);

        // The confirm button id comes from another module's R class.
        confirmButton = findViewById(com.cyvozo.gift.R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        // 初始化当前使用和选中的索引
        currentIndex = PreferenceStore.getInstance().getInt("AUDIO_SOUND_CONSOLE_CURRENT_INDEX", 0);
        selectedIndex = PreferenceStore.getInstance().getInt("AUDIO_SOUND_CONSOLE_SELECTED_INDEX", 0);
        // Restoring the border also writes selectedIndex back to preferences. Stored indexes must
        // be 0 to 3, the list positions.
        setSelectedBorder(selectedIndex);
        // With both values loaded, confirm starts enabled only when a selection was left
        // unapplied, for example current 0 and selected 2.
        updateConfirmButton(currentIndex, selectedIndex);
    }

    public void onClick(View v) {
        // The update happens only when a callback is set; without one this tap does nothing.
        if (v == confirmButton) {
            // 点击确定：更新当前实际使用的索引
            if (itemCallback != null) {
                currentIndex = selectedIndex;
                PreferenceStore.getInstance().putInt("AUDIO_SOUND_CONSOLE_CURRENT_INDEX", currentIndex);
                PreferenceStore.getInstance().save();
                itemCallback.onItemSelected(currentIndex);
                // The two indexes are now equal, so this disables the button.
                updateConfirmButton(currentIndex, selectedIndex);
                ToastDispatcher.show("更换成功");
            }
        } else if (v == container1) {
            // Each entry tap selects by position, saves it, and re-checks confirm against the
            // unchanged current index.
            setSelectedBorder(0);
            updateConfirmButton(currentIndex, 0);
        } else if (v == container2) {
            setSelectedBorder(1);
            updateConfirmButton(currentIndex, 1);
        } else if (v == container3) {
            setSelectedBorder(2);
            updateConfirmButton(currentIndex, 2);
        } else if (v == container4) {
            setSelectedBorder(3);
            updateConfirmButton(currentIndex, 3);
        }else if (v == containerLayout) {
            itemCallback.onContainerClick();
        }
    }
    /**
     * Resets all four entries to the normal border with enabled buttons, then gives the chosen one
     * the highlighted border and a disabled button, so exactly one entry looks selected. The index
     * is saved at once, so a selection survives even without confirm.
     */
    public void setSelectedBorder(int borderIndex) {
        for (int i = 0; i < borderButtons.size(); i++) {
            borderButtons.get(i).setEnabled(true);
            borderImages.get(i).setImageResource(R.drawable.audio_sound_console_border_normal);
        }
        borderImages.get(borderIndex).setImageResource(R.drawable.audio_sound_console_border);
        borderButtons.get(borderIndex).setEnabled(false);
        selectedIndex = borderIndex; // 更新选中的索引
        PreferenceStore.getInstance().putInt("AUDIO_SOUND_CONSOLE_SELECTED_INDEX", selectedIndex);
        PreferenceStore.getInstance().save();
    }

    /**
     * The parameters shadow the static fields, so callers pass the values to compare. Equal values
     * mean there is nothing to apply, and the button is disabled with the muted style; otherwise
     * it is enabled with the active style.
     */
    public void updateConfirmButton(int currentIndex, int selectedIndex) {
        if (currentIndex == selectedIndex) {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.audio_ok_normal_bg);
            confirmButton.setTextColor(getResources().getColor(R.color.audio_link_apply_divider));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.inke_btn_1);
            confirmButton.setTextColor(getResources().getColor(R.color.inke_color_1));
        }
    }
    /**
     * onItemSelected receives the confirmed index, 0 to 3; onContainerClick reports taps on the
     * outer container.
     */
    public interface ConsoleCallback {
        void onItemSelected(int index);
        void onContainerClick();
    }
}
