/*
 * Classifies the device and reads display facts. getDeviceType maps the current UI mode to a
 * DEVICE_TYPE constant, falling back to the shorter screen side in dp from MetricsUtils to tell
 * phones from tablets. The refresh-rate helpers store the display's rate in a static field on
 * first use, so later calls skip the WindowManager.
 */
package com.syvorix.android.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.IntDef;
import android.view.WindowManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

public class DeviceUtils {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_TABLET = 2;
    public static final int DEVICE_TYPE_TV = 3;
    public static final int DEVICE_TYPE_WATCH = 4;
    public static final int DEVICE_TYPE_CAR = 5;
    public static final int DEVICE_TYPE_COMPUTER = 6;

    /**
     * Boxed so that null means not yet read; once set, it is reused for the life of the process.
     */
    private static Float screenRefreshRate;

    private DeviceUtils() {
    }

    /**
     * Television, watch and car modes are returned directly. Any other mode is a tablet when the
     * shorter side is at least 600dp; for example, 800x1280 px at density 2 gives 400dp, so a
     * phone.
     */
    public static int getDeviceType(@NotNull Context c) {
        int uitMode = ((UiModeManager) c.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType();

        switch (uitMode) {
            case Configuration.UI_MODE_TYPE_TELEVISION:
                return DEVICE_TYPE_TV;

            case Configuration.UI_MODE_TYPE_WATCH:
                return DEVICE_TYPE_WATCH;

            case Configuration.UI_MODE_TYPE_CAR:
                return DEVICE_TYPE_CAR;

            default:
                return MetricsUtils.getMinScreenSizeDp() >= 600 ? DEVICE_TYPE_TABLET : DEVICE_TYPE_PHONE;
        }
    }

    @NotNull
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    @NotNull
    public static String getDeviceCodename() {
        return Build.DEVICE;
    }


    /**
     * Only the first call queries the display; the Context passed to later calls is ignored.
     */
    public static float getScreenRefreshRate(@NotNull Context c) {
        if (screenRefreshRate == null) {
            WindowManager manager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            if (manager == null) {
                //Nessun modo per sapere quanto sia
                //Usa la tipica migliore
                screenRefreshRate = 60f;
            } else {
                screenRefreshRate = manager.getDefaultDisplay().getRefreshRate();
            }
        }
        return screenRefreshRate;
    }

    /**
     * Frame duration in nanoseconds, 1e9 divided by the rate and rounded: 60 Hz gives 16,666,667
     * ns.
     */
    public static long getScreenRefreshNanoTime(@NotNull Context c) {
        return Math.round((1000d * 1000 * 1000) / getScreenRefreshRate(c));
    }

    /**
     * Source-retained, so lint can check that an int marked with it is one of the DEVICE_TYPE
     * values.
     */
    @IntDef({DEVICE_TYPE_PHONE, DEVICE_TYPE_CAR, DEVICE_TYPE_COMPUTER, DEVICE_TYPE_TABLET, DEVICE_TYPE_TV, DEVICE_TYPE_WATCH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType {
    }

}
