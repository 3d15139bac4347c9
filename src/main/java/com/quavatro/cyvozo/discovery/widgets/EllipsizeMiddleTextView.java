/*
 * Shortens overflowing text by cutting out the middle and inserting an ellipsis, keeping the head
 * and tail. Every onMeasure puts originalText back, measures, and, when lines exceed maxLines or
 * the layout is taller than the content area, ellipsizeLayout sets the shortened text. The
 * recordText flag stops that internal setText from replacing originalText. onDraw paints the text
 * itself, line by line, finding breaks by measuring character runs.
 */
package com.quavatro.cyvozo.discovery.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 支持头尾保留的中缀省略号文本.
 */
public class EllipsizeMiddleTextView extends AppCompatTextView {

    /**
     * The full text from the last external setText, put back at the start of each measure.
     */
    private CharSequence originalText;

    /**
     * 在onMeasure中使用
     */
    private int maxLines;
    private CharSequence ellipsisText;
    /**
     * While false, setText shows text without replacing originalText. It is false only inside
     * ellipsizeLayout, and the catch resets it so later external text is still recorded.
     */
    private boolean recordText = true;
    /**
     * 父布局测量模式是精确模式
     */
    private boolean exactWidth;

    public EllipsizeMiddleTextView(Context context) {
        this(context, null);
    }

    public EllipsizeMiddleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (ellipsisText == null) {
            ellipsisText = "...";
        }

    }

    @Override
    public void setMaxLines(int maxline) {
        // maxLines stays 0 until this is called, and hasExceededMaxLines treats 0 as having no
        // line limit.
        if (maxLines != maxline) {
            super.setMaxLines(maxline);
            maxLines = maxline;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Putting the full text back first makes the measure work on the original rather than the
        // last shortened string.
        setText(originalText);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            exactWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
            Layout layout = getLayout();
            if (layout != null) {

                boolean overMax = hasExceededMaxLines(layout);
                boolean overHeight = isHeightOverflow(layout);
                if (overMax || overHeight) {
                    ellipsizeLayout(layout);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            recordText = true;

        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        if (recordText) {
            originalText = text;
        }
        super.setText(text, type);
        // With an exact width, each text change asks for another layout pass so the new text is
        // ellipsized again.
        if (exactWidth) {
            requestLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            int paddingLeft = getPaddingLeft();
            int drawX = paddingLeft;
            int fontHeight = (int) Math.abs(getPaint().ascent());
            int drawY = fontHeight + getPaddingTop();// 基线
            CharSequence text = getText();
            int startRow = 0;
            int endRow = 0;

            /*
             * 干脆再把TextView画一遍
             */
            int textLen = text.length();
            int contentWidth = getContentWidth();
            // The line count comes from the layout, but the breaks do not. Characters are added
            // until their width reaches contentWidth, then the last one is dropped if it went
            // over. For example, with a width of 100 and runs measuring 60, 95 and 105, the line
            // ends after 2 characters.
            for (int i = 0; i < layout.getLineCount(); i++) {
                float fontSize = 0f;
                // 逐字加入，直到占满一行宽度
                while (fontSize < contentWidth && endRow < textLen) {
                    endRow += 1;
                    fontSize = getPaint().measureText(
                            text.subSequence(startRow, endRow).toString());
                }
                if (fontSize > contentWidth) {
                    endRow -= 1;
                }
                canvas.drawText(text, startRow, endRow, drawX, drawY, getPaint());
                startRow = endRow;
                fontHeight = (int) Math.abs(getPaint().descent() - getPaint().ascent());
                drawY += fontHeight;
            }

        }
    }

    private int getContentWidth() {
        Layout layout = getLayout();
        // Returns -1 when no layout exists yet.
        return layout != null ? layout.getWidth() : -1;
    }

    private boolean hasExceededMaxLines(Layout layout) {
        return layout.getLineCount() > maxLines && maxLines > 0;
    }

    private boolean isHeightOverflow(Layout layout) {
        return layout.getHeight() > getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
    }

    private void ellipsizeLayout(Layout layout) {
        CharSequence origin = originalText;
        int contentWidth = getContentWidth();

        // At least one row is always assumed, even when the first line does not fit.
        int visibleRows = Math.max(1, findMaxVisibleLines(layout));

        // 分别找到两边不省略的截断处
        int left = visibleRows > 1 ? findFitEnd(origin, 0, (visibleRows - 1) * contentWidth) : 0;

        recordText = false;
        int ellipsisWidth = (int) Layout.getDesiredWidth(ellipsisText, getPaint());
        int totalWidth = (int) Layout.getDesiredWidth(originalText, getPaint()) +
                ellipsisWidth;
        int contentRight = visibleRows * contentWidth;

        // Text is changed only when its width plus the ellipsis is more than all visible rows can
        // hold.
        if (totalWidth > contentRight) {
            // 限死省略号不超宽
            int right = findFitEnd(origin, left, contentWidth >>> 1);
            // findFitLength returns its count plus one, and one more is added here. For example,
            // right=10 with 4 characters covering the overflow gives length 6, so the tail starts
            // at 15 and indexes 10 to 14 are removed.
            int length = findFitLength(origin, right, totalWidth - contentRight) + 1;

            CharSequence leftStr = origin.subSequence(0, right);
            CharSequence rightStr = origin.subSequence(right + length - 1, originalText.length());
            setText(new StringBuffer(leftStr).append(ellipsisText).append(rightStr).toString());
        }

        recordText = true;
    }

    /**
     * 从index开始算，找出一段在宽maxWidth以内的字串
     *
     * @param cs       字符串
     * @param index    开始位置索引
     * @param maxWidth 最大宽度
     * @return 最后一个可显示字符的索引, 返回>=index
     */
    public int findFitEnd(CharSequence cs, int index, int maxWidth) {
        // Empty text returns 0 whatever the index is.
        if (TextUtils.isEmpty(cs)) {
            return 0;
        }

        int counts = 0;
        int textLen = cs.length();
        float width = 0f;

        // The loop stops when width reaches maxWidth or counts reaches the remaining length.
        // Callers use the result as an exclusive end. For example, with 10 px characters and
        // maxWidth 25 from index 0, it returns 2, keeping 20 px. If maxWidth is 0 or less, the
        // loop never runs and index-1 is returned.
        while (width < maxWidth) {
            counts++;
            if (counts >= textLen - index) {
                break;
            }

            width = getPaint().measureText(cs.subSequence(index,
                    index + counts).toString());

        }
        return index + counts - 1;
    }

    private int findMaxVisibleLines(Layout layout) {
        // 获取文本最大可见行数
        int visibleRows = layout.getLineCount();
        // The index of the first line whose bottom falls below the content height equals the
        // number of fully visible lines. For example, with a height of 100 and line bottoms 40, 80
        // and 120, it returns 2.
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (height < layout.getLineBottom(i)) {
                visibleRows = i;
                break;
            }
        }
        return visibleRows;
    }

    /**
     * 向右方向找出宽度达到maxWidth所需的字符个数
     *
     * @param cs       字符串
     * @param index    开始计算的位置
     * @param maxWidth 最大宽度
     * @return 所需字符个数加1. 非空时返回>0
     */
    private int findFitLength(CharSequence cs, int index, int maxWidth) {
        if (TextUtils.isEmpty(cs)) {
            return 0;
        }

        int counts = 0;
        int textLen = cs.length();
        float width = 0f;
        // Stops once the run is at least maxWidth wide or the text ends.
        while (width < maxWidth && index + counts < textLen) {
            counts++;
            width = getPaint().measureText(cs.subSequence(index, index + counts).toString());
        }
        return counts + 1;
    }

    /**
     * Takes effect at the next ellipsis pass, because no layout is requested here.
     */
    public void setEllipsizeText(CharSequence ellipsisText) {
        this.ellipsisText = ellipsisText;
    }

}
