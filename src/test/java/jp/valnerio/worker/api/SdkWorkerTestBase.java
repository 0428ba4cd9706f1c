/*
 * Base for the worker tests. @Before starts a BeaconSdkServer on a free port, points ApiConfig at
 * it, creates a single-thread executor, initialises ConfigHolder and drops the stored
 * SdkConfigDao, and @After shuts the executor and server down. run() builds WorkerParameters by
 * hand, creates the worker by class name through the default factory and blocks on the future from
 * startWork(). authorise() and setAuthorization() put the SDK's stored state where the workers
 * expect it, and reason() reads the failure text from a result.
 */
package jp.valnerio.worker.api;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.ApiConfig;
import app.sdkconfig.Analytics;
import app.sdkconfig.AuthHolder;
import app.sdkconfig.SdkConfigDao;
import beaconserver.BeaconSdkServer;
import config.ConfigHolder;
import status.AuthorizationStatus;
import util.HttpClient;

/**
 * The SDK's server stand-in on a free loopback port, and workers run the way WorkManager runs them:
 * made by the default WorkerFactory from their class name and started on a background executor.
 */
public abstract class SdkWorkerTestBase {
    /**
     * The key the server authorises in authorise() and that BbTermsActivityTest passes to the
     * activity.
     */
    protected static final String API_KEY = "test-api-key";

    protected final Context mContext = RuntimeEnvironment.getApplication();
    protected BeaconSdkServer mServer;
    private ExecutorService mExecutor;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take a free port, which getPort reports back.
        mServer = BeaconSdkServer.start(0);
        ApiConfig.setServerPort(mServer.getPort());
        mExecutor = Executors.newSingleThreadExecutor();
        ConfigHolder.Companion.initialize(mContext);
        // The stored DAO is dropped so an instance left over from an earlier test is not reused.
        SdkConfigDao.setInstance(null);
    }

    @After
    public void stopServer() {
        // shutdownNow interrupts a worker that is still running before the server it might be
        // calling stops.
        mExecutor.shutdownNow();
        mServer.stop();
    }

    protected ListenableWorker.Result run(Class<? extends ListenableWorker> workerClass, Data input, int runAttemptCount) throws Exception {
        WorkerFactory factory = WorkerFactory.getDefaultWorkerFactory();
        // runAttemptCount lets a test act as a later retry. The same executor serves as both
        // background and task executor, and there are no tags, network or updaters.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), runAttemptCount, mExecutor, new WorkManagerTaskExecutor(mExecutor),
                factory, null, null);
        // The worker is made from its class name, as WorkManager does. get() blocks until it
        // finishes and throws ExecutionException if startWork fails with an exception.
        return factory.createWorkerWithDefaultFallback(mContext, workerClass.getName(), params).startWork().get();
    }

    protected ListenableWorker.Result run(Class<? extends ListenableWorker> workerClass) throws Exception {
        // Empty input on the first attempt.
        return run(workerClass, Data.EMPTY, 0);
    }

    /**
     * The API key authorised at the server: the key, the user device id it issued and the
     * authorised state stored as the SDK keeps them.
     */
    protected long authorise(String apiKey) throws Exception {
        // The server answers the apikey POST with JSON whose data object carries userdevice_id.
        JSONObject answer = HttpClient.Companion.post(ApiConfig.Companion.getBaseUrl() + "apikey", "key=" + apiKey);
        long userDeviceId = answer.getJSONObject("data").getLong("userdevice_id");
        // The first argument is the device id and the second the key, the two values the workers
        // read back.
        Analytics.Companion.getInstance().update(userDeviceId, apiKey, null, null, null, null);
        setAuthorization(AuthorizationStatus.AUTHORIZED);
        return userDeviceId;
    }

    protected void setAuthorization(AuthorizationStatus status) {
        // Each set bit in the mask leaves that parameter at its default. 0x3FFFFF sets the low 22
        // bits, and clearing bit 10 (1024) gives 0x3FFBFF, so only status, the eleventh parameter,
        // is applied.
        AuthHolder.update$default(AuthHolder.Companion.getInstance(), null, null, null, null, null, null, null, null, null, null,
                status, null, null, null, null, null, null, null, null, null, null, null, 0x3FFFFF & ~(1 << 10), null);
    }

    protected static String reason(ListenableWorker.Result result) {
        // Returns null when the result carries no FAILURE_REASON.
        return result.getOutputData().getString(worker.WorkerErrorKey.FAILURE_REASON.getKey());
    }
}
