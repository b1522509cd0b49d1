package com.ss.union.game.sdk.common.mvp;

/**
 * Holds the attached view; results that arrive after detachView find {@code mView} null.
 */
public class BasePresenter<V extends IView> implements IPresenter<V> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    protected void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    protected void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }
}
