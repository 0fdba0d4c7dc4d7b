// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Products, in-app purchases (credited once per order id) and the web payment page's URL. */
final class BillingApi {
    private final Store store;

    BillingApi(Store store) {
        this.store = store;
    }

    void register(BackendServer.Routes r) {
        r.strict("getProductIds", this::getProductIds);
        r.single("androidInAppBilling", this::androidInAppBilling);
        r.single("getInformalPaymentUrl", (q, me) ->
                Reply.ok(q.url(store.config.informalPaymentUrl) + "?id=" + q.str("onetimeKey")));
    }

    /** Rows [productId, button image URL]. */
    private Reply getProductIds(Req q, Member me) {
        List<List<String>> rows = new ArrayList<>();
        for (Seed.Product p : store.products) rows.add(Arrays.asList(p.productId, q.url(p.image)));
        return Reply.rows(rows);
    }

    /** ["SUCCESS", points granted ("0" when this order was already credited), new balance]. */
    private Reply androidInAppBilling(Req q, Member me) {
        if (!store.purchases.add(q.text("orderId"))) return Reply.ok(0, me.points);
        Seed.Product product = null;
        for (Seed.Product p : store.products) if (p.productId.equals(q.text("productId"))) product = p;
        me.points += product.points;
        return Reply.ok(product.points, me.points);
    }
}
