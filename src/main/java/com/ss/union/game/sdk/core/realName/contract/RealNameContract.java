/*
 * Defines the MVP pair for the real-name form: the presenter takes a real name and a cid either to
 * submit or to query, and the view gets each outcome through a matching success or failure
 * callback.
 */
package com.ss.union.game.sdk.core.realName.contract;

import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;

import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.mvp.IView;

public interface RealNameContract {
    interface RealNamePresenter extends IPresenter<RealNameView> {
        void submit(String realName, String cid);
        void queryRealName(String realName, String cid);
    }

    interface RealNameView extends IView {
        void onSubmitSuccess(boolean isRealName, boolean hasAward, LGRealNameRewardInfo rewardInfo);
        void onQuerySuccess(boolean isRealName, boolean hasAward, LGRealNameRewardInfo rewardInfo);
        void onQueryFail(int errCode, String errMsg);
        void onSubmitFail(int errCode, String errMsg);
    }
}
