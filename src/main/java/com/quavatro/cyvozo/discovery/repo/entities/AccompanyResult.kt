package com.quavatro.cyvozo.discovery.repo.entities

import com.galleza.android.network.ApiDataResult

/**
 * ========================================
 * [简] Wrapper for accompany user list API response.
 * [繁] 陪伴用戶列表 API 回應封裝。
 */
class AccompanyResult : ApiDataResult<AccompanyInfo?>()
