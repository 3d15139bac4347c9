package com.quavatro.cyvozo.business.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.guava.GuavaSupplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.business.link.LinkParser;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.widget.activitytrack.ActivityTracker;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.jump.JumpService;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.url.UrlChecker;

/**
 * Opens the links the app is handed (banners, pushes, web pages, the launcher's click url): web
 * addresses in the app's web screen, the app's own links ("ssvoice://?pname=...") on the screen
 * that their pname names (through DMGT), and other schemes in the app that declares them. As a
 * component it registers the {@link JumpService}.
 */
public class AppRouter extends AppLifecycle {

    @Override
    public void onAttach(Application application) {
        ServiceCenter.register(JumpService.class, Suppliers.memoize(Suppliers.wrap(new GuavaSupplier<JumpService>() {
            @Override
            public JumpService get() {
                return AppRouter::openUrl;
            }
        })));
    }

    public static void openUrl(Context context, String url, String from) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        AppLogger.info("AppRouter open " + url + " from " + from);
        if (UrlChecker.isAppRouteUrl(url)) {
            openAppLink(context, url, from);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            WebKitParam param = new WebKitParam(url);
            param.setFrom(from);
            InKeWebActivity.openLink(context, param);
        } else {
            DMGT.openUrlView(context, url);
        }
    }

    public static void openLink(Context context, String link, String from) {
        openUrl(context, link, from);
    }

    public static void navigate(Context context, String url, String from) {
        openUrl(context, url, from);
    }

    /** A link met in a web page; {@code originUrl} (the page) is the source. */
    public static void route(Context context, String url, String originUrl) {
        openUrl(context, url, originUrl);
    }

    /** A link a web page hands over (JSRouter): opened from the screen on top; false when there is none. */
    public static boolean route(String url) {
        Activity activity = ActivityTracker.instance.getCurrentActivity();
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        openUrl(activity, url, "web");
        return true;
    }

    private static void openAppLink(Context context, String link, String from) {
        Uri uri = LinkParser.parse(link);
        String pname = uri.getQueryParameter("pname");
        if (pname == null) {
            pname = "";
        }
        switch (pname) {
            case "audioroom":
            case "room": {
                String liveId = uri.getQueryParameter("audioliveid");
                if (TextUtils.isEmpty(liveId)) {
                    liveId = uri.getQueryParameter("liveid");
                }
                DMGT.gotoRoom(context, liveId, FromRegistry.INSTANCE.findByValue(from == null ? "" : from));
                break;
            }
            case "user":
            case "userhome":
                DMGT.gotoUserProfile(context, LinkParser.parseInt(uri.getQueryParameter("uid")));
                break;
            case "search":
                DMGT.gotoSearch(context, uri.getQueryParameter("keyword"));
                break;
            case "web": {
                String url = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(url)) {
                    openUrl(context, url, from);
                }
                break;
            }
            default:
                DMGT.launchIntent(context, null);
                break;
        }
    }
}
