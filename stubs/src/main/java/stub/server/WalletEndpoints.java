// Replacement server (stands in for the app's backend on loopback): the user's wallet and coin payments.
package stub.server;

import org.json.JSONObject;

import java.util.Map;

/**
 * The signed-in user's wallet, kept in state table "wallet" (keys gold, point and silver; coins in
 * tenths as the app counts them); GiftEndpoints answers its balance.
 * <ul>
 * <li>POST /api/play_with/pay {peer, biz_order_id, silver_num, ...}: pays an order with coins:
 * the coins leave the wallet and the payment is kept in state table "silver_bills" (bill id
 * "bill-N" to the request), answered as {bill_id}. Too few coins answer dm_error 1501, an order
 * paid before 1502, a request without an order or amount 1001.</li>
 * </ul>
 */
public final class WalletEndpoints {
    private WalletEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("POST", "/api/play_with/pay", WalletEndpoints::pay);
    }

    static synchronized Response pay(Request request, ServerState state) throws Exception {
        JSONObject body = request.json();
        String order = body == null ? "" : body.optString("biz_order_id", "");
        int price = body == null ? 0 : body.optInt("silver_num");
        if (order.isEmpty() || price <= 0) {
            return Response.error(200, 1001, "order and amount are required");
        }
        Map<String, Object> bills = state.table("silver_bills");
        for (Object bill : bills.values()) {
            if (order.equals(new JSONObject(bill.toString()).optString("biz_order_id"))) {
                return Response.error(200, 1502, "order already paid");
            }
        }
        int silver = amount(state, "silver");
        if (silver < price) {
            return Response.error(200, 1501, "balance too low");
        }
        state.table("wallet").put("silver", String.valueOf(silver - price));
        String billId = "bill-" + (bills.size() + 1);
        bills.put(billId, body.toString());
        return Response.ok(new JSONObject().put("bill_id", billId));
    }

    /** One wallet for every endpoint: state table "wallet", keys gold, point and silver. */
    private static int amount(ServerState state, String key) {
        try {
            Object value = state.table("wallet").get(key);
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
