/*
 * Numeric password field that keeps the digits in its own buffer and draws them as a row of masks
 * instead of showing text. Digits typed into the underlying text are moved into passwordBuffer, up
 * to passwordLength, and the text is then cleared. Deletions arrive as DEL key events through a
 * wrapped InputConnection, and each append or deletion notifies the PasswordChangeListener. The
 * most recently typed digit is drawn as plain text for 2 seconds before it turns into a mask, and
 * empty slots use a separate mask drawable.
 */
package com.quavatro.cyvozo.business.audio.lock.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.logger.AppLogger;

public class PasswordWrapperEditText extends AppCompatEditText {
    private Paint paint = null;
    private int textBaseline;
    private int maskSize = 0;
    private Drawable enabledMask = null;
    private Drawable disabledMask = null;
    private boolean maskAllDigits = true;
    private int passwordLength = 6;
    /**
     * Set true when a digit is appended; cleared by hideRevealedDigitTask 2000 ms later.
     */
    private volatile boolean revealLast = false;

    /**
     * Holds the real password; the EditText's own text is emptied after each change.
     */
    private StringBuffer passwordBuffer = new StringBuffer();

    private final Runnable hideRevealedDigitTask = () -> hideRevealedDigit();

    private PasswordChangeListener listener;

    public PasswordWrapperEditText(Context context) {
        this(context, null);
    }

    public PasswordWrapperEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordWrapperEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("ResourceType")
    private void initStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        //设置数字键盘，光标绑定
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setLongClickable(false);
        setTextIsSelectable(false);
        setCursorVisible(false);
        setBackgroundDrawable(null);

        // Index 3 feeds maskAllDigits, 4 the length, 0 and 1 the filled and empty mask drawables,
        // 2 the mask size and 5 the revealed-digit text size.
        TypedArray styledAttr = context.obtainStyledAttributes(attrs, R.styleable.PasswordWrapperEditText, defStyleAttr, 0);
        maskAllDigits = styledAttr.getBoolean(3, true);
        passwordLength = styledAttr.getInteger(4, 6);
        int enabledMaskResId = styledAttr.getResourceId(0, R.drawable.input_room_password_mask_enable);
        int disabledMaskResId = styledAttr.getResourceId(1, R.drawable.input_room_password_mask_disable);
        maskSize = context.getResources().getDimensionPixelSize(R.dimen.dimens_dip_12);
        maskSize = styledAttr.getDimensionPixelSize(2, maskSize);
        int revealTextSize = context.getResources().getDimensionPixelOffset(R.dimen.dimens_sp_19);
        revealTextSize = styledAttr.getDimensionPixelSize(5, revealTextSize);
        enabledMask = context.getResources().getDrawable(enabledMaskResId);
        // Both masks are squares maskSize on a side, drawn from the origin that onDraw translates
        // to each slot.
        enabledMask.setBounds(0, 0, maskSize, maskSize);
        disabledMask = context.getResources().getDrawable(disabledMaskResId);
        disabledMask.setBounds(0, 0, maskSize, maskSize);


        //设置暴露的字符画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(revealTextSize);
        paint.setColor(Color.rgb(53, 53, 53));
        paint.setTextAlign(Paint.Align.CENTER);
        final Paint.FontMetrics fm = paint.getFontMetrics();
        //计算baseline
        textBaseline = (int) ((fm.bottom - fm.top) / 2 - fm.bottom);
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY keeps the given height and UNSPECIFIED keeps the spec size. AT_MOST uses one
        // slot's width so the slots are square: 600 px wide with 6 digits gives 100 px.
        int measuredHeight = heightSize;
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                measuredHeight = widthSize / passwordLength;
                break;
        }
        setMeasuredDimension(widthSize, measuredHeight);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int beforeLength, int afterLength) {
        super.onTextChanged(text, start, beforeLength, afterLength);
        // TextView's constructor can call this before the field initializers have run, while the
        // buffer is still null.
        if (passwordBuffer == null) {
            return;
        }
        AppLogger.log("PasswordWrapperEditText.onTextChanged():" + text.length());
        // Only digit-only text is taken, and only as much as still fits: with 4 of 6 stored,
        // typing "789" adds "78". Any other text is dropped.
        if (passwordBuffer.length() < passwordLength && text.length() > 0) {
            if (TextUtils.isDigitsOnly(text)) {
                passwordBuffer.append(text, 0, Math.min(text.length(), passwordLength - passwordBuffer.length()));
                revealLast = true;
                notifyChanged();
            }
        }
        AppLogger.log("PasswordWrapperEditText.onTextChanged():" + passwordBuffer.length());
        // Clearing the text re-enters this method with empty text, which changes nothing, so the
        // cycle stops after one pass.
        if (text.length() > 0) {
            setText("");
        }
    }

    public String getPassword() {
        if (passwordBuffer.length() < passwordLength) {
            return "";
        }
        return passwordBuffer.toString();
    }

    public void setTextLength(int length) {
        this.passwordLength = length;
    }

    public void setListener(PasswordChangeListener listener) {
        this.listener = listener;
    }

    private void notifyChanged() {
        if (listener != null) {
            String passwordStr = getPassword();
            listener.onPasswordChanged(!TextUtils.isEmpty(passwordStr), passwordStr);
        }

        // Each change restarts the 2-second timer, so the reveal lasts 2 s from the latest digit.
        removeCallbacks(hideRevealedDigitTask);

        // A deletion leaves revealLast as it was, so a delete within 2 s of typing reveals the new
        // last digit until the timer fires.
        if (passwordBuffer.length() > 0 && revealLast) {
            postDelayed(hideRevealedDigitTask, 2000);
        }
    }

    private void hideRevealedDigit() {
        revealLast = false;
        this.postInvalidate();
    }

    public void clear() {
        int length = passwordBuffer.length();
        if (length > 0) {
            passwordBuffer.delete(0, length);
            notifyChanged();
        }
        // Always empties the EditText text; listeners hear of it only if digits were removed.
        setText("");
    }

    /**
     * 说明：InputConnection传递输入给编辑框,上面根据需要自定义：参数：outAttrs,描述编辑框的输入范围。
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the keyboard's connection so that its delete requests reach onKeyDown as DEL key
        // events.
        return new DeleteKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * 重写onKeyDown，监听输入按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int length = passwordBuffer.length();

        // DEL removes one digit, and DEL on an empty buffer does nothing here. The key event is
        // still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_DEL && length > 0) {
            passwordBuffer.deleteCharAt(length - 1);
            this.postInvalidate();
            notifyChanged();
        }
        AppLogger.log("PasswordWrapperEditText.onKeyDown():" + passwordBuffer.length());

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each slot is width/passwordLength wide. With width 600, height 80, length 6 and maskSize
        // 36, the container is 80, the margin 20 and maskStartY 22.
        int maskContainerSize = Math.min(this.getMeasuredHeight(), this.getMeasuredWidth() / passwordLength);
        int marginSize = this.getMeasuredWidth() / passwordLength - maskContainerSize;
        int maskStartY = (this.getMeasuredHeight() - maskSize) >> 1;

        int currentLength = passwordBuffer.length();
        AppLogger.log("PasswordWrapperEditText.onDraw():" + currentLength);
        canvas.save();
        for (int i = 0; i < passwordLength; i++) {
            // Moves from the slot start to the mask start (32 in that example). The translate
            // after drawing adds (100+36)>>1 = 68 and undoes Y, which reaches the next slot at
            // 100.
            int maskStartX = ((maskContainerSize + marginSize) - maskSize) >> 1;
            canvas.translate(maskStartX, maskStartY);
            if (i < currentLength) {
                // A filled slot shows its digit only when maskAllDigits is false, or when it is
                // the last digit and is still revealed.
                if (maskAllDigits && (i != currentLength - 1 || !revealLast)) {
                    enabledMask.draw(canvas);
                } else {
                    String digitText = passwordBuffer.substring(i, i + 1);
                    canvas.drawText(digitText, maskSize >> 1, (maskSize >> 1) + textBaseline, paint);
                }
            } else {
                disabledMask.draw(canvas);
            }
            canvas.translate(((maskContainerSize + marginSize) + maskSize) >> 1, -maskStartY);
        }
        canvas.restore();
    }

    public interface PasswordChangeListener {
        void onPasswordChanged(boolean complete, String passwordStr);
    }

    private class DeleteKeyInputConnection extends InputConnectionWrapper {

        public DeleteKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            //按删除键处理
            if (beforeLength == 1 || afterLength == 0 || beforeLength == 0) {
                boolean delete = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                return delete;
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
