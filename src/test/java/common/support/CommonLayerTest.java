/*
 * Robolectric tests of the common module's network helpers, user store and agreement route. setUp
 * starts a StubServer and publishes its url() as app.server before any test builds a URL from
 * Urls.getBaseUrl(); tearDown clears the property and stops the server. NetUtils answers through
 * listener callbacks, so post and get turn each answer into a string in an AtomicReference, and
 * await spins the main looper until that string appears.
 */
package common.support;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.common.R;
import com.lzy.okgo.model.HttpParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import common.support.constant.ConstantValues;
import common.support.model.BaseResponse;
import common.support.model.LoginData;
import common.support.model.account.UserModle;
import common.support.model.response.LoginResponse;
import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.route.ARouterManager;
import common.support.ui.UserAgreementActivity;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The common layer: the HTTP layer against the stand-in server, the user store, the agreement route. */
@RunWith(RobolectricTestRunner.class)
public class CommonLayerTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.server", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("app.server");
        server.stop();
    }

    /** Runs the main looper until the listener has answered: "ok:" or "fail:<code>:<message>". */
    private static String await(AtomicReference<String> result) throws InterruptedException {
        // Up to 2000 tries of 10 ms, about 20 s; on timeout it returns null, which fails the
        // caller's assertEquals.
        for (int i = 0; i < 2000 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result.get();
    }

    private static <T> NetUtils.OnPostNetDataListener<T> post(AtomicReference<String> result, AtomicReference<T> bean,
                                                              String user, String pass) {
        return new NetUtils.OnPostNetDataListener<T>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                // The credentials go into the map NetUtils passes in, and that same map is
                // returned.
                params.put("username", user);
                params.put("userpass", pass);
                return params;
            }

            @Override
            public void onSuccess(T t) {
                // The bean is stored before the result, so once await sees "ok" the bean is
                // already readable.
                bean.set(t);
                result.set("ok");
            }

            @Override
            public void onFail(int code, String message, T t) {
                result.set("fail:" + code + ":" + message);
            }
        };
    }

    private static NetUtils.OnGetNetDataListener<BaseResponse> get(AtomicReference<String> result) {
        return new NetUtils.OnGetNetDataListener<BaseResponse>() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(BaseResponse bean) {
                result.set("ok");
            }

            @Override
            public void onFail(int code, String message, BaseResponse bean) {
                result.set("fail:" + code + ":" + message);
            }
        };
    }

    @Test
    public void postParsesTheBeanOrReportsTheServersCode() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        AtomicReference<LoginResponse> bean = new AtomicReference<>();
        NetUtils.postJsonRequest(app, Urls.getBaseUrl() + "/login", LoginResponse.class, post(result, bean, "panda", "panda2020"));
        assertEquals("ok", await(result));
        assertEquals(200, bean.get().getCode());
        assertFalse(bean.get().data.getToken().isEmpty());

        // Reset so await waits for the second answer instead of returning the first "ok" at once.
        result.set(null);
        NetUtils.postJsonRequest(app, Urls.getBaseUrl() + "/login", LoginResponse.class, post(result, bean, "panda", "wrong"));
        // The server's own code and message come through onFail: 1003 with 密码错误 for a wrong
        // password.
        assertEquals("fail:1003:密码错误", await(result));
    }

    @Test
    public void getSucceedsWithTheTokenAndA401ClearsTheUser() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        AtomicReference<LoginResponse> bean = new AtomicReference<>();
        NetUtils.postJsonRequest(app, Urls.getBaseUrl() + "/login", LoginResponse.class, post(result, bean, "panda", "panda2020"));
        assertEquals("ok", await(result));
        // The token from a real login is saved, and a non-null userModle is set so that its
        // clearing below can be seen.
        UserUtils.setToken(bean.get().data.getToken());
        ConstantValues.userModle = new UserModle();

        result.set(null);
        NetUtils.getRequestAsync(app, Urls.getBaseUrl() + "/getCoin", BaseResponse.class, get(result));
        assertEquals("ok", await(result));

        // A token the server rejects reaches onFail with code 0, and the layer also drops the
        // user: userModle becomes null and the saved token empty.
        UserUtils.setToken("stale");
        result.set(null);
        NetUtils.getRequestAsync(app, Urls.getBaseUrl() + "/getCoin", BaseResponse.class, get(result));
        assertTrue(await(result).startsWith("fail:0:"));
        assertNull(ConstantValues.userModle);
        assertEquals("", UserUtils.getToken());
    }

    @Test
    public void theSavedTokenIsTheOneRequestsSend() {
        LoginData data = new LoginData();
        // saveUserData stores the token where both UserUtils.getToken and SPUtils.getToken return
        // it.
        data.setId(42);
        data.setToken("t-42");
        UserUtils.saveUserData(data);
        assertEquals("t-42", UserUtils.getToken());
        assertEquals("t-42", SPUtils.getToken(app));
    }

    @Test
    public void theAgreementOpensThroughItsRoute() {
        ARouterManager.UserAgreement(app, "", true);
        // Robolectric records the started intent instead of launching it; its component shows that
        // the route resolves to UserAgreementActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(UserAgreementActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from that same intent, so the test checks the screen the route
        // would open, with text_info holding USER_AGREEMENT.
        UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class, started).setup().get();
        assertEquals(app.getString(R.string.USER_AGREEMENT),
                ((TextView) activity.findViewById(R.id.text_info)).getText().toString());
    }
}
