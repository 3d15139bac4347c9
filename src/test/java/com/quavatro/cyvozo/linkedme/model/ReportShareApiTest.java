/*
 * Checks ReportShareApi.reportShare against the local server: a full report is stored in the
 * share_reports table, and a call with every field empty comes back as a failure and stores
 * nothing. The two calls run one after the other, each awaited before the next starts, so the
 * results list keeps their order and index 0 is the full report.
 */
package com.quavatro.cyvozo.linkedme.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportShareApiTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void anOpenedShareIsReportedAndOneWithoutItsSharerIsRefused() throws Exception {
        server.prepareDomains(RuntimeEnvironment.getApplication());
        List<HttpResponse<ReportResult>> results = new ArrayList<>();
        // Expected to land as share_id "42", is_new_user "1" for the true flag, and live_id "7",
        // the same as the link's audioliveid and the eighth argument.
        ReportShareApi.INSTANCE.reportShare("42", "https://link.test/s/1", "ssvoice://?pname=audioroom&audioliveid=7",
                "wechat", "ROOM_QRCODE_SHARE", true, "SHARE", "7", "linkedme").subscribe(results::add);
        LocalServerRule.awaitMain(() -> results.size() == 1, 10_000);
        ReportShareApi.INSTANCE.reportShare("", "", "", "", "", false, "", "", "").subscribe(results::add);
        LocalServerRule.awaitMain(() -> results.size() == 2, 10_000);

        assertTrue(results.get(0).isSuccess);
        // The first stored row is keyed "1"; the row count of 1 checked last shows the empty call
        // added nothing.
        JSONObject report = new JSONObject(server.state().table("share_reports").get("1").toString());
        assertEquals("42", report.getString("share_id"));
        assertEquals("1", report.getString("is_new_user"));
        assertEquals("7", report.getString("live_id"));
        assertFalse(results.get(1).isSuccess);
        assertEquals(1, server.state().table("share_reports").size());
    }
}
