// Stand-in for the Zhima credit (Alipay deposit-free) link router "ZmxyAuthHelper" (libs.md 4.18): the Zhima/Alipay SDK is not here, so no link is taken.
package zmxy.auth.sdk.helper.impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

/**
 * The one link router behind every "ZmxyAuthHelper" call site (the launcher's deep links, order
 * popups, banners, pushes, chat and highlight spans). Without the Zhima/Alipay SDK no link can be
 * handed to it: {@link #canHandle} answers false and the open calls leave the link unopened.
 */
public final class ZmxyAuthHelper {
    private ZmxyAuthHelper() {
    }

    /** Whether the SDK takes this link (a deposit-free authorisation link); never here. */
    public static boolean canHandle(String url) {
        return false;
    }

    /** Opens a parsed deep link of the given partner (pname) from the given source. */
    public static void open(Context context, String pName, Uri uri, String source) {
    }

    public static void open(Activity activity, String url, String source) {
    }

    public static void openUrl(Context context, String url, String source) {
    }

    public static void openLink(Context context, String url, String source) {
    }

    public static void authorize(Context context, String url, String source) {
    }

    public static void launchAuth(Activity activity, String url, String source) {
    }
}
