// Replacement server (stands in for the app's backend on loopback): payment results reported by the app.
package stub.server;

import org.json.JSONObject;

/**
 * Payment endpoints.
 * <ul>
 * <li>/api/payment/statusNotify?order=O&amp;status=S&amp;result=R: the app reports how the payment of
 * order O ended (status "status_0" is paid). The last status of each order is kept in table
 * "payment_status" (order to status). A request without an order answers dm_error 1001.</li>
 * </ul>
 */
public final class PaymentEndpoints {
    private PaymentEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("*", "/api/payment/statusNotify", PaymentEndpoints::statusNotify);
    }

    static Response statusNotify(Request request, ServerState state) throws Exception {
        String order = request.param("order");
        if (order == null || order.isEmpty()) {
            return Response.error(200, 1001, "missing order");
        }
        String status = String.valueOf(request.param("status"));
        state.table("payment_status").put(order, status);
        return Response.ok(new JSONObject().put("status", status));
    }
}
