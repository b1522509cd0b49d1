/*
 * Rounds dp times density: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
 */
package com.ss.union.game.sdk.common.util;

public class UIUtils {
    public static int dp2px(float dp) {
        return (int) (dp * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
