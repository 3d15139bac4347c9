package com.quavatro.cyvozo.wall;

/**
 * The place in a room screen that holds the emoji wall (EmojiManager takes it in its constructor).
 */
public interface EmojiWallHost {
}
