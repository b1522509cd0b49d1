/*
 * Robolectric tests that drive the award real-name dialog and the reminder dialog through their
 * views. Each test shows a fragment on the main looper, fills or clicks widgets looked up by
 * resource name, and then checks callback results, toasts and the tracker events the app-log
 * manager writes to the log. setUp starts the SDK and its local server before each test, and show
 * waits for the fragment's view before any lookup, since find reads through getView.
 */
package com.ss.union.game.sdk.core.realName;

import static com.ss.union.game.sdk.SdkTestSupport.ADULT_ID;
import static com.ss.union.game.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.common.dialog.DialogShower;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameReminderCallback;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;
import com.ss.union.game.sdk.core.realName.fragment.AwardRealNameFragment;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.fragment.RealNameReminderFragment;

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
public class RealNameFormTest {
    /**
     * Banner image served by the local server that setUp starts; the banner test waits for it to
     * load.
     */
    private static final String IMG = "http://127.0.0.1:18765/files/award_banner.png";
    private FragmentActivity activity;
    /**
     * Each callback outcome is appended as validated:adult or fail:code, so a test can compare the
     * whole list as one string; one adult success gives [true:true].
     */
    private final List<String> results = new ArrayList<>();
    private final LGRealNameCallback callback = new LGRealNameCallback() {
        public void onSuccess(boolean validated, boolean adult, LGRealNameRewardInfo rewardInfo) {
            results.add(validated + ":" + adult);
        }

        public void onFail(int code, String message) {
            results.add("fail:" + code);
        }
    };

    /**
     * SdkTestSupport.start runs first so AppContext and the server exist before the activity is
     * built.
     */
    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Shows the award dialog for the device check with the given style and a fixed reward name,
     * image and callback, then idles the main looper until its view exists; await gives up after
     * its tries, so a view that never appears shows up later as a null view in find.
     */
    private RealNameFragment show(int style) throws Exception {
        RealNameFragment fragment = AwardRealNameFragment.newInstance(RealNameFragment.TYPE_DEVICE, true, style, "钻石 x100", IMG, "diamond", callback);
        new DialogShower(fragment).show();
        await(() -> fragment.getView() != null);
        return fragment;
    }

    /**
     * The fragment's view must already exist, which show ensures.
     */
    private static View find(RealNameFragment fragment, String id) {
        return fragment.getView().findViewById(ResourceUtils.getIdByName(id));
    }

    /**
     * Sets all three inputs together, so each submit in a test starts from a fully known form.
     */
    private static void fill(RealNameFragment fragment, String name, String id, boolean tick) {
        ((EditText) find(fragment, "lg_real_name_et_name")).setText(name);
        ((EditText) find(fragment, "lg_real_name_et_id_number")).setText(id);
        ((CheckBox) find(fragment, "lg_real_name_cb_agreement")).setChecked(tick);
    }

    /**
     * Collects event names from the app-log tag; within one test the list covers every dialog
     * shown so far.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LGSdk-AppLogEvent")) {
            events.add(item.msg);
        }
        return events;
    }

    /**
     * The icon style is expected to log icon-specific show, login and reward events as well as the
     * award submit and result events.
     */
    @Test
    public void awardFormIsFilledAndSubmittedThroughTheDeviceCheck() throws Exception {
        RealNameFragment fragment = show(AwardRealNameFragment.STYLE_ICON);
        assertEquals("钻石 x100", ((TextView) find(fragment, "lg_reward_real_name_reward_name")).getText().toString());
        fill(fragment, "张三", ADULT_ID, true);
        // An adult number with the agreement ticked goes through the device check; after the
        // success the dialog is expected to be gone.
        find(fragment, "lg_real_name_btn_submit").performClick();
        await(() -> !results.isEmpty());
        assertEquals("[true:true]", results.toString());
        assertFalse(fragment.isAdded());
        // containsAll ignores order and extra events, so only the presence of each name is
        // checked.
        assertTrue(events().containsAll(java.util.Arrays.asList("lg_real_name_icon_show", "lg_real_name_icon_reward_dialog_login",
                "lg_real_name_icon_reward_success", "lg_real_name_award_submit", "lg_real_name_award_result_success")));
    }

    /**
     * Each invalid form state is submitted in turn, and the latest toast's text shows which check
     * fired.
     */
    @Test
    public void anEmptyFieldOrUntickedAgreementIsToldAndNothingIsSent() throws Exception {
        RealNameFragment fragment = show(AwardRealNameFragment.STYLE_BANNER);
        View submit = find(fragment, "lg_real_name_btn_submit");
        fill(fragment, "", ADULT_ID, true);
        submit.performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        fill(fragment, "张三", "", true);
        submit.performClick();
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        fill(fragment, "张三", ADULT_ID, false);
        submit.performClick();
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        // The submit button stays enabled after the rejected submits.
        assertTrue(submit.isEnabled());
        // Since results stays empty, await runs to its limit, 300 rounds with a 10 ms sleep each,
        // about 3 seconds, before the assert proves nothing answered.
        await(() -> !results.isEmpty());
        assertTrue(results.isEmpty());
    }

    /**
     * A six-digit partial number is used because rotation must keep the input as typed, not only a
     * valid number.
     */
    @Test
    public void rotationKeepsTheInputs() throws Exception {
        RealNameFragment fragment = show(AwardRealNameFragment.STYLE_BANNER);
        fill(fragment, "张三", "110105", true);
        View portraitName = find(fragment, "lg_real_name_et_name");
        // Switching qualifiers to landscape and calling onConfigurationChanged makes the fragment
        // rebuild its layout.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration land = new Configuration(fragment.getResources().getConfiguration());
        fragment.onConfigurationChanged(land);
        // The name field is a new object after the rebuild, so the equal values below show the
        // inputs were carried over.
        assertTrue(portraitName != find(fragment, "lg_real_name_et_name"));
        assertEquals("张三", ((EditText) find(fragment, "lg_real_name_et_name")).getText().toString());
        assertEquals("110105", ((EditText) find(fragment, "lg_real_name_et_id_number")).getText().toString());
        assertTrue(((CheckBox) find(fragment, "lg_real_name_cb_agreement")).isChecked());
    }

    /**
     * The banner height follows the loaded image's measured width.
     */
    @Test
    public void bannerImageHeightIs80Over288OfItsWidth() throws Exception {
        RealNameFragment fragment = show(AwardRealNameFragment.STYLE_BANNER);
        final ImageView image = (ImageView) find(fragment, "lg_reward_real_name_img");
        // The height is only set once the image has loaded, so the test waits for a drawable
        // first.
        await(() -> image.getDrawable() != null);
        assertTrue(image.getMeasuredWidth() > 0);
        // Height is width / 288 × 80, truncated to int; a 576 px wide image gives 576 / 288 × 80 =
        // 160.
        assertEquals((int) (image.getMeasuredWidth() / 288.0F * 80.0F), image.getLayoutParams().height);
    }

    /**
     * The login config's login_type picks the banner event: silent gives the silent_login event
     * and none gives the default_login event.
     */
    @Test
    public void theLoginTypePicksTheTrackerEvent() throws Exception {
        // The config is edited in place before each show, so each dialog reads the value set just
        // before it.
        ConfigManager.get().getJSONObject("login").put("login_type", "silent");
        show(AwardRealNameFragment.STYLE_BANNER);
        ConfigManager.get().getJSONObject("login").put("login_type", "none");
        show(AwardRealNameFragment.STYLE_BANNER);
        List<String> events = events();
        assertTrue(events.contains("lg_real_name_banner_reward_silent_login"));
        assertTrue(events.contains("lg_real_name_banner_reward_default_login"));
        // Neither of these login types may log the dialog_login event.
        assertFalse(events.contains("lg_real_name_banner_reward_dialog_login"));
    }

    /**
     * The reminder is opened by a static call that returns no fragment, so the test finds it by
     * tag in the activity's fragment manager once it is added.
     */
    private RealNameReminderFragment shownReminder() throws Exception {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("RealNameReminderFragment") != null);
        return (RealNameReminderFragment) activity.getSupportFragmentManager().findFragmentByTag("RealNameReminderFragment");
    }

    /**
     * Confirm and back both close the reminder and call its callback once each.
     */
    @Test
    public void reminderConfirmAndBackBothClose() throws Exception {
        final List<String> closed = new ArrayList<>();
        // Each close appends "close", so two closes give [close, close].
        LGRealNameReminderCallback reminder = () -> closed.add("close");
        RealNameReminderFragment.show("请完成实名认证", reminder);
        RealNameReminderFragment first = shownReminder();
        assertEquals("请完成实名认证", ((TextView) first.getView().findViewById(ResourceUtils.getIdByName("lg_real_name_reminder_tv_content"))).getText().toString());
        first.getView().findViewById(ResourceUtils.getIdByName("lg_real_name_reminder_confirm")).performClick();
        await(() -> !first.isAdded());
        // A null text checks that the reminder still opens and closes without content.
        RealNameReminderFragment.show(null, reminder);
        RealNameReminderFragment second = shownReminder();
        // A back key up event on the dialog is the second way to close it.
        second.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        await(() -> !second.isAdded());
        assertEquals("[close, close]", closed.toString());
        // After both closes no reminder fragment is left under that tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RealNameReminderFragment"));
    }
}
