/*
 * Extends Volley's ImageLoader so that all instances share one static request queue and one bitmap
 * cache, each created lazily under synchronization. It can also notify an extra listener when a
 * bitmap arrives. The overridden get wraps the caller's listener: each response and error goes to
 * that listener first, and then a non-null bitmap is reported to the optional
 * VolleyImageLoaderListener.
 */
package jp.syladex.sugitomo.business.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import jp.syladex.sugitomo.business.listener.VolleyImageLoaderListener;

/**
 * 【概要】 画像読み込み（Volley）
 * アプリで1つのリクエストキューと、メモリの1/8までのLRU画像キャッシュを共有する。
 * リスナを設定すると、画像（キャッシュからのものも含む）が届いたときに通知する。
 */
public class VolleyImageLoader extends ImageLoader {

    private static RequestQueue sRequestQueue;
    private static BitmapCache sBitmapCache;

    /**
     * Each instance holds at most one listener; each set call replaces it, and null stops the
     * reports.
     */
    private VolleyImageLoaderListener mVolleyImageLoaderListener;

    public VolleyImageLoader(Context context) {
        super(getRequestQueue(context), getBitmapCache());
    }

    public void setVolleyImageLoaderListener(VolleyImageLoaderListener listener) {
        mVolleyImageLoaderListener = listener;
    }

    @Override
    public ImageContainer get(String requestUrl, final ImageListener imageListener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        return super.get(requestUrl, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                imageListener.onResponse(response, isImmediate);
                // Volley sends an immediate response with a null bitmap while a request is
                // pending. That response is forwarded but not reported, and a cache hit arrives
                // immediately with its bitmap.
                if (response.getBitmap() != null && mVolleyImageLoaderListener != null) {
                    mVolleyImageLoaderListener.onSuccess(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imageListener.onErrorResponse(error);
            }
        }, maxWidth, maxHeight, scaleType);
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            // The application context keeps the shared queue from holding on to an Activity.
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    private static synchronized BitmapCache getBitmapCache() {
        if (sBitmapCache == null) {
            // maxMemory is in bytes, so dividing by 1024 gives KB and by 8 gives an eighth.
            // Example: a 256 MB heap gives 262144 KB / 8 = 32768 KB.
            sBitmapCache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }
        return sBitmapCache;
    }

    /**
     * 【概要】 画像のLRUキャッシュ（サイズはKB）
     */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageCache {

        BitmapCache(int maxSizeKb) {
            super(maxSizeKb);
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // A 400×300 ARGB_8888 bitmap is 480,000 bytes, or 468 KB. The minimum of 1 makes even
            // tiny bitmaps count toward the limit.
            return Math.max(1, bitmap.getByteCount() / 1024);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
