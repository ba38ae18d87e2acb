/*
 * Stand-in for the Mod engine's native library (libmod.so). The real engine, with its own Lua VM
 * and renderer, is a host program and is not rebuilt here. This JNI library runs the game's Lua
 * with Debian's Lua 5.4 in one state kept for the process, and keeps what the app tells the
 * engine in the global Lua table MOD, where scripts read it. Queued touches go to the global Lua
 * function onTouch, when the script defines one, on the next update. It draws nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#include <lauxlib.h>
#include <lua.h>
#include <lualib.h>

typedef struct { int device, sensor, id, down, x, y, taps; } Touch;

static lua_State *L;
static Touch *queue;
static int queued, capacity;
static lua_Integer updates, renders;

static lua_State *state(void)
{
    if (L == NULL) {
        L = luaL_newstate();
        luaL_openlibs(L);
    }
    return L;
}

/* Pushes MOD, made anew when a script has dropped it. */
static void push_mod(lua_State *s)
{
    if (lua_getglobal(s, "MOD") != LUA_TTABLE) {
        lua_pop(s, 1);
        lua_newtable(s);
        lua_pushvalue(s, -1);
        lua_setglobal(s, "MOD");
    }
}

static void set_int(const char *key, lua_Integer value)
{
    lua_State *s = state();
    push_mod(s);
    lua_pushinteger(s, value);
    lua_setfield(s, -2, key);
    lua_pop(s, 1);
}

static void set_bool(const char *key, int value)
{
    lua_State *s = state();
    push_mod(s);
    lua_pushboolean(s, value);
    lua_setfield(s, -2, key);
    lua_pop(s, 1);
}

static void log_error(lua_State *s)
{
    fprintf(stderr, "[mod engine] Lua error: %s\n", lua_tostring(s, -1));
    fflush(stderr);
}

JNIEXPORT jstring JNICALL Java_com_teltavel_engine_ModScript_doString(JNIEnv *env, jclass cls, jstring script)
{
    lua_State *s = state();
    int top = lua_gettop(s);
    const char *chunk = (*env)->GetStringUTFChars(env, script, NULL);
    int status = luaL_loadstring(s, chunk);
    (*env)->ReleaseStringUTFChars(env, script, chunk);
    if (status == LUA_OK) {
        status = lua_pcall(s, 0, 1, 0);
    }
    jstring result = NULL;
    if (status != LUA_OK) {
        log_error(s);
    } else if (!lua_isnil(s, -1)) {
        result = (*env)->NewStringUTF(env, luaL_tolstring(s, -1, NULL));
    }
    lua_settop(s, top);
    return result;
}

JNIEXPORT void JNICALL Java_com_teltavel_engine_Mod_AKUUpdate(JNIEnv *env, jclass cls)
{
    lua_State *s = state();
    for (int i = 0; i < queued; i++) {
        Touch *t = &queue[i];
        if (lua_getglobal(s, "onTouch") != LUA_TFUNCTION) {
            lua_pop(s, 1);
            continue;
        }
        lua_pushinteger(s, t->device);
        lua_pushinteger(s, t->sensor);
        lua_pushinteger(s, t->id);
        lua_pushboolean(s, t->down);
        lua_pushinteger(s, t->x);
        lua_pushinteger(s, t->y);
        lua_pushinteger(s, t->taps);
        if (lua_pcall(s, 7, 0, 0) != LUA_OK) {
            log_error(s);
            lua_pop(s, 1);
        }
    }
    queued = 0;
    set_int("updates", ++updates);
}

JNIEXPORT void JNICALL Java_com_teltavel_engine_Mod_AKURender(JNIEnv *env, jclass cls)
{
    set_int("renders", ++renders);
}

JNIEXPORT void JNICALL Java_com_teltavel_engine_Mod_AKUDetectGraphicsContext(JNIEnv *env, jclass cls)
{
    set_bool("graphicsContext", 1);
}

JNIEXPORT void JNICALL Java_com_teltavel_engine_Mod_AKUSetScreenSize(JNIEnv *env, jclass cls, jint width, jint height)
{
    set_int("screenWidth", width);
    set_int("screenHeight", height);
}

JNIEXPORT void JNICALL Java_com_teltavel_engine_Mod_AKUSetScreenDpi(JNIEnv *env, jclass cls, jint dpi)
{
    set_int("screenDpi", dpi);
}

JNIEXPORT void JNICALL Java_com_teltavel_engine_Mod_AKUSetViewSize(JNIEnv *env, jclass cls, jint width, jint height)
{
    set_int("viewWidth", width);
    set_int("viewHeight", height);
}

JNIEXPORT void JNICALL Java_com_teltavel_engine_Mod_AKUPause(JNIEnv *env, jclass cls, jboolean paused)
{
    set_bool("paused", paused);
}

JNIEXPORT void JNICALL Java_com_teltavel_engine_Mod_AKUEnqueueTouchEvent(JNIEnv *env, jclass cls, jint device,
        jint sensor, jint touchId, jboolean down, jint x, jint y, jint tapCount)
{
    if (queued == capacity) {
        capacity = capacity ? capacity * 2 : 16;
        queue = realloc(queue, capacity * sizeof(Touch));
    }
    queue[queued++] = (Touch) { device, sensor, touchId, down, x, y, tapCount };
}
