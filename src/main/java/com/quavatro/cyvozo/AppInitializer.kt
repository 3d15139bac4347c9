package com.quavatro.cyvozo

import android.app.Application
import com.galleza.android.network.NetworkConfig
import com.galleza.android.network.OkHttpClientProvider
import com.quavatro.cyvozo.common.util.UrlRewriter
import com.quavatro.cyvozo.mechanism.AppLifecycle
import com.quavatro.cyvozo.mechanism.antifraud.AntiFraudManager
import com.quavatro.cyvozo.mechanism.config.ChannelManager
import com.quavatro.cyvozo.mechanism.http.DeviceInfoManager
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.quavatro.cyvozo.network.http.HttpClientHelper
import com.quavatro.cyvozo.tracker.TrackerConfig
import com.quavatro.cyvozo.tracker.Trackers
import okhttp3.OkHttpClient

/**
 * Hooks into the app lifecycle to set up networking and event tracking. onAttach must run before
 * onCreate, because onCreate reads the stored application. Network setup comes first and registers
 * the shared OkHttpClientManager client with both HttpClientHelper and NetworkConfig; trackers are
 * then set up with a config object that returns that same client.
 */
class AppInitializer:AppLifecycle() {
    private lateinit var application: Application

    override fun onAttach(application: Application) {
        super.onAttach(application)
        this.application = application
    }

    override fun onCreate() {
        super.onCreate()
        initNetwork(application)
        initTrackers(application)
    }


    private fun initNetwork(application: Application) {
        HttpClientHelper.init(OkHttpClientManager.getClient(), application)
        NetworkConfig.getInstance().setClientProvider(NetworkClientProvider)
    }

    private fun initTrackers(application: Application) {
        Trackers.getInstance().init(application, TrackerConfigImpl)
    }

    private object TrackerConfigImpl: TrackerConfig {
        /**
         * Each getter queries its manager on every call, so values such as the user id reflect the
         * state at that moment rather than at setup.
         */
        override fun getUid(): String = UserManager.getInstance().userId.toString()

        /**
         * The host token is resolved by UrlRewriter each time the upload URL is requested.
         */
        override fun getUploadUrl(): String = UrlRewriter.resolveUrl("App_HOST/log/upload")

        override fun getCv(): String = ChannelManager.getClientVersion()

        override fun getCC(): String = ChannelManager.getChannelCode()

        override fun getLc(): String = ChannelManager.getLicenceId()

        override fun getDevi(): String = DeviceInfoManager.getInstance().devi

        override fun getSmid(): String = AntiFraudManager.getInstance().smid

        override fun getOaid(): String = DeviceInfoManager.getInstance().oaid

        override fun getOkHttpClient(): OkHttpClient {
            return OkHttpClientManager.getClient()
        }

        /**
         * Fixed values: the biz code "ss" and debug mode always off.
         */
        override fun getBiz(): String = "ss"

        override fun isDebuggable(): Boolean {
            return false
        }
    }

    private object NetworkClientProvider : OkHttpClientProvider {
        override fun getClient(): OkHttpClient = OkHttpClientManager.getClient()
    }
}
