package com.quavatro.cyvozo.business.user.account.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A code input with one blank per character of its original text (e.g. "000000" gives six
 * blanks). The original text shows as the hint; typing fills the blanks from the left, and input
 * stops when every blank is filled. The listener hears after each change whether all blanks are
 * filled, with the text typed so far.
 */
public class FillBlankView extends AppCompatEditText {

    public interface OnTextMatchedListener {
        void onTextMatched(boolean isMatched, String inputText);
    }

    private String originalText = "";
    private OnTextMatchedListener onTextMatchedListener;

    public FillBlankView(Context context) {
        this(context, null);
    }

    public FillBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public FillBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextMatchedListener != null) {
                    String input = s.toString();
                    onTextMatchedListener.onTextMatched(!originalText.isEmpty() && input.length() == originalText.length(), input);
                }
            }
        });
    }

    /** Sets the blanks: one per character of {@code text}, shown as the hint. */
    public void setOriginalText(String text) {
        originalText = text == null ? "" : text;
        setHint(originalText);
        setFilters(originalText.isEmpty() ? new InputFilter[0]
                : new InputFilter[]{new InputFilter.LengthFilter(originalText.length())});
        Editable current = getText();
        if (current != null && current.length() > originalText.length() && !originalText.isEmpty()) {
            setText(current.subSequence(0, originalText.length()));
        }
    }

    public void setOnTextMatchedListener(OnTextMatchedListener listener) {
        onTextMatchedListener = listener;
    }

    /** Puts the cursor on the first empty blank. */
    public void startInput() {
        Editable current = getText();
        setSelection(current == null ? 0 : current.length());
    }

    /** The characters typed into the blanks so far. */
    public String getFilledText() {
        Editable current = getText();
        return current == null ? "" : current.toString();
    }
}
