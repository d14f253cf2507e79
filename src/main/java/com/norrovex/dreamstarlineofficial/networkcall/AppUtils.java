/*
 * Holds the process-wide backend service and the app key that every request body carries, plus the
 * connectivity check screens run before calling.
 */
package com.norrovex.dreamstarlineofficial.networkcall;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The app key every call sends, the shared backend service and the network check. */
public class AppUtils {
    public static String apiKey = "dsl-local-app-key";
    /**
     * Built once, when AppUtils is first used, from CommonUrl.baseUrl as it is at that moment;
     * later changes to baseUrl do not reach this instance.
     */
    public static IGoogleApi service = CommonUrl.getGoogleApi();

    public static String getApiKey() {
        return apiKey;
    }

    public static IGoogleApi getService() {
        return service;
    }

    public static boolean isNetworkAvalilable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
