/*
 * Shows the bundled license page in a WebView. onCreateView binds the layout's WebView through
 * ButterKnife and loads an HTML file from the app's assets into it, and onDestroyView releases
 * that binding. getInflateViewId supplies the layout id.
 */
package jp.syladex.sugitomo.presenter.fragment.setting;

import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;

public class LicenseFragment extends BaseFragment {
    private final String SCREEN_NAME = "LicenseFragment";

    /**
     * Set by ButterKnife.bind in onCreateView and used by onDestroyView to unbind, so
     * onDestroyView must not run before onCreateView.
     */
    private Unbinder mUnbinder;

    @BindView(R.id.webview)
    WebView mWebview;

    // ビュー関連
    @Override
    protected int getInflateViewId() { return R.layout.frg_setting_license; }

    @Override
    protected void onCreateView(View view) {
        LogUtil.debugLog(SCREEN_NAME, "onCreateView");

        // ButterKnifeにbind
        mUnbinder = ButterKnife.bind(this, view);
        // The page is a local asset, so loading it needs no network access.
        mWebview.loadUrl("file:///android_asset/licenses.html");
    }

    @Override
    public void onDestroyView() {
        LogUtil.debugLog(SCREEN_NAME, "onDestroyView");
        super.onDestroyView();
        // bind解除
        mUnbinder.unbind();
    }
}
