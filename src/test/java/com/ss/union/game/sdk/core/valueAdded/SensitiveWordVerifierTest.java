/*
 * Checks that SensitiveWordVerifier passes the server's verdict code to its listener, one call per
 * word, and reports -1 when the request fails. Results are collected in a list and awaited by
 * size, since each answer arrives asynchronously.
 */
package com.ss.union.game.sdk.core.valueAdded;

import static com.ss.union.game.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensitiveWordVerifierTest {
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
    }

    @Test
    public void theListenerGetsTheServersCodeForEachWord() throws Exception {
        new SensitiveWordVerifier().verifySensitiveWords("卖外挂啦", results::add);
        await(() -> results.size() == 1);
        new SensitiveWordVerifier().verifySensitiveWords("今天天气不错", results::add);
        await(() -> results.size() == 2);
        // The flagged phrase gets code 1 and the ordinary sentence code 0, in the order they were
        // sent.
        assertEquals("[1, 0]", results.toString());
    }

    @Test
    public void anErrorGivesTheListenerMinusOne() throws Exception {
        // Pointing the configured server at a local address where the request cannot succeed turns
        // the call into an error.
        ConfigManager.get().put("server", "http://127.0.0.1:1");
        new SensitiveWordVerifier().verifySensitiveWords("外挂", results::add);
        await(() -> results.size() == 1);
        assertEquals("[-1]", results.toString());
    }
}
