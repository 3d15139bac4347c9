// Stand-in for JiGuang JVerification's JVerifyUIConfig: the look of the operator's auth page. The page
// is never shown here, so the builder only takes the settings.
package cn.jiguang.verifysdk.api;

import android.view.View;

public class JVerifyUIConfig {
    private JVerifyUIConfig() {
    }

    public static class Builder {
        /**
         * Drops both key and value, unlike the SDK's builder, which keeps each setting for the
         * auth page; every setter here only returns the builder.
         */
        private Builder set(String key, Object value) {
            return this;
        }

        public Builder setAuthBGImgPath(String path) { return set("authBGImgPath", path); }
        public Builder setNavHidden(boolean hidden) { return set("navHidden", hidden); }
        public Builder setStatusBarTransparent(boolean transparent) { return set("statusBarTransparent", transparent); }
        public Builder setLogoImgPath(String path) { return set("logoImgPath", path); }
        public Builder setLogoWidth(int width) { return set("logoWidth", width); }
        public Builder setLogoHeight(int height) { return set("logoHeight", height); }
        public Builder setLogoOffsetY(int offset) { return set("logoOffsetY", offset); }
        public Builder setNumberColor(int color) { return set("numberColor", color); }
        public Builder setNumberSize(int size) { return set("numberSize", size); }
        public Builder setNumFieldOffsetY(int offset) { return set("numFieldOffsetY", offset); }
        public Builder setSloganTextColor(int color) { return set("sloganTextColor", color); }
        public Builder setSloganTextSize(int size) { return set("sloganTextSize", size); }
        public Builder setSloganOffsetY(int offset) { return set("sloganOffsetY", offset); }
        public Builder setLogBtnImgPath(String path) { return set("logBtnImgPath", path); }
        public Builder setLogBtnText(String text) { return set("logBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return set("logBtnTextColor", color); }
        public Builder setLogBtnTextSize(int size) { return set("logBtnTextSize", size); }
        public Builder setLogBtnWidth(int width) { return set("logBtnWidth", width); }
        public Builder setLogBtnHeight(int height) { return set("logBtnHeight", height); }
        public Builder setLogBtnOffsetY(int offset) { return set("logBtnOffsetY", offset); }
        public Builder setAppPrivacyOne(String name, String url) { return set("appPrivacyOne", new String[]{name, url}); }
        public Builder setAppPrivacyTwo(String name, String url) { return set("appPrivacyTwo", new String[]{name, url}); }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return set("appPrivacyColor", new int[]{baseColor, linkColor}); }
        public Builder setPrivacyText(String start, String and1, String and2, String end) { return set("privacyText", new String[]{start, and1, and2, end}); }
        public Builder setPrivacyTextSize(int size) { return set("privacyTextSize", size); }
        public Builder setPrivacyState(boolean checked) { return set("privacyState", checked); }
        public Builder setPrivacyCheckboxHidden(boolean hidden) { return set("privacyCheckboxHidden", hidden); }
        public Builder setPrivacyWithBookTitleMark(boolean mark) { return set("privacyWithBookTitleMark", mark); }
        public Builder setPrivacyNavColor(int color) { return set("privacyNavColor", color); }
        public Builder setPrivacyNavTitleTextColor(int color) { return set("privacyNavTitleTextColor", color); }
        public Builder setPrivacyNavReturnBtn(View button) { return set("privacyNavReturnBtn", button); }

        /**
         * The view and its click callback are discarded, so the callback is never called.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
