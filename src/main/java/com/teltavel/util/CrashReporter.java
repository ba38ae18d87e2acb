/*
 * Installs a process-wide uncaught exception handler that logs the throwable's message and stack,
 * stores that text in the Lua table debug.uncaught_exceptions, and then hands the throwable on to
 * the handler that was installed before it. init installs it at most once, and the earlier handler
 * is captured when the reporter is constructed.
 */
package com.teltavel.util;

import android.content.Context;

import com.teltavel.engine.ModLog;
import com.teltavel.engine.ModScript;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    /**
     * Captured at construction, so it is the handler in place just before init installs this one;
     * it may be null.
     */
    private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public static void init(Context c) {
        // A reporter already in place keeps its turn, so a recreated activity reports a crash once.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
        }
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // getMessage may be null, which is written as the text null.
            String msg = throwable.getMessage() + "\n";
            StackTraceElement[] stack = throwable.getStackTrace();
            for (int i = 0; i < stack.length; i++) 
            {
                msg += stack[i].toString() + "\n";
            } 

            ModLog.i("[CrashReporter] uncaught exception:" + msg);

            // Creates the table on first use so the insert below has a target; later crashes
            // append to the same table.
            ModScript.runLua("debug.uncaught_exceptions = debug.uncaught_exceptions or {}");
            ModScript.runLua("table.insert(debug.uncaught_exceptions, " + luaString(msg) + ")");
        } catch (Exception e) {
            ModLog.e("[CrashReporter] catch failed...", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Same quoting as ModScript.luaString. msg is never null here because it is built by
     * concatenation.
     */
    private static String luaString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == 0x7f) {
                sb.append('\\')
                  .append((char) ('0' + c / 100))
                  .append((char) ('0' + c / 10 % 10))
                  .append((char) ('0' + c % 10));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

}
