package com.quavatro.cyvozo.wall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The container in a room screen that holds the emoji wall (EmojiManager adds the wall view to
 * it and shows or hides it).
 */
public class EmojiWallControl extends FrameLayout implements EmojiWallHost {

    public EmojiWallControl(Context context) {
        super(context);
    }

    public EmojiWallControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiWallControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
