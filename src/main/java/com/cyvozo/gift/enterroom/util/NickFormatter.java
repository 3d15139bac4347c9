/*
 * Returns an empty string for a null or empty nick. For a single line it ellipsizes the nick
 * directly. Otherwise it lays the nick out at the given width and keeps it whole when it fits in
 * maxLines.
 */
package com.cyvozo.gift.enterroom.util;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/** Fits a nick into a number of lines of a given width, ending it with "…" when it is cut. */
public final class NickFormatter {

    private NickFormatter() {
    }

    public static String ellipsize(String nick, TextPaint paint, int maxLines, int width) {
        if (TextUtils.isEmpty(nick)) {
            return "";
        }
        if (maxLines <= 1) {
            return TextUtils.ellipsize(nick, paint, width, TextUtils.TruncateAt.END).toString();
        }
        StaticLayout layout = new StaticLayout(nick, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        if (layout.getLineCount() <= maxLines) {
            return nick;
        }
        String head = nick.substring(0, layout.getLineStart(maxLines - 1));
        String last = nick.substring(layout.getLineStart(maxLines - 1));
        return head + TextUtils.ellipsize(last, paint, width, TextUtils.TruncateAt.END);
    }
}
