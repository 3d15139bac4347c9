// Replacement server (stands in for the app's backend on loopback): reports of shared deep links that were opened.
package stub.server;

import org.json.JSONObject;

/**
 * POST /api/linkme/report {share_id, link, h5_url, channel, feature, is_new_user, type, live_id,
 * from}: a deep link that a user shared (share_id) was opened; the report is kept in state table
 * "share_reports" (report number, from 1, to the fields). A report without share_id answers
 * dm_error 1001.
 */
public final class LinkMeEndpoints {
    private static final String[] FIELDS = {"share_id", "link", "h5_url", "channel", "feature", "is_new_user", "type", "live_id", "from"};

    private LinkMeEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("POST", "/api/linkme/report", LinkMeEndpoints::report);
    }

    static synchronized Response report(Request request, ServerState state) throws Exception {
        String shareId = request.param("share_id");
        if (shareId == null || shareId.isEmpty()) {
            return Response.error(200, 1001, "missing share_id");
        }
        JSONObject report = new JSONObject();
        for (String field : FIELDS) {
            String value = request.param(field);
            report.put(field, value == null ? "" : value);
        }
        java.util.Map<String, Object> reports = state.table("share_reports");
        reports.put(String.valueOf(reports.size() + 1), report.toString());
        return Response.ok(new JSONObject());
    }
}
