/*
 * Supplies build and distribution settings from two sources: manifest meta-data (client version,
 * test-server flag) and marker entry names scanned out of the installed APK under META-INF.
 * Channel entries are parsed into a ChannelInfo, and when that is incomplete or reading fails a
 * fixed defaultChannel is used instead. Each source sits behind a supplier wrapped in
 * Suppliers.memoize, and the public getters read only through these suppliers. isTestServer
 * combines the manifest flag with a stored host-switch preference, which setChannelOverride can
 * make it ignore.
 */
package com.quavatro.cyvozo.mechanism.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.guava.GuavaSupplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.preference.Preferences;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.tuple.Pair;
import com.quavatro.cyvozo.logger.AppLogger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelManager {

    static final class ChannelInfo {
        String licenceId;
        String adCode;
        String channelCode;
        String adMasterChannelId;

        ChannelInfo(String licenceId, String adCode, String channelCode) {
            this.licenceId = licenceId;
            this.adCode = adCode;
            this.channelCode = channelCode;
        }

        @Override
        public String toString() {
            return "ChannelInfo{" + "licenceId='" + licenceId + '\'' + ", adCode='" + adCode + '\'' + ", channelCode='" + channelCode + '\'' +
                    ", adMasterChannelId='" + adMasterChannelId + '\'' + '}';
        }

        /**
         * All three of licenceId, adCode and channelCode must be non-empty; adMasterChannelId is
         * optional and not checked.
         */
        static boolean isValid(ChannelInfo ci) {
            return ci != null && !StringUtils.isEmpty((CharSequence) ci.licenceId) && !StringUtils.isEmpty((CharSequence) ci.adCode) && !StringUtils.isEmpty((CharSequence) ci.channelCode);
        }

        /**
         * Takes the full entry name, e.g. "META-INF/channel_A;B;C" loses its 17-character prefix
         * to give "A;B;C", which maps to adCode A, channelCode B and licenceId C; note the
         * constructor takes them in a different order.
         */
        static ChannelInfo parse(String rc) {
            String data = rc;
            if (!StringUtils.isEmpty((CharSequence) data)) {
                // strip the "META-INF/channel_" prefix
                data = data.substring(17, data.length());
            }

            // Fewer than three ';'-separated fields gives null, and fields after the third are
            // ignored.
            String[] arr = data.split(";");
            if (arr.length < 3) {
                return null;
            }

            String ac = arr[0];
            String cc = arr[1];
            String li = arr[2];

            return new ChannelInfo(li, ac, cc);
        }

        /**
         * Drops the 21-character "META-INF/adm_channel_" prefix, e.g. "META-INF/adm_channel_X"
         * gives "X".
         */
        static String extractMasterChannel(String mc) {
            if (!StringUtils.isEmpty((CharSequence) mc)) {
                // strip the "META-INF/adm_channel_" prefix
                return mc.substring(21, mc.length());
            }
            return null;
        }

        /**
         * Returns one slot per prefix holding the first entry name seen that starts with it; a
         * slot stays null when nothing matched or the archive could not be opened.
         */
        static String[] findChannelEntries(String path, String[] prefixes) {
            String[] res = new String[prefixes.length];
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(path);

                Enumeration<? extends ZipEntry> entries = zipFile.entries();

                int resolved = 0;
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (entry == null) {
                        continue;
                    }

                    String name = entry.getName();

                    for (int i = 0; i < prefixes.length; i++) {
                        // Each name fills at most one slot, the first still-empty one whose prefix
                        // matches; "META-INF/adm_channel_" names do not start with
                        // "META-INF/channel_", so the two prefixes used here never compete.
                        if (StringUtils.isEmpty(res[i]) && name.startsWith(prefixes[i])) {
                            res[i] = name;
                            resolved++;
                            break;
                        }
                    }

                    // Stops scanning once every slot is filled, skipping the rest of the archive.
                    if (resolved == prefixes.length) {
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        AppLogger.error(e, "关闭ZipFile发生异常");
                    }
                }
            }

            return res;
        }
    }

    private static final GuavaSupplier<Pair<String, Boolean>> buildInfoSupplier =
            Suppliers.memoize(Suppliers.wrap(new GuavaSupplier<Pair<String, Boolean>>() {

                public Pair<String, Boolean> get() {
                    return loadBuildInfo();
                }

                public Pair<String, Boolean> loadBuildInfo() {
                    String clientVersion = "";
                    boolean isTestServer = false;
                    // A failed package lookup or missing meta-data is swallowed, leaving an empty
                    // version and false for the test flag, or whatever was read before the
                    // failure.
                    try {
                        ApplicationInfo info =
                                ResourceUtils.getPackageManager().getApplicationInfo(ResourceUtils.getPackageName(), PackageManager.GET_META_DATA);
                        clientVersion = info.metaData.getString("INKE_CLIENT_VERSION");
                        isTestServer = info.metaData.getBoolean("IS_TEST_SERVER");
                        AppLogger.info("客户端版本号: %s, 是否是测试环境: %s", clientVersion, isTestServer);
                    } catch (Exception e) {

                    }
                    return Pair.of(clientVersion, isTestServer);
                }
            }));


    /**
     * Fallback used whenever the APK yields no valid ChannelInfo.
     */
    private static final ChannelInfo defaultChannel = new ChannelInfo("326608c214ecaf60", "ss69537", "TG69537");

    private static final GuavaSupplier<Preferences.BooleanPref> hostSwitchSupplier =
            Suppliers.memoize(Suppliers.wrap(new GuavaSupplier<Preferences.BooleanPref>() {

                public Preferences.BooleanPref get() {
                    return loadHostSwitch();
                }

                public Preferences.BooleanPref loadHostSwitch() {
                    return Preferences.booleanPref("sp_key_host_switch", false);
                }
            }));


    private static final GuavaSupplier<ChannelInfo> channelInfoSupplier = Suppliers.memoize(Suppliers.wrap(new GuavaSupplier<ChannelInfo>() {

        public ChannelInfo get() {
            return loadChannelInfo();
        }

        public ChannelInfo loadChannelInfo() {
            // Any exception from reading or parsing the APK, and any result missing a required
            // field, falls back to defaultChannel.
            try {
                ChannelInfo cf = readChannelFromApk();
                AppLogger.debug("从apk中读取到渠道信息 info: %s", cf);
                if (ChannelInfo.isValid(cf)) {
                    return cf;
                }
            } catch (Exception e) {

            }
            return defaultChannel;
        }
    }));

    /**
     * When true, isTestServer ignores the host-switch preference.
     */
    private static boolean channelOverride = false;

    public static String getClientVersion() {
        return buildInfoSupplier.get().first();
    }

    public static boolean isHostSwitchOn() {
        return hostSwitchSupplier.get().get();
    }

    public static void setChannelOverride(boolean channelOverride) {
        ChannelManager.channelOverride = channelOverride;
    }

    public static boolean isTestServer() {
        // With the host switch on and no override the result is true even if IS_TEST_SERVER is
        // false; otherwise the manifest value decides.
        if (!channelOverride && isHostSwitchOn()) { return true; }
        return buildInfoSupplier.get().second();
    }

    private static ChannelInfo readChannelFromApk() {
        String appDir = ResourceUtils.getApplicationInfo().sourceDir;
        AppLogger.debug("从apk: %s", appDir);
        String[] s = ChannelInfo.findChannelEntries(appDir, new String[] {"META-INF/channel_", "META-INF/adm_channel_"});
        ChannelInfo info = ChannelInfo.parse(s[0]);
        // The master-channel id is attached only when a channel entry parsed and an adm entry was
        // found.
        if (info != null && !StringUtils.isEmpty(s[1])) {
            info.adMasterChannelId = ChannelInfo.extractMasterChannel(s[1]);
        }
        return info;
    }

    public static String getLicenceId() {
        return channelInfoSupplier.get().licenceId;
    }

    public static String getChannelCode() {
        return channelInfoSupplier.get().channelCode;
    }

    public static String getAdCode() {
        return channelInfoSupplier.get().adCode;
    }
}
