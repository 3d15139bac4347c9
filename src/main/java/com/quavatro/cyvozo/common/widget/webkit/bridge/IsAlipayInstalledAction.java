/*
 * Answers whether some installed app can open links with the URI scheme used below, and reports
 * the result on the default EventBus as an InstallStatusEvent rather than through the callback.
 * prepare computes the flag and execute posts it, so prepare must run first.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.common.widget.webkit.event.InstallStatusEvent;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 是否安装支付宝
 */
public class IsAlipayInstalledAction extends BridgeAction {

    /**
     * Set only by prepare and false by default, so running execute alone posts status 0.
     */
    private boolean installed;

    public IsAlipayInstalledAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }
    @Override
    public void prepare() {
        installed = isAlipayInstalled();
    }

    @Override
    public void execute() {
        // Maps true to status 1 and false to 0; subscribers to InstallStatusEvent receive it.
        if(installed){
            EventBus.getDefault().post(new InstallStatusEvent(1));
        }else{
            EventBus.getDefault().post(new InstallStatusEvent(0));
        }
    }

    private boolean isAlipayInstalled(){
        PackageManager pm= ResourceUtils.getPackageManager();
        Intent intent=new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        // Lists the activities whose filters resolve a VIEW intent for the scheme; an empty list
        // means there is no handler.
        List<ResolveInfo> activities = pm.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        // One match is enough to count as installed; a null list counts as not installed.
        return activities != null && activities.size()>0;

    }
}
