/*
 * Shows an app upgrade prompt that either downloads the new APK in-app or opens the update URL in
 * a browser, and reports the user's choice to an AppUpgradeCallback. showDialog builds the
 * fragment through newInstance, which packs the arguments into a Bundle; initArgument reads them
 * back, initView binds the views, initData picks which buttons show, and initListener wires the
 * clicks. The update, force-update and retry buttons all go through performUpdate. A forced update
 * keeps the dialog open and swaps its body for a progress or failure panel driven by a download
 * listener; otherwise the dialog closes and onUpdate is called. downloadId, derived from the url,
 * is shared by the bind and download calls.
 */
package com.ss.union.game.sdk.core.upgrade.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogShower;
import com.ss.union.game.sdk.common.download.GameDownloadManager;
import com.ss.union.game.sdk.common.download.GameDownloadShortInfo;
import com.ss.union.game.sdk.common.download.GameDownloadStatusChangeListener;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.appupgrade.callback.AppUpgradeCallback;
import com.ss.union.game.sdk.core.appupgrade.report.UpgradeEventReporter;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.base.init.fragment.PermissionFragment;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * The callback type parameter is what getCallback() returns below, used for onUpdate and onCancel.
 */
public class AppUpgradeFragment extends BaseFragment<AppUpgradeCallback, BasePresenter> {
    public static final String TAG = "AppUpgradeFragment";
    /**
     * Bundle keys written by newInstance and read back by initArgument; both sides must use these
     * same constants.
     */
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_IS_FORCE = "key_is_force";
    public static final String KEY_NEW_VERSION = "key_new_version";

    public static final String KEY_URL = "key_url";

    private View container;
    private TextView contentText;
    private View cancelView;
    private View updateView;

    private View forceUpdateView;
    private View progressContainer;
    private ProgressBar progressBar;
    private TextView downloadSizeText;
    private View failureContainer;
    private View retryView;
    /**
     * When true, only the force-update button is visible, so the dialog offers no cancel button of
     * its own.
     */
    private boolean isForce;
    private String content;
    private String type;
    private String url;

    private String newVersion;
    /**
     * Set in initData as the absolute hash of url and passed to both bind and download, so both
     * calls refer to the same task.
     */
    private long downloadId;

    /**
     * Called on every active-download callback, so the prompt and failure panels stay hidden while
     * bytes arrive.
     */
    private void showProgress() {
        container.setVisibility(View.GONE);
        failureContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * resolveActivity is checked first because startActivity with no matching activity would
     * throw; if no browser can handle the URI, a toast is shown instead.
     */
    private void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtils.getInstance().toast("启动浏览器失败");
        }
    }

    /**
     * Public entry point; it shows the fragment through DialogShower with Style.NONE.
     */
    public static void showDialog(String type, String content, String url, String newVersion, boolean isForce, AppUpgradeCallback callback) {
        new DialogShower(newInstance(type, content, url, newVersion, isForce, callback))
                .setStyle(DialogShower.Style.NONE).show();
    }

    /**
     * In-app download happens only when a download component exists and type is "ApkUrl"; every
     * other case opens url in a browser. isForceUpdate decides both whether a progress listener is
     * attached and whether the dialog stays open afterwards.
     */
    private void performUpdate(boolean isForceUpdate) {
        if (GameDownloadManager.hasDownloadComponent()) {
            // "ApkUrl" means the url points to an apk that can be downloaded in-app
            if ("ApkUrl".equals(type)) {
                LogCoreUtils.logUpgrade("start download apk");

                final String packageName = getContext().getPackageName();
                // Absolute hash of the package name, passed to download together with the package
                // name itself.
                final long packageNameHash = Math.abs(packageName.hashCode());
                // Stays null for a non-forced update, so bind receives no listener and the dialog,
                // which closes below, gets no progress callbacks.
                GameDownloadStatusChangeListener downloadUpdate = null;
                if (isForceUpdate) {
                    downloadUpdate = new GameDownloadStatusChangeListener() {
                        // Total size in MB, cached from the first callback that reports a nonzero
                        // total; while it is 0 the size text is not updated.
                        float fileSizeMb = 0.f;

                        @Override
                        public void onDownloadStart() {
                            LogCoreUtils.logUpgrade("DownloadListenerForBtn onDownloadStart ");
                            progressBar.setProgress(0);
                            downloadSizeText.setText("");
                        }

                        @Override
                        public void onDownloadActive(GameDownloadShortInfo downloadShortInfo, int percent) {
                            LogCoreUtils.logUpgrade("DownloadListenerForBtn onDownloadActive percent:" + percent);
                            showProgress();

                            float currentMb = 0.f;
                            if (downloadShortInfo != null) {
                                // If the first reported totalBytes is 0, the total is computed
                                // again on later callbacks until it becomes nonzero.
                                if (fileSizeMb == 0.f) {
                                    // Example: 1,600,000 total bytes is about 1.53 MB and rounds
                                    // to 1.5; 786,432 current bytes is 0.75 MB and rounds to 0.8,
                                    // giving "0.8MB/1.5MB".
                                    fileSizeMb = roundToOneDecimal(downloadShortInfo.totalBytes / 1024.0f / 1024.0f);
                                }
                                currentMb = roundToOneDecimal(downloadShortInfo.currentBytes / 1024.0f / 1024.0f);
                            }

                            if (fileSizeMb > 0) {
                                downloadSizeText.setText(currentMb + "MB/" + fileSizeMb + "MB");
                            }
                            progressBar.setProgress(percent);
                        }

                        // new BigDecimal(float) keeps the exact binary value of the float, so
                        // HALF_UP rounds that value; for example, 0.75 becomes 0.8.
                        private float roundToOneDecimal(float value) {
                            BigDecimal bigDecimal = new BigDecimal(value);
                            return bigDecimal.setScale(1, RoundingMode.HALF_UP).floatValue();
                        }

                        @Override
                        public void onDownloadPaused(GameDownloadShortInfo downloadShortInfo, int percent) {
                            LogCoreUtils.logUpgrade("DownloadListenerForBtn onDownloadPaused");
                        }

                        @Override
                        public void onDownloadFailed(GameDownloadShortInfo downloadShortInfo) {
                            LogCoreUtils.logUpgrade("DownloadListenerForBtn onDownloadFailed");
                            // This is the only path to the failure panel, whose retry button calls
                            // performUpdate(true) again.
                            showFailure();
                        }

                        @Override
                        public void onDownloadFinished(GameDownloadShortInfo downloadShortInfo) {
                            LogCoreUtils.logUpgrade("DownloadListenerForBtn onDownloadFinished");

                        }

                        @Override
                        public void onIdle() {
                            LogCoreUtils.logUpgrade("onIdle");

                        }

                        @Override
                        public void onInstalled(GameDownloadShortInfo downloadShortInfo) {
                            LogCoreUtils.logUpgrade("DownloadListenerForBtn onInstalled");
                        }
                    };
                }
                // bind runs before the permission request, so the listener, or null, is already
                // registered when download is called for the same downloadId and url.
                GameDownloadManager.bind(getActivity(), downloadId, url, "", ConfigManager.AppConfig.appName(), newVersion, downloadUpdate);
                GameDownloadManager.setAutoInstall(getActivity(), true);

                // The download starts only when the denied list is null or empty. If any
                // permission is denied, nothing further happens here, and a forced dialog stays on
                // its current panel.
                PermissionFragment.requestPermissions(true, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new LGRequestPermissionCallback() {
                    @Override
                    public void onRequestPermissionResult(List<String> allGrantedPermissions, List<String> deniedPermissions) {
                        if (deniedPermissions == null || deniedPermissions.size() <= 0) {
                            GameDownloadManager.download(getActivity(), downloadId, packageNameHash, 0L, -1L, "", packageName);
                        }
                    }
                });
            } else {
                openBrowser(getContext(), url);
            }
        } else {
            LogCoreUtils.logUpgrade("start go to browser");
            openBrowser(getContext(), url);
        }

        // This runs right after the download or browser step has been started, not when it ends. A
        // forced dialog stays open so it can show progress or failure; otherwise back() closes it
        // and onUpdate is called.
        if (isForceUpdate) {
            LogCoreUtils.logUpgrade("keep show upgrade dialog , isForce = true");
        } else {
            LogCoreUtils.logUpgrade("close upgrade dialog , isForce = false");

            back();
            if (getCallback() != null) {
                getCallback().onUpdate();
            }
        }
    }

    /**
     * The callback is set on the instance itself and is not stored in the Bundle.
     */
    private static AppUpgradeFragment newInstance(String type, String content, String url, String newVersion, boolean isForce, AppUpgradeCallback callback) {
        AppUpgradeFragment dialog = new AppUpgradeFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_TYPE, type);
        args.putString(KEY_URL, url);
        args.putBoolean(KEY_IS_FORCE, isForce);
        args.putString(KEY_NEW_VERSION, newVersion);

        dialog.setArguments(args);
        dialog.setCallback(callback);
        return dialog;
    }

    private void showFailure() {
        container.setVisibility(View.GONE);
        failureContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        if (arguments != null) {
            this.isForce = arguments.getBoolean(KEY_IS_FORCE, false);
            this.content = arguments.getString(KEY_CONTENT, "");
            this.type = arguments.getString(KEY_TYPE);
            this.url = arguments.getString(KEY_URL);
            this.newVersion = arguments.getString(KEY_NEW_VERSION);
        }
        return !TextUtils.isEmpty(url);
    }

    /**
     * Nothing to load, because everything the dialog shows comes from the arguments.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initData() {
        UpgradeEventReporter.reportDialogShow(isForce);
        // initData depends on initArgument having set url and on initView having bound the views
        // used below.
        downloadId = Math.abs(url.hashCode());
        if (isForce) {
            forceUpdateView.setVisibility(View.VISIBLE);
            updateView.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        } else {
            forceUpdateView.setVisibility(View.GONE);
            updateView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
        }
        contentText.setText(content);
    }

    @Override
    protected void initListener() {
        // Cancel reports the click, closes the dialog, and then notifies onCancel when a callback
        // was set.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogCoreUtils.logUpgrade("user click cancel");
                UpgradeEventReporter.reportCancelClick();
                back();
                if (getCallback() != null) {
                    getCallback().onCancel();
                }
            }
        });
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogCoreUtils.logUpgrade("user click update");
                UpgradeEventReporter.reportUpdateClick();
                performUpdate(false);
            }
        });
        forceUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogCoreUtils.logUpgrade("user click force update");
                UpgradeEventReporter.reportForceUpdateClick();
                performUpdate(true);
            }
        });

        // Retry always passes true, because the failure panel it belongs to is only shown by the
        // listener of a forced update.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogCoreUtils.logUpgrade("user click retry");
                performUpdate(true);
            }
        });
    }

    @Override
    protected void initView() {
        // Views are looked up by string resource names rather than generated ids.
        container = findViewById("id_lg_app_upgrade_container");
        contentText = (TextView) findViewById("id_lg_app_upgrade_content");
        // LinkMovementMethod makes links inside the upgrade content text clickable.
        contentText.setMovementMethod(new LinkMovementMethod());
        cancelView = findViewById("id_lg_app_upgrade_cancel");
        updateView = findViewById("id_lg_app_upgrade_update");
        forceUpdateView = findViewById("id_lg_app_upgrade_update_force");

        progressContainer = findViewById("id_lg_app_upgrade_progress_container");
        progressBar = (ProgressBar) findViewById("id_lg_app_upgrade_progress_bar");
        downloadSizeText = (TextView) findViewById("id_lg_app_upgrade_progress_download_size");
        failureContainer = findViewById("id_lg_app_upgrade_failure_container");
        retryView = findViewById("id_lg_app_upgrade_retry");
    }

    @Override
    protected String getLayoutId() {
        // The layout is named by a string, matching how findViewById takes view names above.
        return "lg_fragment_app_upgrade";
    }
}
