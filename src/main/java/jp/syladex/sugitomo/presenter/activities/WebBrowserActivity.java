/*
 * Shows a WebBrowserFragment as a separate screen. The url and smaCam flag from the starting
 * Intent are passed into the fragment's arguments. The activity forwards window focus changes and
 * configuration changes to the fragment so it can resize its view and show its footer. Both
 * opening and closing use custom transition animations.
 */
package jp.syladex.sugitomo.presenter.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.presenter.fragment.webbrowser.WebBrowserFragment;

public class WebBrowserActivity extends AppCompatActivity {
    private final String SCREEN_NAME = "WebBrowserActivity";
    private WebBrowserFragment webBrowserFragment;

    // Activityの初回起動時に呼び出し<br>
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.debugLog(SCREEN_NAME, "onCreate");
        super.onCreate(savedInstanceState);

        //状態復元時は終了する
        if (savedInstanceState != null) {
            finish();
        }

        // Plays the enter animation for this activity in place of the default transition.
        overridePendingTransition(R.anim.in_anim, R.anim.normal_anim);

        setContentView(R.layout.act_custom_web_view);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // url is null if the extra is absent, and smaCam defaults to false.
        boolean smaCam = intent.getBooleanExtra("smaCam", false);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        webBrowserFragment = new WebBrowserFragment();
        Bundle arg = new Bundle();
        // The argument key is "URL", which differs in case from the Intent extra "url".
        arg.putString("URL", url);
        arg.putBoolean("smaCam", smaCam);
        webBrowserFragment.setArguments(arg);
        fragmentTransaction.add(R.id.webview_fragment, webBrowserFragment);
        fragmentTransaction.commit();
    }

    // Activityのウィンドウがフォーカスを持つかがセットされる<br>
    // onResume → ポップアップ表示等フォーカスを失う、もとに戻すときに呼び出される
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.debugLog(SCREEN_NAME, "onWindowFocusChanged");

        // Runs on every focus change, whether focus is gained or lost, so the size adjustment and
        // footer display repeat each time.
        webBrowserFragment.viewSizeAdjustment_first();
        webBrowserFragment.showFooter();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.debugLog(SCREEN_NAME, "onConfigurationChanged");

        // Android calls this only for configuration changes the activity is declared to handle
        // itself.
        webBrowserFragment.viewSizeAdjustment();
    }

    @Override
    public void finish() {
        super.finish();
        LogUtil.debugLog(SCREEN_NAME, "finish");
        // Placed after super.finish so that the exit animation replaces the default closing
        // transition.
        overridePendingTransition(R.anim.normal_anim, R.anim.out_anim);
    }
}
