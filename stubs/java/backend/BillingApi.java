// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Products, in-app purchases (credited once per order id, else token) and the web payment page. */
final class BillingApi {
    private final Store store;

    BillingApi(Store store) {
        this.store = store;
    }

    void register(BackendServer.Routes r) {
        r.strict("getProductIds", this::getProductIds);
        r.single("androidInAppBilling", this::androidInAppBilling);
        r.single("getInformalPaymentUrl", this::getInformalPaymentUrl);
    }

    /** Rows [productId, button image URL]. */
    private Reply getProductIds(Req q, Member me) {
        List<List<String>> rows = new ArrayList<>();
        for (Seed.Product p : store.products) rows.add(Arrays.asList(p.productId, q.url(p.image)));
        return Reply.rows(rows);
    }

    /** ["SUCCESS", points granted ("0" when this order was already credited), new balance]. */
    private Reply androidInAppBilling(Req q, Member me) {
        Seed.Product product = null;
        for (Seed.Product p : store.products) if (p.productId.equals(q.text("productId"))) product = p;
        if (product == null) return Reply.failed("This product is not sold.");
        String order = q.text("orderId").trim();
        if (order.isEmpty()) order = q.text("purchaseToken").trim();
        if (order.isEmpty()) return Reply.failed("The purchase has no order id.");
        Integer owner = store.purchases.get(order);
        if (owner != null) {
            if (owner != me.userId) return Reply.failed("This purchase belongs to another account.");
            return Reply.ok(0, me.points);
        }
        store.purchases.put(order, me.userId);
        me.points += product.points;
        return Reply.ok(product.points, me.points);
    }

    /** ["SUCCESS", url]: a page on this server gets "?id=<onetimeKey>"; "" when none is set. */
    private Reply getInformalPaymentUrl(Req q, Member me) {
        String url = store.config.informalPaymentUrl;
        if (url.isEmpty()) return Reply.ok("");
        if (!url.startsWith("http")) url = q.url(url) + (url.contains("?") ? "&" : "?") + "id=" + q.str("onetimeKey", "key");
        return Reply.ok(url);
    }
}
