/*
 * Creates the charm rank API through ServiceFactory and applies HttpTransformer(false) to the
 * call, passing only the version so the other query parameters keep their defaults.
 */
package com.quavatro.cyvozo.mechanism.user.resource.charmranklevel

import com.galleza.android.network.HttpTransformer
import com.galleza.android.network.ServiceFactory
import io.reactivex.Observable

internal object CharmRankLevelRepository {

    fun fetchCharmRankLevel(version: String): Observable<CharmRankLevelResult> {
        return ServiceFactory.create(CharmRankLevelApi::class.java)
                .getCharmRankLevelRes(version)
                .compose(HttpTransformer(false))
    }
}
