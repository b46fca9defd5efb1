/*
 * Robolectric tests for the premium checks. They set the billing library's static service state
 * through reflection, install key app packages with chosen signatures and versions, and read the
 * log database. Then they assert each premium type's status, the global status, whether ads show,
 * the buy flows and the log report. Statuses start as LOADING and change later, so tests poll the
 * main looper until they settle. tearDown restores the billing state and calls AppReset.reset, so
 * each test starts from a fresh app.
 */
package com.syvorix.android.premium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.syvorix.android.premium.appUnlockKey.AppUnlockKey;
import com.syvorix.android.premium.femaUnlockKey.FemaUnlockKey;
import com.syvorix.android.utils.application.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import fema.graphit.free.AppReset;
import fema.graphit.free.MainActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * Runs after every test: it clears the owned purchases, restores an OK setup answer and resets
     * the app, because the billing fields are static and would otherwise carry over into the next
     * test.
     */
    @After
    public void tearDown() throws Exception {
        billing("ownedPurchases", null);
        billing("setupResponse", BillingClient.BillingResponse.OK);
        AppReset.reset();
    }

    /** The billing stand-in's service state, which only tests change. */
    @SuppressWarnings("unchecked")
    private static void billing(String field, Object value) throws Exception {
        // The field is static, so get and set take null as the instance; setAccessible lets this
        // reach the field even when it is not public.
        Field f = BillingClient.class.getDeclaredField(field);
        f.setAccessible(true);
        // A list field is emptied in place rather than reassigned: null leaves it empty, and any
        // other value is added as its only purchase, e.g. ownedPurchases with one Purchase gives a
        // one-item list.
        if (f.getType() == List.class) {
            List<Purchase> owned = (List<Purchase>) f.get(null);
            owned.clear();
            if (value != null)
                owned.add((Purchase) value);
        } else
            f.set(null, value);
    }

    /** Lets the billing answer and the checks run, until no status is LOADING. */
    private static void settle() throws InterruptedException {
        // Polls up to 300 times with 20 ms sleeps, about 6 seconds, idling the main looper each
        // round so posted callbacks run; it fails if either type is still LOADING after that.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (PremiumType.FEMA_UNLOCK_KEY.status().getValue() != PremiumStatus.LOADING
                    && PremiumType.APP_UNLOCK_KEY.status().getValue() != PremiumStatus.LOADING)
                return;
            Thread.sleep(20);
        }
        fail("still loading");
    }

    /**
     * Registers a package under the key app's name with the given signature and version;
     * versionName is derived from the code, e.g. 20 gives v20.
     */
    private static void installKeyApp(Signature signature, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = FemaUnlockKey.UNLOCK_KEY_PACKAGE_NAME;
        info.versionCode = versionCode;
        info.versionName = "v" + versionCode;
        info.signatures = new Signature[]{signature};
        shadowOf(BaseApplication.get().getPackageManager()).installPackage(info);
    }

    private static String logs() {
        StringBuilder sb = new StringBuilder();
        // Reads every log row oldest first as "scope: message" lines, so tests can search for an
        // entry with contains.
        try (Cursor c = LogDB.INSTANCE.getReadableDatabase().rawQuery("SELECT scope, message FROM Log ORDER BY time", null)) {
            while (c.moveToNext())
                sb.append(c.getString(0)).append(": ").append(c.getString(1)).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void withoutKeysBothReadNotPresentAndAdsShow() throws Exception {
        // Asserted before settle, while the check has not finished, so the state seen here is the
        // initial LOADING.
        assertEquals(PremiumStatus.LOADING, PremiumType.APP_UNLOCK_KEY.status().getValue());
        settle();
        assertEquals(PremiumStatus.NOT_PRESENT, PremiumType.FEMA_UNLOCK_KEY.status().getValue());
        assertEquals(PremiumStatus.NOT_PRESENT, PremiumType.APP_UNLOCK_KEY.status().getValue());
        assertEquals(PremiumStatus.NOT_PRESENT, PremiumStatus.globalStatus().getValue());
        assertTrue(PremiumStatus.showAds().getValue());
    }

    @Test
    public void aBoughtInAppKeyReadsOk() throws Exception {
        // An owned in-app purchase of the premium product is what the app key check reads as OK;
        // no key app is installed, so the other type stays NOT_PRESENT.
        billing("ownedPurchases", new Purchase("fema.graphit.premium", BillingClient.SkuType.INAPP, "order-1", 1L));
        settle();
        assertEquals(PremiumStatus.OK, PremiumType.APP_UNLOCK_KEY.status().getValue());
        assertEquals(PremiumStatus.NOT_PRESENT, PremiumType.FEMA_UNLOCK_KEY.status().getValue());
        // the best key decides
        assertEquals(PremiumStatus.OK, PremiumStatus.globalStatus().getValue());
        assertFalse(PremiumStatus.showAds().getValue());
    }

    @Test
    public void aKeyAppWithAWrongSignatureOrAnOldVersionIsInvalid() throws Exception {
        settle();
        // A wrong signature and, separately, the key's own signature with a version one below
        // MIN_VERSION must each read INVALID; check is called directly instead of waiting for a
        // status.
        installKeyApp(new Signature(new byte[]{1, 2, 3}), 20);
        assertEquals(PremiumStatus.INVALID, FemaUnlockKey.INSTANCE.check());
        installKeyApp(new Signature(FemaUnlockKey.INSTANCE.getUNLOCK_KEY_SIGNATURE()), FemaUnlockKey.MIN_VERSION - 1);
        assertEquals(PremiumStatus.INVALID, FemaUnlockKey.INSTANCE.check());
    }

    @Test
    public void buyingStartsTheUnpaidFlowOrTheStore() throws Exception {
        settle();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Buying the app key without a completed purchase adds nothing: the purchase list stays
        // empty and the status stays NOT_PRESENT.
        AppUnlockKey.INSTANCE.buy(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(PremiumApplicationInterface.get().getPurchases().getValue().isEmpty());
        assertEquals(PremiumStatus.NOT_PRESENT, PremiumType.APP_UNLOCK_KEY.status().getValue());

        // checkActivities(true) makes starting an activity fail unless something resolves the
        // intent, so a browser is registered for the store page intent before buying through the
        // key app.
        shadowOf(BaseApplication.get()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + FemaUnlockKey.UNLOCK_KEY_PACKAGE_NAME));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(BaseApplication.get().getPackageManager()).addResolveInfoForIntent(web, browser);
        FemaUnlockKey.INSTANCE.buy(activity);
        // Buying the key app is expected to open that store page, compared by data URI only.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void whenBillingCannotConnectBuyShowsTheError() throws Exception {
        // Set before the interface is obtained, so the setup answer is already
        // SERVICE_UNAVAILABLE; buy must then show the common error toast.
        billing("setupResponse", BillingClient.BillingResponse.SERVICE_UNAVAILABLE);
        PremiumApplicationInterface.get();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppUnlockKey.INSTANCE.buy(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.utils_common_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyAppPackageChangesRecheckAndAreLogged() throws Exception {
        settle();
        installKeyApp(new Signature(new byte[]{9}), 20);
        // One broadcast names the key app package and one an unrelated package: both must be
        // logged, and the key app one must lead to a recheck that finds the wrong signature
        // INVALID.
        BaseApplication.get().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + FemaUnlockKey.UNLOCK_KEY_PACKAGE_NAME)));
        BaseApplication.get().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:some.other.app")));
        // the log is written off the main thread, so both the status and the last entry are awaited
        for (int i = 0; i < 300 && (PremiumType.FEMA_UNLOCK_KEY.status().getValue() != PremiumStatus.INVALID
                || !logs().contains(Intent.ACTION_PACKAGE_REMOVED + " received")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(PremiumStatus.INVALID, PremiumType.FEMA_UNLOCK_KEY.status().getValue());
        String logs = logs();
        assertTrue(logs, logs.contains(Intent.ACTION_PACKAGE_ADDED + " received: subject app is " + FemaUnlockKey.UNLOCK_KEY_PACKAGE_NAME));
        assertTrue(logs, logs.contains(Intent.ACTION_PACKAGE_REMOVED + " received: subject app is some.other.app"));
        // Split pieces minus one counts the occurrences of "Just installed", e.g. "a Just
        // installed b" splits into two pieces, giving 1; exactly one is expected in the whole log.
        assertEquals(1, logs.split("Just installed").length - 1);
    }

    @Test
    public void logsAreKeptCleanedAndSentAsAReport() throws Exception {
        settle();
        // settle has let the startup work run, and that work has already logged the cleaning of
        // old logs.
        assertTrue(logs().contains("Cleaning old logs..."));
        // Backdates an entry one minute past the keep duration, so deleteOldLogs must drop it,
        // while the fresh entry logged next must survive.
        long old = System.currentTimeMillis() - PremiumApplicationInterface.Companion.getLOG_KEEP_DURATION().toMillis() - 60_000;
        LogDB.INSTANCE.log("test", "an old entry", old);
        PremiumLogger.INSTANCE.log$graphit_free("test", "from the main thread");
        // Waits up to about 6 seconds for the entry to be written, so the cleanup below runs with
        // both entries present.
        for (int i = 0; i < 300 && !logs().contains("test: from the main thread"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        LogDB.INSTANCE.deleteOldLogs(PremiumApplicationInterface.Companion.getLOG_KEEP_DURATION());
        String logs = logs();
        assertFalse(logs.contains("an old entry"));
        assertTrue(logs.contains("test: from the main thread"));

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = new PremiumHelpDialogBuilder(activity).show();
        ShadowLooper.idleMainLooper();
        Button send = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Pressing send must at once disable the button and show the loading text; the chooser
        // only appears later, so the test polls for it with sleeps.
        send.performClick();
        assertEquals(activity.getString(R.string.utils_common_loading___), send.getText().toString());
        assertFalse(send.isEnabled());
        Intent chooser = null;
        for (int i = 0; i < 300 && chooser == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            chooser = shadowOf(BaseApplication.get()).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a mailto intent whose attachment is the report, given as a content URI
        // of the app's file provider pointing at premium/report/report.html in the cache
        // directory.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(Uri.parse("content://fema.graphit.free.premium.fileprovider/premium_report/report.html"), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        File report = new File(activity.getCacheDir(), "premium/report/report.html");
        String html = new String(java.nio.file.Files.readAllBytes(report.toPath()));
        assertTrue(html.contains("Device information"));
        assertTrue(html.contains("from the main thread"));
        // The dialog is expected to close by itself after sending; polls up to 100 rounds, about 2
        // seconds.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(dialog.isShowing());
    }
}
