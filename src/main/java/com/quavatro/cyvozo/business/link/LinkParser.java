package com.quavatro.cyvozo.business.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.cyvozo.business.push.passthrough.PushModel;
import com.quavatro.cyvozo.business.router.AppRouter;
import com.quavatro.cyvozo.mechanism.url.UrlChecker;

/**
 * Reads the app's links ("ssvoice://?pname=audioroom&audioliveid=..."): their parameters, and the
 * intent that opens one inside the app. A link written without "?" before its parameters
 * ("ssvoice://pname=...") is read the same way.
 */
public final class LinkParser {

    private LinkParser() {
    }

    public static Uri parse(String link) {
        if (link == null) {
            return Uri.EMPTY;
        }
        String text = link.trim();
        int schemeEnd = text.indexOf("://");
        if (schemeEnd > 0) {
            String rest = text.substring(schemeEnd + 3);
            if (rest.indexOf('?') < 0 && rest.indexOf('=') >= 0) {
                int slash = rest.indexOf('/');
                int eq = rest.indexOf('=');
                if (slash < 0 || slash > eq) {
                    text = text.substring(0, schemeEnd + 3) + "?" + rest;
                }
            }
        }
        return Uri.parse(text);
    }

    /** The value of key in link, null when link or key is missing. */
    public static String getParam(String link, String key) {
        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(key)) {
            return null;
        }
        Uri uri = parse(link);
        if (!uri.isHierarchical()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    public static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * An intent that opens the push's link in this app (the screen that declares the link's
     * scheme), or null when the push has no link.
     */
    public static Intent createIntent(Context context, PushModel model) {
        if (context == null || model == null || TextUtils.isEmpty(model.link)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, parse(model.link));
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PUSH_MODEL", model);
        return intent;
    }

    /** Opens a link (web address, app link or other scheme) through the app's router. */
    public static void openUrl(Context context, String url, String from) {
        AppRouter.openUrl(context, url, from);
    }

    /**
     * Opens the app link ("ssvoice://...") that the app was started with; false when the link is
     * no app link, so that the caller opens its click url instead.
     */
    public static boolean handleScheme(Context context, String schemeUrl) {
        if (context == null || !UrlChecker.isAppRouteUrl(schemeUrl)) {
            return false;
        }
        AppRouter.openUrl(context, schemeUrl, "launcher");
        return true;
    }
}
