/*
 * Keeps whether the user agreed to the privacy terms as a boolean preference that defaults to
 * false. Once set, nothing here clears it.
 */
package com.quavatro.cyvozo.business.commercial.launcher.privacy

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore

class PrivacyPrefs {

    companion object PrivacyAgreement {
        /**
         * Nullable, so a missing store reads as not agreed and setAgreed does nothing.
         */
        private val agreePref: PreferenceStore.BooleanPref? =
            PreferenceStore.booleanPref(
                "IS_AGREE_PRIVACY",
                false
            )

        // 获取隐私同意状态
        fun isAgreed(): Boolean = agreePref?.get() ?: false
        // 设置已同意
        fun setAgreed() {
            agreePref?.set(true)
        }
    }
}
