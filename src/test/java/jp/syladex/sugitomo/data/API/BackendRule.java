package jp.syladex.sugitomo.data.API;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.HashMap;

import org.junit.rules.ExternalResource;

import backend.BackendServer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.data.Setting;

/**
 * Starts the backend server stand-in on a free loopback port for one test and points Setting at
 * it; runs AsyncTasks as the app does and waits for their listeners on the main looper.
 */
public class BackendRule extends ExternalResource {
    private BackendServer mServer;

    @Override
    protected void before() throws Throwable {
        mServer = BackendServer.start(0);
        Setting.setServerPort(mServer.getPort());
    }

    @Override
    protected void after() {
        mServer.stop();
    }

    public BackendServer server() {
        return mServer;
    }

    /** executeOnExecutor(THREAD_POOL_EXECUTOR) as the presenter does, then runs the main looper until the task has finished. */
    /** Request parameters from key, value, key, value... */
    public static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    public static void execute(AsyncTask<Integer, ?, ?> task) throws InterruptedException {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        long end = System.currentTimeMillis() + 20_000;
        while (task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Keeps what a UseCaseCallbackListener was told: SUCCESS or the error code. */
    public static class Result implements UseCaseCallbackListener {
        public ResultCodeEnum code;

        @Override
        public void onSuccess() {
            code = ResultCodeEnum.SUCCESS;
        }

        @Override
        public void onError(ResultCodeEnum resultCode) {
            code = resultCode;
        }
    }
}
