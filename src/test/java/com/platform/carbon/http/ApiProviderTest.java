/*
 * Sends real requests from AppStartViewDelegate and UserExtraInfoViewDelegate through ApiProvider
 * and checks the ApiResponse each posts to its LiveData. The four cases are a success from the
 * default backend, a network error when nothing listens on the port, a parse error for a body the
 * bean cannot read, and a login-invalid code that also signs the user out. Tests redirect requests
 * by setting the ApiProvider.BACKEND_PROPERTY system property. setUp records the default base URL
 * from TestSupport, and restore puts it back and logs out after every test.
 */
package com.platform.carbon.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.platform.carbon.TestSupport;
import com.platform.carbon.app.Global;
import com.platform.carbon.bean.AppProtocolBean;
import com.platform.carbon.bean.CarbonAssetBean;
import com.platform.carbon.bean.ScreenAdPageBean;
import com.platform.carbon.database.entity.UserInfoBean;
import com.platform.carbon.http.exception.ExceptionHelper;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.carbon.module.start.AppStartViewDelegate;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Requests go through ApiProvider to the server named by the carbon.backend setting, and their
 * answers (or failures) reach the view delegates' LiveData as ApiResponse.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiProviderTest {

    /**
     * Base URL reported by TestSupport.setUp, kept so restore can reset the backend property after
     * a test points it elsewhere.
     */
    private String backend;

    @Before
    public void setUp() {
        backend = TestSupport.setUp().baseUrl();
    }

    @After
    public void restore() {
        // System properties live for the whole JVM, so without this reset a closed port or a
        // stopped server would stay configured for the tests that run after.
        System.setProperty(ApiProvider.BACKEND_PROPERTY, backend);
        // Clears any user a test saved, such as the one in loginInvalidAnswerLogsTheUserOut, so
        // the next test starts signed out.
        Global.userLogOut();
    }

    /**
     * Blocks until the delegate's LiveData holds a value and then returns it; reading getValue
     * without the wait could see null before the answer arrives.
     */
    private static <T> ApiResponse<T> await(LiveData<ApiResponse<T>> liveData) {
        TestSupport.waitFor(() -> liveData.getValue() != null);
        return liveData.getValue();
    }

    @Test
    public void answerFromTheConfiguredServerReachesTheDelegate() {
        ApiResponse<AppProtocolBean> response = await(new AppStartViewDelegate().getAppProtocol());
        assertTrue(response.isSuccess());
        assertNotNull(response.getData().getVersion());
    }

    @Test
    public void unreachableServerGivesTheNetworkError() throws Exception {
        int port;
        // Binding port 0 lets the OS choose a free port; closing the socket at once leaves a port
        // nothing listens on, so the request is refused and must come back as NETWORK_ERROR.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty(ApiProvider.BACKEND_PROPERTY, "http://127.0.0.1:" + port);
        ApiResponse<AppProtocolBean> response = await(new AppStartViewDelegate().getAppProtocol());
        assertFalse(response.isSuccess());
        assertEquals(ExceptionHelper.NETWORK_ERROR, response.getCode());
    }

    @Test
    public void unreadableBodyGivesTheParseError() throws Exception {
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", ex -> {
            // Well-formed JSON whose immersionFlag holds the word "full" (RoutingJobsTest sets it
            // as the int 0); reading it into ScreenAdPageBean must fail and surface as
            // PARSE_ERROR, not as success.
            byte[] body = "{\"code\":\"200\",\"data\":{\"ads\":{\"immersionFlag\":\"full\"}}}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bad.start();
        try {
            System.setProperty(ApiProvider.BACKEND_PROPERTY, "http://127.0.0.1:" + bad.getAddress().getPort());
            ApiResponse<ScreenAdPageBean> response = await(new AppStartViewDelegate().getScreenAdData());
            assertEquals(ExceptionHelper.PARSE_ERROR, response.getCode());
        } finally {
            // Stops the throwaway server even when the assertion fails; restore then resets the
            // property.
            bad.stop(0);
        }
    }

    @Test
    public void loginInvalidAnswerLogsTheUserOut() {
        UserInfoBean user = new UserInfoBean();
        user.setUserId("1");
        user.setToken("expired-token");
        // Saves a user with a token the backend answers as login-invalid, so isLogin is true
        // before the request goes out.
        Global.saveUserInfo(user);
        assertTrue(Global.isLogin());
        ApiResponse<CarbonAssetBean> response = await(new UserExtraInfoViewDelegate().getUserCarbonAssetInfo());
        assertEquals(ApiResponse.ApiStatus.STATUS_LOGIN_INVALID, response.getCode());
        // The login-invalid answer must also have cleared the saved user, not only returned the
        // code.
        assertFalse(Global.isLogin());
    }
}
