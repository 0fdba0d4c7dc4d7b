/*
 * Tests the point-purchase screen opened from MainActivity's Point button. One test checks the
 * balance text, waits for a product image and the banner, and follows a banner link into
 * WebViewActivity. The other makes three purchases through the first product row's Buy button. The
 * first is made before any d.setNextPurchaseForTest call and reports an error with no credit. The
 * second is credited 550 points. The third reuses the same order id and token, and reaches the
 * backend again without changing the balance. The open, points, row and buy helpers share the item
 * list and point text views.
 */
package dalrerio.go;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.b.b.a.a.d;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying points: the balance, the products and the banner, and a purchase through the billing helper. */
@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void balanceProductsAndBannerAreShownAndTheBannerLinkOpensAWebPage() throws Exception {
        backend.signUp(1, "Hanako");
        BillingActivity billing = open();
        // Hanako starts with 50 points, the figure also checked after the failed purchase.
        assertEquals("Points: 50", points(billing));
        View row = row(billing, 2);
        // Picasso delivers in batches 200 ms apart on the clock, which idling alone does not move.
        BackendRule.waitFor("the product image", () -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // The row's progress bar is hidden once its image has been delivered.
            return row.findViewById(R.id.progressBar).getVisibility() == View.GONE;
        });
        WebView banner = billing.findViewById(R.id.webBanner);
        BackendRule.waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
        // A query is added so the test can check the full link, query included, is passed on.
        String link = shadowOf(banner).getLastLoadedUrl() + "?campaign=spring";
        assertTrue(link.endsWith("/articles/banner/?campaign=spring"));
        // True means the WebViewClient handles the link itself; it starts WebViewActivity instead
        // of loading the link in the banner.
        assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, link));
        WebViewActivity page = (WebViewActivity) Screens.next(billing);
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void anUnpaidPurchaseIsReportedAndAPaidOrderIsCreditedOnce() throws Exception {
        int me = backend.signUp(1, "Hanako");
        BillingActivity billing = open();
        buy(billing, 1);
        // The first buy comes before any setNextPurchaseForTest call and ends in the error dialog.
        assertEquals(billing.getString(R.string.dialogErrorMessage), Screens.dialogMessage());
        Screens.ok();
        // The balance is unchanged: 50.
        assertEquals(50, backend.store().member(me).points);

        d.setNextPurchaseForTest("GPA.1234-5678", "token-1");
        buy(billing, 1);
        // The confirmation is formatted with the credited amount: 50 + 550 = 600.
        Screens.ok(billing.getString(R.string.dialogMessage34, "550"));
        assertEquals("Points: 600", points(billing));

        // The same order sent again credits nothing.
        d.setNextPurchaseForTest("GPA.1234-5678", "token-1");
        buy(billing, 1);
        // The failed first buy never made an androidInAppBilling call, so the resend is the second
        // call counted.
        BackendRule.waitFor("the second send", () -> backend.calls("androidInAppBilling") == 2 && Screens.dialog() == null);
        assertEquals("Points: 600", points(billing));
        // Both the screen and the backend stay at 600 after the resend.
        assertEquals(600, backend.store().member(me).points);
    }

    /** BillingActivity from the main screen's Point button (shown when random messages are off). */
    private static BillingActivity open() throws Exception {
        ((AppController) RuntimeEnvironment.getApplication()).randomFlag = false;
        MainActivity main = Screens.startMain();
        Screens.click(main, R.id.btnNavPoint);
        BillingActivity billing = (BillingActivity) Screens.next(main);
        ListView list = billing.findViewById(R.id.itemList);
        // Three product rows and no open dialog mean the product list and its progress dialog are
        // done.
        BackendRule.waitFor("the products", () -> list.getAdapter().getCount() == 3 && Screens.dialog() == null);
        return billing;
    }

    private static String points(BillingActivity b) {
        return ((TextView) b.findViewById(R.id.pointText)).getText().toString();
    }

    private static View row(BillingActivity billing, int i) {
        return Screens.row((ListView) billing.findViewById(R.id.itemList), i);
    }

    private static void buy(BillingActivity billing, int i) {
        // Presses the Buy button inside row i of the product list.
        Screens.click(row(billing, i).findViewById(R.id.btnBuy));
    }
}
