/*
 * Lets a presenter show and hide a page's loading state.
 */
package com.ss.union.game.sdk.common.mvp;

public interface IView {
    void showLoading();

    void hideLoading();
}
