/*
 * Returns null to accept input unchanged, an empty string to reject it, or a shortened part of it.
 */
package com.quavatro.cyvozo.mechanism.helper;

import android.text.InputFilter;
import android.text.Spanned;

/** Limits a text to maxLength characters, cutting what is typed beyond it (never inside a surrogate pair). */
public class LengthInputFilter implements InputFilter {

    private final int maxLength;

    public LengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced span is removed. For example, maxLength 10, dest length 8
        // and 2 characters replaced gives 10 - 6 = 4.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        }
        if (keep >= end - start) {
            return null;
        }
        // This turns keep into an end index in source. A trailing high surrogate is dropped
        // instead of splitting the pair.
        keep += start;
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }
}
