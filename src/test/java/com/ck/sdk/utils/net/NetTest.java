/*
 * Tests HttpPostUtil, RequestBean and HttpAsyncTask against a local HTTP server started fresh for
 * each test. The handler records every request body in lastBody, then picks status and reply from
 * the path. Each test can therefore check both what was sent and how each reply shape becomes a
 * JSON object, null or a status.
 */
package com.ck.sdk.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.teltavel.app.ModActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The CK server is played by a server on 127.0.0.1: /json answers {"result":7}, /noresult {"ok":true},
 * /text a body that is not JSON, /missing 404 and /bad 400. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private ModActivity activity;
    private HttpServer server;
    private String base;
    /**
     * Volatile because the server handler writes it on the server's thread while the test thread
     * reads it.
     */
    private volatile String lastBody;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(ModActivity.class).setup().get();
        // Port 0 lets the system choose a free port; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                lastBody = body.toString(StandardCharsets.UTF_8);
            }
            String path = exchange.getRequestURI().getPath();
            int status = path.equals("/missing") ? 404 : path.equals("/bad") ? 400 : 200;
            String reply = path.equals("/json") ? "{\"result\":7}" : path.equals("/noresult") ? "{\"ok\":true}" : "not json";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Built from the port actually bound, since port 0 was requested.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static RequestBean bean(String url) {
        RequestBean bean = new RequestBean();
        bean.setApiUrl(url);
        bean.addParam("user", "u1");
        bean.setAction(3);
        return bean;
    }

    @Test
    public void requestBeanJsonCarriesTheSdkParams() throws Exception {
        // With a null URL, toJson still gives four keys: the one param plus ckAppId, ckChannelId
        // and act, with action 3 read back as "3".
        JSONObject json = new JSONObject(bean(null).toJson());
        assertEquals(4, json.length());
        assertEquals("u1", json.getString("user"));
        assertEquals("1001", json.getString("ckAppId"));
        assertEquals("10001", json.getString("ckChannelId"));
        assertEquals("3", json.getString("act"));
    }

    @Test
    public void postBeanReturnsTheServersJson() throws Exception {
        RequestBean bean = bean(base + "/json");
        bean.addParam("name", "张三");
        assertEquals(7, HttpPostUtil.doHttpPostReturnJsonObject(activity, bean).getInt("result"));
        // The posted body is exactly the bean's JSON, Chinese text included.
        assertEquals(bean.toJson(), lastBody);
        // A reply that is not JSON gives an object with resultcode -1, not null, for the bean
        // variant.
        assertEquals(-1, HttpPostUtil.doHttpPostReturnJsonObject(activity, bean(base + "/text")).getInt("resultcode"));
    }

    @Test
    public void postFormReturnsTheServersJson() throws Exception {
        HashMap<String, String> form = new HashMap<>();
        form.put("name", "a b");
        assertEquals(7, HttpPostUtil.doHttpPostReturnJsonObject(activity, base + "/json", form).getInt("result"));
        // The form is URL-encoded, so the space in "a b" arrives as '+'.
        assertEquals("name=a+b", lastBody);
        // Unlike the bean variant, the form variant gives null for a non-JSON reply.
        assertNull(HttpPostUtil.doHttpPostReturnJsonObject(activity, base + "/text", form));
    }

    @Test
    public void postNeedsAnIntegerResult() throws Exception {
        assertEquals(7, HttpPostUtil.doHttpPost(activity, bean(base + "/json")).getInt("result"));
        // Valid JSON without an integer result field still gives null.
        assertNull(HttpPostUtil.doHttpPost(activity, bean(base + "/noresult")));
    }

    @Test
    public void postStatusFollowsTheStatusCode() {
        // A raw string body is sent unchanged as UTF-8; status 200 gives 0 and 404 gives -1.
        assertEquals(0, HttpPostUtil.doHttpPostReturnStatus(activity, base + "/json", "hello 你好"));
        assertEquals("hello 你好", lastBody);
        assertEquals(-1, HttpPostUtil.doHttpPostReturnStatus(activity, base + "/missing", "hello 你好"));

        HashMap<String, String> form = new HashMap<>();
        form.put("k", "v");
        // For the form variant the test expects 404 to give 0 while 400 gives -1.
        assertEquals(0, HttpPostUtil.doHttpPostReturnStatus(activity, base + "/missing", form));
        assertEquals(-1, HttpPostUtil.doHttpPostReturnStatus(activity, base + "/bad", form));
    }

    private JSONObject runTask(String url) throws Exception {
        // One-element array because the anonymous class may only capture effectively final locals.
        final JSONObject[] got = new JSONObject[1];
        HttpAsyncTask<JSONObject> task = new HttpAsyncTask<JSONObject>(activity) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                got[0] = result;
            }
        };
        // get() waits for the background post; onPostExecute is queued on the main looper, so
        // idling it delivers the result.
        task.execute(bean(url)).get();
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    @Test
    public void asyncTaskPostsInTheBackgroundAndToastsWhenNothingComesBack() throws Exception {
        assertEquals(7, runTask(base + "/json").getInt("result"));
        int closed;
        // Binding and then closing this socket yields a local port with nothing listening, so the
        // request is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        assertNull(runTask("http://127.0.0.1:" + closed + "/json"));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }
}
