/*
 * Checks the safe logger's masking through Robolectric's captured log: plain words, the all-hidden
 * strategy, then typed words. Each print uses its own tag and is read back by polling. The steps
 * must run in this order because each leaves its settings on the same logger.
 */
package com.sdk.plugable.standard.log;

import static org.junit.Assert.*;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.standard.ISafeLogger;
import com.elrotec.plugable.api.standard.ISafeLogger.SafeLogStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafeLogTest {

    /** Waits for the pool thread's line under the tag and returns it. */
    private static String logged(String tag) throws Exception {
        // Polls 400 times at 25 ms, about 10 seconds, before failing. Only the first line for a
        // tag is read, so every print needs a fresh tag.
        for (int i = 0; i < 400; i++) {
            List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
            if (!items.isEmpty()) {
                return items.get(0).msg;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("nothing logged for " + tag);
    }

    /** One method, as the typed words take over from the plain ones for good. */
    @Test
    public void hidesPlainThenTypedWords() throws Exception {
        ISafeLogger safe = AbilityServiceFactory.getInstance().getSafeLoggerService();
        safe.initSensitiveWords(new String[] {"password"});
        safe.printSafeString("SafeS", "user=bob,password=secret12");
        safe.printSafeJson("SafeJ", "{\"password\":\"secret12\",\"id\":7}");
        safe.printSafeUrl("SafeU", "http://h/p?a=1&password=secret12&b=2");
        // Semi-hidden keeps two characters at each end, so the eight-character secret12 becomes
        // se****12. The ] anchors the match just after the line's prefix.
        assertTrue(logged("SafeS").endsWith("]user=bob,password=se****12"));
        assertTrue(logged("SafeJ").endsWith("]{\"password\":\"se****12\",\"id\":7}"));
        assertTrue(logged("SafeU").endsWith("]http://h/p?a=1&password=se****12&b=2"));

        safe.setSafeLogStrategy(SafeLogStrategy.ALL_HIDDEN);
        try {
            safe.printSafeJson("SafeA", "{\"password\":1234}");
            // All-hidden replaces every character, so 1234 becomes four stars and stays unquoted.
            assertTrue(logged("SafeA").endsWith("]{\"password\":****}"));
        } finally {
            // Restores semi-hidden even if the assertion fails, since the checks below expect it.
            safe.setSafeLogStrategy(SafeLogStrategy.SEMI_HIDDEN);
        }

        safe.initSensitiveWord(new String[][] {{"token", "ALL_HIDDEN"}});
        safe.printSafeUrl("SafeT", "http://h/p?password=secret12&token=abcdefgh");
        // password is no longer masked, while the eight letters of the all-hidden token give eight
        // stars.
        assertTrue(logged("SafeT").endsWith("]http://h/p?password=secret12&token=********"));
        safe.initSensitiveWord(new String[][] {{"pin", "SEMI_HIDDEN"}});
        safe.printSafeString("SafeP", "token=abcd,pin=abc");
        // token is still masked after the second typed call, so typed words add up. A three-letter
        // semi-hidden value comes out fully starred.
        assertTrue(logged("SafeP").endsWith("]token=****,pin=***"));
        safe.printSafeString("SafeD", "pin=$1cret12");
        // A value starting with $ must still come through as plain text.
        assertTrue(logged("SafeD").endsWith("]pin=$1****12"));
    }
}
