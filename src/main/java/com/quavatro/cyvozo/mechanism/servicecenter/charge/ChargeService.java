package com.quavatro.cyvozo.mechanism.servicecenter.charge;

import android.content.Context;

/** The charge (top-up) module's service. {@code source} and {@code reason} are reported with the charge. */
public interface ChargeService {

    /** Opens the recharge dialog over the calling screen. */
    void openCharge(Context context, String source, String reason);

    /** Starts the charge screen (its enter_type and charge_type). */
    void startCharge(Context context, String source, String reason);

    /** Reports a charge-related event with its value. */
    void report(Context context, String event, String value);
}
