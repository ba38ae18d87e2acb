/*
 * Exposes the native engine as static Java methods. Each one takes sAkuLock, makes one native AKU
 * call and unlocks in a finally block, so an exception thrown through the call cannot leave the
 * lock held. Because the lock is reentrant, a thread that already holds it may call these methods
 * again without deadlock. Update, render, sizing, pause and touch calls are thereby serialised
 * across the GL thread, the UI thread and script calls.
 */
package com.teltavel.engine;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The Java side of the engine. Every call into the native engine holds sAkuLock, which
 * ModScript.runLua takes too.
 */
public class Mod
{
    public static final ReentrantLock sAkuLock = new ReentrantLock();

    /**
     * Each enum has a single constant, so its ordinal is 0.
     */
    public enum InputDevice { INPUT_DEVICE }

    public enum InputSensor { SENSOR_TOUCH }

    static
    {
        // Runs once on class load, before any native method can be called; if the library cannot
        // be loaded the class fails to initialise.
        System.loadLibrary("mod");
    }

    private static native void AKUUpdate();
    private static native void AKURender();
    private static native void AKUDetectGraphicsContext();
    private static native void AKUSetScreenSize(int width, int height);
    private static native void AKUSetScreenDpi(int dpi);
    private static native void AKUSetViewSize(int width, int height);
    private static native void AKUPause(boolean paused);
    private static native void AKUEnqueueTouchEvent(int device, int sensor, int touchId, boolean down, int x, int y, int tapCount);

    public static void update()
    {
        sAkuLock.lock();
        try { AKUUpdate(); } finally { sAkuLock.unlock(); }
    }

    public static void render()
    {
        sAkuLock.lock();
        try { AKURender(); } finally { sAkuLock.unlock(); }
    }

    public static void detectGraphicsContext()
    {
        sAkuLock.lock();
        try { AKUDetectGraphicsContext(); } finally { sAkuLock.unlock(); }
    }

    public static void setScreenSize(int width, int height)
    {
        sAkuLock.lock();
        try { AKUSetScreenSize(width, height); } finally { sAkuLock.unlock(); }
    }

    public static void setScreenDpi(int dpi)
    {
        sAkuLock.lock();
        try { AKUSetScreenDpi(dpi); } finally { sAkuLock.unlock(); }
    }

    public static void setViewSize(int width, int height)
    {
        sAkuLock.lock();
        try { AKUSetViewSize(width, height); } finally { sAkuLock.unlock(); }
    }

    public static void pause(boolean paused)
    {
        sAkuLock.lock();
        try { AKUPause(paused); } finally { sAkuLock.unlock(); }
    }

    public static void enqueueTouchEvent(int device, int sensor, int touchId, boolean down, int x, int y, int tapCount)
    {
        sAkuLock.lock();
        try { AKUEnqueueTouchEvent(device, sensor, touchId, down, x, y, tapCount); } finally { sAkuLock.unlock(); }
    }
}
