package com.ss.union.game.sdk.core.valueAdded;

public interface IOnVerifySensitiveWordsListener {
    /** The server's code for the word (0: none found), or -1 when the check failed. */
    void onResult(int code);
}
