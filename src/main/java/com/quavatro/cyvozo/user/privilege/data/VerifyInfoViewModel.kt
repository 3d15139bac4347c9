/*
 * Keeps a Serializable verify-info value across configuration changes. getVerifyInfos casts it
 * back unchecked to a list of UserModel.VerifyInfo, so a stored non-list value throws
 * ClassCastException when read.
 */
package com.quavatro.cyvozo.user.privilege.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.quavatro.cyvozo.common.plugin.model.UserModel

import java.io.Serializable
import java.util.ArrayList

class VerifyInfoViewModel : ViewModel() {
    private val verifyInfo = MutableLiveData<Serializable>()

    fun getVerifyInfos(): ArrayList<UserModel.VerifyInfo>? {
        return verifyInfo.value as ArrayList<UserModel.VerifyInfo>?
    }

    fun setVerifyInfos(verifyInfos: Serializable?) {
        this.verifyInfo.value = verifyInfos
    }

}
