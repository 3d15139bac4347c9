package com.quavatro.cyvozo.wall;

/** A container that can host the emoji wall (EmojiWallControl). */
public interface EmojiWallHost {
}
