/*
 * Logs through a Logger under Robolectric and reads back, via ShadowLog, what reached its tag
 * while the static level changes.
 */
package TorleVia.Platform.Android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

/** Messages below the global level are dropped. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    private static String logged() {
        return ShadowLog.getLogsForTag("LoggerTest").stream().map(log -> log.msg).collect(Collectors.joining(","));
    }

    @Test
    public void messagesBelowTheLevelAreDropped() {
        Logger logger = new Logger("LoggerTest");
        try {
            logger.d("default d");
            logger.w("default w");
            assertEquals("default w", logged());

            Logger.setLogLevel(Logger.LogLevel.DEBUG);
            logger.d("debug d");
            Logger.setLogLevel(Logger.LogLevel.ERROR);
            logger.w("error w");
            logger.e("error e");
            // With ERROR set, the warning was dropped and the error kept; DISABLED then drops even
            // an error that carries an exception.
            Logger.setLogLevel(Logger.LogLevel.DISABLED);
            logger.e("disabled e", new RuntimeException());
            assertEquals("default w,debug d,error e", logged());
        } finally {
            // The level is set statically, so WARNING, the level under which the first assertion
            // holds, is put back even when an assertion fails.
            Logger.setLogLevel(Logger.LogLevel.WARNING);
        }
    }
}
