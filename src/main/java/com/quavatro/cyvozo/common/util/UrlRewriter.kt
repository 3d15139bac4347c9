/*
 * Rewrites a URL by swapping the domain key found in its host for the domain DomainManager maps to
 * that key; with no key the input comes back unchanged.
 */
package com.quavatro.cyvozo.common.util

import com.galleza.common.network.domain.DomainManager
import com.quavatro.cyvozo.mechanism.config.ChannelManager

object UrlRewriter {
    fun resolveUrl(raw: String): String {
        var result = raw

        val host = UrlHostParser.parseHost(raw)
        val key = UrlHostParser.getDomainKey(host)

        if (key != null) {
            val channelServer = ChannelManager.isTestServer()
            // 测试环境下的配置接口使用测试域名
            if (channelServer && host != null && host.isNotEmpty() && host.contains("/time/getconfig")) {
                return host.replace(key, getTestServiceBase(), false)
            } else {
                val domain = DomainManager.getInstance().getDomainForKey(key)
                // A null host keeps raw.
                result = host?.replace(key, domain) ?: result
            }
        }

        return result
    }

    private fun getTestServiceBase(): String {
        return "http://serviceinfo.test.example"
    }
}
