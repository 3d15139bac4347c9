package com.quavatro.cyvozo.user.safety;

/**
 * The account safety check (phone bound, real name verified) that gates the guild and the
 * teenager prompt.
 */
public interface SafetyCheck {

    /** Told the outcome of a check. */
    interface SafetyCheckListener {

        /**
         * code: 1 the account passed, -1 its real name is not verified, -2 it has no bound phone.
         * isVerifyForced: the server asks to force the verification prompt.
         */
        void onCheckResult(int code, boolean isVerifyForced);
    }
}
