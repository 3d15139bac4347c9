// Replacement server (stands in for the app's backend on loopback): one answer.
package stub.server;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** Status, content type and body of one answer. The backend's envelope is {dm_error, error_msg, ...}. */
public final class Response {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response json(int status, JSONObject json) {
        return new Response(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A success envelope: dm_error 0 plus the given fields. */
    public static Response ok(JSONObject fields) {
        try {
            JSONObject out = fields == null ? new JSONObject() : new JSONObject(fields.toString());
            out.put("dm_error", 0);
            out.put("error_msg", "");
            return json(200, out);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An error envelope with the given backend error code, answered with the given HTTP status. */
    public static Response error(int status, int dmError, String message) {
        try {
            return json(status, new JSONObject().put("dm_error", dmError).put("error_msg", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
