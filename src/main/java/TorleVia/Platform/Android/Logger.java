/*
 * Thin wrapper over android.util.Log that tags messages with the name passed in and filters them
 * by one process-wide level: a message is written only when the current level is at or below the
 * message's own level.
 */
package TorleVia.Platform.Android;

import android.util.Log;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
public class Logger {

    /**
     * Source-only annotation that lets lint check that callers pass one of these four constants.
     */
    @IntDef({LogLevel.DEBUG, LogLevel.WARNING, LogLevel.ERROR, LogLevel.DISABLED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
        int DEBUG = 1;
        int WARNING = 2;
        int ERROR = 3;
        int DISABLED = 4;
    }

    private final String mTag;
    /**
     * Defaults to WARNING, so d output is dropped until setLogLevel(LogLevel.DEBUG); DISABLED (4)
     * is above ERROR (3) and silences every method.
     */
    private static int sLogLevel = LogLevel.WARNING;

    public static void setLogLevel(@LogLevel int logLevel) {
        sLogLevel = logLevel;
    }

    public Logger(String tag) {
        mTag = tag;
    }

    public void d(String message) {
        if (sLogLevel > LogLevel.DEBUG) {
            return;
        }
        Log.d(mTag, message);
    }

    public void w(String message) {
        if (sLogLevel > LogLevel.WARNING) {
            return;
        }
        Log.w(mTag, message);
    }

    public void e(String message) {
        if (sLogLevel > LogLevel.ERROR) {
            return;
        }
        Log.e(mTag, message);
    }

    public void e(String message, Exception ex) {
        if (sLogLevel > LogLevel.ERROR) {
            return;
        }
        Log.e(mTag, message, ex);
    }
}
