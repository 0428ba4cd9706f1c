/*
 * Points Setting at loopback ports that have no working server and checks how the coupon list call
 * and HttpClient.postSend classify each failure. Setting's port and timeout are global, so
 * restoreTimeout puts the timeout back to 15000 ms after each test and later tests do not inherit
 * the 300 ms value.
 */
package jp.syladex.sugitomo.data.API;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

import jp.syladex.sugitomo.business.usecases.CouponUseCase;
import jp.syladex.sugitomo.data.Setting;

/**
 * With no server the coupon list call ends in CONNECT_ERROR; a server that never answers ends it
 * in TIMEOUT. Both send the app to its offline paths.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @After
    public void restoreTimeout() {
        Setting.setTimeoutMillis(15000);
    }

    @Test
    public void unreachableServerAndTimeout() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once leaves a port that was free but has no
        // listener, so the connection is refused.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        Setting.setServerPort(port);
        assertEquals(ResultCodeEnum.CONNECT_ERROR, new CouponUseCase().getTaskCouponListGet(null).callApiInSync());

        // This socket listens with a backlog of 1 but never accepts or reads. The connection gets
        // through, but no reply arrives within 300 ms, so postSend reports TIMEOUT with -1 as the
        // status code.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Setting.setServerPort(silent.getLocalPort());
            Setting.setTimeoutMillis(300);
            HttpClient.ResData data = HttpClient.postSend(Setting.getApiUrl() + "viewCoupon",
                    Setting.CLIENT_API_ID, "token", new HashMap<>());
            assertEquals(ResultCodeEnum.TIMEOUT, data.connectResult);
            assertEquals(-1, data.resCode);
        }
    }
}
