/*
 * Serves as the base host activity of an audio room. `onCreate` overrides the display density,
 * announces the room with an `AudioRoomCreateEvent`, locks the screen to portrait and keeps it on.
 * It records the screen size after the first layout and then calls the subclass's `initRoom`.
 * Permission results are routed through `PermissionUtils` to callbacks. These callbacks post a
 * granted event, or show a settings dialog, when the full room permission set is reported.
 */
package com.quavatro.cyvozo.business.audio.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.galleza.common.ui.util.Reflect;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;
import com.quavatro.cyvozo.business.audio.club.event.ClubPermissionGrantedEvent;
import com.quavatro.cyvozo.business.audio.club.event.PermissionGrantedEvent;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.mechanism.event.AudioRoomCreateEvent;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class AudioRoomBaseActivity extends CyvoZoBaseActivity implements PermissionUtils.PermissionCallback {
    private static final String TAG = AudioRoomBaseActivity.class.getSimpleName();
    public int screenWidth;
    public int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any room setup, so views created later use the adjusted density.
        updateDensity(this);
        EventBus.getDefault().post(new AudioRoomCreateEvent());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
        keepScreenOn();

        final View content = findViewById(android.R.id.content);
        // A one-shot layout listener: it removes itself on the first layout pass, so the screen
        // size is recorded once.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                screenWidth = dm.widthPixels;
                // The larger of the display metrics height and the content view height is used, so
                // content taller than the reported display height is still covered.
                screenHeight = Math.max(dm.heightPixels, content.getHeight());
            }
        });
        // Called synchronously in `onCreate`, before the layout listener has run, so `screenWidth`
        // and `screenHeight` are still 0 inside `initRoom`.
        initRoom();
    }

    public abstract void initRoom();

    @Override
    public void onBackPressed() {
        // Exceptions thrown by the default back handling are caught and printed.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 多个权限一起
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request code 301 posts a club permission event and 300 posts the general one. Both
        // require the granted list to match the room permission count and every room permission to
        // be held.
        switch (requestCode) {
            case 301: {
                if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionHelper.ROOM_PERMISSIONS.length) {
                    boolean isAllGrant = PermissionUtils.hasPermissions(PermissionHelper.ROOM_PERMISSIONS);
                    if (isAllGrant) {
                        EventBus.getDefault().post(new ClubPermissionGrantedEvent());
                    }
                }

                break;
            }
            case 300: {
                if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionHelper.ROOM_PERMISSIONS.length) {
                    boolean isAllGrant = PermissionUtils.hasPermissions(PermissionHelper.ROOM_PERMISSIONS);
                    if (isAllGrant) {
                        EventBus.getDefault().post(new PermissionGrantedEvent());
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 301: {
                // The settings dialog appears only when the denied list has the same size as the
                // room permission set.
                if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionHelper.ROOM_PERMISSIONS.length) {
                    PermissionHelper.showSettingDialog(this, PermissionHelper.getDeniedMessage(this), "取消", false);
                }
                break;
            }
            case 300: {
                if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionHelper.ROOM_PERMISSIONS.length) {
                    PermissionHelper.showSettingDialog(this, PermissionHelper.getDeniedMessage(this), "取消", false);
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }


    private void updateDensity(Context context) {
        // Applies only above SDK 23; on older versions the system density is left unchanged.
        if (Build.VERSION.SDK_INT> 23) {//7.0
            Configuration configuration = context.getResources().getConfiguration();
            int density = getWindowDensity();
            // A non-positive result, including the −1 returned on reflection failure, leaves the
            // configuration unchanged.
            if (density <= 0) {
                return;
            }
            configuration.densityDpi = density;
            Log.d(TAG, "densityDpi: " + configuration.densityDpi);
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }

    }

    private int getWindowDensity() {
        try {
            // Reads the initial density of display 0 from the window manager service through
            // reflection.
            int densitydpi = (int) Reflect.on("android.view.WindowManagerGlobal")
                    .call("getWindowManagerService")
                    .call("getInitialDisplayDensity", 0)
                    .get();
            return densitydpi;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
