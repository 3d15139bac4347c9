// Replacement server (stands in for the app's backend on loopback): room passwords and the teenager-mode lock.
package stub.server;

import org.json.JSONObject;

/**
 * Room lock endpoints (JSON bodies).
 * <ul>
 * <li>POST /room_oper_buz/RoomOperBuzService/GetRoomPsw {userid, liveid}: data {has_psw, need_psw}. A
 * room has a password when table "room_passwords" holds one for its id; its owner (table "room_owners",
 * liveid to uid) and users who already typed it right need not type it.</li>
 * <li>POST /room_oper_buz/RoomOperBuzService/JudgeRoomPsw {userid, liveid, inputPassword}: data "true"
 * when the password is the room's (the user is then let in), else "false" with an error_msg telling so.</li>
 * <li>/api/user/kid_lock/check?passwd=P: data "true" when P is the lock password kept under
 * "password" in table "kid_lock".</li>
 * </ul>
 * A request without a room id answers dm_error 1001.
 */
public final class RoomLockEndpoints {
    private RoomLockEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("POST", "/room_oper_buz/RoomOperBuzService/GetRoomPsw", RoomLockEndpoints::getRoomPsw);
        routes.add("POST", "/room_oper_buz/RoomOperBuzService/JudgeRoomPsw", RoomLockEndpoints::judgeRoomPsw);
        routes.add("*", "/api/user/kid_lock/check", RoomLockEndpoints::checkKidLock);
    }

    static Response getRoomPsw(Request request, ServerState state) throws Exception {
        String liveId = request.param("liveid");
        if (liveId == null || liveId.isEmpty()) {
            return Response.error(200, 1001, "missing liveid");
        }
        String userId = String.valueOf(request.param("userid"));
        boolean hasPsw = state.table("room_passwords").containsKey(liveId);
        boolean owner = userId.equals(String.valueOf(state.table("room_owners").get(liveId)));
        boolean admitted = state.table("room_psw_admitted").containsKey(liveId + ":" + userId);
        JSONObject data = new JSONObject().put("has_psw", hasPsw).put("need_psw", hasPsw && !owner && !admitted);
        return Response.ok(new JSONObject().put("data", data));
    }

    static Response judgeRoomPsw(Request request, ServerState state) throws Exception {
        String liveId = request.param("liveid");
        if (liveId == null || liveId.isEmpty()) {
            return Response.error(200, 1001, "missing liveid");
        }
        Object password = state.table("room_passwords").get(liveId);
        boolean correct = password != null && password.toString().equals(request.param("inputPassword"));
        if (!correct) {
            return Response.json(200, new JSONObject().put("dm_error", 0)
                    .put("error_msg", "Wrong password, please try again").put("data", "false"));
        }
        state.table("room_psw_admitted").put(liveId + ":" + request.param("userid"), Boolean.TRUE);
        return Response.ok(new JSONObject().put("data", "true"));
    }

    static Response checkKidLock(Request request, ServerState state) throws Exception {
        Object password = state.table("kid_lock").get("password");
        boolean correct = password != null && password.toString().equals(request.param("passwd"));
        return Response.ok(new JSONObject().put("data", String.valueOf(correct)));
    }
}
