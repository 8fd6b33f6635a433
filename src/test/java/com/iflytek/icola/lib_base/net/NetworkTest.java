/*
 * Robolectric tests for the network layer: a presenter call against the stub server, the mapping
 * of failures to `ApiException` codes, gateway signing, and which requests add signing fields.
 * Each presenter test calls `check`, which asks `GetUpdateInfoPresenter` for update info. It then
 * waits until the view callback stores either `answer` or `failure`. An unreachable server and a
 * missing connection both give code 1002, and a body that is not JSON gives 1001. `setUp` resets
 * app singletons before each test, and the gateway test opens the `NetGateConfig` singleton by
 * reflection only for the length of its call.
 */
package com.iflytek.icola.lib_base.net;

import android.content.Context;
import android.net.ConnectivityManager;

import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.net.gateway.NetGateConfig;
import com.iflytek.icola.lib_base.net.gateway.SignUtil;
import com.iflytek.icola.lib_base.net.interceptors.NetGateInterceptor;
import com.iflytek.icola.module_math.modules.auto_assess.vo.request.MathDoWorkRequest;
import com.iflytek.icola.update.iview.IGetUpdateInfoView;
import com.iflytek.icola.update.presenter.GetUpdateInfoPresenter;
import com.iflytek.icola.update.vo.request.GetUpdateInfoRequest;
import com.iflytek.icola.update.vo.response.GetUpdateInfoResponse;
import com.iflytek.testsupport.AppHost;
import com.iflytek.testsupport.Singletons;
import com.iflytek.testsupport.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.iflytek.stub.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Serves canned files such as `update.json`, which tests can read, rewrite or stop serving.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private final AppHost host = new AppHost();
    /**
     * Set by the view callbacks. Whichever of `answer` or `failure` is non-null first ends
     * `check`'s wait.
     */
    private GetUpdateInfoResponse answer;
    private ApiException failure;
    private final IGetUpdateInfoView view = new IGetUpdateInfoView() {
        @Override
        public void onGetUpdateInfoStart() {
        }

        @Override
        public void onGetUpdateInfoReturned(GetUpdateInfoResponse response) {
            answer = response;
        }

        @Override
        public void onGetUpdateInfoError(ApiException e) {
            failure = e;
        }
    };

    @Before
    public void setUp() {
        Singletons.resetApp();
    }

    private void check() {
        // Starts the request for the app name `stu_susuan`, then blocks through `AppHost` until a
        // result or an error arrives, or until the 10000 limit passes.
        new GetUpdateInfoPresenter(view).getGetUpdateInfo("stu_susuan");
        host.until(() -> answer != null || failure != null, 10000);
    }

    @Test
    public void aPresenterCallReachesTheServerAndTheViewGetsTheParsedAnswer() throws Exception {
        // Rewrites `"code": 1,` to `"code": 2,` in the served file, so a data code of 2 proves the
        // answer was parsed from this file.
        server.write("update.json", server.read("update.json").replace("\"code\": 1,", "\"code\": 2,"));
        check();
        assertNull(failure);
        assertEquals(2, answer.getData().getCode());
        assertEquals(32, answer.getData().getMd5().length());
        assertTrue(answer.getData().getDownpath().endsWith("/files/stu_susuan.apk"));
    }

    @Test
    public void aServerCodeOtherThanOkReachesTheViewWithThatCode() {
        check();
        assertNull(failure);
        // A top-level code other than OK still reaches `onGetUpdateInfoReturned` and not the error
        // callback; `isOK()` is false for −102.
        assertEquals(-102, answer.code);
        assertFalse(answer.isOK());
    }

    @Test
    public void aServerThatIsDownIsANetworkError() {
        // With the stub stopped, nothing listens on the port, and the failure maps to code 1002.
        server.stop();
        check();
        assertEquals(1002, failure.getCode());
    }

    @Test
    public void aBodyThatIsNotJsonIsAParseError() throws Exception {
        // The stub is stopped so its port is free. A plain `HttpServer` then binds
        // `StubServer.DEFAULT_PORT` and answers every path with the given body, first HTML and
        // then nothing.
        server.stop();
        for (String body : new String[]{"<html><body>502 Bad Gateway</body></html>", ""}) {
            HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", StubServer.DEFAULT_PORT), 0);
            html.createContext("/", exchange -> {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // With `HttpServer`, a length of −1 means no body, while 0 would mean a chunked
                // body of unknown length. The empty case therefore sends no body at all.
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            html.start();
            // Cleared on each pass so the second body's result is waited for and checked on its
            // own.
            answer = null;
            failure = null;
            try {
                check();
            } finally {
                // Stopped in `finally` so the port is released even if `check` throws.
                html.stop(0);
            }
            assertEquals(body, 1001, failure.getCode());
            assertEquals("解析错误", failure.getDisplayMessage());
        }
    }

    @Test
    public void noConnectionFailsBeforeSendingWithTheInterceptorsCode() {
        // Clearing the active network makes the request fail before it reaches any server, with
        // 1002 and the message for no network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        check();
        assertEquals(1002, failure.getCode());
        assertEquals("网络不可用", failure.getDisplayMessage());
    }

    /** The gateway's settings, as the resources of a build with the gateway open would give them. */
    private static void gate(boolean open) throws Exception {
        // Writes the private fields of the `NetGateConfig` singleton directly. `gate(false)` still
        // writes all five values and only sets `mIsOpen` to false.
        String[][] values = {{"mNetGateAppKey", "zzy"}, {"mNetGateAppSecret", "s3cret"}, {"mNetGateUrlScheme", "http"},
                {"mNetGateUrlHost", "127.0.0.1"}, {"mNetGateStage", "RELEASE"}};
        for (String[] value : values) {
            Field field = NetGateConfig.class.getDeclaredField(value[0]);
            field.setAccessible(true);
            field.set(NetGateConfig.getInstance(), value[1]);
        }
        Field isOpen = NetGateConfig.class.getDeclaredField("mIsOpen");
        isOpen.setAccessible(true);
        isOpen.setBoolean(NetGateConfig.getInstance(), open);
    }

    @Test
    public void throughTheGatewayAGetSendsTheQueryItSigned() throws Exception {
        AtomicReference<Request> sent = new AtomicReference<>();
        // `NetGateInterceptor` runs first. The lambda after it records the request exactly as the
        // gateway left it, and answers 200 with `{}` so no network is used.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new NetGateInterceptor()).addInterceptor(chain -> {
            sent.set(chain.request());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "{}")).build();
        }).build();
        // The gateway is open only around this one call. Closing it in `finally` keeps later tests
        // off the gateway path even if the call throws.
        gate(true);
        try {
            client.newCall(new Request.Builder().url("http://127.0.0.1:18080/coleservice/stuHomework/doWork?workid=w1&studentid=s1").build()).execute();
        } finally {
            gate(false);
        }
        Request request = sent.get();
        HttpUrl url = request.url();
        assertEquals("w1", url.queryParameter("workid"));
        // Recomputes the signature from the sent request's encoded path plus `?` and query, its
        // nonce and timestamp headers, and the fixture key and secret. It must equal the
        // `S-Auth-Signature` header.
        assertEquals(SignUtil.sign("s3cret", url.encodedPath() + "?" + url.query(), "", request.header("S-Auth-Nonce"),
                request.header("S-Auth-Timestamp"), "zzy", ""), request.header("S-Auth-Signature"));
    }

    @Test
    public void requestsSignTheirFieldsUnlessTheyOptOut() {
        // `MathDoWorkRequest` keeps its own fields and adds `slat1` and `slat2`, and `slat2` must
        // not be empty.
        Map<String, String> signed = new MathDoWorkRequest("w1", "s1").getParams();
        assertEquals("w1", signed.get("workid"));
        assertEquals("s1", signed.get("studentid"));
        assertTrue(signed.containsKey("slat1"));
        assertTrue(signed.containsKey("slat2"));
        assertFalse(signed.get("slat2").isEmpty());

        // `GetUpdateInfoRequest` carries its app name but neither signing field.
        Map<String, String> plain = new GetUpdateInfoRequest("stu_susuan").getParams();
        assertEquals("stu_susuan", plain.get("appname"));
        assertFalse(plain.containsKey("slat1"));
        assertFalse(plain.containsKey("slat2"));
    }
}
