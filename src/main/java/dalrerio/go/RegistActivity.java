/*
 * Runs the sign-up screen: the user picks a sex, may enter an invite code, and taps sign-up, which
 * posts a provisional registration through Retrofit. On success, flags and analytics profile
 * values are saved and inspectInit asks the server about the device; a non-zero type code opens
 * UserListActivity, while zero leads to authentication, which stores a one-time key and opens
 * MainActivity. Each response body is split with Utilities.getSingleArray and must start with
 * "SUCCESS". mSending blocks a second sign-up or inspection request while one is pending. A single
 * location fix taken on resume is saved to preferences and later sent by authentication.
 */
package dalrerio.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemClick;
import butterknife.OnTouch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.appsflyer.AppsFlyerLib;
import com.metaps.analytics.Analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RegistActivity extends Activity {

	public static final String TAG = RegistActivity.class.getSimpleName();

	@BindView(R.id.btnMale)
	TextView btnMale;
	@BindView(R.id.btnFemale)
	TextView btnFemale;
	@BindView(R.id.inviteCodeHeadline)
	TextView inviteCodeHeadline;
	@BindView(R.id.inviteCodeText)
	EditText inviteCodeText;
	@BindView(R.id.menuList)
	ListView menuList;
	private Context mContext;
	private AppController mAppController;
	private LocationManager mLocationManager;
	private LayoutInflater mLayoutInflater;

	public ApiService apiService;

	/**
	 * Read from preferences in onCreate. An empty value turns the screen into an error-only state
	 * that clickSignUp checks again.
	 */
	private String mUid;

	/**
	 * 0 for the male button, 1 for the female button. Starts at 0 until a button is tapped, and is
	 * sent as-is to provisionalRegist.
	 */
	private int mSelectSex = 0;

	/**
	 * URL-encoded WebView user agent, or empty if onCreate skipped setup or encoding failed. Sent
	 * by inspectInit and authentication.
	 */
	private String mUserAgent = "";

	/**
	 * Set before a request is enqueued and cleared first thing in its callbacks, so repeated taps
	 * while waiting start no new call.
	 */
	private boolean mSending = false;

	/**
	 * 認証
	 */
	private void authentication() {


		// Stays empty if the package info lookup fails, and the request is still sent with an
		// empty version.
		String version = "";
		PackageManager packageManager = mContext.getPackageManager();
		try {
			version = packageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String secret_key = Utilities.getOnetimePassword(mUid, 4);
		// These are the strings the location listener stores. If no fix has arrived yet, whatever
		// the preference helper returns for a missing key is sent.
		String latitude = Utilities.getPreferenceString(getApplicationContext(), "PREFS", "LATITUDE");
		String longitude = Utilities.getPreferenceString(getApplicationContext(), "PREFS", "LONGITUDE");
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String adid = mAppController.advertisingId;
		String appsflyer_id = AppsFlyerLib.getInstance().getAppsFlyerUID(getApplicationContext());
		String appsflyer_media_source = Utilities.getPreferenceString(getApplicationContext(), "PREFS", "APPSFLYER_MEDIA_SOURCE");
		String appsflyer_campaign = Utilities.getPreferenceString(getApplicationContext(), "PREFS", "APPSFLYER_CAMPAIGN");

		Call<String> call = apiService.init(secret_key, latitude, longitude, android_id, version, mUserAgent
				, getPackageName(), adid, appsflyer_id, appsflyer_media_source, appsflyer_campaign);

		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				if (response.isSuccessful()) {
					ArrayList<String> result_list = Utilities.getSingleArray(response.body());
					// Three outcomes. An empty list is an error. A list without "SUCCESS" first,
					// or with only one element, is an error too. Otherwise element 1 is stored as
					// the one-time key.
					if (result_list.size() == 0) {
						Utilities.hideProgressDialog();
						Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
					} else if (!result_list.get(0).equals("SUCCESS") || !(result_list.size() > 1)) {
						Utilities.hideProgressDialog();
						Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
					} else {

						Utilities.hideProgressDialog();
						// Example: ["SUCCESS","k1"] stores "k1" and goes straight to MainActivity.
						// ["SUCCESS","k1","x","notice"] stores "k1", then shows "notice" and waits
						// for Yes. Element 2 is not read here.
						Utilities.setPreference(getApplicationContext(), "PREFS", "ONETIME_KEY", result_list.get(1));
						if (result_list.size() > 3) {
							// setCancelable(false) leaves Yes as the only way out, so the screen
							// always moves on to MainActivity after the message.
							final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
							alertDialog.setMessage(result_list.get(3)).setCancelable(false)

									.setPositiveButton(R.string.dialogYes, new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int id) {
											Intent intentMain = new Intent(RegistActivity.this, MainActivity.class);
											intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intentMain);
											finish();
										}
									}).show();
						} else {
							// FLAG_ACTIVITY_CLEAR_TOP together with finish() removes this screen
							// from the back stack.
							Intent intentMain = new Intent(RegistActivity.this, MainActivity.class);
							intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intentMain);
							finish();
						}

					}
				} else {
					// Every failure path hides the progress dialog that inspectInit opened before
					// it shows the error.
					Utilities.hideProgressDialog();
					Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				Logger.d("onFailure", " Throwable " + t.toString());
				Utilities.hideProgressDialog();
				Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);


			}
		});

	}


	/**
	 * アプリ初期起動確認
	 */
	private void inspectInit() {
		// Skipped when a request is already pending. provisionalRegistProcess runs after the
		// sign-up callback has reset mSending, so its call here goes through.
		if (!mSending) {
			mSending = true;

			Utilities.showProgressDialog(this, getString(R.string.loadingMessage));
			String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			// The literal 1 is a fixed argument of this request.
			Call<String> call = apiService.inspectInit(mUid, android_id, 1, getPackageName(), mUserAgent, mAppController.advertisingId);
			call.enqueue(new Callback<String>() {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					mSending = false;
					if (response.isSuccessful()) {
						ArrayList<String> result_list = Utilities.getSingleArray(response.body());
						// Only a list of exactly two elements counts: ["SUCCESS","0"] leads to
						// authentication and ["SUCCESS","3"] opens the user list. A non-numeric
						// second element makes Integer.valueOf throw inside the callback.
						if (result_list.size() == 2 && result_list.get(0).equals("SUCCESS")) {

							// 登録状態チェック
							int typeCd = Integer.valueOf(result_list.get(1));
							// A non-zero type code means the account is already registered, and
							// the code is passed on as an int. Zero means it must still be
							// authenticated, and the progress dialog stays open for that call.
							if (typeCd != 0) {
								Utilities.hideProgressDialog();
								Intent i = new Intent(RegistActivity.this, UserListActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								i.putExtra("typeCd", typeCd);
								startActivity(i);
								finish();
							} else {
								authentication();
							}

						} else {
							Utilities.hideProgressDialog();
							Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
						}
					} else {
						Utilities.hideProgressDialog();
						Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable t) {
					Logger.d("onFailure", " Throwable " + t.toString());
					mSending = false;
					Utilities.hideProgressDialog();
					Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);

				}
			});

		}
	}

	@OnItemClick(R.id.menuList)
	public void clickListItem(final int position) {
		// The row position becomes articleCd: 0, 1 and 2 match the terms, privacy and law rows in
		// the order ListManagerAdapter draws them.
		Intent i = new Intent(RegistActivity.this, TermsActivity.class);
		i.putExtra("articleCd", position);
		startActivity(i);
	}

	@OnClick({R.id.btnMale, R.id.btnFemale})
	public void clickSexButton(View v) {
		// Each case restyles both buttons so that exactly one looks selected, then records its
		// code in mSelectSex.
		switch (v.getId()) {
		case R.id.btnMale:
			btnMale.setBackgroundResource(R.drawable.choose_selected);
			btnMale.setTextColor(ContextCompat.getColor(mContext, R.color.ChooseSelected));
			btnFemale.setBackgroundResource(R.drawable.choose_nonselect);
			btnFemale.setTextColor(ContextCompat.getColor(mContext, R.color.ChooseNonSelect));
			mSelectSex = 0;
			break;
		case R.id.btnFemale:
			btnMale.setBackgroundResource(R.drawable.choose_nonselect);
			btnMale.setTextColor(ContextCompat.getColor(mContext, R.color.ChooseNonSelect));
			btnFemale.setBackgroundResource(R.drawable.choose_selected);
			btnFemale.setTextColor(ContextCompat.getColor(mContext, R.color.ChooseSelected));
			mSelectSex = 1;
			break;
		}
	}

	@OnClick(R.id.btnSignUp)
	public void clickSignUp() {

		// With no UID there is nothing to sign up with: the error onCreate showed comes again.
		if (mUid.equals("")) {
			Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
			return;
		}
		if (!mSending) {
			mSending = true;
			Utilities.showProgressDialog(mContext, getString(R.string.sendingMessage));
			String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			// The invite code is sent as typed, even when the field is hidden, in which case it is
			// whatever the layout left in it. Both attribution values come from preferences.
			Call<String> call = apiService.provisionalRegist(mUid, mSelectSex, android_id, inviteCodeText.getText().toString(), Utilities.getPreferenceString(getApplicationContext(), "PREFS", "APPSFLYER_MEDIA_SOURCE"), Utilities.getPreferenceString(getApplicationContext(), "PREFS", "APPSFLYER_CAMPAIGN"));
			call.enqueue(new Callback<String>() {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {

					mSending = false;
					if (response.isSuccessful()) {
						ArrayList<String> result_list = Utilities.getSingleArray(response.body());

						// The progress dialog is hidden here before dispatch, and in the
						// non-successful HTTP branch below.
						Utilities.hideProgressDialog();

						if (result_list.size() == 0) {
							Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);

						} else if (result_list.get(0).equals("FAILED") && result_list.size() > 1) {

							// A "FAILED" reply with a second element shows that server text. A
							// bare "FAILED" falls through to the generic error below.
							Utilities.showAlertDialog(mContext, R.string.dialogError, result_list.get(1), R.string.dialogOk);
						} else if (result_list.get(0).equals("SUCCESS")) {
							// Example: ["SUCCESS","name"] reaches provisionalRegistProcess, which
							// uses element 1 in its dialog.
							provisionalRegistProcess(result_list);
						} else {
							Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
						}

					} else {
						// 通信エラー
						Utilities.hideProgressDialog();
						Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable t) {
					Logger.d("onFailure", " Throwable " + t.toString());
					mSending = false;
					Utilities.hideProgressDialog();
					Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);


				}
			});
		}

	}


	private void provisionalRegistProcess(ArrayList<String> result_list) {


		// These three preference flags are written as the int 1 before any further call, so they
		// stay set even if the following inspectInit fails.
		Utilities.setPreference(getApplicationContext(), "PREFS", "REGIST_CD", 1);
		Utilities.setPreference(getApplicationContext(), "PREFS", "NOTIFICATION", 1);
		Utilities.setPreference(getApplicationContext(), "PREFS", "NOTIFICATION_SOUND", 1);

		// メタンプス
		Analytics.trackEvent("event_regist", "pre_regist");
		// Maps mSelectSex 0 to the first label and every other value to the second.
		Analytics.setUserProfile("GENDER", (mSelectSex == 0)?"男":"女");
		Analytics.setUserProfile("ORIGINAL_ID", mUid);

		// Only a list of exactly two elements shows the confirmation message built from element 1.
		// Longer lists go straight to inspectInit.
		if (result_list.size() == 2) {
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage(getString(R.string.dialogMessage2, result_list.get(1))).setCancelable(false)

					.setPositiveButton(R.string.dialogYes, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							inspectInit();

						}
					}).show();
		} else {
			inspectInit();
		}
	}

	@OnFocusChange(R.id.inviteCodeText)
	public void focusChange(View v, boolean hasFocus) {
		// Hides the keyboard only when the invite field loses focus. touchBackground triggers that
		// by clearing its focus.
		if (!hasFocus) {
			Utilities.hideKeyboard(this, v);
		}
	}

	@OnTouch(R.id.scrollView)
	public boolean touchBackground(MotionEvent event) {
		// Returning false leaves the event unconsumed, so the scroll view still scrolls.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			inviteCodeText.clearFocus();
		}
		return false;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.regist);
		ButterKnife.bind(this);
		mContext = this;

		// apiService, mAppController and the menu list are set up only when a UID exists.
		mUid = Utilities.getPreferenceString(getApplicationContext(), "PREFS", "UID");

		// With no UID stored, only an error is shown. apiService, mAppController and the list stay
		// unset, so clickSignUp only shows the error again.
		if (mUid.equals("")) {
			Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
		} else {

			mAppController = (AppController) getApplication();
			apiService = mAppController.getApiService();


			//招待コードの利用有無チェック
			if (!mAppController.reviewFlag) {
				// 招待コード使用
				if (mAppController.inviteFlag) {
					// The invite fields are shown only when reviewFlag is false and inviteFlag is
					// true. Otherwise they keep the visibility set in the layout.
					inviteCodeHeadline.setVisibility(View.VISIBLE);
					inviteCodeText.setVisibility(View.VISIBLE);
				}
			}

			// Must be set before the adapter first calls getView, which inflates rows with it.
			mLayoutInflater = LayoutInflater.from(this);


			ListManagerAdapter menuListManagerAdapter = new ListManagerAdapter();

			menuList.setAdapter(menuListManagerAdapter);
			menuListManagerAdapter.notifyDataSetChanged();

			// Runs after the adapter is attached, so the helper sees the three rows.
			Utilities.setListViewHeightBasedOnChildren(menuList);

			WebView wv = new WebView(this);

			try {
				// The WebView exists only to read the default user agent, which is URL-encoded
				// before it is sent as a request parameter.
				mUserAgent = URLEncoder.encode(wv.getSettings().getUserAgentString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 位置情報設定

		Logger.d(TAG + ".onResume");
		// Called on every resume, even without a UID, so a location request is registered each
		// time the screen comes to the front.
		getLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Analytics.start(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Analytics.stop(this);

		// 位置情報開放
		if(null != mLocationManager){
			Logger.d(TAG, "onStop");
			// Drops a pending request if no fix arrived before the screen stopped. onResume
			// registers it again.
			mLocationManager.removeUpdates(locationListener);
		}
	}

	public void getLocation() {

		if(null == mLocationManager){
			// Created on first use and reused afterwards, so onStop can remove updates from the
			// same manager.
			mLocationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
		}
		// Prefers the network provider and falls back to GPS. If both are off, nothing is
		// requested and the stored coordinates keep their old values.
		if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

			Logger.d(TAG + ".getLocation", "NETWORK_PROVIDER");
			//基地局による大雑把な取得
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0 , locationListener);	//コールバック
		} else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			Logger.d(TAG + ".getLocation", "GPS_PROVIDER");
			// minTime and minDistance of 0 ask for updates without throttling, but the listener
			// unregisters after the first one.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0 , locationListener);	//コールバック
		}
	}

	/**
	 * Stores latitude and longitude as decimal strings, then removes itself, so each registration
	 * yields at most one saved fix.
	 */
	public LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			String lat = String.valueOf(location.getLatitude());
			String lon = String.valueOf(location.getLongitude());
			Logger.d(TAG + ".location", lat + "," + lon);
			Utilities.setPreference(RegistActivity.this.getApplicationContext(), "PREFS", "LATITUDE", lat);
			Utilities.setPreference(RegistActivity.this.getApplicationContext(), "PREFS", "LONGITUDE", lon);
			mLocationManager.removeUpdates(this);
		}

		@Override
		public void onProviderDisabled(String provider) {
			Logger.d(TAG, "onProviderDisabled");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Logger.d(TAG, "onProviderEnabled");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle bundle) {
			Logger.d(TAG, "onStatusChanged");
		}
	};


	/**
	 * Serves three static rows of the legal menu. The data is only the position, so getItem and
	 * getItemId both return it.
	 */
	class ListManagerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Reuses the holder kept in the recycled view's tag. A new row is inflated and tagged
			// only when nothing can be reused.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mLayoutInflater.inflate(
						R.layout.menu_list_item2, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			// Each position 0 to 2 sets its own headline. Another position would leave a recycled
			// row's old text in place, but getCount limits positions to 0, 1 and 2.
			switch (position) {
			case 0:
				holder.menuListHeadline.setText(R.string.menuListTerms);
				break;
			case 1:
				holder.menuListHeadline.setText(R.string.menuListPrivacy);
				break;
			case 2:
				holder.menuListHeadline.setText(R.string.menuListLaw);
				break;
			}

			return convertView;
		}

		/**
		 * View Holder
		 */
		public class ViewHolder {
			@BindView(R.id.menuListHeadline)
			TextView menuListHeadline;

			public ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}
	}


}
