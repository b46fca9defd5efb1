package com.syvorix.android.utils.application;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.evernote.android.job.JobManager;
import com.syvorix.android.utils.application.commonImplementations.InternetApplicationInterface;
import com.syvorix.android.utils.view.PrefecherApplicationInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application: it holds the {@link ApplicationInterface}s given by {@link #addApplications(List)},
 * hands each one the lifecycle calls, and gives access to itself through {@link #get()}.
 */
public abstract class BaseApplication extends Application {

	private static BaseApplication instance;
	private static Handler uiHandler;

	private List<ApplicationInterface> applicationInterfaces = Collections.emptyList();

	/**
	 * The running application; null before its onCreate.
	 */
	public static BaseApplication get() {
		return instance;
	}

	/**
	 * Runs r at once when called on the main thread, otherwise posts it there.
	 */
	public static void runOnUIThread(@NotNull Runnable r) {
		runOnUIThread(r, false);
	}

	/**
	 * With alwaysPost, r is posted to the main thread even from the main thread itself, so it runs
	 * after the current work.
	 */
	public static void runOnUIThread(@NotNull Runnable r, boolean alwaysPost) {
		if (!alwaysPost && Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			synchronized (BaseApplication.class) {
				if (uiHandler == null)
					uiHandler = new Handler(Looper.getMainLooper());
			}
			uiHandler.post(r);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		List<ApplicationInterface> list = new ArrayList<>();
		addApplications(list);
		applicationInterfaces = Collections.unmodifiableList(list);

		JobManager jobManager = JobManager.create(this);
		for (ApplicationInterface applicationInterface : applicationInterfaces)
			applicationInterface.setupJobScheduler(jobManager);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			for (ApplicationInterface applicationInterface : applicationInterfaces)
				applicationInterface.createNotificationChannels();
		for (ApplicationInterface applicationInterface : applicationInterfaces)
			applicationInterface.onCreate();
	}

	/**
	 * Adds the interfaces of this application. The base ones, which the library itself uses, come
	 * first: subclasses call super before adding their own.
	 */
	protected void addApplications(@NotNull List<ApplicationInterface> list) {
		list.add(new InternetApplicationInterface(this));
		list.add(new PrefecherApplicationInterface(this));
	}

	/**
	 * @throws ApplicationInterfaceNotFoundException if no interface of that class was added
	 */
	@NotNull
	public <T extends ApplicationInterface> T getApplicationInterface(@NotNull Class<T> clazz) {
		final T applicationInterface = findApplicationInterface(clazz);
		if (applicationInterface == null)
			throw new ApplicationInterfaceNotFoundException(clazz);
		return applicationInterface;
	}

	public <T extends ApplicationInterface> boolean hasApplicationInterface(@NotNull Class<T> clazz) {
		return findApplicationInterface(clazz) != null;
	}

	@Nullable
	private <T extends ApplicationInterface> T findApplicationInterface(@NotNull Class<T> clazz) {
		for (ApplicationInterface applicationInterface : applicationInterfaces)
			if (clazz.isInstance(applicationInterface))
				return clazz.cast(applicationInterface);
		return null;
	}

	/**
	 * true when the current configuration lays text out right to left.
	 */
	public boolean isRTL() {
		return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	@DrawableRes
	public abstract int getAppIcon();

	@DrawableRes
	public abstract int getNotificationSmallIcon();

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		for (ApplicationInterface applicationInterface : applicationInterfaces)
			applicationInterface.onTrimMemory(level);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		for (ApplicationInterface applicationInterface : applicationInterfaces)
			applicationInterface.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		for (ApplicationInterface applicationInterface : applicationInterfaces)
			applicationInterface.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (ApplicationInterface applicationInterface : applicationInterfaces)
			applicationInterface.onConfigurationChanged(newConfig);
	}

	/**
	 * Thrown when an application interface is asked for and this application has none of it.
	 */
	public static class ApplicationInterfaceNotFoundException extends RuntimeException {
		public ApplicationInterfaceNotFoundException(@NotNull Class<?> clazz) {
			super("No application interface of class " + clazz.getName());
		}
	}
}
