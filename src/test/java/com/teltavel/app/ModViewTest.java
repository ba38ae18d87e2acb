/*
 * Drives ModView's renderer and touch handling by hand and reads the engine's state back through
 * Lua. The setup pulls the renderer out of GLSurfaceView. Each test then calls its callbacks in
 * the order a GL thread would, checking view size, frame counts, queued touches and pause state.
 */
package com.teltavel.app;

import static org.junit.Assert.assertEquals;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.teltavel.engine.ModScript;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Robolectric runs no GL thread: the tests call the renderer that ModView set, as that thread would. */
@RunWith(RobolectricTestRunner.class)
public class ModViewTest {
    private ModView view;
    private GLSurfaceView.Renderer renderer;

    @Before
    public void start() throws Exception {
        ModActivity activity = Robolectric.buildActivity(ModActivity.class).setup().get();
        view = (ModView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // GLSurfaceView keeps the renderer in the private field mRenderer, so reflection is the
        // only way to reach it.
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        renderer = (GLSurfaceView.Renderer) field.get(view);
    }

    private static String lua(String script) {
        return ModScript.runLua(script);
    }

    @Test
    public void renderLoopDrivesTheEngine() {
        renderer.onSurfaceCreated(null, null);
        // Creating the surface must make the engine detect a graphics context.
        assertEquals("true", lua("return tostring(MOD.graphicsContext)"));

        renderer.onSurfaceChanged(null, 1920, 1080);
        // In the default portrait setup 1920x1080 is stored as 1080x1920: in portrait the shorter
        // side becomes the width.
        assertEquals("1080x1920", lua("return MOD.viewWidth .. 'x' .. MOD.viewHeight"));
        view.onSizeChanged(600, 400, 0, 0);
        // onSizeChanged goes through the same ordering: 600x400 becomes 400x600.
        assertEquals("400x600", lua("return MOD.viewWidth .. 'x' .. MOD.viewHeight"));
        RuntimeEnvironment.setQualifiers("+land");
        renderer.onSurfaceChanged(null, 1080, 1920);
        // With landscape qualifiers the longer side becomes the width, so 1080x1920 is stored as
        // 1920x1080.
        assertEquals("1920x1080", lua("return MOD.viewWidth .. 'x' .. MOD.viewHeight"));

        // Counters may still be nil, so they start from 0 and only the difference is checked.
        lua("updates, renders = MOD.updates or 0, MOD.renders or 0");
        renderer.onDrawFrame(null);
        // One drawn frame runs exactly one engine update and one render.
        assertEquals("1 1", lua("return (MOD.updates - updates) .. ' ' .. (MOD.renders - renders)"));
    }

    private static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void everyPointerOfEachTouchReachesTheEngineOnTheNextFrame() {
        lua("touches = {} function onTouch(device, sensor, id, down, x, y, taps)"
                + " touches[#touches + 1] = table.concat({device, sensor, id, tostring(down), x, y, taps}, ' ') end");
        // Puts pointer index 1 into the action's pointer-index bits, marking the second finger as
        // the one that changed.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10.4f, 20.6f));
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | second, 10.4f, 20.6f, 30f, 40f));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 11f, 21f, 31f, 41f));
        view.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 11f, 21f, 31f, 41f));
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | second, 11f, 21f, 31f, 41f));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 11f, 21f));
        // Touches are only queued; none reach Lua before a frame is drawn.
        assertEquals("", lua("return table.concat(touches, '; ')"));

        renderer.onDrawFrame(null);
        // Each event reports every pointer it holds, with coordinates rounded (10.4 to 10, 20.6 to
        // 21) and tap count 1. DOWN gives one line, POINTER_DOWN and MOVE two lines each, and
        // CANCEL none. POINTER_UP marks only pointer 1 up, and UP marks pointer 0 up.
        assertEquals("0 0 0 true 10 21 1; "
                + "0 0 0 true 10 21 1; 0 0 1 true 30 40 1; "
                + "0 0 0 true 11 21 1; 0 0 1 true 31 41 1; "
                + "0 0 0 true 11 21 1; 0 0 1 false 31 41 1; "
                + "0 0 0 false 11 21 1", lua("return table.concat(touches, '; ')"));
    }

    @Test
    public void pauseStopsTheEngineAndResumeRestartsIt() {
        view.pause(true);
        assertEquals("true", lua("return tostring(MOD.paused)"));
        // While paused the view only redraws on request instead of continuously.
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
        view.pause(false);
        assertEquals("false", lua("return tostring(MOD.paused)"));
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
    }
}
