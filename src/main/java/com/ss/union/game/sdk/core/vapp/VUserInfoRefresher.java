/*
 * Public entry points that run the account or the device ad-volume refresh and log, rather than
 * throw, anything raised. They sit alongside a text span that draws glyphs filled and stroked at a
 * set width.
 */
package com.ss.union.game.sdk.core.vapp;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.util.Log;

public class VUserInfoRefresher {

    /**
     * 仅刷新已登录账号用户的广告卷信息
     */
    public static void refreshAccountVUserInfo() {
        try {
            // Catching Throwable also covers Errors, so a failing refresh never propagates to the
            // caller.
            VAppUtils.refreshAccountVUserInfo();
        } catch (Throwable e) {
            VAppLog.error("refreshAccountVUserInfo error " + Log.getStackTraceString(e));
        }
    }

    /**
     * 仅刷新设备（未登录账号用户）的广告卷信息
     */
    public static void refreshDeviceVUserInfo() {
        try {
            VAppUtils.refreshDeviceVUserInfo();
        } catch (Throwable e) {
            VAppLog.error("refreshDeviceVUserInfo error " + Log.getStackTraceString(e));
        }
    }


    /**
     * Applied to a character range, it thickens glyphs by stroking their outlines in the paint's
     * colour, with strokeWidth in pixels.
     */
    public static class StrokeWidthSpan extends CharacterStyle {


        float strokeWidth;

        public StrokeWidthSpan(float strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setStyle(Paint.Style.FILL_AND_STROKE);
            ds.setStrokeWidth(strokeWidth);
        }
    }

}
