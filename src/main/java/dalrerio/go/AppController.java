/*
 * Holds process-wide state for the app and builds one Retrofit API client that the fragments
 * share. getApiService builds the OkHttp client on its first call and caches the result in
 * mApiService, so later calls reuse that client. onCreate registers an AppsFlyer listener that
 * copies the media source and campaign attributes into the "PREFS" preferences, starts tracking
 * under the device's Android ID, and turns on IGAWorks session tracking.
 */
package dalrerio.go;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import android.app.Application;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.igaworks.IgawCommon;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppController extends Application {
    String advertisingId;
    boolean reviewFlag = false;
    boolean rejectFlag = false;
    boolean inviteFlag = true;
    boolean randomFlag = true;
    boolean fcmSend = false;

    public static final String TAG = AppController.class
            .getSimpleName();

    /**
     * Null until the first getApiService call, then reused for the life of the process.
     */
    private ApiService mApiService = null;
    private ApiService mBillingApiService = null;

    public ApiService getApiService() {
        if (mApiService == null) {

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Settings.getLogging is read only when the client is first built, so changing it
            // later does not change the cached client's log level.
            if(Settings.getLogging()){
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            }else{
                logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            }

            // header() replaces any User-Agent already on the request, and the value comes from
            // Utilities.getUserAgent each time a request is sent.
            Interceptor uaInterceptor = new Interceptor(){
                @Override
                public Response intercept(Chain chain)throws IOException {
                    Request originalRequest = chain.request();
                    //生成したUAをヘッダーに追加
                    Request.Builder requestBuilder = originalRequest.newBuilder()
                            .header("User-Agent", Utilities.getUserAgent(getApplicationContext()));
                    Request newRequest = requestBuilder.build();
                    return chain.proceed(newRequest);

                }
            };

            // Interceptors run in the order added, so the logging interceptor sees the request
            // after the User-Agent has been replaced. Connect, read and write each time out after
            // 60 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(uaInterceptor)
                    .addInterceptor(logging)
                    .build();

            // The base URL is also read only once; the client built here is the one every later
            // caller gets.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Settings.getApiUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            mApiService = retrofit.create(ApiService.class);

        }

        return mApiService;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Only the "media_source" and "campaign" attributes are stored. Every attribute is logged,
        // including those two.
        AppsFlyerConversionListener conversionDataListener =new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Each delivery writes the matching keys again, so a later callback overwrites the
                // stored media source or campaign.
                for (String attrName : conversionData.keySet()) {
                    Logger.d("AppsFlyer_4.8.7", "attribute: " + attrName + " = " + conversionData.get(attrName));
                    switch (attrName) {
                        case "media_source":
                            Utilities.setPreference(getApplicationContext(), "PREFS", "APPSFLYER_MEDIA_SOURCE", conversionData.get(attrName));
                            break;
                        case "campaign":
                            Utilities.setPreference(getApplicationContext(), "PREFS", "APPSFLYER_CAMPAIGN", conversionData.get(attrName));
                            break;
                    }
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Logger.d("AppsFlyer_4.8.7", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.d("AppsFlyer_4.8.7", "error onAttributionFailure : " + errorMessage);
            }
        };
        // The listener is handed over at init, before startTracking, so it is in place when
        // conversion data arrives.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, getApplicationContext());
        AppsFlyerLib.getInstance().setGCMProjectNumber("YOUR_GCM_PROJECT_NUMBER");
        AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");
        // Uses the Android ID as the customer user id, so attribution records can be matched to
        // this device.
        AppsFlyerLib.getInstance().setCustomerUserId(Utilities.getAndroidId(getApplicationContext()));

        IgawCommon.autoSessionTracking(this);

    }


}
