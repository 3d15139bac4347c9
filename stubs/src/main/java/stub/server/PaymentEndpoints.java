// Replacement server (stands in for the app's backend on loopback): payment results reported by the app.
package stub.server;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Payment endpoints.
 * <ul>
 * <li>GET /api/payment/info?charge_type=T or ?channel=C: the recharge gears of wallet type T (0
 * crystal, 1 coin; 0 when not sent) from table "pay_gears" (gear id to a JSONObject {id, num,
 * pay_money, charge_type, desc, channel}), in id order, with defalut_id (flag "pay_default_gear",
 * else the first gear) and defalut_channel (the channel asked for, else flag
 * "pay_default_channel", else 0). The charge screen asks by pay channel C ("0" WeChat, "1"
 * Alipay): then only gears offered on it (no channel field, or channel C) answer. No gear
 * answers dm_error 1002.</li>
 * <li>POST /api/payment/create {charge_id, manner ("weixin" or "alipay"), bill_type}: makes an
 * unpaid order "order-N" for the gear in table "payment_orders" (order to {charge_id, manner,
 * status "created"}) and answers what the channel needs: partnerid, prepayid, noncestr, timestamp
 * and sign for WeChat, sign_date (the order string) for Alipay. An unknown gear answers dm_error
 * 1003.</li>
 * <li>/api/payment/statusNotify?order=O&amp;status=S&amp;result=R: the app reports how the payment of
 * order O ended (status "status_0" is paid). The last status of each order is kept in table
 * "payment_status" (order to status). A request without an order answers dm_error 1001.</li>
 * </ul>
 */
public final class PaymentEndpoints {
    private PaymentEndpoints() {
    }

    static void register(Routes routes) {
        routes.add("GET", "/api/payment/info", PaymentEndpoints::info);
        routes.add("POST", "/api/payment/create", PaymentEndpoints::create);
        routes.add("*", "/api/payment/statusNotify", PaymentEndpoints::statusNotify);
    }

    static Response info(Request request, ServerState state) throws Exception {
        String type = request.param("charge_type");
        String wanted = type == null || type.isEmpty() ? "0" : type;
        String payChannel = request.param("channel");
        boolean byChannel = payChannel != null && !payChannel.isEmpty();
        Map<Integer, JSONObject> gears = new TreeMap<>();
        for (Object value : state.table("pay_gears").values()) {
            JSONObject gear = new JSONObject(value.toString());
            if (wanted.equals(String.valueOf(gear.optInt("charge_type", 0)))
                    && (!byChannel || !gear.has("channel") || payChannel.equals(gear.optString("channel")))) {
                gears.put(gear.getInt("id"), gear);
            }
        }
        if (gears.isEmpty()) {
            return Response.error(200, 1002, "no gears for charge_type " + wanted + (byChannel ? " on channel " + payChannel : ""));
        }
        JSONArray payments = new JSONArray();
        for (JSONObject gear : gears.values()) {
            payments.put(gear);
        }
        String def = state.flags.get("pay_default_gear");
        String channel = byChannel ? payChannel : state.flags.get("pay_default_channel");
        return Response.ok(new JSONObject()
                .put("payments", payments)
                .put("defalut_id", def != null ? Integer.parseInt(def) : gears.keySet().iterator().next())
                .put("defalut_channel", channel != null && channel.matches("\\d+") ? Integer.parseInt(channel) : 0));
    }

    static Response create(Request request, ServerState state) throws Exception {
        String chargeId = request.param("charge_id");
        if (chargeId == null || !state.table("pay_gears").containsKey(chargeId)) {
            return Response.error(200, 1003, "unknown gear " + chargeId);
        }
        String manner = String.valueOf(request.param("manner"));
        Map<String, Object> orders = state.table("payment_orders");
        String order;
        synchronized (orders) {
            order = "order-" + (orders.size() + 1);
            orders.put(order, new JSONObject().put("charge_id", chargeId).put("manner", manner).put("status", "created").toString());
        }
        JSONObject out = new JSONObject().put("order", order);
        if ("alipay".equals(manner)) {
            out.put("sign_date", "out_trade_no=" + order + "&charge_id=" + chargeId);
        } else {
            out.put("partnerid", "partner-1").put("prepayid", "prepay-" + order).put("noncestr", Integer.toHexString(order.hashCode()))
                    .put("timestamp", System.currentTimeMillis() / 1000).put("sign", Integer.toHexString((order + chargeId).hashCode()));
        }
        return Response.ok(out);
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
