package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ss.union.game.sdk.common.util.AppContext;
import com.ss.union.game.sdk.core.util.SdkLogger;

/**
 * Shows a {@link BaseFragment} as a dialog over the resumed Activity.
 */
public class DialogShower {
    public enum Style {
        /** A dialog without a title. */
        NORMAL,
        /** A dialog without a title or frame: the page draws all of it. */
        NONE
    }

    private final BaseFragment fragment;
    private Style style = Style.NORMAL;

    public DialogShower(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public DialogShower setStyle(Style style) {
        this.style = style;
        return this;
    }

    public void show() {
        if (!fragment.initArgument(fragment.getArguments())) {
            SdkLogger.logError(fragment.getClass().getSimpleName() + " has nothing to show");
            return;
        }
        Activity activity = AppContext.getTopActivity();
        if (!(activity instanceof FragmentActivity)) {
            SdkLogger.logError("no FragmentActivity to show " + fragment.getClass().getSimpleName());
            return;
        }
        fragment.setStyle(style == Style.NONE ? DialogFragment.STYLE_NO_FRAME : DialogFragment.STYLE_NO_TITLE, 0);
        fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), fragment.getClass().getSimpleName());
    }
}
