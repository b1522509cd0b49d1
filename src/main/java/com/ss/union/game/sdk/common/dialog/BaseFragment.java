package com.ss.union.game.sdk.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * A dialog page of the SDK. Its content sits in {@link #containerView}; {@link #init()} runs
 * initView, initData, initListener and loadData against it. A rotation calls
 * screenChange2Landscape or screenChange2Portrait.
 *
 * @param <C> the callback that the page reports to
 * @param <P> the presenter that the page uses
 */
public abstract class BaseFragment<C, P extends IPresenter> extends DialogFragment {
    protected FrameLayout containerView;
    private C callback;
    private int orientation;

    protected abstract String getLayoutId();

    /** Reads the arguments; false means the page has nothing to show and is not shown. */
    protected abstract boolean initArgument(Bundle arguments);

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void loadData();

    public C getCallback() {
        return callback;
    }

    public void setCallback(C callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        initArgument(getArguments());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && !onBackPressed()) {
                    back();
                }
                return true;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        orientation = getResources().getConfiguration().orientation;
        containerView = new FrameLayout(getContext());
        containerView.addView(getContentView());
        init();
        return containerView;
    }

    protected View getContentView() {
        return LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutIdByName(getLayoutId()), containerView, false);
    }

    protected void init() {
        initView();
        initData();
        initListener();
        loadData();
    }

    protected View findViewById(String name) {
        return containerView.findViewById(ResourceUtils.getIdByName(name));
    }

    protected boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == orientation || containerView == null) {
            return;
        }
        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenChange2Landscape();
        } else {
            screenChange2Portrait();
        }
    }

    protected void screenChange2Landscape() {
    }

    protected void screenChange2Portrait() {
    }

    /** True when the page has handled back itself; false lets the dialog close. */
    protected boolean onBackPressed() {
        return false;
    }

    /** Closes the page. */
    protected void back() {
        dismissAllowingStateLoss();
    }
}
