/*
 * Records diagnostic lines about premium checks in LogDB, each with a prefix and a timestamp, and
 * builds and shares an HTML report from them. Every log overload ends in log(prefix, str), which
 * writes on the calling thread unless that is the main thread. sendReport renders device details
 * and LogDB's log table into a cache file and exposes it through a FileProvider URI. It then opens
 * a mail chooser with the report attached; the help dialog calls it from a background task because
 * it does file and package work.
 */
package com.syvorix.android.premium

import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.LocaleList
import android.support.v4.content.FileProvider
import com.syvorix.android.utils.AsyncTaskUtils
import com.syvorix.android.utils.ThreadUtils
import com.syvorix.android.utils.application.BaseApplication
import com.syvorix.utils.core.StringUtils
import com.syvorix.utils.core.ThrowableUtils
import j2html.TagCreator.*
import j2html.tags.ContainerTag
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.util.Locale
import org.threeten.bp.Instant
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder
import org.threeten.bp.temporal.ChronoField

object PremiumLogger {

    /**
     * Each prefix tags the entries that come from one source of premium state.
     */
    private const val FEMA_UNLOCK_KEY_PREFIX = "FEMA Unlock Key"
    private const val FEMA_UNLOCK_KEY_APP_PREFIX = "FEMA Unlock Key app"
    private const val APP_UNLOCK_KEY_PREFIX = "App Unlock Key"
    private const val BILLING_SERVICE_PREFIX = "Billing Service"
    private const val SUPPORT_EMAIL = "support@vendor.example"
    /**
     * Gives a pattern like year-month-day hour:minute.second.millis UTC, with dots before the
     * seconds and the milliseconds. The UTC zone is required, because an Instant has no year or
     * hour fields without one.
     */
    val DATETIME_FORMATTER: DateTimeFormatter = DateTimeFormatterBuilder()
            .appendValue(ChronoField.YEAR, 4)
            .appendLiteral('-')
            .appendValue(ChronoField.MONTH_OF_YEAR, 2)
            .appendLiteral('-')
            .appendValue(ChronoField.DAY_OF_MONTH, 2)
            .appendLiteral(' ')
            .appendValue(ChronoField.HOUR_OF_DAY, 2)
            .appendLiteral(':')
            .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
            .appendLiteral('.')
            .appendValue(ChronoField.SECOND_OF_MINUTE, 2)
            .appendLiteral('.')
            .appendValue(ChronoField.MILLI_OF_SECOND, 3)
            .appendLiteral(" UTC")
            .toFormatter().withZone(ZoneOffset.UTC)

    internal fun logFemaUnlockKey(str: String) = log(FEMA_UNLOCK_KEY_PREFIX, str)
    internal fun logFemaUnlockKey(t: Throwable) = log(FEMA_UNLOCK_KEY_PREFIX, t)
    internal fun logFemaUnlockKeyApp(str: String) = log(FEMA_UNLOCK_KEY_APP_PREFIX, str)
    internal fun logAppUnlockKey(str: String) = log(APP_UNLOCK_KEY_PREFIX, str)
    internal fun logAppUnlockKey(t: Throwable) = log(APP_UNLOCK_KEY_PREFIX, t)
    internal fun logBillingService(str: String) = log(BILLING_SERVICE_PREFIX, str)
    internal fun logBillingService(t: Throwable) = log(BILLING_SERVICE_PREFIX, t)
    internal fun log(str: String) = log(null, str)
    internal fun log(t: Throwable) = log(null, t)
    /**
     * A throwable is stored as its full stack trace text under the same prefix.
     */
    internal fun log(prefix: String?, t: Throwable) = log(prefix, ThrowableUtils.stacktraceToString(t))
    internal fun log(prefix: String?, str: String) {
        // The time is taken before queueing, so the entry records when the event happened, not
        // when the executor got to it.
        val time = System.currentTimeMillis()
        if (ThreadUtils.isMainThread())
            // SERIAL_EXECUTOR runs writes one at a time in submission order, so entries from the
            // main thread stay in order. Off the main thread, the write blocks the caller instead.
            AsyncTaskUtils.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, Runnable { LogDB.log(prefix, str, time) })
        else
            LogDB.log(prefix, str, time)
    }

    /**
     * Failing to find the app's own package is treated as a broken state, not a recoverable error.
     */
    private fun deviceInformationTable(): ContainerTag = BaseApplication.get().let { baContext ->
        val myPackageInfo = try {
            baContext.packageManager.getPackageInfo(baContext.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            throw IllegalStateException("Unable to find my package", e)
        }
        val appName = BaseApplication.get().packageManager.getApplicationLabel(myPackageInfo.applicationInfo).toString()
        // LocaleList exists only from API 24, so older devices report the single default locale.
        val localesString: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val list = LocaleList.getDefault()
            val names = Array(list.size()) { i -> list[i].toString() }
            StringUtils.join(", ", *names)
        } else
            Locale.getDefault().toString()
        // The two-column table gives a fixed 100px width to the name column, and the info column
        // takes the rest.
        table(
                thead(
                        tr(
                                th("Name").attr("width", "100px"),
                                th("Info").attr("width", "auto")
                        )
                ),
                tbody(
                        tr(td("App"), td("$appName (${myPackageInfo.packageName})")),
                        tr(td("App version"), td("${myPackageInfo.versionName} (${myPackageInfo.versionCode})")),
                        tr(td("Platform"), td("Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")),
                        tr(td("Locale(s)"), td(localesString)),
                        tr(td("Device"), td("${Build.MANUFACTURER} ${Build.MODEL}"))
                )
        )
    }

    /**
     * The fixed table layout with word-wrap lets long stack traces wrap instead of widening the
     * page.
     */
    private fun generateHtmlLogs(): ContainerTag = html(
            head(
                    title("Premium logs"),
                    style("h1, h2 { text-align: center; }"),
                    style("td {border: 1px solid black;}"),
                    style("th {border: 2px solid black;}"),
                    style("table {table-layout: fixed; width: 100%; word-wrap: break-word; border: 2px solid black; border-collapse: collapse}")
            ),
            body(
                    h1("Premium logs"),
                    h2("Generated ${DATETIME_FORMATTER.format(Instant.now())}"),
                    h3("Device information"),
                    deviceInformationTable(),
                    h3("Logs"),
                    LogDB.getAllLogsAsHtmlTable()
            )
    )

    fun sendReport() = BaseApplication.get().let { baContext ->
        val reportFile = File(baContext.cacheDir, "premium/report/report.html")
        // Directories are created only when missing, and a failed create raises IOException before
        // any write.
        if (!reportFile.parentFile.exists() && !reportFile.parentFile.mkdirs())
            throw IOException("Unable to create dirs in cache")
        if (!reportFile.exists() && !reportFile.createNewFile())
            throw IOException("Unable to create file in cache")
        // PrintWriter truncates an existing file, so each report replaces the previous one at the
        // same path.
        PrintWriter(reportFile).use { out ->
            out.write(generateHtmlLogs().render())
        }

        // getUriForFile throws unless the authority names a FileProvider whose paths cover this
        // cache file.
        val uri = FileProvider.getUriForFile(BaseApplication.get(), "${BaseApplication.get().packageName}.premium.fileprovider", reportFile)
        val myPackageInfo = try {
            BaseApplication.get().packageManager.getPackageInfo(BaseApplication.get().packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            throw IllegalStateException("Unable to find my package", e)
        }

        val intent = Intent(Intent.ACTION_SENDTO)
        // The URI is also placed in ClipData so that the read-permission flag reaches the app that
        // handles the intent.
        intent.clipData = ClipData.newRawUri("", uri)
        intent.type = "message/rfc822"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.data = Uri.parse("mailto:" + Uri.encode(SUPPORT_EMAIL) + "?subject=" + Uri.encode(BaseApplication.get().packageManager.getApplicationLabel(myPackageInfo.applicationInfo).toString() + " - Premium Report") + "&body=" + Uri.encode("Please WRITE HERE YOUR ORDER ID and any other information that may help us help you.\nPlease write only in English or Italian."))
        // The activity is started from the application context, not from an activity, so it needs
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(Intent.EXTRA_STREAM, uri)

        val chooser = Intent.createChooser(intent, BaseApplication.get().getString(R.string.premium_report))
        // The chooser is also started from the application context, so it needs the same flag.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        BaseApplication.get().startActivity(chooser)
    }
}
