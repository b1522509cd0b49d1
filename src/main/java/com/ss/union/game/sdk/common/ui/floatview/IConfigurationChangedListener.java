/*
 * Hears configuration changes that FloatRootView forwards to its listeners.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.content.res.Configuration;

public interface IConfigurationChangedListener {
    void onConfigurationChanged(Configuration newConfig);
}
