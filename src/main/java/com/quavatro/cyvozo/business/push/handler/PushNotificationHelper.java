/*
 * Builds and posts notifications for push payloads. showNotification posts a plain builder
 * notification when the notification_style switch is off or the API level is 26 or higher.
 * Otherwise it loads the payload image with Fresco on a computation thread and builds custom
 * RemoteViews in showExpandedNotification. The custom layout comes from a device classification
 * that getRomType derives from build.prop keys and the Build model and brand. Text colors follow
 * isDarkBackground, which inflates the default notification template and compares its title color
 * with black. showChannelNotification is a separate path: it creates a high-importance channel and
 * posts directly through NotificationManager.
 */
package com.quavatro.cyvozo.business.push.handler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.push.passthrough.PushModel;
import com.quavatro.cyvozo.common.util.NotificationIconProvider;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.media.ImageUrlBuilder;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Properties;
import java.util.regex.Pattern;

class PushNotificationHelper {
    /**
     * Resolved once at class load from the application context, so that context must exist before
     * this class is first used; it serves both as the notification title and as the channel id.
     */
    private static final String APP_NAME = ResourceUtils.getAppContext().getResources().getString(R.string.inke_name);
    private static final String TAG = PushNotificationHelper.class.getSimpleName();

    /**
     * i is the notification id, passed through to PushNotifier.
     */
    public static void showNotification(final Context context, final PushModel pushModel, final int i, final PendingIntent pendingIntent) {
        if (!ServiceInfoManager.getInstance().isEnabled("notification_style")) {
            showPlainNotification(context, pushModel, i, pendingIntent);
        } else if (Build.VERSION.SDK_INT > 25) {
            showPlainNotification(context, pushModel, i, pendingIntent);
        } else {
            // The image fetch and the view building run off the calling thread;
            // prepareWorkerThread is called first on that worker.
            RxExecutors.Computation.execute(new Runnable() {
                @Override
                public void run() {
                    ThreadPools.prepareWorkerThread();
                    try {
                        if (!TextUtils.isEmpty(pushModel.image_url)) {
                            // The image URL is rewritten to a 100x100 resized variant before the
                            // fetch.
                            ImageRequest build = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUrlBuilder.buildResizedUrl(pushModel.image_url, 100, 100))).setProgressiveRenderingEnabled(true).build();
                            // CallerThreadExecutor delivers the callbacks on whichever thread
                            // produces the result, so the notification is built there. A null
                            // bitmap or a failure still posts the notification, only without the
                            // image.
                            Fresco.getImagePipeline().fetchDecodedImage(build, context).subscribe(new BaseBitmapDataSubscriber() {
                                @Override
                                public void onNewResultImpl(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        PushNotificationHelper.showExpandedNotification(context, pushModel, i, pendingIntent, bitmap);
                                    } else {
                                        PushNotificationHelper.showExpandedNotification(context, pushModel, i, pendingIntent, null);
                                    }
                                }

                                @Override
                                public void onFailureImpl(DataSource dataSource) {
                                    PushNotificationHelper.showExpandedNotification(context, pushModel, i, pendingIntent, null);
                                }
                            }, CallerThreadExecutor.getInstance());
                            // Returns so that the no-image call below runs only when image_url is
                            // empty.
                            return;
                        }
                        PushNotificationHelper.showExpandedNotification(context, pushModel, i, pendingIntent, null);
                    } catch (Throwable throwable) {
                        PushNotificationHelper.showExpandedNotification(context, pushModel, i, pendingIntent, null);
                        AppLogger.error(throwable, "");
                    }
                }
            });
        }
    }

    /**
     * Fills a big view with time, title, optional subtitle, message and image, and a small view
     * with the same content minus the subtitle. It then puts both into a notification built from
     * the default builder. Visibility 8 is View.GONE, so a missing subtitle or bitmap collapses
     * that view.
     */
    private static void showExpandedNotification(Context context, PushModel pushModel, int i, PendingIntent pendingIntent, Bitmap bitmap) {
        NotificationCompat.Builder builder = InkeNotificationManager.createDefaultBuilder();
        int bigLayoutId = getBigLayoutId();
        // Devices mapped to the oppo layout never get the custom views; they fall back to the
        // plain notification before any RemoteViews are created.
        if (bigLayoutId == R.layout.inke_notification_oppo_big_layout) {
            showPlainNotification(context, pushModel, i, pendingIntent);
            return;
        }
        int smallLayoutId = getSmallLayoutId();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), bigLayoutId);
        RemoteViews remoteViews2 = new RemoteViews(context.getPackageName(), smallLayoutId);
        // Time of posting, formatted as HH:mm in the device's default time zone, for example
        // 09:05.
        String format = new SimpleDateFormat("HH:mm").format(new Date());
        remoteViews.setTextViewText(androidx.core.R.id.time, format);
        remoteViews.setTextViewText(androidx.core.R.id.title, pushModel.title);
        if (TextUtils.isEmpty(pushModel.subtitle)) {
            remoteViews.setViewVisibility(R.id.subtitle, 8);
        } else {
            remoteViews.setTextViewText(R.id.subtitle, pushModel.subtitle);
        }
        remoteViews.setTextViewText(R.id.message, pushModel.abs);
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.avator, bitmap);
        } else {
            remoteViews.setViewVisibility(R.id.avator, 8);
        }
        remoteViews2.setTextViewText(androidx.core.R.id.time, format);
        remoteViews2.setTextViewText(androidx.core.R.id.title, pushModel.title);
        // The small view has no subtitle slot, so only the title, message and image are filled.
        remoteViews2.setTextViewText(R.id.message, pushModel.abs);
        if (bitmap != null) {
            remoteViews2.setImageViewBitmap(R.id.avator, bitmap);
        } else {
            remoteViews2.setViewVisibility(R.id.avator, 8);
        }
        // Colors are forced only for these layouts; the other vendor layouts keep their own text
        // colors. On a light background the text is black and the message is #AAAAAA; on a dark
        // background the text is white and the message is #CCCCCC.
        if (bigLayoutId == R.layout.inke_notification_normal_big_layout || bigLayoutId == R.layout.inke_notification_oppo_big_layout || bigLayoutId == R.layout.inke_notification_vivo_big_layout || bigLayoutId == R.layout.inke_notification_leshi_big_layout || bigLayoutId == R.layout.inke_notification_miui_big_layout) {
            if (!isDarkBackground(context)) {
                int parseColor = Color.parseColor("#000000");
                int parseColor2 = Color.parseColor("#AAAAAA");
                remoteViews.setTextColor(androidx.core.R.id.time, parseColor);
                remoteViews.setTextColor(androidx.core.R.id.title, parseColor);
                remoteViews.setTextColor(R.id.subtitle, parseColor);
                remoteViews.setTextColor(R.id.label, parseColor);
                remoteViews.setTextColor(R.id.message, parseColor2);
                remoteViews2.setTextColor(androidx.core.R.id.time, parseColor);
                remoteViews2.setTextColor(androidx.core.R.id.title, parseColor);
                remoteViews2.setTextColor(R.id.label, parseColor);
                remoteViews2.setTextColor(R.id.message, parseColor2);
            } else {
                int parseColor3 = Color.parseColor("#FFFFFF");
                int parseColor4 = Color.parseColor("#CCCCCC");
                remoteViews.setTextColor(androidx.core.R.id.time, parseColor3);
                remoteViews.setTextColor(androidx.core.R.id.title, parseColor3);
                remoteViews.setTextColor(R.id.subtitle, parseColor3);
                remoteViews.setTextColor(R.id.label, parseColor3);
                remoteViews.setTextColor(R.id.message, parseColor4);
                remoteViews2.setTextColor(androidx.core.R.id.time, parseColor3);
                remoteViews2.setTextColor(androidx.core.R.id.title, parseColor3);
                remoteViews2.setTextColor(R.id.label, parseColor3);
                remoteViews2.setTextColor(R.id.message, parseColor4);
            }
        }
        // Only the miui layout fills an app icon view, decoding the launcher drawable once for
        // each of the two views.
        if (bigLayoutId == R.layout.inke_notification_miui_big_layout) {
            remoteViews.setImageViewBitmap(R.id.push_app_icon, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            remoteViews2.setImageViewBitmap(R.id.push_app_icon, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        }
        builder.setTicker(pushModel.abs).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(pendingIntent).setSmallIcon(NotificationIconProvider.getSmallIcon());
        // The custom views are assigned after build(), replacing whatever content views the
        // builder produced; the expanded view is set only on API 16 and above.
        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= 16) {
            notification.bigContentView = remoteViews;
        }
        notification.contentView = remoteViews2;
        // Value 1 is Notification.DEFAULT_SOUND.
        notification.defaults = 1;
        PushNotifier.showNotification(i, notification, pushModel);
    }

    /**
     * Uses the app name as the title and abs as both the text and the ticker. Any error is printed
     * and the notification is dropped.
     */
    private static void showPlainNotification(Context context, PushModel pushModel, int i, PendingIntent pendingIntent) {
        try {
            Notification notification = InkeNotificationManager.createDefaultBuilder().setSmallIcon(NotificationIconProvider.getSmallIcon()).setTicker(pushModel.abs).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setContentTitle(APP_NAME).setContentText(pushModel.abs).build();
            // 16 is FLAG_AUTO_CANCEL; the assignment replaces every flag the builder had set.
            notification.flags = 16;
            notification.defaults = 1;
            PushNotifier.showNotification(i, notification, pushModel);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Maps the device classification to a big layout; classifications without a case, including
     * 255, keep the normal layout. Example: a getRomType result of 18 selects the oppo layout,
     * which showExpandedNotification then hands to the plain path.
     */
    private static int getBigLayoutId() {
        int romType = getRomType();
        int oppoLayoutId = R.layout.inke_notification_oppo_big_layout;
        int layoutId = R.layout.inke_notification_normal_big_layout;
        if (romType != 255) {
            switch (romType) {
                case 2:
                    layoutId = R.layout.inke_notification_meizu_big_layout;
                    break;
                case 3:
                    layoutId = R.layout.inke_notification_miui_big_layout;
                    break;
                case 5:
                case 18:
                    layoutId = oppoLayoutId;
                    break;
                case 6:
                    layoutId = R.layout.inke_notification_vivo_big_layout;
                    break;
                case 11:
                    layoutId = R.layout.inke_notification_coolpad_big_layout;
                    break;
                case 14:
                    layoutId = R.layout.inke_notification_emui5_big_layout;
                    break;
                case 15:
                    layoutId = R.layout.inke_notification_emui4_big_layout;
                    break;
                case 16:
                    layoutId = R.layout.inke_notification_emui3_big_layout;
                    break;
                case 17:
                    layoutId = R.layout.inke_notification_leshi_big_layout;
                    break;
            }
        }
        // Falls back to the normal layout if the chosen id is 0.
        return layoutId != 0 ? layoutId : R.layout.inke_notification_normal_big_layout;
    }

    /**
     * Uses the same mapping as getBigLayoutId but returns small layouts; each of the two calls
     * runs getRomType again and re-reads build.prop.
     */
    private static int getSmallLayoutId() {
        int romType = getRomType();
        int oppoLayoutId = R.layout.inke_notification_oppo_small_layout;
        int layoutId = R.layout.inke_notification_normal_small_layout;
        if (romType != 255) {
            switch (romType) {
                case 2:
                    layoutId = R.layout.inke_notification_meizu_small_layout;
                    break;
                case 3:
                    layoutId = R.layout.inke_notification_miui_small_layout;
                    break;
                case 5:
                case 18:
                    layoutId = oppoLayoutId;
                    break;
                case 6:
                    layoutId = R.layout.inke_notification_vivo_small_layout;
                    break;
                case 11:
                    layoutId = R.layout.inke_notification_coolpad_small_layout;
                    break;
                case 14:
                    layoutId = R.layout.inke_notification_emui5_small_layout;
                    break;
                case 15:
                    layoutId = R.layout.inke_notification_emui4_small_layout;
                    break;
                case 16:
                    layoutId = R.layout.inke_notification_emui3_small_layout;
                    break;
                case 17:
                    layoutId = R.layout.inke_notification_leshi_small_layout;
                    break;
            }
        }
        return layoutId != 0 ? layoutId : R.layout.inke_notification_normal_small_layout;
    }

    // Guesses the device ROM from build.prop and the Build fields; 255 when nothing matches.
    private static int getRomType() {
        // properties is non-null once constructed, so a missing or unreadable build.prop leaves it
        // empty and the key checks below simply fail.
        Properties properties = null;
        try {
            properties = new Properties();
            File file = new File(Environment.getRootDirectory(), "build.prop");
            if (file.exists()) {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    properties.load(fileInputStream);
                    fileInputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (Exception e2) {
                            Log.e(TAG, e2.toString());
                        }
                    }
                } catch (Throwable throwable) {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (Exception e2) {
                            Log.e(TAG, e2.toString());
                        }
                    }
                    throw throwable;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        if (properties != null) {
            // Any of these three keys selects the numeric API-level path. Example: a level of 11
            // or more returns 14, 9 or 10 returns 15, and below 9 returns 16.
            if (properties.containsKey("ro.build.version.emui") || properties.containsKey("ro.build.hw_emui_api_level") || properties.containsKey("ro.confg.hw_systemversion")) {
                try {
                    int apiLevel = Integer.parseInt(properties.getProperty("ro.build.hw_emui_api_level"));
                    if (apiLevel >= 11) {
                        return 14;
                    }
                    return (apiLevel < 9 || apiLevel >= 11) ? 16 : 15;
                } catch (Throwable apiLevelError) {
                    AppLogger.error(apiLevelError, "");
                    try {
                        int emuiMajor = (int) Double.parseDouble(properties.getProperty("ro.build.version.emui").split("_")[1]);
                        if (emuiMajor == 3) {
                            return 16;
                        }
                        if (emuiMajor == 4) {
                            return 15;
                        }
                        if (emuiMajor == 5) {
                            return 14;
                        }
                    } catch (Throwable versionError) {
                        AppLogger.error(versionError, "");
                    }
                }
            } else if (properties.getProperty("ro.miui.ui.version.code", null) != null || properties.getProperty("ro.miui.ui.version.name", null) != null || properties.getProperty("ro.miui.internal.storage", null) != null) {
                return 3;
            }
        }
        // getMethod throws when the method is absent rather than returning null, so finding it
        // returns 2. Otherwise the fingerprint (case-sensitive) and the display string (flag 2,
        // case-insensitive) are searched for the same marker.
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            if (method != null) {
                return 2;
            }
        } catch (Exception e5) {
            if (Build.FINGERPRINT.contains("Flyme") || Pattern.compile("Flyme", 2).matcher(Build.DISPLAY).find()) {
                return 2;
            }
            Log.e(TAG, e5.toString());
        }
        // Model substrings are tested before brand substrings and the first match wins, so a model
        // match overrides the brand. The test for "le " depends on its trailing space.
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            if (model.toLowerCase().contains("gt-") || model.toLowerCase().contains("sm-")) {
                return 4;
            }
            if (model.toLowerCase().contains("oppo")) {
                return 5;
            }
            if (model.toLowerCase().contains("vivo")) {
                return 6;
            }
            if (model.toLowerCase().contains("zte")) {
                return 7;
            }
            if (model.toLowerCase().contains("lenovo")) {
                return 8;
            }
            if (model.toLowerCase().contains("htc")) {
                return 9;
            }
            if (model.toLowerCase().contains("coolpad")) {
                return 11;
            }
            if (model.toLowerCase().contains("gionee")) {
                return 13;
            }
            if (model.toLowerCase().contains("motorola")) {
                return 12;
            }
            if (model.toLowerCase().contains("meizu")) {
                return 2;
            }
            if (model.toLowerCase().contains("le ")) {
                return 17;
            }
            if (model.toLowerCase().contains("nubia")) {
                return 18;
            }
        }
        // The brand is consulted only when no model rule matched; this list can also return 1,
        // which both layout switches leave on the normal layout.
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            if (brand.toLowerCase().contains("samsung")) {
                return 4;
            }
            if (brand.toLowerCase().contains("redmi") || brand.toLowerCase().contains("xiaomi")) {
                return 3;
            }
            if (brand.toLowerCase().contains("huawei")) {
                return 1;
            }
            if (brand.toLowerCase().contains("oppo")) {
                return 5;
            }
            if (brand.toLowerCase().contains("vivo")) {
                return 6;
            }
            if (brand.toLowerCase().contains("zte")) {
                return 7;
            }
            if (brand.toLowerCase().contains("lenovo")) {
                return 8;
            }
            if (brand.toLowerCase().contains("htc")) {
                return 9;
            }
            if (brand.toLowerCase().contains("coolpad")) {
                return 11;
            }
            if (brand.toLowerCase().contains("gionee")) {
                return 13;
            }
            if (brand.toLowerCase().contains("motorola")) {
                return 12;
            }
            if (brand.toLowerCase().contains("meizu")) {
                return 2;
            }
            if (brand.toLowerCase().contains("leeco")) {
                return 17;
            }
            if (brand.toLowerCase().contains("nubia")) {
                return 18;
            }
        }
        // 255 means no rule matched; both layout maps then use the normal layout.
        return 255;
    }

    /**
     * The notification background counts as dark when the template's title color is not close to
     * black. Example: when no color is found, 0 becomes opaque black at distance 0, so the
     * background is treated as light.
     */
    public static boolean isDarkBackground(Context context) {
        return !isColorSimilar(-16777216, getTitleColor(context));
    }

    public static int getTitleColor(Context context) {
        ViewGroup viewGroup = null;
        try {
            // Inflates the content-view layout of an empty default notification to read the title
            // color that the system template uses.
            viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(new NotificationCompat.Builder(context).build().contentView.getLayoutId(), null, false);
            if (viewGroup.findViewById(android.R.id.title) != null) {
                return ((TextView) viewGroup.findViewById(android.R.id.title)).getCurrentTextColor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the title view is absent or inflation threw; if nothing was inflated, the
        // group is null and the result is 0.
        return findTextColor(viewGroup);
    }

    // Euclidean RGB distance of the opaque colors.
    private static boolean isColorSimilar(int color, int otherColor) {
        // Alpha is forced to opaque so that only RGB counts. Example: black against 0xFF757575
        // gives sqrt(3 * 117²) ≈ 202.6, which is not similar; against 0xFF606060 it gives about
        // 166.3, which is similar.
        int opaqueColor = color | 0xff000000;
        int opaqueOtherColor = otherColor | 0xff000000;
        int red = Color.red(opaqueColor) - Color.red(opaqueOtherColor);
        int green = Color.green(opaqueColor) - Color.green(opaqueOtherColor);
        int blue = Color.blue(opaqueColor) - Color.blue(opaqueOtherColor);
        return Math.sqrt((red * red) + (green * green) + (blue * blue)) < 180.0;
    }

    /**
     * Walks the view tree breadth-first. Every non-white TextView overwrites the result, so the
     * last one in that order wins, and 0 is returned when there is none.
     */
    private static int findTextColor(ViewGroup viewGroup) {
        int textColor = 0;
        if (viewGroup == null) {
            return 0;
        }
        LinkedList linkedList = new LinkedList();
        linkedList.add(viewGroup);
        while (linkedList.size() > 0) {
            ViewGroup viewGroup2 = (ViewGroup) linkedList.getFirst();
            int childIndex = 0;
            while (childIndex < viewGroup2.getChildCount()) {
                if (viewGroup2.getChildAt(childIndex) instanceof ViewGroup) {
                    linkedList.add((ViewGroup) viewGroup2.getChildAt(childIndex));
                } else if ((viewGroup2.getChildAt(childIndex) instanceof TextView) && ((TextView) viewGroup2.getChildAt(childIndex)).getCurrentTextColor() != Color.WHITE) {
                    textColor = ((TextView) viewGroup2.getChildAt(childIndex)).getCurrentTextColor();
                }
                childIndex++;
            }
            // remove drops the first matching element, which is the head just processed, so the
            // queue advances.
            linkedList.remove(viewGroup2);
        }
        return textColor;
    }

    /**
     * Posts straight through NotificationManager with id i, bypassing PushNotifier. str is both
     * the ticker and the text, APP_NAME is the title, and the launcher drawable is the small icon.
     * Errors are printed and nothing is posted.
     */
    public static void showChannelNotification(Context context, int i, PendingIntent pendingIntent, String str) {
        try {
            // The channel id is APP_NAME, which must match the id passed to the builder below.
            // Re-creating an existing channel does not change its importance.
            NotificationChannel notificationChannel = new NotificationChannel(APP_NAME, "后台启动", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) ResourceUtils.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(i, new Notification.Builder(context, APP_NAME).setTicker(str).setContentTitle(APP_NAME).setContentText(str).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_launcher).setContentIntent(pendingIntent).setAutoCancel(true).build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
