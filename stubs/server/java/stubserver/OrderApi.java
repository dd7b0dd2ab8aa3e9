// Stub backend server of the app (stubs/server, a small working replacement of its backend for tests): order endpoints.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Stub backend server, orders: AddOrder makes a pending (unpaid) order of a seeded product, OrderState records a
 * failed/cancelled payment (a client can never mark an order paid), and "/api/Order" is the pay server's order
 * look-up.
 */
final class OrderApi {

    /** Order states: unpaid, failed/cancelled (the app). */
    static final int UNPAID = 0;
    static final int FAILED = 3;

    private static final DateTimeFormatter ID = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private OrderApi() {
    }

    static void register(Map<String, StubServer.Route> r) {
        r.put("/api/AddOrder", OrderApi::addOrder);
        r.put("/api/OrderState", OrderApi::orderState);
        r.put("/api/Order", OrderApi::order);
    }

    private static Object addOrder(StubServer.Req q) {
        int uid = q.i("uid");
        q.user(uid);
        Store.Product p = q.store.product(q.i("pid", 0));
        if (p == null) {
            return fail(1, "商品不存在");
        }
        int buyNum = Math.max(1, q.i("buyNum", 1));
        Store.Order o = new Store.Order();
        o.orderId = LocalDateTime.now().format(ID) + q.store.newId();
        o.uid = uid;
        o.product = p;
        o.buyNum = buyNum;
        o.practicalMoney = p.price * buyNum;
        o.state = UNPAID;
        o.insertTime = Store.now();
        q.store.orders.put(o.orderId, o);
        return ok(json(o));
    }

    static Map<String, Object> json(Store.Order o) {
        List<Object> info = new ArrayList<>();
        info.add(obj("pid", o.product.pid, "pName", o.product.pName, "price", o.product.price, "buyNum", o.buyNum));
        return obj("orderId", o.orderId, "orderName", o.product.pName, "practicalMoney", o.practicalMoney,
                "state", o.state, "insertTime", o.insertTime, "orderInfo", info);
    }

    private static Object orderState(StubServer.Req q) {
        Store.Order o = q.store.orders.get(q.p("orderId"));
        if (o == null || o.uid != q.i("uid")) {
            return fail(1, "订单不存在");
        }
        if (q.i("state", FAILED) != FAILED) {
            return fail(2, "订单支付状态以支付平台通知为准");
        }
        o.state = FAILED;
        o.remark = q.p("remark");
        return ok("");
    }

    private static Object order(StubServer.Req q) {
        Store.Order o = q.store.orders.get(q.p("orderid"));
        if (o == null) {
            return fail(1, "订单不存在");
        }
        return ok(json(o));
    }
}
