/*
 * Builds an emoji keyboard in code: a scrolling eight-column grid with one key per entry of a
 * fixed code point table, followed by a backspace key. Each key only forwards its click to
 * whichever listener is set when the click happens. The listener is expected to edit the input
 * through the static input and backspace helpers, which work directly on an EditText's text and
 * cursor.
 */
package com.quavatro.cyvozo.business.imchat.ui.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavatro.cyvozo.common.widget.emoji.model.Emojicon;

/**
 * Emoji keyboard of the chat: a grid of emoji and a backspace key. Picking one tells the
 * listener, which types it into the input with {@link #input}.
 */
public class EmojiconView extends ScrollView {

    /**
     * Unicode code points, in grid order. Character.toChars turns values above 0xFFFF into two
     * UTF-16 chars, so an emoji string may have length 2. The 33 entries plus backspace fill four
     * rows of the 8-column grid and two cells of a fifth.
     */
    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60D, 0x1F618, 0x1F61C, 0x1F61D, 0x1F60E, 0x1F60F, 0x1F612, 0x1F614, 0x1F622, 0x1F62D,
            0x1F621, 0x1F631, 0x1F633, 0x1F634, 0x1F44D, 0x1F44F, 0x1F64F, 0x1F4AA, 0x2764, 0x1F339,
            0x1F389, 0x1F381, 0x1F525};

    /**
     * Either listener may be null or set after construction. The click lambdas read these fields
     * at click time, so a later setter still takes effect, and a null listener makes the click do
     * nothing.
     */
    private OnEmojiconClickedListener onEmojiconClickedListener;
    private OnEmojiconBackspaceClickedListener onBackspaceClickedListener;

    public EmojiconView(Context context) {
        this(context, null);
    }

    public EmojiconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(8);
        // Key side is 40 dp converted to pixels, e.g. 120 px at density 3.0; the cast truncates.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int cp : CODE_POINTS) {
            // Final so that the lambda below captures this key's own Emojicon.
            final Emojicon emojicon = new Emojicon(new String(Character.toChars(cp)));
            TextView key = key(context, emojicon.getEmoji(), size);
            key.setOnClickListener(v -> {
                if (onEmojiconClickedListener != null) onEmojiconClickedListener.onEmojiconClicked(emojicon);
            });
            grid.addView(key);
        }
        // Added after the loop so backspace is the last cell of the grid.
        TextView backspace = key(context, "\u232B", size);
        backspace.setOnClickListener(v -> {
            if (onBackspaceClickedListener != null) onBackspaceClickedListener.onEmojiconBackspaceClicked();
        });
        grid.addView(backspace);
        addView(grid);
    }

    private static TextView key(Context context, String text, int size) {
        TextView key = new TextView(context);
        key.setText(text);
        key.setTextSize(22);
        key.setGravity(Gravity.CENTER);
        // Wraps plain size params in GridLayout params so each key gets a fixed square cell.
        key.setLayoutParams(new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        return key;
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        this.onEmojiconClickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        this.onBackspaceClickedListener = listener;
    }

    /** Deletes one character (a whole emoji) before the cursor, as the key does. */
    public static void backspace(EditText editText) {
        // Only a single DEL key-down is sent to the EditText, so the deletion is done by the
        // EditText's own key handling rather than by editing the text here.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
        editText.dispatchKeyEvent(event);
    }

    /** Types the emoji at the cursor, replacing a selection. */
    public static void input(EditText editText, Emojicon emojicon) {
        // A null EditText or emoji does nothing.
        if (editText == null || emojicon == null) return;
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        Editable text = editText.getText();
        // A negative start means the text has no cursor, so the emoji is appended at the end.
        if (start < 0) {
            text.append(emojicon.getEmoji());
        } else {
            // The two selection ends can come in either order, since a backward selection has
            // start after end. Taking min and max gives an ascending range, e.g. start 5 and end 2
            // replace chars 2 to 5. With no selection both ends are equal, so the emoji is
            // inserted at the cursor.
            text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked();
    }
}
