package com.mirolor.android.mobile.logging;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.mirolor.android.mobile.utils.FilesystemUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * This class wraps the Java util logging Logger to provide file-based logging as well as more
 * robust log filtering and retrieval.
 */
@SuppressWarnings("unused")
public class JiveLogger {

    /**
     * Maps app log levels onto java.util.logging levels; ERROR becomes SEVERE and OFF suppresses
     * everything.
     */
    public enum LogLevel {
        VERBOSE(Level.FINEST),
        DEBUG(Level.FINE),
        INFO(Level.INFO),
        WARNING(Level.WARNING),
        ERROR(Level.SEVERE),
        OFF(Level.OFF);

        private final Level javaUtilLoggingLevel;

        LogLevel(Level javaUtilLoggingLevel) {
            this.javaUtilLoggingLevel = javaUtilLoggingLevel;
        }
    }

    /**
     * Set by initializeLoggers before any logger exists; getLogFileDirectory dereferences it, so
     * building a logger earlier throws NullPointerException.
     */
    private static volatile FilesystemUtils FILESYSTEM_UTILS;

    /**
     * Every constructed logger registers here so getFileUris can flush all file handlers before
     * exposing the files.
     */
    private static final ArrayList<JiveLogger> ALL_LOGGERS = new ArrayList<JiveLogger>();

    public static volatile JiveLogger GENERIC_LOGGER;
    public static volatile JiveLogger AUTH_LOGGER;

    private final String TAG = this.getClass().getCanonicalName();
    /**
     * Each flavor rotates through at most 5 files of 1 MB, so about 5 MB on disk per flavor.
     */
    private final int LOG_FILE_SIZE_LIMIT = 1024 * 1024; // 1mb
    private final int LOG_FILE_COUNT_LIMIT = 5;

    private final Logger javaUtilLoggingLogger;
    private FileHandler fileHandler;

    /**
     * Must run before any other use of this class; FILESYSTEM_UTILS is assigned first because the
     * constructors below need it.
     */
    public static void initializeLoggers(Context context) {
        FILESYSTEM_UTILS = new FilesystemUtils(context);

        GENERIC_LOGGER = new JiveLogger("generic");
        AUTH_LOGGER = new JiveLogger("auth");
    }

    private JiveLogger(String logFileFlavor) {
        // Registered even when no file handler gets created; flushLogs then does nothing for it.
        ALL_LOGGERS.add(this);

        // java.util.logging returns the same Logger for the same name, so two instances of one
        // flavor would share level and handlers.
        javaUtilLoggingLogger = Logger.getLogger(logFileFlavor);
        // Default threshold is WARNING: DEBUG, VERBOSE and INFO records stay out of the file until
        // setLogLevel lowers it.
        javaUtilLoggingLogger.setLevel(Level.WARNING);

        File logsDir = getLogFileDirectory();
        // Without a directory the logger still works, but fileHandler stays null and nothing is
        // written to disk.
        if (logsDir == null) {
            Log.wtf(TAG, "Could not get log file directory, get/create returned null");
        } else if (!logsDir.exists()) {
            Log.wtf(TAG, "Could not get create file directory, " + logsDir.getPath() + " does not exist");
        } else {
            // %u is a uniqueness number and %g the rotation generation, e.g. jive-auth-log-0-0.txt
            // for the current auth file.
            String logFilenamePattern = logsDir.getPath() + "/jive-" + logFileFlavor + "-log-%u-%g.txt";
            try {
                // append=true keeps earlier entries across app restarts instead of truncating the
                // current file.
                fileHandler = new FileHandler(
                        logFilenamePattern, LOG_FILE_SIZE_LIMIT, LOG_FILE_COUNT_LIMIT, true);
                fileHandler.setFormatter(new Formatter() {
                    // SimpleDateFormat is not thread-safe and records may be formatted on any
                    // logging thread, so each thread gets its own instance.
                    private final ThreadLocal dateFormatterThreadLocal = new ThreadLocal<SimpleDateFormat>() {
                        @Override
                        protected SimpleDateFormat initialValue() {
                            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        }
                    };

                    @Override
                    public String format(LogRecord record) {
                        SimpleDateFormat formatter = (SimpleDateFormat)dateFormatterThreadLocal.get();
                        // One line per record: timestamp, level in parentheses, then message; the
                        // record's throwable is not written to the file.
                        return String.format("%s: (%s) - %s\n", formatter.format(record.getMillis()),
                                record.getLevel(), record.getMessage());
                    }
                });
                javaUtilLoggingLogger.addHandler(fileHandler);
            } catch (IOException e) {
                Log.wtf(TAG, "Error initializing log handler", e);
            }
        }
    }

    /**
     * Returns every .txt file in the log directory, covering all flavors and rotated generations;
     * empty if the directory is unavailable.
     */
    public static ArrayList<Uri> getFileUris() {
        // because of the buffered output of logs, they must be flushed before accessing them.
        for (JiveLogger logger : ALL_LOGGERS) {
            logger.flushLogs();
        }

        ArrayList<Uri> fileUriList = new ArrayList<Uri>();
        File logDir = getLogFileDirectory();
        if (logDir != null) {
            File[] files = logDir.listFiles();
            if (files != null) {
                for (File aFile : files) {
                    // The .txt filter leaves out the .lck lock files that FileHandler keeps beside
                    // its logs.
                    if (aFile.getName().endsWith(".txt")) {
                        fileUriList.add(Uri.fromFile(aFile));
                    }
                }
            }
        }
        return fileUriList;
    }

    /**
     * Null is treated as OFF, which also makes the formatted overloads skip logcat output.
     */
    public void setLogLevel(LogLevel level) {
        if (level == null) {
            javaUtilLoggingLogger.setLevel(Level.OFF);
        } else {
            javaUtilLoggingLogger.setLevel(level.javaUtilLoggingLevel);
        }
    }

    /**
     * Checks the file logger's threshold; a null level is never loggable.
     */
    public boolean isLoggable(LogLevel level) {
        if (level == null) {
            return false;
        } else {
            return javaUtilLoggingLogger.isLoggable(level.javaUtilLoggingLevel);
        }
    }

    /**
     * Send a DEBUG log message.
     */
    public void d(final String logTag, final String msg) {
        // Plain overloads always reach logcat; only the file output is filtered by the level set
        // through setLogLevel.
        log(Level.FINE, logTag, msg);
        Log.d(logTag, msg);
    }

    /**
     * Send a DEBUG log message with String.format formatting support in the message.
     */
    public void d(final String logTag, final String format, Object... formatArgs) {
        // Checked first so String.format is not run for filtered messages; when filtered, logcat
        // is skipped too.
        if (isLoggable(LogLevel.DEBUG)) {
            this.d(logTag, String.format(format, formatArgs));
        }
    }

    /**
     * Unsupported; use d(String, Throwable, String) instead.
     */
    @Deprecated
    public void d(final String logTag, final String message, final Throwable throwable) {
        // Without this overload, d(tag, msg, throwable) would bind to the varargs format variant
        // and silently treat the throwable as a format argument.
        throw new UnsupportedOperationException("use d(String, Throwable, String)");
    }

    /**
     * Send a DEBUG log message including the exception.
     */
    public void d(final String logTag, final Throwable throwable, final String msg) {
        log(Level.FINE, logTag, throwable, msg);
        Log.d(logTag, msg, throwable);
    }

    /**
     * Send a DEBUG log message with string formatting support in the message including the exception.
     */
    public void d(final String logTag, final Throwable throwable, final String format,
                  Object... formatArgs) {
        if (isLoggable(LogLevel.DEBUG)) {
            this.d(logTag, throwable, String.format(format, formatArgs));
        }
    }

    /**
     * Send a VERBOSE log message.
     */
    public void v(final String logTag, final String msg) {
        log(Level.FINEST, logTag, msg);
        Log.v(logTag, msg);
    }

    /**
     * Send a VERBOSE log message with String.format formatting support in the message.
     */
    public void v(final String logTag, final String format, Object... formatArgs) {
        if (isLoggable(LogLevel.VERBOSE)) {
            this.v(logTag, String.format(format, formatArgs));
        }
    }

    /**
     * Unsupported; use v(String, Throwable, String) instead.
     */
    @Deprecated
    public void v(final String logTag, final String message, final Throwable throwable) {
        throw new UnsupportedOperationException("use v(String, Throwable, String)");
    }

    /**
     * Send a VERBOSE log message including the exception.
     */
    public void v(final String logTag, final Throwable throwable, final String msg) {
        log(Level.FINEST, logTag, throwable, msg);
        Log.v(logTag, msg, throwable);
    }

    /**
     * Send a VERBOSE log message with string formatting support in the message including the exception.
     */
    public void v(final String logTag, final Throwable throwable, final String format,
                  Object... formatArgs) {
        if (isLoggable(LogLevel.VERBOSE)) {
            this.v(logTag, throwable, String.format(format, formatArgs));
        }
    }

    /**
     * Send a INFO log message.
     */
    public void i(final String logTag, final String msg) {
        log(Level.INFO, logTag, msg);
        Log.i(logTag, msg);
    }

    /**
     * Send a INFO log message with String.format formatting support in the message.
     */
    public void i(final String logTag, final String format, Object... formatArgs) {
        if (isLoggable(LogLevel.INFO)) {
            this.i(logTag, String.format(format, formatArgs));
        }
    }

    /**
     * Unsupported; use i(String, Throwable, String) instead.
     */
    @Deprecated
    public void i(final String logTag, final String message, final Throwable throwable) {
        throw new UnsupportedOperationException("use i(String, Throwable, String)");
    }

    /**
     * Send a INFO log message including the exception.
     */
    public void i(final String logTag, final Throwable throwable, final String msg) {
        log(Level.INFO, logTag, throwable, msg);
        Log.i(logTag, msg, throwable);
    }

    /**
     * Send a INFO log message with string formatting support in the message including the exception.
     */
    public void i(final String logTag, final Throwable throwable, final String format,
                  Object... formatArgs) {
        if (isLoggable(LogLevel.INFO)) {
            this.i(logTag, throwable, String.format(format, formatArgs));
        }
    }

    /**
     * Send a ERROR log message.
     */
    public void e(final String logTag, final String msg) {
        log(Level.SEVERE, logTag, msg);
        Log.e(logTag, msg);
    }

    /**
     * Send a ERROR log message with String.format formatting support in the message.
     */
    public void e(final String logTag, final String format, Object... formatArgs) {
        if (isLoggable(LogLevel.ERROR)) {
            this.e(logTag, String.format(format, formatArgs));
        }
    }

    /**
     * Unsupported; use e(String, Throwable, String) instead.
     */
    @Deprecated
    public void e(final String logTag, final String message, final Throwable throwable) {
        throw new UnsupportedOperationException("use e(String, Throwable, String)");
    }

    /**
     * Send a ERROR log message including the exception.
     */
    public void e(final String logTag, final Throwable throwable, final String msg) {
        log(Level.SEVERE, logTag, throwable, msg);
        Log.e(logTag, msg, throwable);
    }

    /**
     * Send a ERROR log message with string formatting support in the message including the exception.
     */
    public void e(final String logTag, final Throwable throwable, final String format,
                  Object... formatArgs) {
        if (isLoggable(LogLevel.ERROR)) {
            this.e(logTag, throwable, String.format(format, formatArgs));
        }
    }

    /**
     * Send a WARNING log message.
     */
    public void w(final String logTag, final String msg) {
        log(Level.WARNING, logTag, msg);
        Log.w(logTag, msg);
    }

    /**
     * Send a WARNING log message with String.format formatting support in the message.
     */
    public void w(final String logTag, final String format, Object... formatArgs) {
        if (isLoggable(LogLevel.WARNING)) {
            this.w(logTag, String.format(format, formatArgs));
        }
    }

    /**
     * Unsupported; use w(String, Throwable, String) instead.
     */
    @Deprecated
    public void w(final String logTag, final String message, final Throwable throwable) {
        throw new UnsupportedOperationException("use w(String, Throwable, String)");
    }

    /**
     * Send a WARNING log message including the exception.
     */
    public void w(final String logTag, final Throwable throwable, final String msg) {
        log(Level.WARNING, logTag, throwable, msg);
        Log.w(logTag, msg, throwable);
    }

    /**
     * Send a WARNING log message with string formatting support in the message including the exception.
     */
    public void w(final String logTag, final Throwable throwable, final String format,
                  Object... formatArgs) {
        if (isLoggable(LogLevel.WARNING)) {
            this.w(logTag, throwable, String.format(format, formatArgs));
        }
    }

    /**
     * This method will get or create the log file directory if missing.
     */
    private static File getLogFileDirectory() {
        // May return null; both callers handle that case.
        File logsDir = FILESYSTEM_UTILS.getOrCreateSubdirectoryInExternalStorage("support-logs");
        return logsDir;
    }

    private void log(Level level, String logTag, String msg) {
        // The tag is folded into the message because the formatter writes only the record's
        // message text.
        javaUtilLoggingLogger.log(level, logTag + ": " + msg);
    }

    private void log(Level level, String logTag, Throwable throwable, String msg) {
        javaUtilLoggingLogger.log(level, logTag + ": " + msg, throwable);
    }

    /**
     * Flush the output buffer of the log file handler.
     */
    private void flushLogs() {
        // Null when the directory or handler could not be set up.
        if (fileHandler != null) {
            fileHandler.flush();
        }
    }

}
