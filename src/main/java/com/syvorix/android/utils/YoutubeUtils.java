package com.syvorix.android.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YoutubeUtils {
    private YoutubeUtils() {}

    /**
     * Open a video of youtube
     *
     * @param context
     *  Context to use for opening the Intent
     * @param id
     *  ID of the video to play ex: <code>Txs8h3Rl8n8</code>
     */
    public static void openVideo(Context context, String id) {

        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));

        // Try the vnd.youtube scheme first, and if no activity handles it, open the web page. If
        // the fallback also fails, the ActivityNotFoundException propagates.
        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            context.startActivity(webIntent);
        }
    }
}
