package com.quavatro.cyvozo.appupdate.model;

import android.content.Context;

import com.quavatro.cyvozo.appupdate.entity.UpdateModel;
import com.quavatro.cyvozo.network.http.response.DataResponse;

import rx.Observable;

/** Asks the server whether a newer version of the app is out, for a scene (start, settings...). */
public interface UpdateChecker {
    Observable<DataResponse<UpdateModel>> checkUpdate(Context context, String scene);
}
