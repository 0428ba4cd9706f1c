/*
 * Runs a caller-supplied Runnable on an AsyncTask background thread; doInBackground ignores its
 * Integer arguments and returns null.
 */
package jp.syladex.sugitomo.business.task;

import android.os.AsyncTask;

/**
 *  引数の処理をバックグラウンドで実行するタスク.
 */
public class AdvertiserTask extends AsyncTask<Integer, Integer, String> {

    private Runnable mAdvertiserTaskListener;

    public AdvertiserTask(Runnable listener) {
        mAdvertiserTaskListener = listener;
    }

    @Override
    protected String doInBackground(Integer... integers) {
        // A null Runnable turns the task into a no-op.
        if(mAdvertiserTaskListener != null) {
            mAdvertiserTaskListener.run();
        }
        return null;
    }

}
