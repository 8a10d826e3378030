// Stand-in for the Tenjin attribution SDK (not usable here): no network, connects are only logged.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public final class TenjinSDK {
    private static TenjinSDK instance;
    private volatile String customerUserId;
    private volatile int connectCount;

    private TenjinSDK() {}

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) instance = new TenjinSDK();
        return instance;
    }

    public String getCustomerUserId() { return customerUserId; }

    public void setCustomerUserId(String userId) { customerUserId = userId; }

    public void connect() {
        connectCount++;
        Log.d("TenjinSDK", "connect (no network), customerUserId=" + customerUserId);
    }

    /** Tests only: how many times connect() was called on this instance. */
    public int getConnectCountForTest() { return connectCount; }
}
