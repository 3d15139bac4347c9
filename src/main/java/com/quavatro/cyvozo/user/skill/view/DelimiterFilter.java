/*
 * Strips delimiter characters (only newlines, since the factory is the sole way to build one) from
 * text as it is typed or pasted into an Android text field. filter first scans the whole source
 * for any delimiter. If none is found it returns null, so the framework keeps the input unchanged.
 * Otherwise it rebuilds the replaced range without the delimiters.
 */
package com.quavatro.cyvozo.user.skill.view;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class DelimiterFilter implements InputFilter {

    /**
     * 换行输入过滤器
     */
    public static DelimiterFilter createNewlineFilter() {
        return new DelimiterFilter(new char[]{'\n'});
    }

    /**
     * Characters removed from input; never null after construction, and an empty array makes
     * filter always return null.
     */
    private final char[] delimiters;

    private DelimiterFilter(char[] delimiters) {
        if (delimiters == null) {
            delimiters = new char[0];
        }
        this.delimiters = delimiters;
    }

    @Override
    public CharSequence filter(
        CharSequence source,
        int start,
        int end,
        Spanned dest,
        int dstart,
        int dend
    ) {
        // Example: typing "ab\ncd" with start 0 and end 5 copies "ab", skips the newline at index
        // 2, then copies "cd", returning "abcd".
        if (containsDelimiter(source)) {
            SpannableStringBuilder filtered = new SpannableStringBuilder();

            int copyStart = start;
            for (int index = start; index < end; index++) {
                if (isDelimiter(source.charAt(index))) {
                    // Copy everything up to the delimiter
                    if (index != copyStart) {
                        filtered.append(source.subSequence(copyStart, index));
                    }

                    // Continue copying after the delimiter
                    copyStart = index + 1;
                }
            }

            if (copyStart < end) {
                filtered.append(source.subSequence(copyStart, end));
            }

            return filtered;
        } else {
            return null; // No need to replace source
        }
    }

    private boolean containsDelimiter(CharSequence source) {
        String string = source.toString();
        for (char delimiter: delimiters) {
            if (string.indexOf(delimiter) >= 0) {
                return true;
            }
        }
        return false;
    }

    private boolean isDelimiter(char c) {
        for (char delimiter: delimiters) {
            if (delimiter == c) {
                return true;
            }
        }
        return false;
    }
}
