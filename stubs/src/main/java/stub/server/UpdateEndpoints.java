// Replacement server (stands in for the app's backend on loopback): the app's latest release for the update check.
package stub.server;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * GET/POST /api/public/check_version?scene=S: the latest release, kept in flags "release_version",
 * "release_desc", "release_size" (bytes), "release_force" (1 forces the update), "release_url" and
 * "release_up_id". The app is current (isLastest) when no release is set or the request's client
 * version ("cv") is the release's. A request without a scene answers dm_error 1001.
 * The release's package (bytes in table "release", key "package") is served at GET
 * /download/release.apk; when it is set, the answer's url points there and its md5 is the package's
 * (flag "release_md5" overrides it, as a release whose published md5 is wrong).
 */
public final class UpdateEndpoints {
    private UpdateEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/public/check_version", UpdateEndpoints::checkVersion);
        routes.add("GET", "/download/release.apk", (request, state) -> {
            Object bytes = state.table("release").get("package");
            return bytes instanceof byte[] ? new Response(200, "application/vnd.android.package-archive", (byte[]) bytes)
                    : Response.error(404, 404, "no package");
        });
    }

    static Response checkVersion(Request request, ServerState state) throws Exception {
        String scene = request.param("scene");
        if (scene == null || scene.isEmpty()) {
            return Response.error(200, 1001, "missing scene");
        }
        String version = state.flags.get("release_version");
        boolean latest = version == null || version.equals(request.param("cv"));
        JSONObject data = new JSONObject().put("isLastest", latest).put("wording", "You have the latest version");
        if (version != null) {
            data.put("version", version)
                    .put("desc", state.flags.getOrDefault("release_desc", ""))
                    .put("title", "New version " + version)
                    .put("packageSize", Integer.parseInt(state.flags.getOrDefault("release_size", "0")))
                    .put("isForce", Integer.parseInt(state.flags.getOrDefault("release_force", "0")))
                    .put("url", state.flags.getOrDefault("release_url", ""))
                    .put("upID", Integer.parseInt(state.flags.getOrDefault("release_up_id", "0")));
            Object bytes = state.table("release").get("package");
            if (bytes instanceof byte[]) {
                String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest((byte[]) bytes)));
                data.put("url", state.flags.getOrDefault("release_url", "http://" + request.header("Host") + "/download/release.apk"))
                        .put("md5", state.flags.getOrDefault("release_md5", md5));
            }
        }
        return Response.ok(new JSONObject().put("data", data));
    }
}
