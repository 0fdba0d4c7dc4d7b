package dalrerio.go;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * In-app browser for the String extra "url": the web payment page (MainActivity) and the links of
 * the campaign banners (MainActivity, BillingActivity). Nothing is returned.
 */
public class WebViewActivity extends FragmentActivity {

    @BindView(R.id.webView)
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_view_activity);
        // Must follow setContentView, since the web view is looked up in that layout.
        ButterKnife.bind(this);

        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is on, as in the banner WebViews whose links open here.
        webView.getSettings().setJavaScriptEnabled(true);
        // The extra is read once, at creation. Back is not overridden, so the back key leaves the
        // activity rather than the page history.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
