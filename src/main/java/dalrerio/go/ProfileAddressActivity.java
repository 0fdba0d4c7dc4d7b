package dalrerio.go;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.metaps.analytics.Analytics;

import java.util.Locale;

/**
 * Area entry for the basic profile (BasicProfileFragment, request code 2). The member types the
 * area; the coordinates are the device's last location fix as MainActivity and RegistActivity store
 * it, and the country code comes from the device locale. Back returns no result.
 */
public class ProfileAddressActivity extends FragmentActivity {

	public static final String TAG = ProfileAddressActivity.class.getSimpleName();

	@BindView(R.id.addressText)
	EditText addressText;

	@OnClick(R.id.btnRegist)
	public void clickBtnRegist() {
		// Trimmed so that input made only of spaces counts as empty and is refused.
		String address = addressText.getText().toString().trim();
		if (address.length() == 0) {
			Utilities.showAlertDialog(this, R.string.dialogError, R.string.dialogMessage44, R.string.dialogOk);
			return;
		}
		// BasicProfileFragment reads all four values as Strings.
		Bundle bundle = new Bundle();
		bundle.putString("address", address);
		// The country comes from the device locale, not from the typed area.
		bundle.putString("countryCd", Locale.getDefault().getCountry());
		// Coordinates are passed as stored preference Strings, unparsed.
		bundle.putString("latitude", Utilities.getPreferenceString(getApplicationContext(), "PREFS", "LATITUDE"));
		bundle.putString("longitude", Utilities.getPreferenceString(getApplicationContext(), "PREFS", "LONGITUDE"));
		// The only path that sets RESULT_OK. Back leaves the activity's default result,
		// RESULT_CANCELED.
		setResult(RESULT_OK, new Intent().putExtras(bundle));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_address_activity);
		ButterKnife.bind(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with Analytics.stop in onStop.
		Analytics.start(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stop(this);
	}
}
