// Stand-in for the Zhima (Alipay) authorization link helper: hands a link to whatever in this app answers it.
package zmxy.auth.sdk.helper.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The vendor helper opens Alipay's authorization for a link. Without Alipay, the link is offered to
 * this app's own activities (ACTION_VIEW limited to the app's package); when none answers it, nothing
 * happens.
 */
public final class ZmxyAuthHelper {

    private ZmxyAuthHelper() {
    }

    /** Whether the helper can open this link: a non-empty link with a scheme. */
    public static boolean canHandle(String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(Uri.parse(url).getScheme());
    }

    public static void open(Context context, String pname, Uri uri, String source) {
        if (uri != null) {
            openLink(context, uri.toString(), source);
        }
    }

    public static void openUrl(Context context, String url, String source) {
        openLink(context, url, source);
    }

    public static void open(Activity activity, String url, String source) {
        openLink(activity, url, source);
    }

    public static void authorize(Context context, String url, String source) {
        openLink(context, url, source);
    }

    public static void launchAuth(Activity activity, String url, String source) {
        openLink(activity, url, source);
    }

    /** Returns whether an activity took the link. */
    public static boolean openLink(Context context, String url, String source) {
        if (context == null || !canHandle(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        if (!TextUtils.isEmpty(source)) {
            intent.putExtra("source", source);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
