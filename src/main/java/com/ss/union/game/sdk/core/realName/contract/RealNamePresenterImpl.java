package com.ss.union.game.sdk.core.realName.contract;

import com.ss.union.game.sdk.core.realName.mvp.RealNameApi;
import com.ss.union.game.sdk.core.realName.cache.RealNameCache;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;

import union.sdk.base.lib.common.core.mvp.AbsPresenter;

/**
 * Presenter for the real-name form. Results reach the view only while it is still attached.
 */
public class RealNamePresenterImpl extends AbsPresenter<RealNameContract.RealNameView>
  implements RealNameContract.RealNamePresenter
{
  @Override
  public void queryRealName(String name, String cid)
  {
    showLoading();
    RealNameApi.verifyAccountRealName(name, cid, new LGRealNameCallback()
    {
      @Override
      public void onFail(int code, String message)
      {
        // A detached view gets neither hideLoading nor the result.
        if (view != null)
        {
          hideLoading();
          ((RealNameContract.RealNameView)view).onQueryFail(code, message);
        }
      }

      @Override
      public void onSuccess(boolean isRealName, boolean hasAward, LGRealNameRewardInfo rewardInfo)
      {
        if (view != null)
        {
          hideLoading();
          ((RealNameContract.RealNameView)view).onQuerySuccess(isRealName, hasAward, rewardInfo);
        }
      }
    });
  }

  /**
   * Unlike queryRealName, this calls the device check and records the returned flags in
   * RealNameCache.
   */
  @Override
  public void submit(String realName, String cid)
  {
    showLoading();

    RealNameApi.verifyDeviceRealName(realName, cid, new LGRealNameCallback()
    {
      @Override
      public void onFail(int code, String message)
      {
        if (view != null)
        {
          hideLoading();
          ((RealNameContract.RealNameView)view).onSubmitFail(code, message);
        }
      }

      @Override
      public void onSuccess(boolean isRealName, boolean hasAward, LGRealNameRewardInfo rewardInfo)
      {
        // These flags are stored before the view check, so they are kept even if the view has gone
        // before the result arrives.
        RealNameCache.RealNameFlagStore.setRewardGranted(hasAward);
        RealNameCache.RealNameFlagStore.setVerified(isRealName);
        if (view != null)
        {
          hideLoading();
          ((RealNameContract.RealNameView)view).onSubmitSuccess(isRealName, hasAward, rewardInfo);
        }
      }
    });
  }
}
