package com.quavatro.cyvozo.base.share.core.shareparam;

/** A text share: title, text and link, with an optional image beside them. */
public class TextShareParam extends ImageShareParam {
}
