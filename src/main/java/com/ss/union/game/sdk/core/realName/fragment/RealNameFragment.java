/*
 * Shows the real-name form and sends its input to RealNamePresenterImpl, which answers through the
 * RealNameView methods. A submit click first validates the input locally. It then calls
 * queryRealName for the account type, or submit otherwise. Both success answers go to one handler
 * and both failure answers to another. Each handler tells the optional result listener, then the
 * BaseFragment callback, and then either closes the form or shows a toast.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.contract.RealNameContract;
import com.ss.union.game.sdk.core.realName.contract.RealNamePresenterImpl;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;

/**
 * The real-name form: name, ID number and agreement. "key_bundle_type" picks the device check
 * (TYPE_DEVICE) or the account check (TYPE_ACCOUNT); "key_show_close_btn" shows the close button.
 */
public class RealNameFragment extends BaseFragment<LGRealNameCallback, RealNamePresenterImpl> implements RealNameContract.RealNameView {
    /**
     * These are the values of the key_bundle_type argument. Any value other than TYPE_ACCOUNT
     * takes the device path in submit.
     */
    public static final int TYPE_DEVICE = 0;
    public static final int TYPE_ACCOUNT = 1;
    protected EditText nameInput;
    protected EditText idNumberInput;
    protected CheckBox agreementCheckBox;
    private View submitButton;
    private View closeButton;
    /**
     * The device check is the default when no arguments are given.
     */
    private int type = TYPE_DEVICE;
    /**
     * This flag controls both the close button's visibility and what onBackPressed returns.
     */
    private boolean showCloseBtn;
    /**
     * This optional hook runs on every submit click, before input validation and whatever its
     * outcome.
     */
    private View.OnClickListener onSubmitClickListener;
    /**
     * This optional listener is told of results before the BaseFragment callback. It gets only the
     * two flags, never the reward info.
     */
    private RealNameResultListener resultListener;
    /**
     * The presenter is attached to this view in onCreate and detached in onDestroy.
     */
    private final RealNamePresenterImpl presenter = new RealNamePresenterImpl();

    public interface RealNameResultListener {
        void onResultSuccess(boolean isRealName, boolean hasAward);

        void onResultFail(int errCode, String errMsg);
    }

    public void setOnSubmitClickListener(View.OnClickListener listener) {
        this.onSubmitClickListener = listener;
    }

    public void setRealNameResultListener(RealNameResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * The layout resource is picked by name from the orientation. Both layouts must contain the
     * view names looked up in initView.
     */
    protected String getLayoutId() {
        return isLandscape() ? "lg_fragment_landscape_real_name_authentication" : "lg_fragment_portrait_real_name_authentication";
    }

    protected boolean initArgument(Bundle args) {
        if (args != null) {
            // A missing key falls back to the device check and a hidden close button.
            type = args.getInt("key_bundle_type", TYPE_DEVICE);
            showCloseBtn = args.getBoolean("key_show_close_btn", false);
        }
        // This returns true in both cases, with or without arguments.
        return true;
    }

    protected void initView() {
        nameInput = (EditText) findViewById("lg_real_name_et_name");
        idNumberInput = (EditText) findViewById("lg_real_name_et_id_number");
        agreementCheckBox = (CheckBox) findViewById("lg_real_name_cb_agreement");
        submitButton = findViewById("lg_real_name_btn_submit");
        closeButton = findViewById("lg_real_name_btn_close");
    }

    protected void initData() {
        closeButton.setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
    }

    protected void initListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The hook runs first, so it sees the click even when validation below fails.
                if (onSubmitClickListener != null) {
                    onSubmitClickListener.onClick(v);
                }
                submit();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                back();
            }
        });
    }

    protected void loadData() {
    }

    private void submit() {
        // Input is trimmed, so a field holding only spaces counts as empty and shows a toast
        // instead of being sent.
        String name = nameInput.getText().toString().trim();
        String idNumber = idNumberInput.getText().toString().trim();
        // The checks run in the order name, ID number, agreement. Only the first failing check
        // shows a toast, and nothing is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.getInstance().toast("请输入真实姓名");
        } else if (TextUtils.isEmpty(idNumber)) {
            ToastUtils.getInstance().toast("请输入身份证号码");
        } else if (!agreementCheckBox.isChecked()) {
            ToastUtils.getInstance().toast("请先阅读并同意用户协议");
        } else if (type == TYPE_ACCOUNT) {
            presenter.queryRealName(name, idNumber);
        } else {
            presenter.submit(name, idNumber);
        }
    }

    /** Back closes the form only when it shows its close button. */
    protected boolean onBackPressed() {
        return !showCloseBtn;
    }

    public void showLoading() {
        // Submit is disabled while a request runs, so repeated taps do not start another request
        // until hideLoading.
        submitButton.setEnabled(false);
    }

    public void hideLoading() {
        submitButton.setEnabled(true);
    }

    /**
     * Submit and query results share one handler, so both check types behave the same toward the
     * listener and the callback.
     */
    public void onSubmitSuccess(boolean isRealName, boolean hasAward, LGRealNameRewardInfo rewardInfo) {
        onResultSuccess(isRealName, hasAward, rewardInfo);
    }

    public void onQuerySuccess(boolean isRealName, boolean hasAward, LGRealNameRewardInfo rewardInfo) {
        onResultSuccess(isRealName, hasAward, rewardInfo);
    }

    public void onQueryFail(int errCode, String errMsg) {
        onResultFail(errCode, errMsg);
    }

    public void onSubmitFail(int errCode, String errMsg) {
        onResultFail(errCode, errMsg);
    }

    /**
     * Both notifications happen in every case. If isRealName is true, the form closes after them.
     * If it is false, the form stays open with a toast asking the user to check the details and
     * submit again.
     */
    private void onResultSuccess(boolean isRealName, boolean hasAward, LGRealNameRewardInfo rewardInfo) {
        if (resultListener != null) {
            resultListener.onResultSuccess(isRealName, hasAward);
        }
        if (getCallback() != null) {
            getCallback().onSuccess(isRealName, hasAward, rewardInfo);
        }
        if (isRealName) {
            back();
        } else {
            ToastUtils.getInstance().toast("身份信息有误，请核对后重新提交");
        }
    }

    /**
     * Failures notify the listener and the callback, then toast the server's message. The form
     * stays open for another try.
     */
    private void onResultFail(int errCode, String errMsg) {
        if (resultListener != null) {
            resultListener.onResultFail(errCode, errMsg);
        }
        if (getCallback() != null) {
            getCallback().onFail(errCode, errMsg);
        }
        ToastUtils.getInstance().toast(errMsg);
    }
}
