// Replacement server (stands in for the app's backend on loopback): the file upload service.
package stub.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * POST or PUT /upload/image and /upload/voice with the file as the raw body. Each file is kept in
 * the state table "uploads" under its id (the bytes) and the answer's url names it
 * ("BASE/files/ID" plus the extension of its content type). An empty body answers dm_error 1002.
 * Flag "upload_error" makes the service answer HTTP 500.
 */
public final class UploadEndpoints {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private UploadEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/upload/image", UploadEndpoints::upload);
        routes.add("*", "/upload/voice", UploadEndpoints::upload);
    }

    static Response upload(Request request, ServerState state) throws Exception {
        if (state.flag("upload_error")) {
            return Response.error(500, 500, "upload service unavailable");
        }
        if (request.body.length == 0) {
            return Response.error(200, 1002, "empty file");
        }
        String id = String.valueOf(NEXT_ID.getAndIncrement());
        Map<String, Object> uploads = state.table("uploads");
        uploads.put(id, request.body);
        String url = request.baseUrl() + "/files/" + id + extension(request.header("Content-Type"));
        return Response.ok(new JSONObject().put("url", url).put("size", request.body.length));
    }

    private static String extension(String contentType) {
        if (contentType == null) {
            return "";
        }
        if (contentType.startsWith("image/jpeg")) {
            return ".jpg";
        }
        if (contentType.startsWith("image/png")) {
            return ".png";
        }
        if (contentType.startsWith("audio/")) {
            return ".m4a";
        }
        return "";
    }
}
