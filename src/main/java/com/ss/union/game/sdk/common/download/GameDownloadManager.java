/*
 * Downloads a file over HTTP on a new thread into lg_downloads under the app's files directory,
 * and reports progress to a listener on the main thread. A caller first binds a download id to its
 * URL and listener, may set auto-install, and then calls download with that id; URLS and LISTENERS
 * keep those bindings for the life of the process. Each download posts a start, one progress call
 * for each change of whole percent, and then a finish or a failure. With auto-install on, a
 * finished apk is offered to the package installer through the FileProvider authority.
 */
package com.ss.union.game.sdk.common.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads an apk over HTTP into the app's files (lg_downloads/), off the main thread, and tells
 * the bound listener on the main thread. With auto-install on, a finished apk is handed to the
 * package installer.
 */
public class GameDownloadManager {
    /**
     * FileProvider.getUriForFile needs a provider registered under this authority, or it throws.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.ss.union.game.sdk.core.download.fileprovider";
    /**
     * All listener calls and the install start are posted here, so they run on the main thread
     * whatever thread the download uses.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Long, String> URLS = new HashMap<>();
    private static final Map<Long, GameDownloadStatusChangeListener> LISTENERS = new HashMap<>();
    /**
     * The codes -1, -2 and 101 all lie outside the 0 to 100 progress range, so tell cannot mistake
     * a progress value for them.
     */
    private static final int START = -1;
    private static final int FAILED = -2;
    private static final int FINISHED = 101;
    /**
     * Shared by the whole process: the last setAutoInstall call applies to every download that
     * finishes afterwards.
     */
    private static boolean autoInstall;

    public static boolean hasDownloadComponent() {
        return true;
    }

    /** Binds a download id to its url and listener (null for none). */
    public static void bind(Context context, long downloadId, String url, String iconUrl, String appName, String version, GameDownloadStatusChangeListener listener) {
        // Binding the same id again replaces both entries; a null listener means tell reports
        // nothing.
        URLS.put(downloadId, url);
        LISTENERS.put(downloadId, listener);
    }

    public static void setAutoInstall(Context context, boolean autoInstall) {
        GameDownloadManager.autoInstall = autoInstall;
    }

    /**
     * Starts the bound download. extraId, extraValue, expectedSize and logExtra come from the
     * caller's download component and are not used by this downloader.
     */
    public static void download(Context context, final long downloadId, long extraId, long extraValue, long expectedSize, String logExtra, final String packageName) {
        final Context appContext = context.getApplicationContext();
        // For an id that was never bound, both url and listener are null: new URL(null) throws
        // MalformedURLException on the thread, and with no listener nothing is reported.
        final String url = URLS.get(downloadId);
        final GameDownloadStatusChangeListener listener = LISTENERS.get(downloadId);
        final GameDownloadShortInfo info = new GameDownloadShortInfo(downloadId);
        // Start is posted before the thread exists, so on the same handler it always runs ahead of
        // any progress call.
        tell(listener, info, START);
        new Thread(new Runnable() {
            public void run() {
                File dir = new File(appContext.getFilesDir(), "lg_downloads");
                // The name is packageName-downloadId.apk, for example com.example.game-7.apk, so a
                // repeat download of the same id overwrites the same file.
                File file = new File(dir, packageName + "-" + downloadId + ".apk");
                HttpURLConnection connection = null;
                try {
                    dir.mkdirs();
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any status outside 200 to 299 goes to the catch like a network error; for
                    // example 404 / 100 is 4.
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    // getContentLength returns -1 when the length is unknown, and percent then
                    // stays 0 for the whole read.
                    info.totalBytes = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    int lastPercent = -1;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        info.currentBytes += n;
                        // For example, 3,000,000 of 10,000,000 bytes gives 30; multiplying before
                        // dividing, in long, keeps the fraction that dividing first would lose.
                        int percent = info.totalBytes > 0 ? (int) (info.currentBytes * 100 / info.totalBytes) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            // Only changes of percent are posted, so there are at most about 101
                            // progress calls; each gets a snapshot because this thread keeps
                            // updating info while the post waits.
                            tell(listener, copy(info), percent);
                        }
                    }
                    out.close();
                    in.close();
                    // FINISHED and FAILED pass info itself rather than a copy, because the thread
                    // no longer writes to it after this point.
                    tell(listener, info, FINISHED);
                    if (autoInstall) {
                        install(appContext, file);
                    }
                } catch (Exception e) {
                    // Any failure removes the partial file, including an exception thrown while
                    // writing.
                    file.delete();
                    tell(listener, info, FAILED);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static GameDownloadShortInfo copy(GameDownloadShortInfo info) {
        GameDownloadShortInfo copy = new GameDownloadShortInfo(info.id);
        copy.totalBytes = info.totalBytes;
        copy.currentBytes = info.currentBytes;
        return copy;
    }

    /** percent is START, FAILED, FINISHED or the progress in between. */
    private static void tell(final GameDownloadStatusChangeListener listener, final GameDownloadShortInfo info, final int percent) {
        // With no listener, nothing is posted at all.
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            public void run() {
                if (percent == START) {
                    listener.onDownloadStart();
                } else if (percent == FAILED) {
                    listener.onDownloadFailed(info);
                } else if (percent == FINISHED) {
                    listener.onDownloadFinished(info);
                } else {
                    listener.onDownloadActive(info, percent);
                }
            }
        });
    }

    private static void install(final Context context, final File apk) {
        MAIN.post(new Runnable() {
            public void run() {
                // getUriForFile throws, here on the main thread, if the file lies outside the
                // paths the provider exposes.
                Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, apk);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK lets an application context start the activity; the read grant lets the
                // installer open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });
    }
}
