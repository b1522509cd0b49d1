/*
 * Shows a dialog with a scrollable reminder text and a single confirm button. show builds the
 * fragment with the text in its arguments, sets the callback directly and hands the fragment to
 * DialogShower. Once the views are found, the scroll area is capped at 420 dp in portrait or 178
 * dp in landscape, and the cap is recomputed on each rotation. Confirm and back both call the
 * optional close callback and then back().
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogShower;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameReminderCallback;

import com.ss.union.game.sdk.common.util.UIUtils;

public class RealNameReminderFragment extends BaseFragment {

    public static final String KEY_CONTENT = "key_content";
    /**
     * These caps are in dp and go through UIUtils.dp2px before being compared with the content's
     * pixel height.
     */
    private static final int LANDSCAPE_HEIGHT_DP = 178;
    private static final int PORTRAIT_HEIGHT_DP = 420;
    private LGRealNameReminderCallback callback;
    private TextView confirmButton;
    private String content;
    private TextView contentView;
    private ScrollView scrollView;
    private ImageView shadowView;
    private TextView titleView;

    private void setCallback(LGRealNameReminderCallback callback) {
        this.callback = callback;
    }

    public static void show(String content, LGRealNameReminderCallback callback) {
        RealNameReminderFragment fragment = new RealNameReminderFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, content);
        fragment.setArguments(args);
        fragment.setCallback(callback);
        new DialogShower(fragment).show();
    }

    protected String getLayoutId() {
        return "lg_fragment_real_name_reminder";
    }

    /**
     * This always returns true. A null bundle leaves content null, and initData then keeps the
     * layout's own text.
     */
    protected boolean initArgument(Bundle bundle) {
        if (bundle != null) {
            this.content = bundle.getString(KEY_CONTENT);
        }
        return true;
    }

    protected void loadData() {
    }

    /**
     * An empty or null content string leaves the text view unchanged.
     */
    protected void initData() {
        if (!TextUtils.isEmpty(this.content)) {
            this.contentView.setText(this.content);
        }
    }

    protected void initListener() {
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RealNameReminderFragment.this.closeReminder();
            }
        });
    }

    protected void initView() {
        this.titleView = (TextView) findViewById("lg_real_name_reminder_title");
        this.scrollView = (ScrollView) findViewById("lg_real_name_reminder_scroll_view");
        this.contentView = (TextView) findViewById("lg_real_name_reminder_tv_content");
        this.confirmButton = (TextView) findViewById("lg_real_name_reminder_confirm");
        this.shadowView = (ImageView) findViewById("lg_real_name_reminder_iv_shadow");
        // The orientation at creation picks the first cap; later rotations go through
        // screenChange2Landscape and screenChange2Portrait.
        if (isLandscape()) {
            applyLandscapeHeight();
        } else {
            applyPortraitHeight();
        }
    }

    private void applyPortraitHeight() {
        applyHeight(UIUtils.dp2px(PORTRAIT_HEIGHT_DP));
    }

    private void applyLandscapeHeight() {
        applyHeight(UIUtils.dp2px(LANDSCAPE_HEIGHT_DP));
    }

    // Caps the scroll area at the given height and shows the shadow once the content reaches it
    private void applyHeight(final int height) {
        // Posted so contentView reports its laid-out height; read earlier it would be 0. In
        // portrait, content of at least 420 dp fixes the scroll view at 420 dp. Shorter content
        // gets WRAP_CONTENT.
        this.contentView.post(new Runnable() {
            public void run() {
                int contentHeight = RealNameReminderFragment.this.contentView.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) RealNameReminderFragment.this.scrollView.getLayoutParams();
                // Content exactly at the cap counts as overflow. For example, if dp2px gives 356
                // px for 178 dp, landscape content of 300 px gets WRAP_CONTENT with no shadow,
                // while 356 px or more gets a fixed 356 px height and the shadow.
                if (contentHeight >= height) {
                    params.height = height;
                    RealNameReminderFragment.this.shadowView.setVisibility(View.VISIBLE);
                } else {
                    params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    RealNameReminderFragment.this.shadowView.setVisibility(View.GONE);
                }
                // The params are set back on the scroll view so the height change is applied.
                RealNameReminderFragment.this.scrollView.setLayoutParams(params);
            }
        });
    }

    /**
     * Back is handled the same way as confirm, so the callback hears about either exit.
     */
    protected boolean onBackPressed() {
        closeReminder();
        return false;
    }

    /**
     * On rotation only the cap changes and the views are not rebuilt. The posted check measures
     * the existing content again.
     */
    protected void screenChange2Landscape() {
        super.screenChange2Landscape();
        applyLandscapeHeight();
    }

    protected void screenChange2Portrait() {
        super.screenChange2Portrait();
        applyPortraitHeight();
    }

    /**
     * The callback is optional, and back() runs either way.
     */
    private void closeReminder() {
        if (this.callback != null) {
            this.callback.close();
        }
        back();
    }
}
