/*
 * Drives the in-app upgrade dialog under Robolectric and checks what each button leads to. It
 * looks at the callbacks recorded in a list, the install or browser intent the application starts,
 * the download progress and failure views, and the storage-permission prompt. Each test opens the
 * dialog through the static showDialog entry and waits until the fragment tagged
 * AppUpgradeFragment is attached to the activity built in setUp. It then clicks views looked up by
 * resource name. Download starts are counted from log lines, so a retry or a refused permission
 * shows up as a change in that count.
 */
package com.ss.union.game.sdk.core.upgrade;

import static com.ss.union.game.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.appupgrade.callback.AppUpgradeCallback;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.upgrade.fragment.AppUpgradeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {
    private FragmentActivity activity;
    private Application application;
    /**
     * Holds callback events in call order, so asserting its toString checks both which callbacks
     * fired and that each fired once.
     */
    private final List<String> calls = new ArrayList<>();
    private final AppUpgradeCallback callback = new AppUpgradeCallback() {
        public void onUpdate() {
            calls.add("update");
        }

        public void onCancel() {
            calls.add("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        // The SDK support is started before the application is fetched and the activity built.
        SdkTestSupport.start();
        application = RuntimeEnvironment.getApplication();
        // Granted up front so downloads run without a permission prompt; the permission test
        // revokes it again.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Shows the dialog with fixed notes and version 2.0.0 and returns the fragment once it is
     * attached. The type selects APK download or page opening, and isForce picks the forced button
     * layout.
     */
    private Fragment show(String type, String url, boolean isForce) throws Exception {
        AppUpgradeFragment.showDialog(type, "1. 新玩法\n2. 修复问题", url, "2.0.0", isForce, callback);
        await(() -> dialog() != null);
        return dialog();
    }

    private Fragment dialog() {
        return activity.getSupportFragmentManager().findFragmentByTag("AppUpgradeFragment");
    }

    /**
     * Looks up a view by its resource name, so the dialog must already have created its view.
     */
    private static View find(Fragment dialog, String id) {
        return dialog.getView().findViewById(ResourceUtils.getIdByName(id));
    }

    /**
     * getNextStartedActivity removes the intent from Robolectric's queue, so each call inspects a
     * new start. Anything other than ACTION_VIEW, such as a chooser, yields null here.
     */
    private Intent installIntent() {
        Intent intent = shadowOf(application).getNextStartedActivity();
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) ? intent : null;
    }

    @Test
    public void updateDownloadsTheApkInAppAndStartsItsInstall() throws Exception {
        Fragment dialog = show("ApkUrl", LGUris.path("/files/game.apk"), false);
        find(dialog, "id_lg_app_upgrade_update").performClick();
        // Clicking update fires onUpdate alone, before the download has finished.
        assertEquals("[update]", calls.toString());
        final Intent[] install = new Intent[1];
        // The one-slot array lets the lambda hand the found intent back out of await.
        await(() -> (install[0] = installIntent()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // A non-forced update leaves the dialog closed once the install intent has been started.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void forceUpdateShowsOnlyForceAndKeepsTheDialogWithProgress() throws Exception {
        Fragment dialog = show("ApkUrl", LGUris.path("/files/game.apk"), true);
        // In forced mode both the cancel and the plain update button are gone, leaving the force
        // button as the only way on.
        assertEquals(View.GONE, find(dialog, "id_lg_app_upgrade_cancel").getVisibility());
        assertEquals(View.GONE, find(dialog, "id_lg_app_upgrade_update").getVisibility());
        find(dialog, "id_lg_app_upgrade_update_force").performClick();
        final TextView size = (TextView) find(dialog, "id_lg_app_upgrade_progress_download_size");
        // The size text shows downloaded against total, so waiting for both halves to match waits
        // for the download to complete.
        await(() -> "3.2MB/3.2MB".equals(size.getText().toString()));
        assertEquals("3.2MB/3.2MB", size.getText().toString());
        assertEquals(View.VISIBLE, find(dialog, "id_lg_app_upgrade_progress_container").getVisibility());
        assertTrue(dialog.isAdded());
        // The force button does not go through onUpdate, so no callback is recorded, and the
        // dialog stays added while the install starts.
        assertTrue(calls.isEmpty());
        await(() -> installIntent() != null);
    }

    @Test
    public void cancelCallsOnCancelAndCloses() throws Exception {
        Fragment dialog = show("ApkUrl", LGUris.path("/files/game.apk"), false);
        find(dialog, "id_lg_app_upgrade_cancel").performClick();
        await(() -> !dialog.isAdded());
        assertFalse(dialog.isAdded());
        // Cancel reports onCancel once and nothing else.
        assertEquals("[cancel]", calls.toString());
    }

    @Test
    public void aFailedDownloadShowsTheFailureViewAndRetryStartsAgain() throws Exception {
        // missing.bin is requested so that the download fails.
        Fragment dialog = show("ApkUrl", LGUris.path("/files/missing.bin"), true);
        find(dialog, "id_lg_app_upgrade_update_force").performClick();
        final View failure = find(dialog, "id_lg_app_upgrade_failure_container");
        await(() -> failure.getVisibility() == View.VISIBLE);
        // The failure view replaces the main container rather than appearing beside it.
        assertEquals(View.GONE, find(dialog, "id_lg_app_upgrade_container").getVisibility());
        find(dialog, "id_lg_app_upgrade_retry").performClick();
        // Retry starts a second download, seen as a second onDownloadStart log line.
        await(() -> starts() == 2);
        assertEquals(2, starts());
    }

    @Test
    public void withoutTheStoragePermissionTheUserIsAskedAndOnlyAGrantDownloads() throws Exception {
        // With the permission revoked, the force button asks for it through a fragment tagged
        // lg_permission before any download.
        shadowOf(application).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment dialog = show("ApkUrl", LGUris.path("/files/game.apk"), true);
        find(dialog, "id_lg_app_upgrade_update_force").performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("lg_permission") != null);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The refusal is delivered by calling the permission fragment directly with request code
        // 0.
        activity.getSupportFragmentManager().findFragmentByTag("lg_permission")
                .onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        // A second click after the refusal asks again instead of downloading.
        find(dialog, "id_lg_app_upgrade_update_force").performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("lg_permission") != null);
        // No download has started after the refusal.
        assertEquals(0, starts());
        // Only the grant leads to a download, counted once, and to the install intent.
        activity.getSupportFragmentManager().findFragmentByTag("lg_permission")
                .onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> installIntent() != null);
        assertEquals(1, starts());
    }

    /**
     * Counts log lines under the LGSdk-Upgrade tag whose message contains onDownloadStart; each
     * download start writes one such line.
     */
    private static int starts() {
        int starts = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LGSdk-Upgrade")) {
            starts += item.msg.contains("onDownloadStart") ? 1 : 0;
        }
        return starts;
    }

    @Test
    public void aPageUrlOpensTheBrowserOrToastsWithoutOne() throws Exception {
        // A Url type opens the link in a browser rather than downloading anything.
        Fragment dialog = show("Url", "https://example.com/download", true);
        find(dialog, "id_lg_app_upgrade_update_force").performClick();
        // With no activity resolving the link, the click only shows the browser-launch-failed
        // toast.
        assertEquals("启动浏览器失败", ShadowToast.getTextOfLatestToast());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Main";
        // Registers a browser activity for a VIEW intent on that exact link so the package manager
        // can resolve it.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/download")), browser);
        find(dialog, "id_lg_app_upgrade_update_force").performClick();
        // Once resolvable, the link is launched through a chooser, not a direct VIEW intent.
        Intent chooser = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    public void anEmptyUrlShowsNothing() throws Exception {
        // An empty url is rejected before any fragment is added, so the wait that follows never
        // sees a dialog.
        AppUpgradeFragment.showDialog("ApkUrl", "content", "", "2.0.0", false, callback);
        await(() -> dialog() != null);
        assertNull(dialog());
    }
}
