package com.syvorix.android.utils.application.commonImplementations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvorix.android.utils.application.ApplicationInterface;
import com.syvorix.android.utils.application.BaseApplication;
import com.syvorix.android.utils.debug.DLog;
import com.syvorix.dataBinding.field.Field;
import com.syvorix.dataBinding.field.interfaces.ReadField;
import com.syvorix.dataBinding.field.policies.PolicyNotNull;

/**
 * Represents the interface to internet. you can access checks to the user internet status and also
 * listen for changes
 */
public class InternetApplicationInterface extends ApplicationInterface {
    /**
     * Set by the constructor; a second construction throws, so there is at most one instance while
     * the class is loaded.
     */
    private static InternetApplicationInterface instance;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Starts false and refuses null, so readers see false until onCreate runs the first check.
     */
    private final Field<Boolean> isInternetUp = new Field<>(false, PolicyNotNull.INSTANCE);

    public InternetApplicationInterface(BaseApplication baseApplication) {
        super(baseApplication);

        if (instance != null)
            throw new IllegalStateException("Application interfaces must be single-instance!");

        instance = this;
    }

    /**
     * Checks if the user has internet
     */
    public boolean checkIsInternetUp() {
        ConnectivityManager cm = (ConnectivityManager) baseApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no internet.
        if (cm == null)
            return false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as down.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * @return A listenable field containing the internet status
     */
    public ReadField<Boolean> isInternetUp() {
        return isInternetUp;
    }

    /**
     * @return true if the internet is up right now, that is if the value of {@link #isInternetUp()}'s field is true
     */
    public boolean isCurrentlyInternetUp() {
        return isInternetUp.getValue();
    }

    /**
     * Throws instead of returning null; call has() first where the interface is optional.
     */
    public static InternetApplicationInterface get() {
        if (instance == null)
            throw new BaseApplication.ApplicationInterfaceNotFoundException(InternetApplicationInterface.class);
        return instance;
    }

    public static boolean has() {
        return instance != null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        //Updates the internet field
        isInternetUp.setValue(checkIsInternetUp());

        //Creates the broadcast receiver, registers it, and unregisters it at termination
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isInternetUp = checkIsInternetUp();
                DLog.d("InternetListener", "Internet is now " + (isInternetUp ? "UP" : "DOWN") + "!");
                // Qualified because the local boolean shadows the field.
                InternetApplicationInterface.this.isInternetUp.setValue(isInternetUp);
            }
        };
        // Each connectivity broadcast triggers a fresh check rather than reading the intent. The
        // receiver stays registered until onTerminate.
        baseApplication.registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // broadcastReceiver is only assigned in onCreate, so this relies on onCreate having run.
        baseApplication.unregisterReceiver(broadcastReceiver);
    }
}
