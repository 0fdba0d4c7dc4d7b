package dalrerio.go;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.metaps.analytics.Analytics;

/**
 * Shows one article page of the web site: the int extra "articleCd" is 0 for the terms of use
 * (the default), 1 for the privacy policy and 2 for the law notice. The page needs no one-time key,
 * so it can be read before registration.
 */
public class TermsActivity extends FragmentActivity {

	public static final String TAG = TermsActivity.class.getSimpleName();

	@BindView(R.id.headline)
	TextView headline;
	@BindView(R.id.webView)
	WebView webView;

	@OnClick(R.id.btnBack)
	public void clickBtnBack() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_activity);
		// Binding must follow setContentView; before it the ids are not in the window and the
		// required lookups throw.
		ButterKnife.bind(this);

		// A missing extra reads as 0, the terms. Any other value also shows the terms headline,
		// but the URL keeps the raw number, so 5 loads /articles/terms/5.
		int articleCd = getIntent().getIntExtra("articleCd", 0);
		switch (articleCd) {
			case 1:
				headline.setText(R.string.menuListPrivacy);
				break;
			case 2:
				headline.setText(R.string.menuListLaw);
				break;
			default:
				headline.setText(R.string.menuListTerms);
				break;
		}

		// The article pages are on the web domain, like the API URL Settings builds.
		webView.loadUrl(Settings.getApiScheme() + "://" + Settings.getDomain("WEB") + "/articles/terms/" + articleCd);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Started and stopped with the activity's visibility, so each visible period is one
		// analytics session.
		Analytics.start(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stop(this);
	}
}
