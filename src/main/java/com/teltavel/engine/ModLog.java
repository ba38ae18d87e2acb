/*
 * Logs info, warnings and errors under one shared tag; errors also log the throwable's stack
 * trace.
 */
package com.teltavel.engine;

import android.util.Log;

public class ModLog
{
    public static final String TAG = "Mod";

    public static void i(String msg)
    {
        Log.i(TAG, msg);
    }

    public static void w(String msg)
    {
        Log.w(TAG, msg);
    }

    public static void e(String msg, Throwable t)
    {
        Log.e(TAG, msg, t);
    }
}
