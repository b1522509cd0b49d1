package com.ss.union.game.sdk.common.ui.floatview;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates float views and keeps the live ones.
 */
public class FloatViewManager {
    private static final FloatViewManager INSTANCE = new FloatViewManager();
    private final List<BaseFloatView> floatViews = new ArrayList<>();

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    /** Builds the intent's float view class (it needs a no-argument constructor) and shows it. */
    public BaseFloatView create(FloatIntent intent) {
        BaseFloatView floatView;
        try {
            floatView = intent.floatViewClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + intent.floatViewClass, e);
        }
        floatViews.add(floatView);
        floatView.create(intent);
        return floatView;
    }

    void remove(BaseFloatView floatView) {
        floatViews.remove(floatView);
    }
}
