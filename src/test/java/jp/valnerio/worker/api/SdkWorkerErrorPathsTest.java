/*
 * Runs the API workers down the paths where they stop before a request or fail after it, reading
 * the failure reason that each result's output data carries through reason(). The cases are no
 * stored key, a key that is not authorised, a key the server does not know, and the device token
 * retry limit. They also cover a 503 HTML answer from a separate HttpServer, a refused connection
 * followed by a retry, and a content send-limit request the server refuses. Each test starts from
 * the fresh server and port that SdkWorkerTestBase sets up in @Before.
 */
package jp.valnerio.worker.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;

import api.ApiConfig;
import app.sdkconfig.Analytics;
import app.sdkconfig.Analytics2;
import app.sdkconfig.AuthHolder;
import constant.LogCategory;
import jp.valnerio.worker.api.contentsendlimit.ContentSendLimitWorker;
import jp.valnerio.worker.api.devicetoken.DeviceTokenWorker;
import jp.valnerio.worker.api.downloadgroups.DownloadGroupsWorker;
import jp.valnerio.worker.api.log.SendLogWorker;
import jp.valnerio.worker.api.userstatus.UserStatusWorker;
import jp.valnerio.worker.api.wildcardbeacon.WildcardBeaconWorker;
import status.AuthorizationStatus;
import tokenapi.DeviceTokenInputKey;

/**
 * The checks the API workers make before and after asking the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkWorkerErrorPathsTest extends SdkWorkerTestBase {

    /**
     * Input shared by the DeviceTokenWorker runs, holding the push token under the TOKEN key.
     */
    private final Data mToken = new Data.Builder().putString(DeviceTokenInputKey.TOKEN.getKey(), "fcm-token-1").build();

    @Test
    public void noApiKeyThenNotAuthorised() throws Exception {
        // No authorise call has been made yet, so no API key is stored when these workers start.
        assertEquals("Not found API Key.", reason(run(DownloadGroupsWorker.class)));
        assertEquals("Not found API Key.", reason(run(SendLogWorker.class)));
        // the send-log lock was released: the next run checks again instead of skipping
        assertEquals("Not found API Key.", reason(run(SendLogWorker.class)));

        authorise(API_KEY);
        // authorise stores AUTHORIZED. Overwriting that with NOT_AUTHORIZED keeps the key but
        // fails the authorisation check.
        setAuthorization(AuthorizationStatus.NOT_AUTHORIZED);
        assertEquals("Not authrised.", reason(run(UserStatusWorker.class)));
        assertEquals("Not authrised.", reason(run(WildcardBeaconWorker.class)));
        // DeviceTokenWorker answers retry here rather than a failure reason.
        assertEquals(ListenableWorker.Result.retry(), run(DeviceTokenWorker.class, mToken, 0));
    }

    @Test
    public void serverRefusesAnUnknownKey() throws Exception {
        authorise(API_KEY);
        // Only the key argument is given, replacing the authorised key with one the server
        // rejects.
        Analytics.Companion.getInstance().update(null, "unknown-key", null, null, null, null);

        assertEquals("Invalid API key.", reason(run(UserStatusWorker.class)));
        assertEquals("Invalid API key.", reason(run(DownloadGroupsWorker.class)));
    }

    @Test
    public void deviceTokenGivesUpAfterTheRetryLimit() throws Exception {
        // No key is stored in this test, yet the reason is the retry limit. Attempt 11 is
        // therefore checked before the key is.
        assertEquals("Limit retry.", reason(run(DeviceTokenWorker.class, mToken, 11)));
    }

    @Test
    public void unparsableAnswer() throws Exception {
        authorise(API_KEY);
        // The third argument is the agreement time; setting it lets the token worker get past the
        // terms check to the server.
        Analytics.Companion.getInstance().update(null, null, System.currentTimeMillis(), null, null, null);
        // A separate loopback server on a free port answers every path with status 503 and an HTML
        // body, which is not JSON.
        HttpServer html = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        html.createContext("/", exchange -> {
            byte[] page = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(503, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        html.start();
        // The port is not restored here; the base class's @Before sets it again for the next test.
        ApiConfig.setServerPort(html.getAddress().getPort());
        try {
            assertEquals("response.body is null.", reason(run(DownloadGroupsWorker.class)));
            assertEquals("response.body is null.", reason(run(UserStatusWorker.class)));
            assertEquals(ListenableWorker.Result.retry(), run(DeviceTokenWorker.class, mToken, 0));
            assertEquals("response.body is null.", reason(run(SendLogWorker.class)));
            // Across all four runs the failure count in AuthStatus rises to 1, not once per
            // worker.
            assertEquals(1, AuthHolder.Companion.getInstance().getAuthStatus().getFailureCount());
        } finally {
            html.stop(0);
        }
    }

    @Test
    public void sendLogRunsAgainAfterANetworkError() throws Exception {
        authorise(API_KEY);
        long now = System.currentTimeMillis() / 1000;
        // One content log is recorded so the send-log worker has something to send.
        Analytics2.Companion.getInstance().registerContentLog(LogCategory.PUSH, 101, 11, 2, 0, now, 35.68, 139.76, 10.0, 40.0, "fused", 5, "wifi");
        try (ServerSocket unused = new ServerSocket(0)) {
            ApiConfig.setServerPort(unused.getLocalPort());
        }
        // The refused connection surfaces as an ExecutionException from the worker's future, not
        // as a failed Result.
        assertThrows(ExecutionException.class, () -> run(SendLogWorker.class));
        ApiConfig.setServerPort(mServer.getPort());

        // The second run is not skipped, so the send lock was released after the exception, and
        // the server receives exactly one batch.
        assertEquals(ListenableWorker.Result.success(), run(SendLogWorker.class));
        assertEquals(1, mServer.getReceivedLogs().size());
    }

    @Test
    public void contentSendLimitRefusedByTheServerFails() throws Exception {
        long userDeviceId = authorise(API_KEY);
        // Downloading the groups first sets their expiry in the future.
        assertEquals(ListenableWorker.Result.success(), run(DownloadGroupsWorker.class));
        // The first argument replaces the user device id with one the server did not issue, so the
        // server refuses the limits request.
        Analytics.Companion.getInstance().update(userDeviceId + 1000, null, null, null, null, null);
        // until the groups expire the limits are not asked for
        assertEquals(ListenableWorker.Result.success(), run(ContentSendLimitWorker.class));

        // clearExpired makes the groups count as expired, so the next ContentSendLimitWorker run
        // asks the server.
        AuthHolder.Companion.getInstance().getAuthStatus().clearExpired();
        // Only the first seven characters, "error. ", are compared.
        assertEquals("error. ", reason(run(ContentSendLimitWorker.class)).substring(0, 7));
    }
}
