/*
 * Builds the chat input bar in code as two stacked rows and passes its events out through three
 * listener setters. Text leaves only through submit(), which both the send label and the
 * keyboard's send action reach. The field is cleared only when the InputListener accepts the text.
 * The emoji, album, camera and gift buttons share one click listener, which tells them apart by
 * their view ids. The voice button forwards to a VoiceListener, and getters hand out the inner
 * views so callers can change them directly.
 */
package com.quavatro.cyvozo.business.imchat.ui.messages;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.imchat.ui.view.voice.MessageVoiceButton;
import com.quavatro.cyvozo.business.imchat.ui.view.voice.VoiceListener;

/**
 * Input bar of the chat. Top row: hold-to-talk voice button, text field, emoji button, send. Bottom row: album, camera and gift buttons. The send key and the keyboard's send
 * action hand the text to the InputListener; the field is cleared when it accepts it. The emoji,
 * gift, album and camera buttons report to the "more" click listener.
 */
public class MessageInputView extends LinearLayout {

    private final MessageVoiceButton voiceButton;
    private final View voiceParting;
    private final LinearLayout inputPanel;
    private final EditText inputEditText;
    private final ImageView emojiButton;
    private final ImageView giftButton;
    private final ImageView albumButton;
    private final ImageView photoButton;
    /**
     * Null until setInputListener is called; until then submit() does nothing and the text stays
     * in the field.
     */
    private InputListener inputListener;

    public MessageInputView(Context context) {
        this(context, null);
    }

    public MessageInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Side of every icon in px: 36 dp times the screen density, with the fraction cut off,
        // e.g. 36 × 2.75 = 99 px.
        int icon = (int) (36 * getResources().getDisplayMetrics().density);

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        voiceButton = new MessageVoiceButton(context);
        voiceButton.setText("\uD83C\uDF99");
        voiceButton.setGravity(Gravity.CENTER);
        top.addView(voiceButton, new LayoutParams(icon, icon));
        voiceParting = new View(context);
        // A 1 px wide, icon-high view between the voice button and the input panel.
        top.addView(voiceParting, new LayoutParams(1, icon));

        inputPanel = new LinearLayout(context);
        inputPanel.setGravity(Gravity.CENTER_VERTICAL);
        inputEditText = new EditText(context);
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputEditText.setSingleLine(false);
        // Set after setSingleLine(false), which adds the multi-line flag to the input type; the
        // raw type leaves that flag out so the keyboard offers the send action, while the field
        // still wraps and shows at most four lines.
        inputEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        inputEditText.setMaxLines(4);
        // Width 0 with weight 1: the field takes whatever width the emoji button and send label
        // leave.
        inputPanel.addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        emojiButton = new ImageView(context);
        emojiButton.setId(R.id.emojiButton);
        emojiButton.setImageResource(R.drawable.emoji_btn_selector);
        inputPanel.addView(emojiButton, new LayoutParams(icon, icon));
        TextView send = new TextView(context);
        send.setText(android.R.string.ok);
        send.setGravity(Gravity.CENTER);
        inputPanel.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, icon));
        // Same weight trick one level up: the panel fills the row after the voice button and the
        // divider.
        top.addView(inputPanel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout tools = new LinearLayout(context);
        albumButton = tool(context, tools, R.id.albumButton, icon);
        photoButton = tool(context, tools, R.id.photoButton, icon);
        giftButton = tool(context, tools, R.id.giftButton, icon);
        addView(tools, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Both send paths end in submit(), so the clear-on-accept rule lives in one place; the
        // listeners are attached only after every view exists.
        send.setOnClickListener(v -> submit());
        inputEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false so the system handles them as it normally would.
            if (actionId != EditorInfo.IME_ACTION_SEND) return false;
            submit();
            return true;
        });
    }

    /**
     * Adds one button with weight 1, so the three tools split the row's width evenly; all three
     * get the same image and differ only by their id.
     */
    private static ImageView tool(Context context, LinearLayout row, int id, int size) {
        ImageView button = new ImageView(context);
        button.setId(id);
        button.setImageResource(R.drawable.title_chat_person);
        row.addView(button, new LayoutParams(0, size, 1));
        return button;
    }

    private void submit() {
        // Passes the field's current text; the field is cleared only when a listener is set and it
        // returns true, so a rejected text stays for editing.
        if (inputListener != null && inputListener.onSubmit(inputEditText.getText())) {
            inputEditText.setText("");
        }
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * One listener serves all four buttons, and each call replaces the one set before; it can tell
     * them apart by v.getId() against emojiButton, giftButton, albumButton and photoButton.
     */
    public void setMoreClickListener(OnClickListener listener) {
        emojiButton.setOnClickListener(listener);
        giftButton.setOnClickListener(listener);
        albumButton.setOnClickListener(listener);
        photoButton.setOnClickListener(listener);
    }

    public void setMessageVoiceListener(VoiceListener listener) {
        voiceButton.setVoiceListener(listener);
    }

    public void setEditHint(String hint) {
        inputEditText.setHint(hint);
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public View getVoiceButton() {
        return voiceButton;
    }

    public View getVoiceParting() {
        return voiceParting;
    }

    public ImageView getEmojiBtn() {
        return emojiButton;
    }

    public View getGiftButton() {
        return giftButton;
    }

    public View getInputPanel() {
        return inputPanel;
    }

    public interface InputListener {
        /** True when the text was taken (it is then cleared from the field). */
        boolean onSubmit(CharSequence input);
    }
}
