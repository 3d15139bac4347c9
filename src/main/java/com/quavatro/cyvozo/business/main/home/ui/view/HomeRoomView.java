/*
 * A view that only inflates the room layout when created and has no behaviour of its own.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;

public class HomeRoomView extends CyvoZoBaseView {
    public HomeRoomView(@NonNull Context context) {
        super(context);
    }

    public HomeRoomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.layout_home_room);
    }
}
