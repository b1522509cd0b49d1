/*
 * Drives the real-name view for two flows. The device flow submits through
 * RealNameApi.verifyDeviceRealName and, on success, stores its flags in RealNameCache before
 * reporting submit success or failure. The account flow runs RealNameApi.verifyAccountRealName and
 * reports query success or failure without touching RealNameCache. Each flow shows loading first.
 * Loading is hidden only when a view is still attached at callback time.
 */
package com.ss.union.game.sdk.core.realName.mvp;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;
import com.ss.union.game.sdk.core.realName.cache.RealNameCache;
import com.ss.union.game.sdk.core.realName.contract.RealNameContract;

public class RealNamePresenter extends BasePresenter<RealNameContract.RealNameView> {
    /**
     * Loading is shown before the request starts, so every outcome must pass through one of the
     * callbacks below to hide it again.
     */
    public void verifyDeviceRealName(String identifyCode, String identifyName) {
        showLoading();
        RealNameApi.verifyDeviceRealName(identifyCode, identifyName, new LGRealNameCallback() {
            @Override // com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback
            public void onSuccess(boolean validated, boolean adult, LGRealNameRewardInfo rewardInfo) {
                // Remember the device's real-name result before notifying the view
                RealNameCache.RealNameFlagStore.setRewardGranted(adult);
                // Both flags are written before the view check, so they persist even if the view
                // has detached.
                RealNameCache.RealNameFlagStore.setVerified(validated);
                // If the view has gone, loading is not hidden and the result is dropped, apart
                // from the cache writes above.
                if (RealNamePresenter.this.mView != null) {
                    RealNamePresenter.this.hideLoading();
                    RealNamePresenter.this.mView.onSubmitSuccess(validated, adult, rewardInfo);
                }
            }

            @Override // com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback
            public void onFail(int code, String message) {
                // A failure leaves RealNameCache unchanged, so any earlier device result stays in
                // place.
                if (RealNamePresenter.this.mView != null) {
                    RealNamePresenter.this.hideLoading();
                    RealNamePresenter.this.mView.onSubmitFail(code, message);
                }
            }
        });
    }

    /**
     * Account results go to the onQuery methods of the view, not the onSubmit ones used by the
     * device flow.
     */
    public void verifyAccountRealName(String identifyCode, String identifyName) {
        showLoading();
        RealNameApi.verifyAccountRealName(identifyCode, identifyName, new LGRealNameCallback() {
            @Override // com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback
            public void onSuccess(boolean validated, boolean adult, LGRealNameRewardInfo rewardInfo) {
                // The account path writes nothing to RealNameCache. It only forwards the result
                // and the possibly null reward info.
                if (RealNamePresenter.this.mView != null) {
                    RealNamePresenter.this.hideLoading();
                    RealNamePresenter.this.mView.onQuerySuccess(validated, adult, rewardInfo);
                }
            }

            @Override // com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback
            public void onFail(int code, String message) {
                // The code and message come straight from RealNameApi: either the network
                // response's own values or the fixed 10007 failure.
                if (RealNamePresenter.this.mView != null) {
                    RealNamePresenter.this.hideLoading();
                    RealNamePresenter.this.mView.onQueryFail(code, message);
                }
            }
        });
    }
}
