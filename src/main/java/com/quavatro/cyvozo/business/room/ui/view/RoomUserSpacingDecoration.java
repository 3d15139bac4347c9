/*
 * Gives every item in a RecyclerView the same left gap, fixed at construction in pixels, and
 * leaves the other three sides of the offset rectangle untouched.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RoomUserSpacingDecoration extends RecyclerView.ItemDecoration {
    
    private int leftSpacing;
    
    public RoomUserSpacingDecoration(int spaceRate) {
        leftSpacing = spaceRate;
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = leftSpacing;
    }
}
