// Replacement server (stands in for the app's backend on loopback): the route table.
package stub.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one route table of the replacement server. Each part keeps its endpoints in its own class
 * (a static {@code register(Routes)} method) and adds one line for it to {@link #defaults()}.
 * A path is matched exactly ("GET /api/live/info"); method "*" answers any method.
 */
public final class Routes {
    private final Map<String, Handler> table = new ConcurrentHashMap<>();

    /** The table with every part's endpoints. */
    public static Routes defaults() {
        Routes routes = new Routes();
        ConfigEndpoints.register(routes);
        UpdateEndpoints.register(routes);
        UploadEndpoints.register(routes);
        RoomLockEndpoints.register(routes);
        OrderEndpoints.register(routes);
        OrderAnswerEndpoints.register(routes);
        VehicleEndpoints.register(routes);
        UserEndpoints.register(routes);
        PaymentEndpoints.register(routes);
        LinkMeEndpoints.register(routes);
        WalletEndpoints.register(routes);
        BubbleEndpoints.register(routes);
        AudioRoomEndpoints.register(routes);
        AudioNoticeEndpoints.register(routes);
        ClubLinkEndpoints.register(routes);
        GiftEndpoints.register(routes);
        LoginEndpoints.register(routes);
        SkinEndpoints.register(routes);
        UnionEndpoints.register(routes);
        RoomEndpoints.register(routes);
        SkillCardEndpoints.register(routes);
        SafetyEndpoints.register(routes);
        SwitchEndpoints.register(routes);
        PushEndpoints.register(routes);
        CommercialEndpoints.register(routes);
        ChatEndpoints.register(routes);
        IntimateEndpoints.register(routes);
        HomeEndpoints.register(routes);
        HomeBroadcastEndpoints.register(routes);
        NotifyEndpoints.register(routes);
        NewUserEndpoints.register(routes);
        WebEndpoints.register(routes);
        return routes;
    }

    public Routes add(String method, String path, Handler handler) {
        table.put(method.toUpperCase() + " " + path, handler);
        return this;
    }

    Handler find(String method, String path) {
        Handler h = table.get(method.toUpperCase() + " " + path);
        return h != null ? h : table.get("* " + path);
    }
}
