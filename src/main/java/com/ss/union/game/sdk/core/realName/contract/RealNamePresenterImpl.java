/*
 * Drives the real-name form by calling RealNameApi and forwarding each asynchronous result to the
 * attached view. Both operations show loading first and hide it just before the view callback.
 * queryRealName uses the account check and stores nothing. submit uses the device check and
 * records the returned flags in RealNameCache.
 */
package com.ss.union.game.sdk.core.realName.contract;

import com.ss.union.game.sdk.core.realName.mvp.RealNameApi;
import com.ss.union.game.sdk.core.realName.cache.RealNameCache;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;

import com.ss.union.game.sdk.common.mvp.BasePresenter;

public class RealNamePresenterImpl extends BasePresenter<RealNameContract.RealNameView>
  implements RealNameContract.RealNamePresenter
{
  @Override
  public void queryRealName(String name, String cid)
  {
    showLoading();
    // The API takes cid first and then name, which is the reverse of this method's parameter
    // order.
    RealNameApi.verifyAccountRealName(cid, name, new LGRealNameCallback()
    {
      @Override
      public void onFail(int code, String message)
      {
        // The view may be detached by the time the callback runs. In that case the result is
        // dropped and hideLoading is skipped as well.
        if (mView != null)
        {
          hideLoading();
          mView.onQueryFail(code, message);
        }
      }

      @Override
      public void onSuccess(boolean isRealName, boolean hasAward, LGRealNameRewardInfo rewardInfo)
      {
        if (mView != null)
        {
          hideLoading();
          mView.onQuerySuccess(isRealName, hasAward, rewardInfo);
        }
      }
    });
  }

  @Override
  public void submit(String realName, String cid)
  {
    showLoading();

    // The arguments are passed cid first here too, and the device check is used instead of the
    // account check.
    RealNameApi.verifyDeviceRealName(cid, realName, new LGRealNameCallback()
    {
      @Override
      public void onFail(int code, String message)
      {
        if (mView != null)
        {
          hideLoading();
          mView.onSubmitFail(code, message);
        }
      }

      @Override
      public void onSuccess(boolean isRealName, boolean hasAward, LGRealNameRewardInfo rewardInfo)
      {
        // These flags are stored before the view check, so the reward and verified state are kept
        // even when no view receives the result.
        RealNameCache.RealNameFlagStore.setRewardGranted(hasAward);
        RealNameCache.RealNameFlagStore.setVerified(isRealName);
        if (mView != null)
        {
          hideLoading();
          mView.onSubmitSuccess(isRealName, hasAward, rewardInfo);
        }
      }
    });
  }
}
