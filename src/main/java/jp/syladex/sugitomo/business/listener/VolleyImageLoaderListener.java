/*
 * Receives a loaded Bitmap; this interface offers no error callback.
 */
package jp.syladex.sugitomo.business.listener;

import android.graphics.Bitmap;

public interface VolleyImageLoaderListener {
    void onSuccess(Bitmap bitmap);
}
