/*
 * Shows the bitmap held by MainApplication full screen, with pinch zoom, panning and a close
 * button. One Matrix taken from the ImageView is the shared state. The first layout centres and
 * scales the image. The two gesture listeners then post scale and translation onto the matrix, and
 * modifyOutOfView pulls it back after a pinch ends or a touch is released. The window forwards
 * every touch to both detectors.
 */
package jp.syladex.sugitomo.presenter.fragment.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.presenter.MainApplication;

public class ImagePreviewDialog extends DialogFragment {

    @BindView(R.id.dialog_preview_img)
    ImageView mCouponImg;

    @BindView(R.id.dialog_preview_close_btn)
    ImageButton mCloseBtn;

    /**
     * With an unscaled starting matrix, SCALE_MIN + mScaleOffset is the scale at which the image
     * just fits the view.
     */
    private final float SCALE_MAX = 3.0f;
    private final float SCALE_MIN = 1.0f;
    /**
     * Pinch changes are divided by this value times the current scale, so zoom is damped more as
     * the image grows.
     */
    private final float PINCH_SENSITIVITY = 0.25f;
    private final float SCALE_INIT = 1.5f;

    private Matrix mMatrix;
    private Unbinder mUnbinder;
    private Bitmap mBitmap;
    /**
     * This is the container-to-image size ratio minus 1 along the tighter axis. It is set once on
     * first layout and shifts both scale limits.
     */
    private float mScaleOffset;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ScaleListener scaleListener = new ScaleListener();
        ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(requireContext(), scaleListener);

        GestureListener gestureListener = new GestureListener();
        GestureDetector mGestureDetector = new GestureDetector(requireContext(), gestureListener);

        // Reapplies the shared matrix and then feeds both detectors. A release that the gesture
        // detector does not consume snaps the image back into place.
        Dialog dialog = new Dialog(requireContext()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                mCouponImg.setImageMatrix(mMatrix);
                mScaleGestureDetector.onTouchEvent(event);

                if (!mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
                    modifyOutOfView();
                }
                return false;
            }
        };

        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        dialog.setContentView(R.layout.dialog_image_preview);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_preview, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bitmap must already be stored on the application object before this dialog is shown.
        mBitmap = MainApplication.getInstance().getPreviewBitmap();

        // 画面内の各リソースをbind
        mUnbinder = ButterKnife.bind(this, view);

        // メイン写真をセット
        mCouponImg.setImageBitmap(mBitmap);

        // Keep this reference: every later translate and scale is posted onto this matrix and then
        // set back on the view.
        mMatrix = mCouponImg.getImageMatrix();

        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once the view has a size: centre first, then compute the offset from the
                // centred size, then scale about the view centre. Example: a 1000x2000 view with a
                // 500x500 image at scale 1 leaves width slack 500 and height slack 1500. The
                // offset is therefore 1000/500 - 1 = 1, the image is scaled by 2.5, and the limits
                // become 2 to 4.
                moveImage(mCouponImg.getWidth() / 2f - getImageWidth() / 2f, mCouponImg.getHeight() / 2f - getImageHeight() / 2f);
                mScaleOffset = ((mCouponImg.getWidth() - getImageWidth()) < (mCouponImg.getHeight() - getImageHeight())) ? (mCouponImg.getWidth() / getImageWidth() - 1.0f) : (mCouponImg.getHeight() / getImageHeight() - 1.0f);
                setImageScale(SCALE_INIT + mScaleOffset, mCouponImg.getWidth() / 2f, mCouponImg.getHeight() / 2f);
                mCouponImg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };

        mCouponImg.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // 右上にある×ボタンの処理
        mCloseBtn.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // バインド解除
        mUnbinder.unbind();
    }

    /**
     * Multiplies onto the current matrix, so the scale is relative: a value of 2 doubles the
     * present size about the focus point.
     */
    private void setImageScale(float scale, float focusX, float focusY) {
        mMatrix.postScale(scale, scale, focusX, focusY);
        mCouponImg.setImageMatrix(mMatrix);
        mCouponImg.invalidate();
    }

    private void moveImage(float deltaX, float deltaY) {
        mMatrix.postTranslate(deltaX, deltaY);
        mCouponImg.setImageMatrix(mMatrix);
        mCouponImg.invalidate();
    }

    /**
     * Reads one of the nine matrix entries, indexed by Matrix constants such as MSCALE_X or
     * MTRANS_X. If no matrix is held yet, it first fetches the one from the view.
     */
    private float getMatrixValue(int matrixId) {

        if (mMatrix == null) {
            mMatrix = mCouponImg.getImageMatrix();
        }

        float[] values = new float[9];
        mMatrix.getValues(values);

        return values[matrixId];
    }

    private float getImageWidth() {
        return mCouponImg.getDrawable().getIntrinsicWidth() * getMatrixValue(Matrix.MSCALE_X);
    }

    private float getImageHeight() {
        return mCouponImg.getDrawable().getIntrinsicHeight() * getMatrixValue(Matrix.MSCALE_Y);
    }


    /**
     * On each axis, an image smaller than the view is centred, and a larger one has any gap at an
     * edge closed. Example: with view width 1000, image width 2000 and left edge at 100, the image
     * moves -100 so its left edge sits at 0.
     */
    private void modifyOutOfView() {

        float containerWidth = mCouponImg.getWidth();
        float containerHeight = mCouponImg.getHeight();

        float imageWidth = getImageWidth();
        float imageHeight = getImageHeight();

        float defDeltaX = containerWidth / 2f - imageWidth / 2f;
        float defDeltaY = containerHeight / 2f - imageHeight / 2f;

        float currentImageLeft = getMatrixValue(Matrix.MTRANS_X);
        float currentImageRight = imageWidth + currentImageLeft;
        float currentImageTop = getMatrixValue(Matrix.MTRANS_Y);
        float currentImageBottom = imageHeight + currentImageTop;

        if (containerWidth > imageWidth) {
            moveImage(defDeltaX - currentImageLeft, 0);
        } else {
            if (currentImageLeft > 0) {
                moveImage(-currentImageLeft, 0);
            }
            if (currentImageRight < containerWidth) {
                moveImage(containerWidth - currentImageRight, 0);
            }
        }
        if (containerHeight > imageHeight) {
            moveImage(0, defDeltaY - currentImageTop);
        } else {
            if (currentImageTop > 0) {
                moveImage(0, -currentImageTop);
            }
            if (currentImageBottom < containerHeight) {
                moveImage(0, containerHeight - currentImageBottom);
            }
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        float focusX;
        float focusY;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float currentScale = getMatrixValue(Matrix.MSCALE_Y);
            // Damps the raw factor. With factor 1.05 and current scale 2, the result is 0.05 /
            // (0.25 * 2) + 1 = 1.1. Shrinking mirrors this below 1.
            float finalScale = detector.getScaleFactor() >= 1 ? (detector.getScaleFactor() - 1) / (PINCH_SENSITIVITY * currentScale) + 1 : 1 - (1 - detector.getScaleFactor()) / (PINCH_SENSITIVITY * currentScale);

            // Clamps the factor so the resulting scale lands exactly on the shifted limit instead
            // of going past it.
            if (currentScale * finalScale < SCALE_MIN + mScaleOffset) {
                finalScale = (SCALE_MIN + mScaleOffset) / currentScale;
            } else if (currentScale * finalScale > SCALE_MAX + mScaleOffset) {
                finalScale = (SCALE_MAX + mScaleOffset) / currentScale;
            }

            setImageScale(finalScale, focusX, focusY);

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The focus is fixed when the pinch begins, so moving the fingers during the pinch
            // does not pan the image.
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Snaps the image back after the pinch, because zooming out can leave gaps at the
            // edges.
            modifyOutOfView();
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            float containerWidth = mCouponImg.getWidth();
            float containerHeight = mCouponImg.getHeight();

            float imageWidth = getImageWidth();
            float imageHeight = getImageHeight();

            // Pans only while the image is larger than the view in either direction. The distances
            // are old position minus new, so they are negated to make the image follow the finger.
            if (containerWidth < imageWidth || containerHeight < imageHeight) {
                moveImage(-distanceX, -distanceY);
                return super.onScroll(e1,e2, distanceX, distanceY);
            }

            return false;
        }
    }
}
