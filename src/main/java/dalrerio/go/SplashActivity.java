/*
 * Runs the app's startup sequence: it checks Google Play services, collects device identifiers
 * (URL-encoded WebView user agent, Android ID, advertising ID, stored UID), then walks a chain of
 * asynchronous ApiService calls in which each callback starts the next step. With no stored UID
 * the chain runs inspectStartUp, getReviewFlag, checkVersion, getServerSettings, getRejectFlag and
 * loginProcess, then the notification dialog and activate; with a UID it starts at inspectInit and
 * ends in authentication or a registration screen. Each reply is split by Utilities.getSingleArray
 * into a list whose first element is compared with "SUCCESS". Flags learned along the way go to
 * the shared AppController or to fields here, and a failed or unexpected reply stops the chain at
 * showErrorDialog.
 */
package dalrerio.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.metaps.analytics.Analytics;
import com.metaps.common.Metaps;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Per-launch state read by the callbacks below; the identifiers sent with every request are filled
 * in by onCreate and AdIdTask before the first request is made.
 */
public class SplashActivity extends Activity {

    public static final String TAG = SplashActivity.class.getSimpleName();

    // Fetches the advertising ID off the main thread, then continues the startup checks.
    private static class AdIdTask extends AsyncTask<Void, Void, String> {
        /**
         * Held weakly so the background task does not keep a finished activity alive;
         * onPostExecute checks for null before touching it.
         */
        private final WeakReference<SplashActivity> mActivityReference;
        AdIdTask(SplashActivity context) {
            mActivityReference = new WeakReference<SplashActivity>(context);
        }
        @Override
        protected String doInBackground(Void... params) {
            SplashActivity activity = mActivityReference.get();
            // Starts empty so that any caught exception below returns "", which onPostExecute
            // treats as no advertising ID.
            String adId = "";
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
                if (adInfo != null) {
                    // When the user has limited ad tracking the ID is replaced by "", so it is
                    // never stored or sent.
                    adId = adInfo.isLimitAdTrackingEnabled() ? "" : adInfo.getId();
                }
            } catch (GooglePlayServicesNotAvailableException e) {
                Logger.d(TAG, "GooglePlayServices not available.");
            } catch (GooglePlayServicesRepairableException e) {
                Logger.d(TAG, "GooglePlayServicesRepairableException");
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return adId;
        }
        @Override
        protected void onPostExecute(String value) {
            Logger.d("onPostExecute", "advertisingId: " + value);
            SplashActivity activity = mActivityReference.get();
            if (activity != null) {
                // An empty value leaves AppController.advertisingId as it was instead of
                // overwriting it.
                if (!TextUtils.isEmpty(value)) {
                    activity.mAppController.advertisingId = value;
                }
                // An empty stored UID means this device has not been activated yet, so the
                // first-run check runs; otherwise the returning-user check runs.
                if (activity.mUid.length() == 0) {
                    activity.inspectStartUp();
                } else {
                    activity.inspectInit();
                }
            }
        }
    }

    /**
     * The Application object, shared with other activities; this class writes advertisingId,
     * reviewFlag, rejectFlag, randomFlag and inviteFlag on it for later screens.
     */
    private AppController mAppController;
    private Context mContext;
    /**
     * Kept as a field so the click listener of the dialog in authentication can start it after the
     * user presses OK.
     */
    private Intent mIntent;

    public ApiService apiService;

    private String mAndroidId;
    /**
     * Stays "" if URL-encoding the user agent fails in onCreate; requests then send the empty
     * string.
     */
    private String mUserAgent = "";
    private String mUid;
    private String mVersionName = "";

    /**
     * Chooses UserRegistActivity over RegistActivity when the user must register; set only by
     * getServerSettings.
     */
    private boolean mUserRegist = false;
    /**
     * Prevents a second activate or authentication request while one is in flight; cleared first
     * in both onResponse and onFailure, so a later call can run again after either outcome.
     */
    private boolean mSending = false;

    /**
     * Registers this device with the server and obtains a UID; reached only from the notification
     * dialog after loginProcess found no stored UID.
     */
    private void activate() {
        if (!mSending) {
            mSending = true;
            apiService.activate("ja", "JP", 1, this.getPackageName(), mAndroidId, mUserAgent, mAppController.advertisingId, AppsFlyerLib.getInstance().getAppsFlyerUID(this.getApplicationContext()), Utilities.getPreferenceString(this.getApplicationContext(), "PREFS", "APPSFLYER_MEDIA_SOURCE"), Utilities.getPreferenceString(this.getApplicationContext(), "PREFS", "APPSFLYER_CAMPAIGN")).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    mSending = false;
                    if (response.isSuccessful()) {
                        // A two-element reply ["SUCCESS", newUid] is checked first and treated as
                        // a new UID; ["SUCCESS", "PREVIOUS_ID", uid, flag] restores an earlier
                        // account through succeed.
                        ArrayList<String> array = Utilities.getSingleArray(response.body());
                        if (array.size() == 0) {
                            showErrorDialog();
                        } else if (array.get(0).equals("SUCCESS") && array.size() == 2) {
                            // The UID is persisted before continuing so the next launch takes the
                            // inspectInit path even if this one stops early.
                            Utilities.setPreference(SplashActivity.this.getApplicationContext(), "PREFS", "UID", array.get(1));
                            mUid = array.get(1);
                            AppsFlyerLib.getInstance().setCustomerUserId(mUid);
                            // The new UID skips inspectStartUp's flag calls because the chain that
                            // led here already ran them.
                            inspectInitRegist();
                        } else if (array.get(0).equals("SUCCESS") && array.get(1).equals("PREVIOUS_ID")) {
                            SplashActivity.this.succeed(array);
                        } else {
                            showErrorDialog();
                        }
                    } else {
                        showErrorDialog();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Logger.d("onFailure", " Throwable " + t.toString());
                    mSending = false;
                    showErrorDialog();
                }
            });
        }
    }

    /**
     * Logs in a known user, sending a one-time password derived from the UID together with the
     * stored location (at least "0.0" thanks to onCreate) and the device identifiers; success
     * opens MainActivity.
     */
    private void authentication(String uid) {
        if (!mSending) {
            mSending = true;
            apiService.init(Utilities.getOnetimePassword(uid, 4), Utilities.getPreferenceString(this.getApplicationContext(), "PREFS", "LATITUDE"), Utilities.getPreferenceString(this.getApplicationContext(), "PREFS", "LONGITUDE"), mAndroidId, mVersionName, mUserAgent, this.getPackageName(), mAppController.advertisingId, AppsFlyerLib.getInstance().getAppsFlyerUID(this.getApplicationContext()), Utilities.getPreferenceString(this.getApplicationContext(), "PREFS", "APPSFLYER_MEDIA_SOURCE"), Utilities.getPreferenceString(this.getApplicationContext(), "PREFS", "APPSFLYER_CAMPAIGN")).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    mSending = false;
                    if (response.isSuccessful()) {
                        ArrayList<String> array = Utilities.getSingleArray(response.body());
                        if (array.size() == 0) {
                            showErrorDialog();
                        } else if (array.get(0).equals("SUCCESS") && array.size() > 1) {
                            Utilities.hideProgressDialog();
                            // The second element is saved as ONETIME_KEY for use by later screens.
                            Utilities.setPreference(SplashActivity.this.getApplicationContext(), "PREFS", "ONETIME_KEY", array.get(1));
                            AppsFlyerLib.getInstance().setCustomerUserId(mUid);
                            mIntent = new Intent(SplashActivity.this, MainActivity.class);
                            // NEW_TASK with CLEAR_TOP makes MainActivity the root of a fresh task
                            // once this activity finishes.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent intent = getIntent();
                            // Notification extras are forwarded: messageId and type only when both
                            // are positive, otherwise userId if positive. For example messageId 5
                            // with type 0 forwards neither of the pair and falls through to the
                            // userId check.
                            if (intent.getIntExtra("messageId", 0) > 0 && intent.getIntExtra("type", 0) > 0) {
                                mIntent.putExtra("messageId", intent.getIntExtra("messageId", 0));
                                mIntent.putExtra("type", intent.getIntExtra("type", 0));
                            } else if (intent.getIntExtra("userId", 0) > 0) {
                                mIntent.putExtra("userId", intent.getIntExtra("userId", 0));
                            }
                            // A fourth element is a server message; MainActivity is started only
                            // after the user confirms it, because the dialog cannot be cancelled.
                            if (array.size() > 3) {
                                new AlertDialog.Builder(mContext).setMessage(array.get(3)).setCancelable(false).setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        startActivity(mIntent);
                                        finish();
                                    }
                                }).show();
                            } else {
                                startActivity(mIntent);
                                finish();
                            }
                        } else {
                            showErrorDialog();
                        }
                    } else {
                        showErrorDialog();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Logger.d("onFailure", " Throwable " + t.toString());
                    mSending = false;
                    showErrorDialog();
                }
            });
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable error shows Google's
     * error dialog (request code 0) and leaves this screen open; any other error finishes the
     * activity. On false, onCreate skips identifier collection, so no request is ever sent.
     */
    private boolean checkPlayServices() {
        boolean result = false;
        GoogleApiAvailability googleService = GoogleApiAvailability.getInstance();
        int resultCode = googleService.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleService.isUserResolvableError(resultCode)) {
                googleService.getErrorDialog(this, resultCode, 0).show();
            } else {
                Logger.d(TAG, "checkPlayServices failure.");
                finish();
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * A "SUCCESS" reply with at least two elements means an update is required: element 1 is the
     * message and the chain stops at a dialog that cannot be cancelled. Any other successful reply
     * continues the chain, e.g. ["NG"] or ["SUCCESS"] goes on to getServerSettings.
     */
    private void checkVersion() {
        apiService.checkVersion().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> array = Utilities.getSingleArray(response.body());
                    if (array.size() > 1 && array.get(0).equals("SUCCESS")) {
                        // Hidden here because the update dialog replaces the loading indicator and
                        // no later step runs.
                        Utilities.hideProgressDialog();
                        if (array.size() > 2 && !array.get(2).equals("")) {
                            final String url = array.get(2);
                            new AlertDialog.Builder(SplashActivity.this).setMessage(array.get(1)).setCancelable(false).setPositiveButton(R.string.dialogYes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is not dismissed by finishing, so returning from
                                    // the link shows the same blocking dialog again.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                }
                            }).show();
                        } else {
                            new AlertDialog.Builder(SplashActivity.this).setMessage(array.get(1)).setCancelable(false).setPositiveButton(R.string.dialogYes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + SplashActivity.this.getPackageName())));
                                }
                            }).show();
                        }
                    } else {
                        getServerSettings();
                    }
                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.d("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }
        });
    }

    /**
     * Requires exactly ["SUCCESS", value]; "1" sets rejectFlag, any other value leaves it
     * unchanged since it is never set false here. Either way loginProcess follows.
     */
    private void getRejectFlag() {
        apiService.isReject().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> array = Utilities.getSingleArray(response.body());
                    if (array.size() == 2 && array.get(0).equals("SUCCESS")) {
                        if (array.get(1).equals("1")) {
                            mAppController.rejectFlag = true;
                        }
                        loginProcess();
                    } else {
                        showErrorDialog();
                    }
                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.d("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }
        });
    }

    /**
     * Sends the version name and package name; the mapping is inverted, so a value of "0" sets
     * reviewFlag true, and any other value leaves it unchanged.
     */
    private void getReviewFlag() {
        apiService.homesAndroid(mVersionName, this.getPackageName()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> array = Utilities.getSingleArray(response.body());
                    if (array.size() == 2 && array.get(0).equals("SUCCESS")) {
                        if (array.get(1).equals("0")) {
                            mAppController.reviewFlag = true;
                        }
                        checkVersion();
                    } else {
                        showErrorDialog();
                    }
                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.d("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }
        });
    }

    /**
     * Reads positional switches: element 1 "0" clears randomFlag, element 2 "0" clears inviteFlag,
     * element 6 "1" sets mUserRegist. Elements 3 to 5 are not read, and each flag is only moved in
     * one direction.
     */
    private void getServerSettings() {
        apiService.checkFunction().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> array = Utilities.getSingleArray(response.body());
                    if (array.size() > 0 && array.get(0).equals("SUCCESS")) {
                        if (array.get(1).equals("0")) {
                            mAppController.randomFlag = false;
                        }
                        if (array.get(2).equals("0")) {
                            mAppController.inviteFlag = false;
                        }
                        if (array.get(6).equals("1")) {
                            mUserRegist = true;
                        }
                        getRejectFlag();
                    } else {
                        showErrorDialog();
                    }
                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.d("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }
        });
    }

    /**
     * Returning-user check. A reply ["SUCCESS", code] with a non-zero code sends the user to
     * UserListActivity with that code as typeCd; code 0 continues with getReviewFlag while the
     * loading dialog stays up.
     */
    private void inspectInit() {
        Utilities.showProgressDialog(this, this.getString(R.string.loadingMessage));
        apiService.inspectInit(mUid, mAndroidId, 1, this.getPackageName(), mUserAgent, mAppController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> array = Utilities.getSingleArray(response.body());
                    if (array.size() == 2 && array.get(0).equals("SUCCESS")) {
                        if (Integer.valueOf(array.get(1)).intValue() != 0) {
                            Utilities.hideProgressDialog();
                            Intent intent = new Intent(SplashActivity.this, UserListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // typeCd is passed as an Integer parsed from the reply, e.g. "3" gives
                            // 3.
                            intent.putExtra("typeCd", Integer.valueOf(array.get(1)));
                            startActivity(intent);
                            finish();
                        } else {
                            getReviewFlag();
                        }
                    } else {
                        showErrorDialog();
                    }
                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.d("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }
        });
    }

    /**
     * Same request as inspectInit, made right after activate stored a new UID. The loading dialog
     * is hidden for every successful reply, since each branch leaves this screen.
     */
    private void inspectInitRegist() {
        apiService.inspectInit(mUid, mAndroidId, 1, this.getPackageName(), mUserAgent, mAppController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> array = Utilities.getSingleArray(response.body());
                    if (array.size() == 2 && array.get(0).equals("SUCCESS")) {
                        Utilities.hideProgressDialog();
                        if (Integer.valueOf(array.get(1)).intValue() != 0) {
                            Intent intent = new Intent(SplashActivity.this, UserListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("typeCd", Integer.valueOf(array.get(1)));
                            startActivity(intent);
                            finish();
                        } else {
                            // Code 0 here means the new account still has to register, so the
                            // registration screen opens directly instead of going back into the
                            // flag chain.
                            Intent intent;
                            if (mUserRegist) {
                                intent = new Intent(SplashActivity.this, UserRegistActivity.class);
                            } else {
                                intent = new Intent(SplashActivity.this, RegistActivity.class);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        showErrorDialog();
                    }
                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.d("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }
        });
    }

    /**
     * First-run counterpart of inspectInit, sent without a UID; non-zero codes lead to
     * UserListActivity and 0 continues with getReviewFlag.
     */
    private void inspectStartUp() {
        Utilities.showProgressDialog(this, this.getString(R.string.loadingMessage));
        apiService.inspectStartUp(mAndroidId, 1, this.getPackageName(), mUserAgent, mAppController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> array = Utilities.getSingleArray(response.body());
                    if (array.size() == 2 && array.get(0).equals("SUCCESS")) {
                        if (Integer.valueOf(array.get(1)).intValue() != 0) {
                            Utilities.hideProgressDialog();
                            Intent intent = new Intent(SplashActivity.this, UserListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("typeCd", Integer.valueOf(array.get(1)));
                            startActivity(intent);
                            finish();
                        } else {
                            getReviewFlag();
                        }
                    } else {
                        showErrorDialog();
                    }
                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.d("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }
        });
    }

    /**
     * Last step of the flag chain. No UID leads to the notification dialog and activation; a UID
     * with REGIST_CD 0 (registration not finished) opens the registration screen; otherwise the
     * user is authenticated.
     */
    private void loginProcess() {
        if (mUid.length() == 0) {
            Utilities.hideProgressDialog();
            permissionDialog();
        } else if (Utilities.getPreferenceInt(this.getApplicationContext(), "PREFS", "REGIST_CD") == 0) {
            Utilities.hideProgressDialog();
            Intent intent;
            if (mUserRegist) {
                intent = new Intent(this, UserRegistActivity.class);
            } else {
                intent = new Intent(this, RegistActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            authentication(mUid);
        }
    }

    /**
     * The dialog cannot be cancelled, so pressing OK is the only way forward; it enables
     * notifications and notification sound in preferences and then starts activation.
     */
    private void permissionDialog() {
        new AlertDialog.Builder(SplashActivity.this).setMessage(R.string.dialogMessage1).setCancelable(false).setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Utilities.setPreference(SplashActivity.this.getApplicationContext(), "PREFS", "NOTIFICATION", 1);
                Utilities.setPreference(SplashActivity.this.getApplicationContext(), "PREFS", "NOTIFICATION_SOUND", 1);
                activate();
            }
        }).show();
    }

    /**
     * Does not retry or finish; the user stays on this screen with the error alert, and the flow
     * must be started again by relaunching.
     */
    private void showErrorDialog() {
        Utilities.hideProgressDialog();
        Utilities.showAlertDialog(mContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }

    /**
     * Handles a restored account reply ["SUCCESS", "PREVIOUS_ID", uid, flag]: element 2 becomes
     * the UID, and element 3 "1" stores REGIST_CD 2 while any other value stores 1.
     */
    private void succeed(ArrayList<String> array) {
        Utilities.setPreference(this.getApplicationContext(), "PREFS", "UID", array.get(2));
        mUid = array.get(2);
        Analytics.setUserProfile("ORIGINAL_ID", mUid);
        if (array.get(3).equals("1")) {
            Utilities.setPreference(this.getApplicationContext(), "PREFS", "REGIST_CD", 2);
        } else {
            Utilities.setPreference(this.getApplicationContext(), "PREFS", "REGIST_CD", 1);
        }
        // Restarts at inspectInit with mUid now set, so the chain runs again and loginProcess
        // later goes to authentication instead of activation.
        inspectInit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        mContext = this;
        mAppController = (AppController) getApplication();
        apiService = mAppController.getApiService();
        String sLatitude = Utilities.getPreferenceString(this.getApplicationContext(), "PREFS", "LATITUDE");
        String sLongitude = Utilities.getPreferenceString(this.getApplicationContext(), "PREFS", "LONGITUDE");
        // Missing coordinates default to "0.0" so authentication always sends a value for both.
        if (sLatitude.length() == 0 || sLongitude.length() == 0) {
            Utilities.setPreference(this.getApplicationContext(), "PREFS", "LATITUDE", "0.0");
            Utilities.setPreference(this.getApplicationContext(), "PREFS", "LONGITUDE", "0.0");
        }
        Metaps.initialize(this, "YOUR_METAPS_APP_ID");
        mVersionName = Utilities.getVersionName(this.getApplicationContext());
        if (checkPlayServices()) {
            // A WebView is created only to read the default user agent and is destroyed right
            // away.
            WebView webView = new WebView(this);
            String agent = webView.getSettings().getUserAgentString();
            webView.destroy();
            try {
                // Encoded because it is sent as a request parameter; for example spaces become
                // "+".
                mUserAgent = URLEncoder.encode(agent, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mAndroidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            mUid = Utilities.getPreferenceString(this.getApplicationContext(), "PREFS", "UID");
            // Started last because onPostExecute reads mUid and the requests it triggers use
            // mAndroidId and mUserAgent, which must already be set.
            new AdIdTask(this).execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics sessions are paired with the visible lifetime: started here and stopped in
        // onStop.
        Analytics.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.stop(this);
    }
}
