/*
 * Robolectric tests of the real-name checks, run against the local server that setUp starts. They
 * go either through RealNamePresenterImpl with a recording view or straight to RealNameApi with a
 * recording callback, then wait on the main looper for the answer. They cover device and account
 * checks, the flags stored in the lg_real_name and lg_account preferences, reward info depending
 * on the award config, and the failure after signing out.
 */
package com.ss.union.game.sdk.core.realName;

import static com.ss.union.game.sdk.SdkTestSupport.ADULT_ID;
import static com.ss.union.game.sdk.SdkTestSupport.BAD_DATE_ID;
import static com.ss.union.game.sdk.SdkTestSupport.MINOR_ID;
import static com.ss.union.game.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.contract.RealNameContract;
import com.ss.union.game.sdk.core.realName.contract.RealNamePresenterImpl;
import com.ss.union.game.sdk.core.realName.entity.CheckDeviceRealNameInfo;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;
import com.ss.union.game.sdk.core.realName.mvp.RealNameApi;
import com.ss.union.game.sdk.stubs.SignInStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /** Records what the view was told, as "submit:validated:adult:reward" and the like. */
    static class RecordingView implements RealNameContract.RealNameView {
        /**
         * Calls are appended in order, so one full request yields three entries: loading, loaded,
         * then the result.
         */
        final List<String> events = new ArrayList<>();

        /**
         * Only whether reward info came back is recorded, not its content.
         */
        public void onSubmitSuccess(boolean isRealName, boolean hasAward, LGRealNameRewardInfo info) {
            events.add("submit:" + isRealName + ":" + hasAward + ":" + (info != null));
        }

        public void onQuerySuccess(boolean isRealName, boolean hasAward, LGRealNameRewardInfo info) {
            events.add("query:" + isRealName + ":" + hasAward + ":" + (info != null));
        }

        public void onQueryFail(int errCode, String errMsg) {
            events.add("queryFail:" + errCode);
        }

        public void onSubmitFail(int errCode, String errMsg) {
            events.add("submitFail:" + errCode);
        }

        public void showLoading() {
            events.add("loading");
        }

        public void hideLoading() {
            events.add("loaded");
        }
    }

    /**
     * Holds the last answer as validated:adult:awardName or fail:code; null means no answer yet,
     * which the await conditions rely on.
     */
    static class Result implements LGRealNameCallback {
        String value;

        public void onSuccess(boolean validated, boolean adult, LGRealNameRewardInfo info) {
            value = validated + ":" + adult + ":" + (info == null ? "null" : info.awardName);
        }

        public void onFail(int code, String message) {
            value = "fail:" + code;
        }
    }

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
    }

    /**
     * The preference file where the device check keeps its verified and reward_granted flags.
     */
    private static SPUtils flags() {
        return SPUtils.getInstance("lg_real_name");
    }

    @Test
    public void deviceCheckThroughThePresenterStoresTheFlagsAndTellsTheView() throws Exception {
        RealNamePresenterImpl presenter = new RealNamePresenterImpl();
        final RecordingView view = new RecordingView();
        presenter.attachView(view);
        presenter.submit("张三", ADULT_ID);
        // The presenter shows and hides loading around the request and then reports the success,
        // so three events mean it is done.
        await(() -> view.events.size() == 3);
        assertEquals("[loading, loaded, submit:true:true:true]", view.events.toString());
        // A successful device check through the presenter stores both flags.
        assertTrue(flags().getBoolean("verified"));
        assertTrue(flags().getBoolean("reward_granted"));
    }

    @Test
    public void deviceCheckOfAMinorAndOfInvalidNumbers() throws Exception {
        final Result minor = new Result();
        final Result badDate = new Result();
        final Result badDigit = new Result();
        // Three device checks run at once, each with its own Result, so one await covers them all.
        RealNameApi.verifyDeviceRealName(MINOR_ID, "李四", minor);
        RealNameApi.verifyDeviceRealName(BAD_DATE_ID, "李四", badDate);
        // Only the last character of the adult number is changed, and the check reports it as not
        // validated.
        RealNameApi.verifyDeviceRealName(ADULT_ID.replace('X', '1'), "李四", badDigit);
        await(() -> minor.value != null && badDate.value != null && badDigit.value != null);
        // A minor validates but is not adult; both invalid numbers come back unvalidated, yet all
        // three carry the same award name.
        assertEquals("true:false:实名奖励：钻石 x100", minor.value);
        assertEquals("false:false:实名奖励：钻石 x100", badDate.value);
        assertEquals("false:false:实名奖励：钻石 x100", badDigit.value);
    }

    @Test
    public void accountCheckThroughThePresenterCachesBeforeItsCallback() throws Exception {
        // Signs in first so the account check has an account to work on.
        SignInStub.signIn("open-1");
        final SPUtils account = SPUtils.getInstance("lg_account");
        final List<Boolean> cachedInCallback = new ArrayList<>();
        // The callback reads the account preferences while it runs, so a true result shows
        // identify_validated and is_adult were written before onSuccess was called.
        RealNameApi.verifyAccountRealName(ADULT_ID, "张三", new Result() {
            @Override
            public void onSuccess(boolean validated, boolean adult, LGRealNameRewardInfo info) {
                cachedInCallback.add(account.getBoolean("identify_validated") && account.getBoolean("is_adult"));
            }
        });
        RealNamePresenterImpl presenter = new RealNamePresenterImpl();
        final RecordingView view = new RecordingView();
        presenter.attachView(view);
        // A presenter query with the minor's number runs alongside the account check; its view
        // expects true, false and reward info present.
        presenter.queryRealName("王五", MINOR_ID);
        // Waits for both the view's three events and the one callback.
        await(() -> view.events.size() == 3 && cachedInCallback.size() == 1);
        assertEquals("[loading, loaded, query:true:false:true]", view.events.toString());
        assertEquals("[true]", cachedInCallback.toString());
    }

    @Test
    public void aBodyWithoutDataFailsWith10007() throws Exception {
        // With no signed-in account the query is expected to fail with 10007, after loading is
        // shown and hidden.
        SignInStub.signOut();
        RealNamePresenterImpl presenter = new RealNamePresenterImpl();
        final RecordingView view = new RecordingView();
        presenter.attachView(view);
        presenter.queryRealName("张三", ADULT_ID);
        await(() -> view.events.size() == 3);
        assertEquals("[loading, loaded, queryFail:10007]", view.events.toString());
    }

    @Test
    public void devicePathStoresTheFlagsAfterTheViewHasGone() throws Exception {
        RealNamePresenterImpl presenter = new RealNamePresenterImpl();
        RecordingView view = new RecordingView();
        presenter.attachView(view);
        presenter.submit("张三", ADULT_ID);
        // Detaching right after submit leaves the view with only loading, yet the flags must still
        // be stored when the answer lands.
        presenter.detachView();
        // Waits on the flag itself, because the view gets no further events.
        await(() -> flags().getBoolean("verified"));
        assertTrue(flags().getBoolean("reward_granted"));
        assertEquals("[loading]", view.events.toString());
    }

    @Test
    public void rewardInfoIsNullWhenTheAwardModuleIsOff() throws Exception {
        // With the award module turned off in the remote config, the device check still succeeds
        // but hands back null reward info.
        ConfigManager.get().getJSONObject("remote").getJSONObject("real_name_award").put("enabled", false);
        final Result result = new Result();
        RealNameApi.verifyDeviceRealName(ADULT_ID, "张三", result);
        await(() -> result.value != null);
        assertEquals("true:true:null", result.value);
    }

    /**
     * Before any verification the device info reports not validated; after a successful device
     * check the same query reports validated and adult.
     */
    @Test
    public void deviceInfoReadsBackTheDeviceCheck() throws Exception {
        final CheckDeviceRealNameInfo[] before = new CheckDeviceRealNameInfo[1];
        final CheckDeviceRealNameInfo[] after = new CheckDeviceRealNameInfo[1];
        RealNameApi.checkDeviceRealName(new InfoCallback(before));
        await(() -> before[0] != null);
        final Result result = new Result();
        RealNameApi.verifyDeviceRealName(ADULT_ID, "张三", result);
        await(() -> result.value != null);
        RealNameApi.checkDeviceRealName(new InfoCallback(after));
        await(() -> after[0] != null);
        assertFalse(before[0].validated);
        assertTrue(after[0].validated && after[0].adult);
    }

    @Test
    public void clearRealNameToasts() throws Exception {
        SignInStub.signIn("open-2");
        // clearRealName needs a signed-in account; its success is shown as a toast, which is
        // awaited because the answer arrives later.
        RealNameApi.clearRealName();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Writes the info into a one-slot array that an await lambda can read; a failure calls fail
     * with the code and message.
     */
    static class InfoCallback implements CheckDeviceRealNameCallback {
        final CheckDeviceRealNameInfo[] out;

        InfoCallback(CheckDeviceRealNameInfo[] out) {
            this.out = out;
        }

        public void onSuccess(CheckDeviceRealNameInfo info) {
            out[0] = info;
        }

        public void onFail(int code, String message) {
            fail(code + " " + message);
        }
    }
}
