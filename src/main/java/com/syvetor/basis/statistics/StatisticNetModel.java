/*
 * API client for statistics requests, created lazily as a single instance from AdSdk.getApp() on
 * the first Companion.getInstance(). reportLimit posts a JSON body to buildUrl("limit") and hands
 * the result to the given success or error callback.
 */
package com.syvetor.basis.statistics;

import android.content.Context;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdSdk;
import unnamed.BaseApiClient;
import unnamed.Callbacks;

/**
 * Statistics requests to the server, taken as StatisticNetModel.Companion.getInstance() (the Kotlin shape).
 */
public final class StatisticNetModel extends BaseApiClient {

    private static final String LIMIT_PATH = "limit";
    private static final String KEY_LIMIT = "limit";

    private static volatile StatisticNetModel instance;

    private StatisticNetModel(Context context) {
        super(context);
    }

    /** Reports a count that went over the stored limit. */
    public void reportLimit(int limit, Callbacks.SuccessCallback<JSONObject> success, Callbacks.ErrorCallback error) {
        JSONObject body = new JSONObject();
        try {
            // For example, reportLimit(5, …) posts {"limit":5} to buildUrl("limit").
            body.put(KEY_LIMIT, limit);
        } catch (JSONException e) {
            // If the body cannot be built, no request is made and neither callback is called.
            return;
        }
        newRequest()
                .setUrl(buildUrl(LIMIT_PATH))
                .setBody(body)
                .setMethod(Request.Method.POST)
                .setSuccessListener(success)
                .setErrorListener(error)
                .build()
                .execute();
    }

    public static final class Companion {

        private Companion() {
        }

        public static StatisticNetModel getInstance() {
            // Double-checked locking: the outer check avoids the lock once the instance exists,
            // the inner one keeps two threads from both creating it, and volatile publishes the
            // finished object.
            if (instance == null) {
                synchronized (StatisticNetModel.class) {
                    if (instance == null) {
                        // Uses whatever AdSdk.getApp() returns on the first call; later calls
                        // reuse this instance and never read it again.
                        instance = new StatisticNetModel(AdSdk.getApp());
                    }
                }
            }
            return instance;
        }
    }
}
