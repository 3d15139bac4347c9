/*
 * Rx map step that pulls the UserModel out of a user info response.
 */
package com.quavatro.cyvozo.user.skill.card

import com.quavatro.cyvozo.business.user.entity.UserResultModel
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.mechanism.http.ApiResponse
import rx.functions.Func1

internal object UserResultMapper : Func1<ApiResponse<UserResultModel>?, UserModel?> {
    override fun call(apiResponse: ApiResponse<UserResultModel>?): UserModel? {
        return UserResultMapper.extractUser(apiResponse)
    }

    private fun extractUser(apiResponse: ApiResponse<UserResultModel>?): UserModel? {
        // A null response, entity or user gives null, which the loadUserSkillCard subscriber
        // reports as a failed load.
        return apiResponse?.entity?.user
    }
}
