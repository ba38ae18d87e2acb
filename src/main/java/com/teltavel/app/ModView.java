/*
 * Drives the engine from a GL render thread. Touch events arrive on the UI thread and are copied
 * into a locked queue. On each frame the renderer drains that queue into the engine, then calls
 * update and then render. Screen and view sizes are reordered to match the current orientation
 * before they reach the engine. The view starts paused, so pause(false) must be called to switch
 * to continuous rendering and resume the GL thread.
 */
package com.teltavel.app;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.teltavel.engine.Mod;
import com.teltavel.engine.ModLog;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ModView extends GLSurfaceView {
    private Context mAppContext;
    private int mWidth;
    private int mHeight;
    
    /**
     * Shared by the UI thread (onTouchEvent) and the GL thread (onDrawFrame), and every access
     * locks on the queue itself. Each entry is a copy owned by the queue and is recycled once
     * drained.
     */
    private Queue<MotionEvent> mTouchQueue = new LinkedList<MotionEvent>();
    
    private class ModRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onDrawFrame(GL10 gl) {
            // Because the lock is held for the whole drain, onTouchEvent blocks until the queue is
            // empty. Everything queued before this frame reaches the engine before Mod.update
            // runs.
            synchronized (mTouchQueue) {
                while (mTouchQueue.size() > 0) {
                    MotionEvent event = mTouchQueue.poll();
                    handleTouchEvent(event);
                    // Returns the copy made by MotionEvent.obtain to the pool, so the event must
                    // not be touched after this line.
                    event.recycle();
                }
            }            
            Mod.update();
            Mod.render();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            ModLog.i("ModRenderer onSurfaceChanged: surface CHANGED");
            
            // The surface size is reordered to suit the orientation before the engine sees it,
            // just as in onSizeChanged.
            setScreenDimensions(width, height);
            
            Mod.setViewSize(mWidth, mHeight);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            ModLog.i("ModRenderer onSurfaceCreated: surface CREATED");
            
            Mod.detectGraphicsContext();
        }
    }
    
    public ModView(Context context, int width, int height, int glesVersion) {
        super(context);
        mAppContext = context.getApplicationContext();
        
        // Example: in portrait, width 1920 and height 1080 give mWidth 1080 and mHeight 1920.
        setScreenDimensions(width, height);
        
        //mod init
        Mod.setScreenSize(mWidth, mHeight);
        Mod.setScreenDpi(this.getResources().getDisplayMetrics().densityDpi);
        
        //set opengl
        if (glesVersion >= 131072) {
            // A version 2 context is requested only when glesVersion is at least 131072; otherwise
            // GLSurfaceView's default client version is kept.
            setEGLContextClientVersion(2);
        }
        // Must follow setEGLContextClientVersion, because GLSurfaceView rejects a version change
        // once a renderer is set. This call also starts the render thread.
        setRenderer(new ModRenderer());
       
        //start in the paused state
        this.onPause();
    }
    
    /**
     * Every pointer in the event is reported, not only the one that changed. Down and move report
     * pressed, up reports the lifted pointer released and any other pressed, and cancel enqueues
     * nothing.
     */
    public void handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            for (int i = 0; i < event.getPointerCount(); ++i) {
                int id = event.getPointerId(i);
                Mod.enqueueTouchEvent(Mod.InputDevice.INPUT_DEVICE.ordinal(),
                        Mod.InputSensor.SENSOR_TOUCH.ordinal(), id,
                        true, Math.round(event.getX(i)), Math.round(event.getY(i)), 1);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            for (int i = 0; i < event.getPointerCount(); ++i) {
                int id = event.getPointerId(i);
                Mod.enqueueTouchEvent(Mod.InputDevice.INPUT_DEVICE.ordinal(),
                        Mod.InputSensor.SENSOR_TOUCH.ordinal(), id,
                        i != event.getActionIndex(), Math.round(event.getX(i)), Math.round(event.getY(i)), 1);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            break;
        case MotionEvent.ACTION_MOVE:
        // Any action not matched above is reported the same way as a move, with every pointer
        // pressed.
        default:
            for (int i = 0; i < event.getPointerCount(); ++i) {
                int id = event.getPointerId(i);
                Mod.enqueueTouchEvent(Mod.InputDevice.INPUT_DEVICE.ordinal(),
                        Mod.InputSensor.SENSOR_TOUCH.ordinal(), id,
                        true, Math.round(event.getX(i)), Math.round(event.getY(i)), 1);
            }
            break;
        }
    }
    

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        setScreenDimensions(w, h);
        Mod.setViewSize(mWidth, mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        synchronized (mTouchQueue) {
            // The framework may reuse the incoming event after this returns, so a copy is queued.
            // Returning true claims the gesture, so the later move and up events are delivered
            // here.
            mTouchQueue.add(MotionEvent.obtain(event));
        }
        return true;
    }
    
    public void pause(boolean isPause) {
        if (isPause) {
            Mod.pause(true);
            // Rendering switches to on-demand mode before the GL thread pauses, so no frames are
            // drawn while the engine is paused.
            this.setRenderMode(RENDERMODE_WHEN_DIRTY);
            this.onPause();
        } else {
            Mod.pause(false);
            // Continuous mode is required so that onDrawFrame, and with it Mod.update, runs every
            // frame.
            this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            this.onResume();
        }
    }
    
    public void setScreenDimensions(int width, int height) {
        Configuration config = mAppContext.getResources().getConfiguration();
        // The orientation comes from the application configuration and decides which side is
        // longer. Any other orientation keeps the sizes as given.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mWidth = Math.min(width, height);
            mHeight = Math.max(width, height);
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWidth = Math.max(width, height);
            mHeight = Math.min(width, height);
        } else {
            mWidth = width;
            mHeight = height;
        }
    }
}
