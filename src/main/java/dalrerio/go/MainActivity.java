/*
 * Hosts the app's main screen: a fragment container above a footer navigation bar, with a
 * campaign-banner web view and an unread-count badge. onCreate binds the views and sends the
 * launch intent through onNewIntent's push routing. It then fetches the logged-in user's profile
 * and caches it in the PREFS preferences, and shows the default search fragment only if no push
 * fragment was opened. Each onResume refreshes location, the unread count, the banner, the FCM
 * token registration and the news popup through asynchronous ApiService calls, each keyed by the
 * stored ONETIME_KEY. Static lists and the static fragmentManager let reload swap fragments and
 * clear cached list data without an activity reference.
 */
package dalrerio.go;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import retrofit2.Callback;

import com.google.firebase.iid.FirebaseInstanceId;
import com.metaps.analytics.Analytics;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

	public static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Application object cast in onCreate; its randomFlag, rejectFlag and fcmSend flags decide
	 * which nav button shows, how payment opens and whether the token is sent again.
	 */
	private AppController mAppController;
	/**
	 * Static so the static reload method can begin transactions; onCreate overwrites it, so it
	 * holds the manager of the most recently created instance.
	 */
	public static FragmentManager fragmentManager;
	private Context mContext;
	/**
	 * Set once the news popup is on screen so later onResume calls neither request nor stack
	 * another one; the popup's close button clears it.
	 */
	private boolean mShowNews = false;
	/**
	 * Set by onNewIntent when push extras opened a fragment; onCreate reads and clears it so the
	 * default search fragment does not replace that fragment.
	 */
	private boolean mPushStart = false;
	/**
	 * Keeps openPaymentView from starting a second payment-URL request while one is in flight;
	 * both callbacks reset it.
	 */
	private boolean mSending = false;
	private View mNewsView;
	/**
	 * True while a campaign banner is loaded; the keyboard listener shows the banner again only
	 * when this is set.
	 */
	private boolean mCampaignBanner = false;
	/**
	 * Copied from showPointErrorDialog's argument because the dialog's button handlers run later
	 * and read it from here.
	 */
	private boolean mBackStack;

	public ApiService apiService;

	/**
	 * Cached list data shared with the fragments; reload clears the matching list before it
	 * recreates a fragment, so that fragment starts from an empty list.
	 */
	public static ArrayList<SearchThumbnailFragment.SearchThumbnailItemInfo> searchThumbnailItemInfos = new ArrayList<>();
	public static ArrayList<SearchListFragment.SearchListItemInfo> searchListItemInfos = new ArrayList<>();
	public static ArrayList<BoardCategory> boardCategories  = new ArrayList<>();
	public static ArrayList<VisitLogFragment.VisitListItemInfo> visitListItemInfos = new ArrayList<>();
	public static ArrayList<CrossingLogFragment.CrosingListItemInfo> crossingListItemInfos = new ArrayList<>();
	public static ArrayList<FavoriteFragment.FavoriteListItemInfo> favoriteListItemInfos = new ArrayList<>();

	// Location Manager
	private LocationManager mLocationManager;

	@BindView(R.id.rootView) LinearLayout rootView;
	@BindView(R.id.footerLayout) LinearLayout footerLayout;
	@BindView(R.id.btnNavHome) FrameLayout btnNavHome;
	@BindView(R.id.btnNavSearch) LinearLayout btnNavSearch;
	@BindView(R.id.btnNavBoard) LinearLayout btnNavBoard;
	@BindView(R.id.btnNavHistory) LinearLayout btnNavHistory;
	@BindView(R.id.btnNavRandom) LinearLayout btnNavRandom;
	@BindView(R.id.btnNavPoint) LinearLayout btnNavPoint;
	@BindView(R.id.unreadBadge) TextView unreadBadge;
	@BindView(R.id.footerWebBanner) WebView footerWebBanner;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate");
		setContentView(R.layout.main);

		// Bind views
		ButterKnife.bind(this);

		mAppController = (AppController) getApplication();
		apiService = mAppController.getApiService();

		fragmentManager = getSupportFragmentManager();

		// Runs the launch intent through the same push routing as later intents; this has to
		// happen before the mPushStart check at the end of onCreate.
		onNewIntent(getIntent());

		mContext = this;

		// randomFlag selects exactly one of the Random and Point footer buttons: false hides
		// Random, true hides Point.
		if (!mAppController.randomFlag) {
			btnNavRandom.setVisibility(View.GONE);
		}
		if (mAppController.randomFlag) {
			btnNavPoint.setVisibility(View.GONE);
		}

		// Hides the footer, and the banner when one is loaded, while the soft keyboard is open,
		// and shows them again when it closes.
		KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
			@Override
			public void onVisibilityChanged(boolean isOpen) {
				if (isOpen) {
					footerLayout.setVisibility(View.GONE);
					if (mCampaignBanner) {
						footerWebBanner.setVisibility(View.GONE);
					}
				} else {
					footerLayout.setVisibility(View.VISIBLE);
					if (mCampaignBanner) {
						footerWebBanner.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// The dialog stays up until the login-data callback hides it, either directly or through
		// showErrorDialog.
		Utilities.showProgressDialog(this, getString(R.string.loadingMessage));

		// Index 0 of the parsed reply is the status. FAILED with a message at index 1 shows that
		// message, and SUCCESS caches the profile through setPreference. Anything else shows the
		// generic error, including an empty list, a lone FAILED or an HTTP error status.
		apiService.getLoginUserData(Utilities.getPreferenceString(getApplicationContext(), "PREFS", "ONETIME_KEY"), 1).enqueue(new Callback<String>() {
			@Override
			public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
				if (response.isSuccessful()) {
					ArrayList<String> res = Utilities.getSingleArray(response.body());
					if (res.size() == 0) {
						showErrorDialog();
					} else {
						if (res.get(0).equals("FAILED") && res.size() > 1) {
							Utilities.hideProgressDialog();
							Utilities.showAlertDialog(mContext, R.string.dialogError, res.get(1), R.string.dialogOk);
						} else if (res.get(0).equals("SUCCESS")) {
							setPreference(res);
							Utilities.hideProgressDialog();
						} else {
							showErrorDialog();
						}
					}
				} else {
					showErrorDialog();
				}
			}
			@Override
			public void onFailure(retrofit2.Call<String> call, Throwable t) {
				Logger.d("onFailure", " Throwable " + t.toString());
				showErrorDialog();
			}
		});

		// When a push already opened a chat or profile fragment, that fragment stays and the flag
		// is reset; otherwise the thumbnail search becomes the start screen, with no back-stack
		// entry.
		if (mPushStart) {
			mPushStart = false;
		} else {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.container, new SearchThumbnailFragment());
			transaction.commit();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the analytics session begun in onStart and stops location updates; the null check
		// covers a stop before the first getLocation call.
		Analytics.stop(this);
		if (this.mLocationManager != null) {
			Logger.d(TAG, "onStop");
			this.mLocationManager.removeUpdates(locationListener);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.start(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Logger.d(TAG, "onDestroy");
		super.onDestroy();
		// Dismisses any progress dialog still open so it does not outlive the activity.
		Utilities.hideProgressDialog();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.d(TAG, "onNewIntent");
		super.onNewIntent(intent);

		// Missing extras read as 0, which fails both checks below, so an intent without push
		// extras changes nothing.
		int messageId = intent.getIntExtra("messageId", 0);
		int messageType = intent.getIntExtra("type", 0);
		int userId = intent.getIntExtra("userId", 0);
		Fragment fragment;
		Bundle bundle;

		// A message push needs both messageId and type above 0. Type 3 opens the system chat, and
		// any other type opens ChatFragment with the type passed as messageTypeCd. Example:
		// messageId 42 with type 2 gives ChatFragment with messageId 42 and messageTypeCd 2.
		if (messageId > 0 && messageType > 0) {
			Logger.d(TAG, "messageId: " + String.valueOf(messageId));
			if (messageType == 3) {
				fragment      = new SystemChatFragment();
				bundle        = new Bundle();
				bundle.putInt("messageId", messageId);
				fragment.setArguments(bundle);

				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.container, fragment);
				// The back-stack entry lets Back return to the screen that was showing before the
				// push.
				transaction.addToBackStack(null);
				transaction.commit();

			} else {
				fragment      = new ChatFragment();
				bundle        = new Bundle();
				bundle.putInt("messageId", messageId);
				bundle.putInt("messageTypeCd", messageType);
				fragment.setArguments(bundle);

				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.container, fragment);
				transaction.addToBackStack(null);
				transaction.commit();

			}
			mPushStart = true;
		} else if (userId > 0) {
			fragment      = new ProfileFragment();
			bundle        = new Bundle();
			bundle.putInt("userId", userId);
			bundle.putInt("messageSendCd", 1);
			fragment.setArguments(bundle);

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
			mPushStart = true;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.d(TAG + ".onResume");
		// Each resume restarts a one-shot location request and refreshes the badge and banner. The
		// token is sent again on each resume until the server confirms it once through fcmSend.
		getLocation();
		checkUnreadCount();
		setWebBanner();
		if (!mAppController.fcmSend) {
			sendFCMToken();
		}
		getNewsAlert();
	}

	private void getNewsAlert() {
		// The request is skipped while a popup is already showing, so only one popup exists at a
		// time.
		if (!mShowNews) {

			apiService.checkInformations(Utilities.getPreferenceString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
				@Override
				public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
					if (response.isSuccessful()) {
						ArrayList<String> res = Utilities.getSingleArray(response.body());
						// The popup shows only for a SUCCESS reply with "1" at index 1; any
						// shorter or different reply leaves the screen as it is.
						if (res.size() > 1 && res.get(0).equals("SUCCESS") && res.get(1).equals("1")) {

							mShowNews = true;
							WebView web;
							mNewsView = getLayoutInflater().inflate(R.layout.news_popup, rootView, false);
							web = (WebView) mNewsView.findViewById(R.id.webContent);
							web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							web.setBackgroundColor(Color.TRANSPARENT);
							Uri.Builder urlBuilder = new Uri.Builder();
							urlBuilder.scheme(Settings.getApiScheme());
							urlBuilder.encodedAuthority(Settings.getDomain(""));
							urlBuilder.path("/articles/getAndroidInformations/");
							urlBuilder.appendQueryParameter("id", Utilities.getPreferenceString(getApplicationContext(), "PREFS", "ONETIME_KEY"));
							web.loadUrl(urlBuilder.build().toString());
							// popup blocks clicks on the screen below
							mNewsView.setOnClickListener(null);
							mNewsView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									mShowNews = false;
									((ViewGroup) mNewsView.getParent()).removeView(mNewsView);
								}
							});
							// Added as an extra full-screen layer over the activity's content
							// instead of inside rootView; the close handler removes it from
							// whichever parent holds it.
							MainActivity.this.addContentView(mNewsView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

						}
					}
				}
				@Override
				public void onFailure(retrofit2.Call<String> call, Throwable t) {
					Logger.d("onFailure", " Throwable " + t.toString());
				}
			});

		}
	}

	/**
	 * Hides the loading dialog before showing the generic error, so it can end any request that
	 * started with showProgressDialog.
	 */
	public void showErrorDialog() {
		Utilities.hideProgressDialog();
		Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
	}

	/**
	 * Same flow as showRegistDialog with a different message. The positive button opens
	 * SettingActivity in regist mode to create a profile, and Cancel only closes the dialog.
	 */
	public void showChatRegistDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.dialogMessage35))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.dialogMakeProfile), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(MainActivity.this, SettingActivity.class);
						intent.putExtra("mode", "regist");
						startActivity(intent);
					}
				})
				.setNegativeButton(getString(R.string.dialogCancel), null).show();
	}

	/**
	 * clickNavMenu shows this when REGIST_CD is 1 and the user taps Board or History. It is not
	 * cancelable, so the user has to pick a button.
	 */
	public void showRegistDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.dialogMessage21))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.dialogMakeProfile), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(MainActivity.this, SettingActivity.class);
						intent.putExtra("mode", "regist");
						startActivity(intent);
					}
				})
				.setNegativeButton(getString(R.string.dialogCancel), null).show();
	}

	/**
	 * Offers the user a way to buy points. With backStack true, either answer first pops the
	 * current fragment off the back stack, and Yes then continues to openPaymentView.
	 */
	public void showPointErrorDialog(boolean backStack) {
		Utilities.hideProgressDialog();
		mBackStack = backStack;
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.dialogPointErrorMessage))
				.setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mBackStack) fragmentManager.popBackStack();
						openPaymentView();
					}
				})
				.setNegativeButton(getString(R.string.dialogNo), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mBackStack) fragmentManager.popBackStack();
					}
				}).show();
	}

	/**
	 * When rejectFlag is set, it asks the server for a payment URL and opens it in WebViewActivity
	 * if the reply is exactly SUCCESS plus a non-empty URL. Any other reply, or a network failure,
	 * opens BillingActivity instead, and an HTTP error status only clears mSending. When the flag
	 * is clear, BillingActivity opens directly.
	 */
	private void openPaymentView() {
		if (mAppController.rejectFlag) {
			if (mSending) return;
			mSending = true;
			apiService.getInformalPaymentUrl(Utilities.getPreferenceString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
				@Override
				public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
					mSending = false;
					if (response.isSuccessful()) {
						ArrayList<String> res = Utilities.getSingleArray(response.body());
						if (res.size() == 2 && res.get(0).equals("SUCCESS") && !res.get(1).equals("")) {
							Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
							intent.putExtra("url", res.get(1));
							startActivity(intent);
						} else {
							Intent intent = new Intent(MainActivity.this, BillingActivity.class);
							startActivity(intent);
						}
					}
				}
				@Override
				public void onFailure(retrofit2.Call<String> call, Throwable t) {
					Logger.d("onFailure", " Throwable " + t.toString());
					mSending = false;
					Intent intent = new Intent(MainActivity.this, BillingActivity.class);
					startActivity(intent);
				}
			});
		} else {
			Intent intent = new Intent(MainActivity.this, BillingActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Prefers the network provider and falls back to GPS; when neither is enabled no request is
	 * made and the stored coordinates keep their old values. Thresholds of 0 ms and 0 m request
	 * updates with no minimum interval or distance.
	 */
	public void getLocation() {
		if (mLocationManager == null) {
			mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		}
		if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Logger.d(TAG + ".getLocation", "NETWORK_PROVIDER");
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		} else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Logger.d(TAG + ".getLocation", "GPS_PROVIDER");
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		}
	}
	/**
	 * Stores each fix as latitude and longitude strings under LATITUDE and LONGITUDE in PREFS,
	 * then unregisters itself, so each getLocation call stores at most one fix.
	 */
	public LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			String latitude = String.valueOf(location.getLatitude());
			String longitude = String.valueOf(location.getLongitude());
			Logger.d(TAG + ".location", latitude + "," + longitude);
			Utilities.setPreference(getApplicationContext(), "PREFS", "LATITUDE", latitude);
			Utilities.setPreference(getApplicationContext(), "PREFS", "LONGITUDE", longitude);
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
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Logger.d(TAG, "onStatusChanged");

		}

	};

	/**
	 * Uses the fragmentManager saved by the last onCreate. An empty action shows the thumbnail
	 * search. The three search actions clear both search lists, the log and favorite actions clear
	 * their own list, BoardSearchResult passes searchPoint 0, and Chat shows HomeFragment. No
	 * back-stack entry is added.
	 */
	public static void reload(String action) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment  = null;

		if (action.equals("")) {
			fragment = new SearchThumbnailFragment();
		} else {
			switch (action) {
				case "SearchThumbnail":
					fragment = new SearchThumbnailFragment();
					searchThumbnailItemInfos.clear();
					searchListItemInfos.clear();
					break;
				case "SearchList":
					fragment           = new SearchListFragment();
					searchThumbnailItemInfos.clear();
					searchListItemInfos.clear();
					break;
				case "SearchMap":
					fragment           = new SearchMapFragment();
					searchThumbnailItemInfos.clear();
					searchListItemInfos.clear();
					break;
				case "BoardSearchResult":
					fragment           = new BoardSearchResultFragment();
					Bundle bs   = new Bundle();
					bs.putInt("searchPoint", 0);
					fragment.setArguments(bs);
					break;
				case "VisitLog":
					fragment       = new VisitLogFragment();
					visitListItemInfos.clear();
					break;
				case "CrossingLog":
					fragment      = new CrossingLogFragment();
					crossingListItemInfos.clear();
					break;
				case "Favorite":
					fragment 		= new FavoriteFragment();
					favoriteListItemInfos.clear();
					break;
				case "Chat":
					fragment 		= new HomeFragment();
					break;
			}
		}

		transaction.replace(R.id.container, fragment);
		transaction.commit();
	}

	/**
	 * Shows the count at index 1 of the reply on the footer badge when it is above 0, and hides
	 * the badge at 0. A reply with fewer than two elements leaves the badge as it was; for
	 * example, a reply of SUCCESS and 3 shows "3".
	 */
	public void checkUnreadCount() {

		apiService.getUnreadCount(Utilities.getPreferenceString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
			@Override
			public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
				if (response.isSuccessful()) {
					ArrayList<String> res = Utilities.getSingleArray(response.body());
					if (res.size() > 1) {
						int count = Integer.valueOf(res.get(1));
						if (count > 0) {
							unreadBadge.setText(res.get(1));
							unreadBadge.setVisibility(View.VISIBLE);
						} else {
							unreadBadge.setVisibility(View.GONE);
						}
					}
				}
			}
			@Override
			public void onFailure(retrofit2.Call<String> call, Throwable t) {
				Logger.d("onFailure", " Throwable " + t.toString());
			}
		});

	}

	/**
	 * Highlights the tapped button and refreshes the badge before choosing a fragment. Board and
	 * History need a registered profile, so REGIST_CD 1 shows the registration dialog instead.
	 * Point opens payment without a fragment, and every other choice replaces the container and
	 * adds a back-stack entry.
	 */
	@OnClick({R.id.btnNavHome, R.id.btnNavSearch, R.id.btnNavBoard, R.id.btnNavHistory, R.id.btnNavRandom, R.id.btnNavPoint })
	public void clickNavMenu(View view) {
		changeNavBackground(view.getId());
		checkUnreadCount();
		Fragment fragment;
		switch (view.getId()) {
			case R.id.btnNavHome:
				fragment         = new HomeFragment();
				break;
			case R.id.btnNavSearch:
				fragment         = new SearchThumbnailFragment();
				break;
			case R.id.btnNavBoard:
				if (Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "REGIST_CD") == 1) {
					showRegistDialog();
					return;
				}
				fragment         = new BoardSearchFragment();
				break;
			case R.id.btnNavHistory:
				if (Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "REGIST_CD") == 1) {
					showRegistDialog();
					return;
				}
				fragment         = new VisitLogFragment();
				break;
			case R.id.btnNavRandom:
				fragment         = new RandomFragment();
				break;
			case R.id.btnNavPoint:
				openPaymentView();
				return;
			default:
				return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Gives the nav_target background to the matching button and clears it from the other four;
	 * btnNavPoint has no case here, so tapping it leaves the highlight as it was.
	 */
	public void changeNavBackground(int id) {
		switch (id) {
			case R.id.btnNavHome:
				btnNavHome.setBackgroundResource(R.drawable.nav_target);
				btnNavSearch.setBackgroundResource(0);
				btnNavBoard.setBackgroundResource(0);
				btnNavHistory.setBackgroundResource(0);
				btnNavRandom.setBackgroundResource(0);
				break;
			case R.id.btnNavSearch:
				btnNavHome.setBackgroundResource(0);
				btnNavSearch.setBackgroundResource(R.drawable.nav_target);
				btnNavBoard.setBackgroundResource(0);
				btnNavHistory.setBackgroundResource(0);
				btnNavRandom.setBackgroundResource(0);
				break;
			case R.id.btnNavBoard:
				btnNavHome.setBackgroundResource(0);
				btnNavSearch.setBackgroundResource(0);
				btnNavBoard.setBackgroundResource(R.drawable.nav_target);
				btnNavHistory.setBackgroundResource(0);
				btnNavRandom.setBackgroundResource(0);
				break;
			case R.id.btnNavHistory:
				btnNavHome.setBackgroundResource(0);
				btnNavSearch.setBackgroundResource(0);
				btnNavBoard.setBackgroundResource(0);
				btnNavHistory.setBackgroundResource(R.drawable.nav_target);
				btnNavRandom.setBackgroundResource(0);
				break;
			case R.id.btnNavRandom:
				btnNavHome.setBackgroundResource(0);
				btnNavSearch.setBackgroundResource(0);
				btnNavBoard.setBackgroundResource(0);
				btnNavHistory.setBackgroundResource(0);
				btnNavRandom.setBackgroundResource(R.drawable.nav_target);
				break;
		}
	}

	/**
	 * A null or empty token returns without a request and leaves fcmSend false, so the next
	 * onResume tries again. Only a SUCCESS reply sets fcmSend, which stops later onResume calls
	 * from sending the token again.
	 */
	private void sendFCMToken() {

		String fcmToken = FirebaseInstanceId.getInstance().getToken();
		if (fcmToken == null || fcmToken.length() <= 0) {
			return;
		}
		Logger.d("token", fcmToken);

		apiService.registNotification(Utilities.getPreferenceString(getApplicationContext(), "PREFS", "ONETIME_KEY"), fcmToken).enqueue(new Callback<String>() {
			@Override
			public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
				if (response.isSuccessful()) {
					ArrayList<String> res = Utilities.getSingleArray(response.body());
					if (res.size() > 0 && res.get(0).equals("SUCCESS")) {
						mAppController.fcmSend = true;
					}
				}
			}
			@Override
			public void onFailure(retrofit2.Call<String> call, Throwable t) {
				Logger.d("onFailure", " Throwable " + t.toString());
			}
		});

	}

	/**
	 * Caches a SUCCESS login reply in PREFS by position: 1 nickname, 2 sex code, 3 address, 6
	 * birth date, 7 mail address, 9 introduction, 10 height and 18 the location-open setting. The
	 * birth date is split on "-" into year, month and day, each parsed as an int. An empty
	 * nickname also stores REGIST_CD 1, which clickNavMenu treats as unregistered.
	 */
	private void setPreference(ArrayList<String> res) {
		if (TextUtils.isEmpty(res.get(1))) {
			Utilities.setPreference(getApplicationContext(), "PREFS", "REGIST_CD", 1);
		}
		Utilities.setPreference(getApplicationContext(), "PREFS", "PROFILE_NICK_NAME", res.get(1));
		Utilities.setPreference(getApplicationContext(), "PREFS", "PROFILE_SEX_CD", Integer.valueOf(res.get(2)).intValue());
		Utilities.setPreference(getApplicationContext(), "PREFS", "PROFILE_ADDRESS", res.get(3));
		String date[] = res.get(6).split("-");
		Utilities.setPreference(getApplicationContext(), "PREFS", "PROFILE_BIRTH_YEAR", Integer.valueOf(date[0]).intValue());
		Utilities.setPreference(getApplicationContext(), "PREFS", "PROFILE_BIRTH_MONTH", Integer.valueOf(date[1]).intValue());
		Utilities.setPreference(getApplicationContext(), "PREFS", "PROFILE_BIRTH_DAY", Integer.valueOf(date[2]).intValue());
		Utilities.setPreference(getApplicationContext(), "PREFS", "MAIL_ADDRESS", res.get(7));
		// Deletes any stored PASSWORD entry from PREFS; commit writes the change synchronously.
		getApplicationContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().remove("PASSWORD").commit();
		Utilities.setPreference(getApplicationContext(), "PREFS", "PROFILE_INTRODUCTION", res.get(9));
		Utilities.setPreference(getApplicationContext(), "PREFS", "PROFILE_HEIGHT", Integer.valueOf(res.get(10)).intValue());

		// key
		String key    = "";
		for (int i=0; i<Settings.LOGIN_KEY_PARAMS.length; i++) {
			switch (i) {
				case 0:
					key = "PROFILE_PARAM1";
					break;
				case 1:
					key = "PROFILE_PARAM2";
					break;
				case 2:
					key = "PROFILE_PARAM3";
					break;
				case 3:
					key = "PROFILE_PARAM4";
					break;
				case 4:
					key = "PROFILE_PARAM5";
					break;
			}
			Utilities.setPreference(getApplicationContext(), "PREFS", key, Integer.valueOf(res.get(Settings.LOGIN_KEY_PARAMS[i])).intValue());
		}

		Utilities.setPreference(getApplicationContext(), "PREFS", "OPEN_LOCATION", Integer.valueOf(res.get(18)).intValue());
	}

	/**
	 * Shows the banner only for a reply of exactly SUCCESS plus a non-empty URL. Any other
	 * successful reply, or a network failure, hides it and clears mCampaignBanner, while an HTTP
	 * error status leaves the banner as it was. JavaScript is enabled for the banner page.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebBanner() {
		// webBanner
		apiService.getCampaignBanner(Utilities.getPreferenceString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
			@Override
			public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
				if (response.isSuccessful()) {
					ArrayList<String> res = Utilities.getSingleArray(response.body());
					if (res.size() == 2 && res.get(0).equals("SUCCESS") && !res.get(1).equals("")) {
						mCampaignBanner = true;
						footerWebBanner.setWebViewClient(new WebViewClient() {
							@Override
							public void onPageFinished(WebView view, String url) {
								super.onPageFinished(view, url);
							}
							@Override
							public void onPageStarted(WebView view, String url, Bitmap favicon) {
								super.onPageStarted(view, url, favicon);
							}
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
								intent.putExtra("url", url);
								startActivity(intent);
								return true;
							}
						});
						footerWebBanner.getSettings().setJavaScriptEnabled(true);
						footerWebBanner.loadUrl(res.get(1));
						footerWebBanner.setVisibility(View.VISIBLE);
					} else {
						mCampaignBanner = false;
						footerWebBanner.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onFailure(retrofit2.Call<String> call, Throwable t) {
				Logger.d("onFailure", " Throwable " + t.toString());
				mCampaignBanner = false;
				footerWebBanner.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Holds one board category's id and name; instances are kept in the static boardCategories
	 * list.
	 */
	static class BoardCategory {
		int categoryId;
		String categoryName;
	}

}
