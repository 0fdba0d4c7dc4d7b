// Stand-in for the AppsFlyer Android SDK (af-android-sdk 4.x): com.appsflyer.AppsFlyerConversionListener, the
// callbacks for attribution data.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
