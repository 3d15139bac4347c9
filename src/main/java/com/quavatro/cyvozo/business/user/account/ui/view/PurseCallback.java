/*
 * Callback contract that delivers an int status, loaded PurseData, a UserResultModel with an
 * isMale flag, a received count and an int error code.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import com.galleza.android.wallet.entity.PurseData;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;

public interface PurseCallback {
    void onStatusChanged(int status);

    void onPurseLoaded(PurseData data);

    void onUserResult(boolean isMale, UserResultModel userResultModel);

    void onCountUpdated(int received);

    void onErrorCode(int errorCode);

}
