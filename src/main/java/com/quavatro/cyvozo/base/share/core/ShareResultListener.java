package com.quavatro.cyvozo.base.share.core;

/** The listener that the room's share helpers hand to ShareClient with each share. */
public interface ShareResultListener extends ShareListener {
}
