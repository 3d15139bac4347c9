/*
 * Holds one process-wide LiveData with the currentTimeMillis stamp of the latest successful
 * vehicle use. getInstance builds it lazily with double-checked locking, so every caller shares
 * one object.
 */
package com.quavatro.cyvozo.user.privilege.data

import androidx.lifecycle.MutableLiveData

/**
 * 记录最近一次成功使用座驾的时间
 */
class LastUseTime private constructor(): MutableLiveData<Long>() {
    companion object {
        @Volatile
        private var instance: LastUseTime? = null

        fun getInstance(): LastUseTime {
            var result = instance
            if (result != null) return result
            return synchronized(this) {
                var result2 = instance
                if (result2 == null) {
                    result2 = LastUseTime()
                    instance = result2
                }
                result2
            }
        }
    }
}
