/*
 * WorkManager worker that runs the BbManager singleton's infrequent task with fixed arguments and
 * reports success unless that task throws. The constructor initializes ConfigHolder with the
 * context before any work runs. Any Exception from the task becomes a failure Result whose
 * FAILURE_REASON carries ApiConfig's unknown-error message.
 */
package jp.valnerio.worker.api.periodic;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiConfig;

import config.ConfigHolder;

import valnerio.sdk.BbManager;

import worker.WorkerErrorKey;

import util.Logger;

// 定期実行
public final class PeriodicWorker extends Worker {
    public static final Companion Companion = new Companion();
    private final Context appContext;

    public PeriodicWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        appContext = context;
        ConfigHolder.Companion.initialize(context);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Logger.Companion.debug("PeriodicWorker", "\u5b9a\u671f\u51e6\u7406\u5b9f\u884c");
        try {
            BbManager manager = BbManager.Companion.getInstance(appContext);
            // A null manager is not an error: the task is skipped and the worker still returns
            // success.
            if (manager != null) {
                // 引数は既定値を使用
                BbManager.runInfrequentTaskDefault(manager, false, 1, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Data.Builder builder = new Data.Builder();
            builder.put(WorkerErrorKey.FAILURE_REASON.getKey(), ApiConfig.INSTANCE.getMsgUnknownError());
            Data data = builder.build();
            return ListenableWorker.Result.failure(data);
        }
        return ListenableWorker.Result.success();
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
