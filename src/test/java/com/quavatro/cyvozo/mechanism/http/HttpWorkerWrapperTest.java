/*
 * Checks a GET through HttpWorkerWrapper end to end. ConfigParam's annotation gives the endpoint
 * path, prefixed with App_HOST, and the URL builder class; its key field names the config asked
 * for. ConfigModel is the shape the reply is parsed into. The test waits on the returned
 * observable, then checks that the callback also got the parsed reply, whose H5 entry is the
 * server's base URL.
 */
package com.quavatro.cyvozo.mechanism.http;

import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpWorkerWrapperTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * The annotation supplies the request's path and the class that builds its URL; key carries
     * the config name, set to ssswitch below.
     */
    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/appconfig/get_raw", builder = InkeDefaultURLBuilder.class)
    static class ConfigParam extends ParamEntity {
        String key;
    }

    /**
     * Fields follow the reply's JSON names; onSuccess reads data.get("H5").
     */
    static class ConfigModel {
        int dm_error;
        Map<String, String> data;
    }

    @Test
    public void aRequestReachesTheServerAndItsAnswerReachesTheCallback() {
        server.prepareDomains(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        HttpCallback<HttpResponse<ConfigModel>> callback = new HttpCallback<HttpResponse<ConfigModel>>() {
            @Override
            public void onSuccess(HttpResponse<ConfigModel> response) {
                events.add("ok " + response.getData().data.get("H5"));
            }

            @Override
            public void onFail(int code, String msg) {
                events.add("fail " + code + " " + msg);
            }
        };

        ConfigParam good = new ConfigParam();
        good.key = "ssswitch";
        List<HttpResponse<ConfigModel>> results = new ArrayList<>();
        // The observable is what is awaited; the callback's line is checked afterwards, since both
        // carry the same reply.
        HttpWorkerWrapper.get(good, new HttpResponse<>(ConfigModel.class), callback, (byte) 0).subscribe(results::add);
        LocalServerRule.awaitMain(() -> results.size() == 1, 10_000);

        // The H5 entry equal to the server's base URL shows the reply was parsed into
        // ConfigModel's map.
        assertTrue(events.contains("ok " + server.baseUrl()));
        assertTrue(results.get(0).isSuccess);
    }
}
