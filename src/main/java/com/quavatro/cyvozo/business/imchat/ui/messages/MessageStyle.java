/*
 * Holds fixed chat defaults, all computed once in the constructor from the context's display
 * metrics. Every field is final and only getters follow, so nothing changes them afterwards. Sizes
 * and paddings are stored as whole pixels, which ties the values to the screen the context
 * reports. Colours are packed ARGB ints and styles are Typeface constants. The two bubble
 * backgrounds are rounded shapes, and the two image overlays are fully transparent.
 */
package com.quavatro.cyvozo.business.imchat.ui.messages;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.util.Linkify;
import android.util.TypedValue;

/**
 * Look of the chat items: text and time colours, sizes (px) and styles, bubble backgrounds and
 * paddings, the date header pattern. The list view makes one with the chat defaults and the
 * adapter hands it to every new holder.
 */
public class MessageStyle {

    /**
     * Linkify mask for message text; WEB_URLS links web addresses and no other kind of text.
     */
    private final int autoLinkMask;
    /**
     * Time colour, size and style for a time inside a bubble; the center, outgoing and plain time
     * groups below follow the same pattern for their places.
     */
    private final int bubbleTimeColor;
    private final int bubbleTimeSize;
    private final int bubbleTimeStyle;
    private final int centerTimeColor;
    private final int centerTimeSize;
    private final int centerTimeStyle;
    private final int datePadding;
    private final int dateTextColor;
    private final int dateTextSize;
    private final int dateTextStyle;
    /**
     * Inner padding of incoming bubbles in px, one field per side; the outgoing group mirrors it.
     */
    private final int incomingPaddingBottom;
    private final int incomingPaddingLeft;
    private final int incomingPaddingRight;
    private final int incomingPaddingTop;
    private final int incomingTextColor;
    private final int incomingTextSize;
    private final int incomingTextStyle;
    private final int linkTextColor;
    private final int outgoingPaddingBottom;
    private final int outgoingPaddingLeft;
    private final int outgoingPaddingRight;
    private final int outgoingPaddingTop;
    private final int outgoingTextColor;
    private final int outgoingTextSize;
    private final int outgoingTextStyle;
    private final int outgoingTimeColor;
    private final int outgoingTimeSize;
    private final int outgoingTimeStyle;
    private final int textColor;
    private final int timeColor;
    private final int timeSize;
    private final int timeStyle;
    /**
     * Drawables built once here; each getter returns the same object on every call rather than a
     * new drawable.
     */
    private final Drawable incomingBubbleBackground;
    private final Drawable outgoingBubbleBackground;
    private final Drawable incomingImageOverlay;
    private final Drawable outgoingImageOverlay;
    private final String dateFormat;

    /**
     * Every px value is computed here, so a style keeps the sizes of the screen it was made on;
     * e.g. at density 2.75 an 8 dp padding becomes 22 px, and a 12 sp size becomes 33 px at normal
     * font scale.
     */
    public MessageStyle(Context context) {
        autoLinkMask = Linkify.WEB_URLS;
        // Colours are ARGB: the leading FF byte makes them fully opaque.
        bubbleTimeColor = 0xFF999999;
        bubbleTimeSize = sp(context, 12);
        bubbleTimeStyle = Typeface.NORMAL;
        centerTimeColor = 0xFF999999;
        centerTimeSize = sp(context, 12);
        centerTimeStyle = Typeface.NORMAL;
        datePadding = dp(context, 8);
        dateTextColor = 0xFF999999;
        dateTextSize = sp(context, 12);
        dateTextStyle = Typeface.NORMAL;
        incomingPaddingBottom = dp(context, 8);
        incomingPaddingLeft = dp(context, 8);
        incomingPaddingRight = dp(context, 8);
        incomingPaddingTop = dp(context, 8);
        incomingTextColor = 0xFF333333;
        incomingTextSize = sp(context, 16);
        incomingTextStyle = Typeface.NORMAL;
        linkTextColor = 0xFF2F6EFF;
        outgoingPaddingBottom = dp(context, 8);
        outgoingPaddingLeft = dp(context, 8);
        outgoingPaddingRight = dp(context, 8);
        outgoingPaddingTop = dp(context, 8);
        outgoingTextColor = 0xFFFFFFFF;
        outgoingTextSize = sp(context, 16);
        outgoingTextStyle = Typeface.NORMAL;
        outgoingTimeColor = 0xFF999999;
        outgoingTimeSize = sp(context, 12);
        outgoingTimeStyle = Typeface.NORMAL;
        textColor = 0xFF333333;
        timeColor = 0xFF999999;
        timeSize = sp(context, 12);
        timeStyle = Typeface.NORMAL;
        incomingBubbleBackground = bubble(0xFFFFFFFF, context);
        outgoingBubbleBackground = bubble(0xFF7B5CFF, context);
        // Alpha byte 0, so these overlays draw nothing over images.
        incomingImageOverlay = new ColorDrawable(0x00000000);
        outgoingImageOverlay = new ColorDrawable(0x00000000);
        dateFormat = null;
    }

    /**
     * Converts dp to px with the screen density and cuts off the fraction, e.g. 8 dp at density
     * 1.5 gives 12 px, while at 1.33 it gives 10.64 and becomes 10.
     */
    private static int dp(Context context, float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    /**
     * Like dp(), but also scaled by the user's font size setting, so text sizes grow with that
     * setting while paddings do not.
     */
    private static int sp(Context context, float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, context.getResources().getDisplayMetrics());
    }

    /**
     * A filled rectangle in the given colour with 12 dp corners on all four sides and no stroke.
     */
    private static Drawable bubble(int color, Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(dp(context, 12));
        return shape;
    }

    /** Null means the day-month-year template. */
    public String getDateFormat() {
        return dateFormat;
    }

    public int getAutoLinkMask() {
        return autoLinkMask;
    }

    public int getBubbleTimeColor() {
        return bubbleTimeColor;
    }

    public int getBubbleTimeSize() {
        return bubbleTimeSize;
    }

    public int getBubbleTimeStyle() {
        return bubbleTimeStyle;
    }

    public int getCenterTimeColor() {
        return centerTimeColor;
    }

    public int getCenterTimeSize() {
        return centerTimeSize;
    }

    public int getCenterTimeStyle() {
        return centerTimeStyle;
    }

    public int getDatePadding() {
        return datePadding;
    }

    public int getDateTextColor() {
        return dateTextColor;
    }

    public int getDateTextSize() {
        return dateTextSize;
    }

    public int getDateTextStyle() {
        return dateTextStyle;
    }

    public int getIncomingPaddingBottom() {
        return incomingPaddingBottom;
    }

    public int getIncomingPaddingLeft() {
        return incomingPaddingLeft;
    }

    public int getIncomingPaddingRight() {
        return incomingPaddingRight;
    }

    public int getIncomingPaddingTop() {
        return incomingPaddingTop;
    }

    public int getIncomingTextColor() {
        return incomingTextColor;
    }

    public int getIncomingTextSize() {
        return incomingTextSize;
    }

    public int getIncomingTextStyle() {
        return incomingTextStyle;
    }

    public int getLinkTextColor() {
        return linkTextColor;
    }

    public int getOutgoingPaddingBottom() {
        return outgoingPaddingBottom;
    }

    public int getOutgoingPaddingLeft() {
        return outgoingPaddingLeft;
    }

    public int getOutgoingPaddingRight() {
        return outgoingPaddingRight;
    }

    public int getOutgoingPaddingTop() {
        return outgoingPaddingTop;
    }

    public int getOutgoingTextColor() {
        return outgoingTextColor;
    }

    public int getOutgoingTextSize() {
        return outgoingTextSize;
    }

    public int getOutgoingTextStyle() {
        return outgoingTextStyle;
    }

    public int getOutgoingTimeColor() {
        return outgoingTimeColor;
    }

    public int getOutgoingTimeSize() {
        return outgoingTimeSize;
    }

    public int getOutgoingTimeStyle() {
        return outgoingTimeStyle;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTimeColor() {
        return timeColor;
    }

    public int getTimeSize() {
        return timeSize;
    }

    public int getTimeStyle() {
        return timeStyle;
    }
    public Drawable getIncomingBubbleBackground() {
        return incomingBubbleBackground;
    }

    public Drawable getOutgoingBubbleBackground() {
        return outgoingBubbleBackground;
    }

    public Drawable getIncomingImageOverlay() {
        return incomingImageOverlay;
    }

    public Drawable getOutgoingImageOverlay() {
        return outgoingImageOverlay;
    }
}
