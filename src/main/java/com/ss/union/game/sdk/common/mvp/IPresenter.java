/*
 * Lets a page attach its view to a presenter and later detach it.
 */
package com.ss.union.game.sdk.common.mvp;

public interface IPresenter<V extends IView> {
    void attachView(V view);

    void detachView();
}
