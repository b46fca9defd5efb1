package com.syvorix.android.utils.application;

import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.evernote.android.job.JobManager;

import org.jetbrains.annotations.NotNull;

/**
 * Represents an interface of this application, that is classes that, if present, interface the application to some specific feature
 */
public class ApplicationInterface {

    /**
     * The application this interface belongs to; never null.
     */
    @NotNull
    protected final BaseApplication baseApplication;

    public ApplicationInterface(@NotNull BaseApplication baseApplication) {
        this.baseApplication = baseApplication;
    }

    /**
     * Gets the instance of {@param clazz} that must extend this {@link ApplicationInterface}
     * @param clazz The ApplicationInterface class
     * @param <T> The type of the ApplicationInterface
     * @return The only instance of {@param clazz}
     * @throws BaseApplication.ApplicationInterfaceNotFoundException If no instance of this interface is present
     */
    @NotNull
    protected static <T extends ApplicationInterface> T get(@NotNull Class<T> clazz)
            throws BaseApplication.ApplicationInterfaceNotFoundException {
        // Looks the interface up on the current BaseApplication and throws rather than returning
        // null when none of that class is present.
        return BaseApplication.get().getApplicationInterface(clazz);
    }

    /**
     * Checks if an instance of {@param clazz} that must extend this {@link ApplicationInterface} is present
     * @param clazz The ApplicationInterface class
     * @param <T> The type of the ApplicationInterface
     * @return true if the interface is present, false otherwise
     */
    protected static <T extends ApplicationInterface> boolean has(@NotNull Class<T> clazz)
            throws BaseApplication.ApplicationInterfaceNotFoundException {
        return BaseApplication.get().hasApplicationInterface(clazz);
    }

    /**
     * Hooks with empty bodies, so subclasses override only the ones they need.
     */
    public void setupJobScheduler(JobManager jobManager) {

    }

    /**
     * Callers must be on API 26 or later, where notification channels exist.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannels() {

    }

    public void onCreate() {
    }

    public void onTrimMemory(int level) {
    }

    public void onLowMemory() {
    }

    public void onTerminate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

}
