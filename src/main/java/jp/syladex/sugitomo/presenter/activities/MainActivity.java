/*
 * Hosts every in-app screen as a fragment in one container and drives the app's start-up,
 * navigation, dialogs and analytics. onCreate binds the layout, records any push payload and
 * builds the drawer and footer fragments. Once the storage permission is granted it runs
 * startApplication, whose version check leads to transitionScreen and from there to the first
 * screen through changeScreen. Fragments call back through BaseFragment.OnActionListener to change
 * screens, show dialogs, adjust the header, footer and cover, and send Firebase Analytics events.
 * Screen changes and dialogs requested while paused are parked in fields and replayed by onResume,
 * and server calls run as thread-pool AsyncTasks, several retrying once after an access-token
 * refresh.
 */
package jp.syladex.sugitomo.presenter.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.AppVersionEntity;
import jp.syladex.sugitomo.business.entities.MemberEntity;
import jp.syladex.sugitomo.business.entities.PushDataEntity;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.entities.TermsAppVersionEntity;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerSmartCampaignAccessToken;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerStore;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListenerVersionCheck;
import jp.syladex.sugitomo.business.task.AppStartTask;
import jp.syladex.sugitomo.business.task.ReInstallTask;
import jp.syladex.sugitomo.business.usecases.FavoriteStoreUseCase;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.PushUseCase;
import jp.syladex.sugitomo.business.usecases.SearchShopUseCase;
import jp.syladex.sugitomo.business.usecases.SettingUseCase;
import jp.syladex.sugitomo.business.usecases.TransferUseCase;
import jp.syladex.sugitomo.business.usecases.UrlUseCase;
import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.business.utility.EventUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.business.utility.NetworkUtil;
import jp.syladex.sugitomo.business.utility.PermissionUtil;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.TemporaryStorage;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.MainApplication;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.dialog.CustomDialog;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogSetting;
import jp.syladex.sugitomo.presenter.fragment.dialog.ImagePreviewDialog;
import jp.syladex.sugitomo.presenter.fragment.dialog.MemberCardDialog;
import jp.syladex.sugitomo.presenter.fragment.dialog.MemberCardSetting;
import jp.syladex.sugitomo.presenter.fragment.menu.FooterFragment;
import jp.syladex.sugitomo.presenter.fragment.menu.MenuSetting;
import jp.syladex.sugitomo.presenter.fragment.menu.NavigationDrawerFragment;
import jp.syladex.sugitomo.presenter.fragment.top.TopFragment;

/**
 * メインアクティビティ
 */
public class MainActivity extends AppCompatActivity implements BaseFragment.OnActionListener {

    /**
     * Bound by ButterKnife.bind in onCreate after setContentView; on the restore path onCreate
     * returns before that call, so these stay null in that instance and must not be touched there.
     */
    @BindView(R.id.content_cover) RelativeLayout mCoverView;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;
    @BindView(R.id.header) Toolbar mToolbar;
    @BindView(R.id.header_btn_left) ImageButton mLeftButton;
    @BindView(R.id.header_btn_right) ImageButton mRightButton;
    @BindView(R.id.header_title_img) ImageView mTitleImageView;
    @BindView(R.id.header_title_text) TextView mTitleTextView;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @BindView(R.id.header_cover) FrameLayout mHeaderCover;
    @BindView(R.id.footer_cover) FrameLayout mFooterCover;
    @BindView(R.id.container_footer) FrameLayout mFooterView;
    @BindView(R.id.drawer_menu) View mDrawerMenu;

    /**
     * History modes for changeScreen: CLEAR first pops the back stack down to the Top entry and
     * keeps Top, while STACK leaves the stack as it is and pushes the new screen on top.
     */
    private final int HISTORY_TYPE_CLEAR = 1;
    private final int HISTORY_TYPE_STACK = 2;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage permission
     * request made from onCreate's dialog.
     */
    private final int PERMISSION_STORAGE_REQUEST_CODE = 100;
    private final String SCREEN_NAME = "MainActivity";

    // Fragment
    protected FragmentManager mFragmentManager = null;
    /**
     * Created once in createNavigationController and placed in the drawer and footer containers;
     * setNavigationController and setFooter call into them on each screen change, so they must
     * exist before the first changeScreen.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment = null;
    private FooterFragment mFooterFragment = null;
    /**
     * Screen most recently opened by changeScreen, set only after its transaction commits; popping
     * the back stack does not update it. setIsEnableNavigationController, transitionScreen and
     * startInitialProcess read it to decide drawer locking and which screen to refresh.
     */
    private EnumInfo.ChangeFragmentEnum mFragmentInfo = null;

    // ダイアログ
    private CustomDialog mCustomDialog;

    // ナビゲーション変数
    private Boolean mIsEnableNavigationController = true;
    /**
     * One-shot hooks a fragment can register: the header reload button runs mReloadAction, and
     * onViewBack runs mGoBackAction in place of back-stack handling and then clears it.
     * setNavigationController resets both to null on each screen change.
     */
    private Runnable mReloadAction = null;
    private Runnable mGoBackAction = null;

    // 変数
    private Boolean mWillApplicationFinish = false;
    /**
     * Set when the user is sent to the store from a forced or optional update dialog; the next
     * onResume clears it and shows the update dialog again from the URL and version kind saved in
     * TemporaryStorage.
     */
    private Boolean mIsShowPlayStore = false;
    /**
     * Keeps showApplicationVersionConfirm from opening a second update dialog while one is
     * pending; the force and optional dialogs' buttons clear it.
     */
    private Boolean mIsShowUpdateCheckDialog = false;
    /**
     * True for 2.5 seconds after the first back press on the last back-stack entry; a second press
     * while it is true finishes the activity.
     */
    private Boolean mIsShowApplicationEndConfirm = false;
    /**
     * Marks a 24-hour version check started from onResume, so a later resume does not start
     * another; while it is true transitionScreen stops at its 24-hour branch and opens nothing.
     */
    private Boolean mIsApplicationUpdateCheck = false;
    /**
     * Set by onNewIntent when a push arrives for the running activity; onResume and
     * transitionScreen read it to route to the pushed content, and transitionScreen clears it
     * afterwards.
     */
    private Boolean mIsPushResume = false;
    /**
     * True between onPause and the next onResume; changeScreen and the three add*Fragment methods
     * check it and park their request in the mWill* fields instead of committing a fragment
     * transaction.
     */
    private Boolean mIsOnPaused = false;
    /**
     * The mIsWill* flags each mark one kind of parked request, which onResume replays and clears.
     * Each kind has a single slot, so two requests of the same kind made while paused keep only
     * the later one.
     */
    private Boolean mIsWillChangeScreen = false;
    /**
     * Guards against opening WebBrowserActivity twice; set when it is started and cleared by the
     * first onResume after returning, which then skips its remaining checks.
     */
    private Boolean mIsShowWebView = false;
    private Boolean mIsExecutedSplashGA = false;
    private Boolean mIsWillShowDialog = false;
    private Boolean mIsWillShowImagePreviewDialog = false;
    private Boolean mIsWillShowMemberCardDialog = false;

    // 画面遷移、ダイアログを遅延処理するための変数
    private EnumInfo.ChangeFragmentEnum mWillChangeScreenTransScreen;
    /**
     * Arguments of the last parked changeScreen call, replayed unchanged by onResume.
     */
    private HashMap<String, Object> mWillChangeScreenParam;
    private int mWillChangeScreenHistoryType;
    private DialogSetting mWillShowDialogSetting;
    /**
     * Latest dialog instances, kept so changeScreen can dismiss them; each show overwrites the
     * reference, so only the most recent dialog of each kind can be dismissed that way.
     */
    private ImagePreviewDialog mImagePreviewDialog;
    private Bitmap mWillShowImagePreviewDialogBitmap;
    private MemberCardDialog mMemberCardDialog;
    private MemberCardSetting mWillShowMemberCardDialogSetting;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * 【概要】 onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.debugLog(SCREEN_NAME, "onCreate");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // 状態復元時はアクティビティを再起動する
        if (savedInstanceState != null) {
            // When the system recreates the activity from saved state, it is finished and started
            // again with the same intent and no animation, so start-up runs from scratch;
            // finishActivity also resets TemporaryStorage. The early return skips layout binding
            // for the instance being torn down.
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finishActivity();
            overridePendingTransition(0, 0);
            startActivity(intent);

            return;
        }

        // The theme is set before setContentView so the inflated layout uses it, and
        // ButterKnife.bind has to follow setContentView so the @BindView fields resolve.
        setTheme(R.style.NomalTheme);
        setContentView(R.layout.act_main);
        ButterKnife.bind(this);

        // プッシュ通知の起動処理
        Intent mainIntent = getIntent();
        // A launch from a notification carries its data as the pushData bundle extra; it is
        // wrapped in PushDataEntity and kept in TemporaryStorage, which transitionScreen and
        // startInitialProcess later read to decide on opening Top.
        Bundle pushData = mainIntent.getBundleExtra("pushData");

        // プッシュ通知のデータがある場合
        if (pushData != null) {
            LogUtil.debugLog(SCREEN_NAME, "プッシュ通知から起動");

            // BundleをPushDataEntityに変換
            PushDataEntity pushDataEntity = new PushDataEntity(pushData);

            LogUtil.debugLog(SCREEN_NAME + "_onCreate_PushReceived_ContentID_" + pushDataEntity.getContentId());
            LogUtil.debugLog(SCREEN_NAME + "_onCreate_PushReceived_PushId_" + pushDataEntity.getPushId());
            LogUtil.debugLog(SCREEN_NAME + "_onCreate_PushReceived_Subject_" + pushDataEntity.getSubject());

            // プッシュ通知IDを一時ストレージに保存
            TemporaryStorage.getInstance().setPushDataEntity(pushDataEntity);

            // Reports the push as opened straight away, independent of start-up; retryCount 0
            // allows one access-token refresh if the report fails.
            openPushApi(pushDataEntity, 0);

            // プッシュ通知を利用しない状態にする
            pushData.clear();
            mainIntent.putExtra("pushData", pushData);
        }

        // Has to run before the permission branch: it sets mFragmentManager, which
        // addDialogFragment needs to show the permission dialog, and hides header and footer until
        // a screen is chosen.
        createNavigationController();

        // ストレージの権限があるか
        if (PermissionUtil.isHaveStoragePermission(getApplicationContext())) {
            LogUtil.debugLog(SCREEN_NAME, "ストレージ権限有り");
            // With storage permission already held, start-up goes straight to the version check;
            // otherwise it waits for onRequestPermissionsResult.
            startApplication();
        } else {
            LogUtil.debugLog(SCREEN_NAME, "ストレージ権限無し");
            // The dialog's button requests both storage permissions; requestPermissions exists
            // only from API 23, hence the version check around it.
            DialogSetting dialogSetting = new DialogSetting(R.string.storage_permission_check_message, R.string.ok_btn, dialogKey -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, PERMISSION_STORAGE_REQUEST_CODE);
                }
            });
            showDialog(dialogSetting);
        }
    }

    /**
     * 【概要】 onNewIntent
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtil.debugLog(SCREEN_NAME, "onNewIntent");

        // プッシュ通知IDを取得
        Bundle pushData = intent.getBundleExtra("pushData");

        // プッシュ通知かどうかをチェック
        if (pushData != null) {
            // BundleをPushDataEntityに変換
            PushDataEntity pushDataEntity = new PushDataEntity(pushData);

            LogUtil.debugLog(SCREEN_NAME + "_onNewIntent_PushReceived_ContentId_" + pushDataEntity.getContentId());
            LogUtil.debugLog(SCREEN_NAME + "_onNewIntent_PushReceived_PushId_" + pushDataEntity.getPushId());
            LogUtil.debugLog(SCREEN_NAME + "_onNewIntent_PushReceived_Subject_" + pushDataEntity.getSubject());

            // プッシュ通知IDを一時ストレージに保存
            TemporaryStorage.getInstance().setPushDataEntity(pushDataEntity);

            openPushApi(pushDataEntity, 0);

            // onNewIntent runs before onResume, so this flag is already set when onResume decides
            // whether to call transitionScreen for the new push.
            mIsPushResume = true;
        }
    }

    /**
     * 【概要】 onCreateOptionsMenu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * 【概要】 onResume
     */
    @Override
    public void onResume() {
        super.onResume();

        LogUtil.debugLog(SCREEN_NAME, "onResume");

        EventUtil.clearClickable();

        MemberUseCase memberUseCase = new MemberUseCase();

        // Splash analytics are sent once per activity instance, on its first resume.
        if (!mIsExecutedSplashGA) {
            sendScreenView("/passmart/splash");
            sendCustomScreenView("/passmart/splash", "");
            mIsExecutedSplashGA = true;
        }

        // Cleared before the parked requests below are replayed, because changeScreen and the
        // add*Fragment methods would otherwise park them again.
        mIsOnPaused = false;

        // 内部ブラウザからの復帰の場合
        if (mIsShowWebView) {
            // Returning from WebBrowserActivity: the double-open guard is cleared and, if a push
            // arrived meanwhile for a registered device, it is routed; parked requests and the
            // version check are skipped on this resume.
            LogUtil.debugLog(SCREEN_NAME, "内部ブラウザからの復帰");

            mIsShowWebView = false;

            // 「プッシュ通知が無い場合」もしくは「会員登録済みではない場合」こちらの処理はなにもしない
            if (mIsPushResume && memberUseCase.getDeviceEntity() != null && TemporaryStorage.getInstance().getPushDataEntity() != null) {
                transitionScreen();
            }

            return;
        }

        // ダイアログを遅延処理を判定している場合
        if (mIsWillChangeScreen || mIsWillShowDialog || mIsWillShowImagePreviewDialog || mIsWillShowMemberCardDialog) {
            // 画面遷移を遅延処理している場合
            if (mIsWillChangeScreen) {
                // 画面遷移
                LogUtil.debugLog(SCREEN_NAME, "onResume時のchangeScreen");
                // The screen change is replayed before the dialogs because changeScreen dismisses
                // open dialogs; in the other order a replayed dialog would be closed right after
                // it appeared.
                changeScreen(mWillChangeScreenTransScreen, mWillChangeScreenParam, mWillChangeScreenHistoryType);
                mIsWillChangeScreen = false;
            }

            if (mIsWillShowDialog) {
                // ダイアログ表示
                LogUtil.debugLog(SCREEN_NAME, "onResume時のaddDialogFragment");
                addDialogFragment(mWillShowDialogSetting);
                mIsWillShowDialog = false;
            }
            if (mIsWillShowImagePreviewDialog) {
                // ダイアログ表示
                LogUtil.debugLog(SCREEN_NAME, "onResume時のaddImagePreviewDialogFragment");
                addImagePreviewDialogFragment(mWillShowImagePreviewDialogBitmap);
                mIsWillShowImagePreviewDialog = false;
            }
            if (mIsWillShowMemberCardDialog) {
                // ダイアログ表示
                LogUtil.debugLog(SCREEN_NAME, "onResume時のaddImagePreviewDialogFragment");
                addMemberCardDialogFragment(mWillShowMemberCardDialogSetting);
                mIsWillShowMemberCardDialog = false;
            }

            // After replaying parked work this resume ends, so the finish, store and 24-hour
            // checks below wait for a later resume.
            return;
        }

        // アプリを終了する場合
        if (mWillApplicationFinish) {
            // mWillApplicationFinish is set after sending the user to app settings on permission
            // denial; on return the activity only shows a message whose button finishes it.
            DialogSetting setting = new DialogSetting(R.string.app_finish_popup, R.string.ok_btn, dialogKey -> finish());
            showDialog(setting);
            return;
        } else {
            // playstoreを表示する場合
            if (mIsShowPlayStore) {
                mIsShowPlayStore = false;
                // The user came back from the store without updating; the update dialog is shown
                // again from the saved values, so a forced update keeps blocking.
                showApplicationVersionConfirm(TemporaryStorage.getInstance().getAppVersionEnum(), TemporaryStorage.getInstance().getApplicationUpdateUrl());
                return;
            }
        }

        SettingUseCase settingUseCase = new SettingUseCase();

        // アプリ起動処理を行い、会員登録済みかつ前回のアプリバージョンチェックから24時間経過したかどうかの判定
        if (TemporaryStorage.getInstance().getIsExecutedBootProcess() && memberUseCase.getDeviceEntity() != null && settingUseCase.isPast24Hour() && !mIsApplicationUpdateCheck) {
            // The 24-hour check runs only when start-up has completed, the device is registered,
            // SettingUseCase.isPast24Hour returns true and no check is already running.
            LogUtil.debugLog(SCREEN_NAME, "onResume - 24時間経過");

            // アプリバージョンチェックフラグを立てる
            mIsApplicationUpdateCheck = true;

            showCover();

            LogUtil.debugLog(SCREEN_NAME, "onResume - アプリバージョンチェック処理 開始");

            // 利用規約・アプリバージョンチェックAPI実行
            UseCaseCallbackListenerVersionCheck listener = new UseCaseCallbackListenerVersionCheck() {
                @Override
                public void onSuccess(TermsAppVersionEntity termsAppVersionEntity, AppVersionEntity appVersionEntity) {
                    // Outcomes: a pending update shows the update dialog, a release note opens
                    // ReleaseNote, otherwise transitionScreen routes any push. The check flag is
                    // cleared only in that last case and on error.
                    LogUtil.debugLog(SCREEN_NAME, "onResume - アプリバージョンチェック処理 onSuccess");
                    hideCover();

                    // アプリ更新チェック
                    AppVersionEntity.AppVersionEnum ave = settingUseCase.checkAppUpdate(appVersionEntity);

                    // 最新ではない場合
                    if (ave != AppVersionEntity.AppVersionEnum.Latest) {
                        LogUtil.debugLog(SCREEN_NAME, "onResume - アップデート有");
                        showApplicationVersionConfirm(ave, appVersionEntity.getApplicationReleaseUrl());
                    } else if (settingUseCase.existReleaseNote()) {
                        LogUtil.debugLog(SCREEN_NAME, "onResume - リリースノート有");
                        changeScreen(EnumInfo.ChangeFragmentEnum.ReleaseNote, null);
                    } else {
                        LogUtil.debugLog(SCREEN_NAME, "onResume - アプリバージョンチェック処理 画面遷移");
                        transitionScreen();

                        // アプリバージョンチェックフラグを下す
                        mIsApplicationUpdateCheck = false;
                    }
                }

                @Override
                public void onError(ResultCodeEnum result) {
                    LogUtil.debugLog(SCREEN_NAME, "onResume - アプリバージョンチェック処理 onError");
                    // On failure the flag is cleared so a later resume can try again, and a
                    // pending push falls back to the Top screen.
                    mIsApplicationUpdateCheck = false;
                    hideCover();

                    // プッシュ通知からの復帰の場合
                    if (new Boolean(TemporaryStorage.getInstance().getPushDataEntity() != null)) {
                        LogUtil.debugLog(SCREEN_NAME, "起動処理 - push通知からの復帰");
                        changeScreen(EnumInfo.ChangeFragmentEnum.Top, null);
                    }
                }
            };
            // Running on THREAD_POOL_EXECUTOR rather than the default serial executor keeps this
            // request from waiting behind other AsyncTasks.
            settingUseCase.getTaskGetApplicationTermsVersion(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            return;
        } else {
            // 「プッシュ通知が無い場合」もしくは「会員登録済みではない場合」こちらの処理はなにもしない
            if (mIsPushResume && memberUseCase.getDeviceEntity() != null && TemporaryStorage.getInstance().getPushDataEntity() != null) {
                // Without a due version check, a push received while running (mIsPushResume) for a
                // registered device is routed through transitionScreen.
                transitionScreen();
            }
        }
    }

    /**
     * 【概要】 onPause
     */
    @Override
    public void onPause() {
        super.onPause();

        LogUtil.debugLog(SCREEN_NAME, "onPause");

        // From here until onResume, screen changes and dialogs are parked instead of committed.
        mIsOnPaused = true;
    }

    /**
     * 【概要】 onBackPressed
     */
    @Override
    public void onBackPressed() {
        // An open side drawer is closed first; otherwise the default back handling applies.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 【概要】 onKeyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed here and handled by onViewBack, which applies the
        // app's own back-stack, exit-confirmation and navigation-lock rules.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            LogUtil.debugLog(SCREEN_NAME, "onKeyDown - AndroidBack");
            onViewBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 【概要】 サイドナビゲーションの移動
     */
    @Override
    public void onSideNavigationAction(MenuSetting.MenuItemEnum menuItemEnum) {
        // Menu selections go through the menu variant of changeScreen, which clears history back
        // to Top; the drawer is closed after the change is started.
        changeScreen(menuItemEnum);
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * 【概要】 ボトムナビゲーションの移動
     *  @param menuItemEnum メニューアイテム
     */
    @Override
    public void onBottomNavigationAction(MenuSetting.MenuItemEnum menuItemEnum) {
        changeScreen(menuItemEnum);
    }

    /**
     * 【概要】 コンテンツ部画面遷移(履歴クリア)
     *  @param param 遷移パラメータ
     */
    @Override
    public void onContentMainActionWithClear(EnumInfo.ChangeFragmentEnum fragmentEnum, HashMap<String, Object> param) {
        // Pops back to the Top entry before pushing, so the resulting history is Top followed by
        // the new screen.
        changeScreen(fragmentEnum, param, HISTORY_TYPE_CLEAR);
    }

    /**
     * 【概要】 コンテンツ部画面遷移(履歴あり)
     *  @param fragmentEnum 画面定義
     *  @param param 引数
     */
    @Override
    public void onContentMainAction(EnumInfo.ChangeFragmentEnum fragmentEnum, HashMap<String, Object> param) {
        // Pushes the screen on top of the current history (HISTORY_TYPE_STACK).
        changeScreen(fragmentEnum, param);
    }

    /**
     * 【概要】 コンテンツ部画面遷移(履歴あり)
     *  @param fragmentEnum 画面定義
     */
    @Override
    public void onContentMainAction(EnumInfo.ChangeFragmentEnum fragmentEnum) {
        onContentMainAction(fragmentEnum, null);
    }

    /**
     * 【概要】 対象画面プレイクのに戻る
     *  @param fragmentEnum 対象画面
     */
    @Override
    public void onBackTargetScreen(EnumInfo.ChangeFragmentEnum fragmentEnum){
        // ブレイクスッテクを戻す
        mFragmentManager.popBackStack(fragmentEnum.name(), 0);
        // Key(Tag)なし検索
        EnumInfo.ChangeFragmentEnum targetScreen = EnumInfo.ChangeFragmentEnum.ofName(mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1).getName());
        // popBackStack above is queued rather than run at once, so the last entry read just before
        // this loop still names the screen being left. Each fragment whose class matches the
        // target screen gets its navigation reapplied and is told through onBackFragment which
        // screen it returns from.
        for (Fragment fragment : mFragmentManager.getFragments()) {
            if (fragment.getClass().getSimpleName().equals(fragmentEnum.getClassName().getSimpleName())) {
                if (fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment)fragment;

                    // ナビゲーション
                    baseFragment.setNavigationController(fragmentEnum);
                    // 画面リフレッシュ
                    baseFragment.onBackFragment(targetScreen);
                }
            }
        }
    }

    /**
     * 【概要】 アクティビティ終了
     */
    @Override
    public void finishActivity() {
        // Used by the exit paths in this class except the post-settings message in onResume, which
        // calls finish directly; TemporaryStorage.initializeValue runs before finish.
        TemporaryStorage.getInstance().initializeValue();
        finish();
    }

    /**
     * 【概要】 Fragment表示後の設定
     *  @param fragmentEnum Fragment情報
     */
    @Override
    public void onCreateView(EnumInfo.ChangeFragmentEnum fragmentEnum) {
        // Fragments report their screen here once their view is created; a null enum leaves
        // header, footer and drawer unchanged.
        if (fragmentEnum != null) {
            // ナビゲーション表示
            setNavigationController(fragmentEnum);
        }
    }

    /**
     * 【概要】 リロード処理
     *  @param reloadAction リロード処理
     */
    @Override
    public void setReloadAction(Runnable reloadAction) {
        // setNavigationController clears this on every screen change, so a fragment must register
        // it after that has run.
        mReloadAction = reloadAction;
    }

    /**
     * 【概要】 戻る処理
     *  @param goBackAction 戻る処理
     */
    @Override
    public void setGoBackAction(Runnable goBackAction) {
        // Consumed once by onViewBack, which runs it and clears it instead of popping the back
        // stack.
        mGoBackAction = goBackAction;
    }

    /**
     * 【概要】 ナビゲーションの活性/非活性(メイン画面の遷移のみ)
     *  @param enabled 活性
     */
    @Override
    public void setIsEnableNavigationController(Boolean enabled) {
        mIsEnableNavigationController = enabled;

        // Drawer swiping is unlocked only when navigation is enabled and the current screen uses
        // the menu button; every other case locks it closed. For example, a back-button screen
        // stays locked even after navigation is re-enabled.
        if (enabled) {
            if (!(mFragmentInfo != null && mFragmentInfo.getLeftButtonType() == EnumInfo.LEFT_BUTTON_TYPE_MENU)) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * 【概要】 フッターのバッチ更新
     */
    @Override
    public void updateFooterBadge() {
        // The footer fragment exists only after createNavigationController, which the restore path
        // of onCreate never reaches, hence the null check.
        if (mFooterFragment != null) {
            mFooterFragment.updateFooterBadge();
        }
    }

    /**
     * 【概要】 ナビゲーションの状態変更
     *  @param fragmentEnum 画面定義
     */
    @Override
    public void setNavigationController(EnumInfo.ChangeFragmentEnum fragmentEnum) {
        // ナビゲーション活性
        mIsEnableNavigationController = true;

        // ナビゲーションのカバー部を非表示
        hideNavigationCover();

        // リロード処理を未使用にする
        mReloadAction = null;

        // 戻る処理を未使用
        mGoBackAction = null;

        // 汎用ヘッダー
        setHeader(fragmentEnum);

        // フッター
        setFooter(fragmentEnum);

        // サイドナビを変更
        mNavigationDrawerFragment.setSelectedMenu(fragmentEnum);
    }

    /**
     * 【概要】 ダイアログを表示する
     *  @param setting ダイアログ設定
     */
    @Override
    public void showDialog(DialogSetting setting) {
        // Each of the three show methods hands off to its add*Fragment method, which parks the
        // request while the activity is paused.
        addDialogFragment(setting);
    }

    /**
     * 【概要】 画像拡大ダイアログを表示する
     *  @param bitmap ビットマップ画像
     */
    @Override
    public void showImagePreviewDialog(Bitmap bitmap) {
        addImagePreviewDialogFragment(bitmap);
    }

    /**
     * 【概要】 会員証ダイアログを表示する
     * @param setting バーコード設定
     */
    @Override
    public void showMemberCardDialog(MemberCardSetting setting) {
        addMemberCardDialogFragment(setting);
    }

    /**
     * 【概要】 カバーを表示する
     *  @param progressVisible インジケーター表示
     */
    @Override
    public void showCover(Boolean progressVisible) {
        // Shows the full-screen cover; callers pair it with hideCover, and changeScreen also hides
        // it after each committed transaction.
        mCoverView.setVisibility(View.VISIBLE);

        if (progressVisible) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 【概要】 カバーを表示する
     */
    @Override
    public void showCover() {
        showCover(true);
    }

    /**
     * 【概要】 カバーを非表示
     */
    @Override
    public void hideCover() {
        // Only the cover is hidden; the progress bar keeps its visibility until the next showCover
        // sets it.
        mCoverView.setVisibility(View.GONE);
    }

    /**
     * 【概要】 ナビゲーションのカバーを表示
     */
    @Override
    public void showNavigationCover() {
        // bringToFront raises both covers above their sibling views; setNavigationController hides
        // them again on the next screen change.
        mHeaderCover.setVisibility(View.VISIBLE);
        mFooterCover.setVisibility(View.VISIBLE);
        mHeaderCover.bringToFront();
        mFooterCover.bringToFront();
    }

    /**
     * 【概要】 ナビゲーションのカバーを非表示
     */
    @Override
    public void hideNavigationCover() {
        mHeaderCover.setVisibility(View.GONE);
        mFooterCover.setVisibility(View.GONE);
    }

    /**
     * 【概要】 戻るボタンの処理
     */
    @Override
    public void onBack() {
        onViewBack();
    }

    @Override
    public void sendScreenView(String screenName) {
        // Passing null as the class override leaves the screen class to Firebase's default for
        // this activity.
        mFirebaseAnalytics.setCurrentScreen(this, screenName, null);
        LogUtil.debugLog("GA-ScreenView", screenName);
    }

    @Override
    public void sendCustomScreenView(String customScreen, String contetnId) {
        // Logs a custom_screen_view event carrying the screen, the content id and a value from
        // DateUtil.dateToString with the pattern dd.
        Bundle bundle = new Bundle();
        bundle.putString("custom_screen", customScreen);
        bundle.putString("content_id", contetnId);
        bundle.putString("date", DateUtil.dateToString("dd"));
        mFirebaseAnalytics.logEvent("custom_screen_view", bundle);
        LogUtil.debugLog("GA-CustomScreenView", bundle.getString("custom_screen"));
        LogUtil.debugLog("GA-CustomScreenView", "    id   : " + bundle.getString("content_id"));
        LogUtil.debugLog("GA-CustomScreenView", "    date : " + bundle.getString("date"));
    }

    @Override
    public void sendCustomView(String category, String action, String label) {
        // The category becomes the event name itself, with action, label and the same dd value as
        // parameters; startExternalApplication passes action 1 or 0 here.
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);
        bundle.putString("date", DateUtil.dateToString("dd"));
        mFirebaseAnalytics.logEvent(category, bundle);
        LogUtil.debugLog("GA-CustomEvent", category);
        LogUtil.debugLog("GA-CustomEvent", "    action : " + bundle.getString("action"));
        LogUtil.debugLog("GA-CustomEvent", "    label  : " + bundle.getString("label"));
        LogUtil.debugLog("GA-CustomEvent", "    date   : " + bundle.getString("date"));
    }

    @Override
    public void setUserProperty(String userKey, String userValue) {
        mFirebaseAnalytics.setUserProperty(userKey, userValue);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array, as when the request is interrupted, does nothing; only the
        // first result, the write permission, decides the outcome.
        if (requestCode == PERMISSION_STORAGE_REQUEST_CODE && grantResults.length > 0) {
            // ストレージ権限 - 許可
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.debugLog(SCREEN_NAME, "ストレージ権限 - 許可");
                startApplication();

            // ストレージ権限 - 拒否
            } else {
                LogUtil.debugLog(SCREEN_NAME, "ストレージ権限 - 拒否");
                // On denial, OK opens this app's settings page and flags the activity to finish on
                // return, since start-up never ran; the NU key finishes right away.
                DialogSetting dialogSetting = new DialogSetting(R.string.storage_permission_setting_popup, R.string.ok_btn, R.string.cancel_btn, DialogSetting.DialogKeyEnum.NU, dialogKey -> {
                    if (dialogKey == DialogSetting.DialogKeyEnum.OK) {
                        // 設定画面
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: scheme plus the package name is the URI form the
                        // app-details settings screen expects.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);

                        // アプリ終了フラグ
                        mWillApplicationFinish = true;
                    } else if (dialogKey == DialogSetting.DialogKeyEnum.NU) {
                        finishActivity();
                    }
                });
                showDialog(dialogSetting);
            }
        }
    }

    /**
     * 【概要】 スクリーンショット無効の切替
     *  @param isDisabled 無効
     */
    @Override
    public void setScreenShotDisabled(Boolean isDisabled) {
        if (isDisabled) {
            // FLAG_SECURE keeps the window out of screenshots and screen recordings; clearing it
            // restores normal capture.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * 【概要】 戻るボタンの処理
     */
    private void onViewBack() {
        // While navigation is disabled, for example during the smart campaign token request, back
        // does nothing at all.
        if (!mIsEnableNavigationController) {
            return;
        }

        // ナビゲーションを閉じる
        mDrawerLayout.closeDrawer(GravityCompat.START);

        // 個別処理
        if (mGoBackAction != null) {
            // A registered back hook replaces normal back handling for one press and is then
            // cleared.
            mGoBackAction.run();
            mGoBackAction = null;
        } else if (mFragmentManager == null) {
            // Without a fragment manager, back simply finishes the activity.
            finishActivity();
        } else {
            // ブレイクスッテク取得
            int count = mFragmentManager.getBackStackEntryCount();

            // ブレイクスタックの数=1の場合
            if (count <= 1) {
                // アプリを終了するか判定している場合
                if (!mIsShowApplicationEndConfirm) {
                    // Exit confirmation: the first press on the last entry shows a toast and opens
                    // a 2.5-second window, and a second press inside it finishes. For example
                    // presses at 0 s and 1 s exit, while presses at 0 s and 3 s show the toast
                    // twice.
                    mIsShowApplicationEndConfirm = true;

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> mIsShowApplicationEndConfirm = false, 2500);

                    Toast.makeText(this, R.string.confirm_app_exit, Toast.LENGTH_SHORT).show();
                } else {
                    finishActivity();
                }
            } else {
                //「戻る」先がTOP画面の場合
                if (mFragmentManager.getBackStackEntryAt(count - 2).getName().equals(EnumInfo.ChangeFragmentEnum.Top.name())) {
                    // Going back to Top reopens it through changeScreen, which clears the whole
                    // stack and builds a fresh Top fragment instead of revealing the old one.
                    changeScreen(EnumInfo.ChangeFragmentEnum.Top, null);
                } else {
                    // ブラックスタックを戻す
                    mFragmentManager.popBackStack();

                    // BaseFragment取得
                    EnumInfo.ChangeFragmentEnum currentFragment;
                    // popBackStack just above is asynchronous, so the entries still include the
                    // popped one: count - 1 is the screen being left and count - 2 the one being
                    // returned to.
                    EnumInfo.ChangeFragmentEnum backFragment;

                    // 現在表示している画面情報を取得
                    currentFragment = EnumInfo.ChangeFragmentEnum.ofName(mFragmentManager.getBackStackEntryAt(count - 1).getName());

                    // 「戻る」で遷移する画面情報を取得
                    backFragment = EnumInfo.ChangeFragmentEnum.ofName(mFragmentManager.getBackStackEntryAt(count - 2).getName());

                    // Key(Tag)なし検索
                    for (Fragment fragment : mFragmentManager.getFragments()) {
                        // Fragments are matched by simple class name rather than tag, and each
                        // match gets the returning screen's navigation and is told which screen it
                        // came back from.
                        if (fragment.getClass().getSimpleName().equals(backFragment.getClassName().getSimpleName())) {
                            if (fragment instanceof BaseFragment) {
                                BaseFragment baseFragment = (BaseFragment) fragment;

                                // ナビゲーション
                                baseFragment.setNavigationController(backFragment);
                                // 画面リフレッシュ
                                baseFragment.onBackFragment(currentFragment);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 【概要】 フラグメント変更
     */
    private void setNewFragment(Fragment fragment, int containerResource) {
        // Used for the drawer and footer containers; the replace is not added to the back stack,
        // so popping the back stack does not remove them.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerResource, fragment);
        fragmentTransaction.commit();
    }

    /**
     * 【概要】 ダイアログを表示する
     */
    private void addDialogFragment(DialogSetting setting) {
        // 画面が終了している場合
        if (mIsOnPaused) {
            // Paused: the setting is kept for onResume, and a second dialog requested before then
            // replaces the first.
            mIsWillShowDialog = true;
            mWillShowDialogSetting = setting;

            return;
        }

        // ダイアログ生成
        mCustomDialog = new CustomDialog();
        mCustomDialog.setDialogSetting(setting);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(mCustomDialog, "CustomDialog");
        // commitAllowingStateLoss lets the dialog be added even after state has been saved,
        // accepting that it can be lost on recreation.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 【概要】 画像拡大ダイアログを表示する
     */
    private void addImagePreviewDialogFragment(Bitmap bitmap) {
        // 画面が終了している場合
        if (mIsOnPaused) {
            mIsWillShowImagePreviewDialog = true;
            mWillShowImagePreviewDialogBitmap = bitmap;

            return;
        }

        // ダイアログ生成
        mImagePreviewDialog = new ImagePreviewDialog();
        // The bitmap is handed over through the MainApplication singleton instead of the
        // fragment's arguments.
        MainApplication.getInstance().setPreviewBitmap(bitmap);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(mImagePreviewDialog, "ImagePreviewDialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * 【概要】 会員証ダイアログを表示する
     */
    private void addMemberCardDialogFragment(MemberCardSetting setting) {
        // 画面が終了している場合
        if (mIsOnPaused) {
            mIsWillShowMemberCardDialog = true;
            mWillShowMemberCardDialogSetting = setting;

            return;
        }

        // ダイアログ生成
        mMemberCardDialog = new MemberCardDialog();
        Bundle args = new Bundle();
        // The card id goes in as the memberCode argument, so setting must not be null here;
        // changeScreen does not dismiss this dialog.
        args.putString("memberCode",setting.getMemberCardId());
        mMemberCardDialog.setArguments(args);

        // 会員証ダイアログ画面表示用
        mMemberCardDialog.setNoMemberListener(setting.getDialogListener());

        // ダイアログ表示
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(mMemberCardDialog, "MemberCardDialog");
        transaction.commitAllowingStateLoss();
    }
    /**
     * 【概要】 画面遷移
     */
    private void changeScreen(EnumInfo.ChangeFragmentEnum transScreen, HashMap<String, Object> param, int historyType) {
        // 画面が終了している場合
        if (mIsOnPaused) {
            // Paused: the whole call is parked and replayed by onResume with the same arguments.
            mIsWillChangeScreen = true;
            mWillChangeScreenTransScreen = transScreen;
            mWillChangeScreenParam = param;
            mWillChangeScreenHistoryType = historyType;

            return;
        }

        // ダイアログが表示されている場合は消す
        if (mCustomDialog != null) {
            // Any custom or image-preview dialog still referenced is closed before the screen
            // changes.
            mCustomDialog.dismiss();
        }
        if (mImagePreviewDialog != null) {
            mImagePreviewDialog.dismiss();
        }

        try {
            // ブラウザを開くための処理
            if (transScreen == EnumInfo.ChangeFragmentEnum.WebBrowser) {
                // WebBrowser and ExAppStart are not fragments: they open a browser or another app
                // and leave the back stack and mFragmentInfo unchanged. Both read param without a
                // null check; a null map throws inside this try and is only logged.
                showWebBrowser(param);
                return;
            }

            // 外部アプリを起動するための処理
            if (transScreen == EnumInfo.ChangeFragmentEnum.ExAppStart) {
                startExternalApplication(param);
                return;
            }

            // 画面遷移履歴削除処理
            if (historyType == HISTORY_TYPE_CLEAR) {
                // ブレイクスッテク戻す
                mFragmentManager.popBackStack(EnumInfo.ChangeFragmentEnum.Top.name(), 0);
            }

            //  画面遷移先がTOP画面の場合は、履歴をすべて削除する
            if (transScreen == EnumInfo.ChangeFragmentEnum.Top) {
                // Top and ReleaseNote start a new history: every entry, the bottom one included,
                // is popped before the new screen is added, leaving a single entry.
                mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            //  画面遷移先がリリースノート画面の場合も、履歴をすべて削除する
            if (transScreen == EnumInfo.ChangeFragmentEnum.ReleaseNote) {
                mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            // The fragment is created by reflection from the enum's class, so each target class
            // needs a public no-argument constructor; any failure is caught below and no
            // transaction is committed.
            Fragment baseFragment = (Fragment)Class.forName(transScreen.getClassName().getName()).newInstance();

            // 初回引数処理
            if (param == null) {
                // A null map is replaced; otherwise the caller's own map is modified by the put
                // below.
                param = new HashMap<>();
            }
            param.put("fragmentInfo", transScreen.name());
            // Only String, Integer, Boolean and Double values survive the conversion; others are
            // logged and dropped.
            baseFragment.setArguments(hashMapToBundle(param));

            // 画面情報をセット
            setNavigationController(transScreen);

            // 前画面情報取得
            String beforeName = "";

            try {
                // With an empty back stack the index is -1 and the exception is swallowed, leaving
                // beforeName empty so none of the add pairs below match.
                beforeName = mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1).getName();
            } catch (Exception e) {}


            boolean addFragment = false;

            // クーポンリスト→クーポン詳細
            // クーポン詳細→クーポン使用
            // お知らせ詳細→クーポン詳細
            // NEWS画面→お知らせ一覧
            // NEWS画面→お知らせ詳細
            // お知らせ一覧→お知らせ詳細
            if ((EnumInfo.ChangeFragmentEnum.CouponList.name().equals(beforeName) && transScreen == EnumInfo.ChangeFragmentEnum.CouponDetail)
                || (EnumInfo.ChangeFragmentEnum.CouponDetail.name().equals(beforeName) && transScreen == EnumInfo.ChangeFragmentEnum.CouponUse)
                || (EnumInfo.ChangeFragmentEnum.NewsDetail.name().equals(beforeName) && transScreen == EnumInfo.ChangeFragmentEnum.CouponDetail)
                || (EnumInfo.ChangeFragmentEnum.NewsMain.name().equals(beforeName) && transScreen == EnumInfo.ChangeFragmentEnum.NewsList)
                || (EnumInfo.ChangeFragmentEnum.NewsMain.name().equals(beforeName) && transScreen == EnumInfo.ChangeFragmentEnum.NewsDetail)
                || (EnumInfo.ChangeFragmentEnum.NewsList.name().equals(beforeName) && transScreen == EnumInfo.ChangeFragmentEnum.NewsDetail)) {
                // For these six previous-to-next pairs the new fragment is added over the old one,
                // which stays in the container underneath; every other change replaces the
                // container's content. For example CouponList to CouponDetail adds, Top to
                // CouponDetail replaces.
                addFragment = true;
            }

            // フラグメント追加
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            if (addFragment) {
                fragmentTransaction.add(R.id.lytFragment, baseFragment, transScreen.getClassName().getSimpleName());
            } else {
                fragmentTransaction.replace(R.id.lytFragment, baseFragment, transScreen.getClassName().getSimpleName());
            }

            // バックスタックに追加
            fragmentTransaction.addToBackStack(transScreen.name());
            // Each screen goes on the back stack under its enum name, which onViewBack,
            // onBackTargetScreen and the beforeName lookup turn back into the enum; the fragment
            // tag is the class's simple name.
            fragmentTransaction.commitAllowingStateLoss();
            // Removes any cover left by start-up or a pending push once the new screen is
            // committed.
            hideCover();

            // 画面情報保存
            mFragmentInfo = transScreen;
        } catch (Exception e) {
            // Errors are only logged; mFragmentInfo keeps its previous value because the
            // assignment above is skipped.
            LogUtil.errorLog(e, "changeScreen");
        }
    }

    /**
     * 【概要】 画面遷移
     */
    private void changeScreen(EnumInfo.ChangeFragmentEnum transScreen, HashMap<String, Object> param) {
        changeScreen(transScreen, param, HISTORY_TYPE_STACK);
    }

    /**
     * 【概要】 画面遷移（Menu用）
     */
    private void changeScreen(MenuSetting.MenuItemEnum menuItemEnum) {
        if (menuItemEnum == MenuSetting.MenuItemEnum.smartCampaign) {
            // The smart campaign menu item is not a screen: it starts the token flow with a fixed
            // campaign URL.
            startSmartCampaign("https://campaign.example/app/campaigns?CLO_SMART_CAMPAIGN_ACCESS");
        } else {
            // Other menu items clear history; for example Top, NewsMain, NewsDetail plus a
            // CouponList choice ends as Top, CouponList.
            changeScreen(menuItemEnum.getFragmentEnum(), menuItemEnum.getParam(), HISTORY_TYPE_CLEAR);
        }
    }

    /**
     * 【概要】 外部ブラウザを起動する (内部ブラウザアクティビティを起動する)
     */
    private void showWebBrowser(HashMap<String, Object> param) {
        // param must hold the url; isExternalWeb counts as false when the key is absent, and
        // isSendGtm defaults to true further down.
        String url = (String) param.get("url");
        Boolean isExternalWeb = param.containsKey("isExternalWeb") && (boolean) param.get("isExternalWeb");

        // 応募データ送信URLの場合
        if (new UrlUseCase().isPrizeApplicationsDataSend(url)) {
            // Prize-application URLs get the digital card id and a favourite store name filled in
            // before opening externally; without a card id the lookup is skipped and an empty
            // store name is used.
            String digitalCardId = new MemberUseCase().getMember().getDigitalMemberCardId();

            // デジタル会員ID無し
            if (digitalCardId == null || digitalCardId.isEmpty()) {
                url = new UrlUseCase().replacePrizeApplicationsDataSend(url, digitalCardId, "");
                startExternalBrowserAddParam(url, param);
            } else {
                // お気に入り店舗をAPI実行順に保管
                List<String> storeIds = new FavoriteStoreUseCase().getFavoriteStoreIdList();

                // 店舗詳細API通信処理
                String finalUrl = url;
                // Favourite stores are queried one at a time in list order; the callback opens the
                // browser with the first store name found, or an empty one.
                getStoreDetailById(storeIds, 0, storeName -> {
                    String url1 = finalUrl;

                    UrlUseCase urlUseCase = new UrlUseCase();
                    url1 = urlUseCase.replacePrizeApplicationsDataSend(url1, digitalCardId, storeName);
                    startExternalBrowserAddParam(url1, param);
                });
            }
        } else {
            // 外部ブラウザ判定
            if (new UrlUseCase().isShowExternalBrowser(url) || isExternalWeb) {
                // Opened outside the app when UrlUseCase says so or the caller set isExternalWeb.
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));

                // Analytics take the URL with any http or https prefix removed as the screen name.
                if (param.containsKey("isSendGtm") ? (boolean) param.get("isSendGtm") : true) {
                    String screenName = url.replace("http://", "").replace("https://", "");
                    sendScreenView(screenName);
                    sendCustomScreenView(screenName, "");
                }
            } else if (new UrlUseCase().isSmartCampaign(url)) {
                // Smart campaign URLs need an access token first, so they go through
                // startSmartCampaign.
                startSmartCampaign(url);
            } else {
                // 二重起動ガード
                if (!mIsShowWebView) {
                    // mIsShowWebView is cleared by onResume after returning, so a second request
                    // before then is dropped and only logged.
                    mIsShowWebView = true;
                    LogUtil.debugLog(SCREEN_NAME, "内部ブラウザ起動 " + url);
                    Intent intent = new Intent(this, WebBrowserActivity.class);
                    intent.putExtra("url", url);
                    // smaCam reaches WebBrowserActivity as false unless the caller set it, as
                    // accessSmartCampaign does.
                    if (param.get("smaCam") != null) {
                        intent.putExtra("smaCam", (boolean) param.get("smaCam"));
                    } else {
                        intent.putExtra("smaCam", false);
                    }

                    boolean isSendGtm = true;
                    if (param.containsKey("isSendGtm")){
                        isSendGtm = (boolean) param.get("isSendGtm");
                    }

                    if (isSendGtm) {
                        String screenName = url.replace("http://", "").replace("https://", "");
                        sendScreenView(screenName);
                        sendCustomScreenView(screenName, "");
                    }
                    startActivity(intent);
                } else {
                    LogUtil.debugLog(SCREEN_NAME, "内部ブラウザ - 二重起動");
                }
            }
        }
    }

    /**
     * Receives the store name to put into the prize URL, or an empty string when no usable store
     * was found.
     */
    private interface StoreDetailListener {
        void startBrowser(String storeName);
    }

    /**
     * 【概要】 お気に入りの店舗IDリストにループを回して再帰処理
     */
    private void getStoreDetailById(List<String> storeIdList, int retryCount, StoreDetailListener listener) {
        // Base case: no stores left means no name, so an empty favourites list opens the browser
        // with an empty store name.
        if (storeIdList.isEmpty()) {
            listener.startBrowser("");
        } else {
            // APIを実行する店舗IDを取得
            String storeId = storeIdList.get(0);

            // 先頭の要素を削除(取得済み)
            storeIdList.remove(0);

            // The list is consumed from the front, changing the caller's list, so each recursive
            // call queries the next store.
            SearchShopUseCase searchShopUseCase = new SearchShopUseCase();

            UseCaseCallBackListenerStore storeListener = new UseCaseCallBackListenerStore() {
                @Override
                public void onSuccess(SearchShopEntity searchShopEntity) {
                    // 公開終了済みの店舗は次の店舗を検索する
                    if (searchShopEntity.getReleaseEndDate() != null && !DateUtil.A_Under_B(new Date(), searchShopEntity.getReleaseEndDate())){
                        // A store whose end date is set and fails the DateUtil.A_Under_B check
                        // against the current date is skipped. retryCount is carried over, so one
                        // token refresh is shared by the whole chain of lookups.
                        getStoreDetailById(storeIdList, retryCount, listener);
                    } else {
                        // 取得できた場合は店舗名を渡してブラウザを起動
                        listener.startBrowser(searchShopEntity.getStoreName());
                    }
                }

                @Override
                public void onError(ResultCodeEnum resultCode) {
                    // アクセストークンエラー
                    if (resultCode == ResultCodeEnum.AH01_02_0002 && retryCount < 1) {
                        // AH01_02_0002 with no earlier retry triggers one token refresh and a new
                        // lookup over the remaining list; the failed store is not queried again
                        // because it was already removed.
                        MemberUseCase memberUseCase = new MemberUseCase();
                        memberUseCase.getTaskGetAccessToken(new UseCaseCallbackListener() {
                            @Override
                            public void onSuccess() {
                                getStoreDetailById(storeIdList, retryCount + 1, listener);
                            }

                            @Override
                            public void onError(ResultCodeEnum resultCode) {
                                // If the refresh returns AH01_02_0001 the dialog ends the activity
                                // and no browser opens; any other refresh error opens it with an
                                // empty name.
                                if (resultCode == ResultCodeEnum.AH01_02_0001) {
                                    DialogSetting dialogSetting = resultCode.getDialogSetting(dialogKey -> finishActivity());
                                    showDialog(dialogSetting);
                                } else {
                                    listener.startBrowser("");
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        // Any other lookup error, or a second token error, gives up on the store
                        // name.
                        listener.startBrowser("");
                    }
                }
            };
            // Each lookup is its own thread-pool AsyncTask, and the next one starts only from
            // inside the previous callback, so within one chain the requests do not overlap.
            searchShopUseCase.getTaskStoreByStoreId(storeId, storeListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 【概要】 外部ブラウザ起動
     */
    private void startExternalBrowserAddParam(String url, HashMap<String, Object> param) {
        // param must not be null here because isSendGtm is read from it.
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));

        boolean isSendGtm = true;
        if (param.containsKey("isSendGtm")){
            isSendGtm = (boolean) param.get("isSendGtm");
        }

        if (isSendGtm) {
            String screenName = url.replace("http://", "").replace("https://", "");
            sendScreenView(screenName);
            sendCustomScreenView(screenName, "");
        }
    }

    /**
     * 【概要】 外部アプリを起動する
     */
    private void startExternalApplication(HashMap<String, Object> param) {
        // 起動アプリのパッケージ名設定
        String packageName = (String) param.get("packageName");

        // 対象アプリ有無判定
        Intent sugiKakari = getPackageManager().getLaunchIntentForPackage(packageName);

        // Defaults cover package names outside the three cases: an empty analytics category and
        // the first message.
        String sugiKakariCategory = "";
        int msgId = R.string.slide_walk_dialog_msg;
        switch (packageName) {
            case "jp.medpeer.kakari":
                sugiKakariCategory = "Kakari";
                msgId = R.string.slide_walk_dialog_msg;
                break;
            case "jp.mediplat.sugisapo.walk":
                sugiKakariCategory = "SugisapoWalk";
                msgId = R.string.slide_walk_dialog_msg;
                break;
            case "jp.mediplat.sugisapo.eats":
                sugiKakariCategory = "SugisapoEats";
                msgId = R.string.slide_eats_dialog_msg;
                break;
        }

        // 対象アプリをインストール済みの場合は起動
        // 未インストールの場合はPlayStoreへ誘導
        if (sugiKakari != null) {
            // An installed app is launched directly and its event records action 1.
            sendCustomView(sugiKakariCategory, "1", "");
            startActivity(sugiKakari);
        } else {
            // かかりの場合はPlayStoreではなく案内ページを外部ブラウザで表示する
            if(packageName.equals("jp.medpeer.kakari")){
                // For this first package the fallback is an information page opened through
                // changeScreen's WebBrowser path, externally and without screen analytics.
                sendCustomView(sugiKakariCategory, "0", "");
                HashMap<String, Object> mMap = new HashMap<>();
                mMap.put("url", "https://www2.pharmacy.example/pm/otoku/kakari_20200901/index.html");
                mMap.put("isExternalWeb", true);
                mMap.put("isSendGtm", false);
                changeScreen(EnumInfo.ChangeFragmentEnum.WebBrowser,mMap);
            } else {
                // アプリごとのメッセージでPlayStoreへの誘導ダイアログを表示する
                String category = sugiKakariCategory;
                // For the other packages a dialog offers the store page; only OK opens it and
                // records action 0, and any other key does nothing.
                showDialog(new DialogSetting(msgId, R.string.go_okusuri_play_store_btn, R.string.cancel_okusuri_btn, DialogSetting.DialogKeyEnum.NU, dialogKey -> {
                    if (dialogKey.equals(DialogSetting.DialogKeyEnum.OK)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + packageName));
                        // 0：ストア表示 1：直接起動
                        sendCustomView(category, "0", "");
                        startActivity(intent);
                    }
                }));
            }

        }
    }

    /**
     * スマートキャンペーン遷移
     * @param url　url
     */
    private void startSmartCampaign(String url){

        LogUtil.debugLog(SCREEN_NAME, "startSmartCampaign");

        // The cover and disabled navigation block the header buttons and back until the token
        // request finishes; each final success or error path of getSmartCampaignAccessToken undoes
        // both.
        showCover();
        setIsEnableNavigationController(false);

        MemberUseCase memberUseCase = new MemberUseCase();
        MemberEntity memberEntity = memberUseCase.getMember();

        // A missing or empty digital card id is replaced by a fixed literal id for the token
        // request.
        if (memberEntity.getDigitalMemberCardId() == null || memberEntity.getDigitalMemberCardId().length() == 0) {
            LogUtil.debugLog("Not have getDigitalMemberCardId ");

            getSmartCampaignAccessToken(url, 0, "999999999999999");
        } else {
            LogUtil.debugLog("Have getDigitalMemberCardId ");

            getSmartCampaignAccessToken(url, 0, memberEntity.getDigitalMemberCardId());
        }
    }

    /**
     * スマートキャンペーンアクセストークン取得
     * @param url　url
     * @param retryCount　リトライカウント
     * @param digitalMemberCardId　デジタル会員証ID
     */
    private void getSmartCampaignAccessToken(String url, int retryCount, String digitalMemberCardId) {

        LogUtil.debugLog(SCREEN_NAME, "getSmartCampaignAccessToken");

        MemberUseCase memberUseCase = new MemberUseCase();
        UseCaseCallBackListenerSmartCampaignAccessToken smartCampaignAccessTokenListener = new UseCaseCallBackListenerSmartCampaignAccessToken() {
            @Override
            public void onSuccess(String accessToken) {
                LogUtil.debugLog(SCREEN_NAME, "onSuccess : getSmartCampaignAccessToken");

                // GTM
                sendCustomView("SmartCampaign", "", "");

                // On success the cover and navigation lock are lifted before the campaign opens,
                // and a SmartCampaign analytics event is sent.
                hideCover();
                setIsEnableNavigationController(true);
                accessSmartCampaign(url,accessToken);
            }

            @Override
            public void onError(ResultCodeEnum error) {
                LogUtil.debugLog(SCREEN_NAME, "onError : getSmartCampaignAccessToken");

                // アクセストークンエラー
                if (error == ResultCodeEnum.AH01_02_0002 && retryCount < 1) {
                    // Same one-retry pattern as the store lookup: a first AH01_02_0002 refreshes
                    // the token and repeats the request with retryCount 1, while a second one
                    // falls to the generic error dialog.
                    MemberUseCase memberUseCase = new MemberUseCase();
                    memberUseCase.getTaskGetAccessToken(new UseCaseCallbackListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil.debugLog(SCREEN_NAME, "onSuccess_retry_AccessToken onError : getSmartCampaignAccessToken");
                            getSmartCampaignAccessToken(url,retryCount + 1,digitalMemberCardId);
                        }

                        @Override
                        public void onError(ResultCodeEnum resultCode) {
                            LogUtil.debugLog(SCREEN_NAME, "onError_retry_AccessToken onError : getSmartCampaignAccessToken");
                            hideCover();
                            setIsEnableNavigationController(true);

                            if (resultCode == ResultCodeEnum.AH01_02_0001) {
                                DialogSetting dialogSetting = resultCode.getDialogSetting(dialogKey -> finishActivity());
                                showDialog(dialogSetting);
                            } else {
                                // Other refresh errors only show their dialog, with no action on
                                // close.
                                DialogSetting dialogSetting = resultCode.getDialogSetting(dialogKey -> {});
                                showDialog(dialogSetting);
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // その他エラー
                }else {
                    hideCover();
                    setIsEnableNavigationController(true);
                    DialogSetting dialogSetting = error.getDialogSetting(dialogKey -> {});
                    showDialog(dialogSetting);
                }
            }
        };

        // The card id chosen by startSmartCampaign is reused unchanged on retry.
        memberUseCase.getSmartCampaignAccessToken(digitalMemberCardId,smartCampaignAccessTokenListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void accessSmartCampaign(String url,String token){

        LogUtil.debugLog(SCREEN_NAME, "accessSmartCampaign");

        UrlUseCase urlUseCase = new UrlUseCase();
        HashMap<String,Object> param = new HashMap<>();

        // UrlUseCase.replaceSmartCampaign puts the token into the URL, and the result goes through
        // showWebBrowser with smaCam on and analytics off.
        String campaignUrl = urlUseCase.replaceSmartCampaign(url,token);

        param.put("url", campaignUrl);
        param.put("smaCam", true);
        param.put("isSendGtm", false);

        showWebBrowser(param);
    }

    /**
     * 【概要】 ナビゲーションの生成
     */
    private void createNavigationController() {
        // Called once from onCreate before any screen or dialog: it stores the fragment manager
        // the rest of the class uses and places the drawer and footer fragments;
        // overridePendingTransition(0, 0) disables the pending transition animation.
        overridePendingTransition(0, 0);

        // ナビゲーション初期化
        mFragmentManager = getSupportFragmentManager();

        // サイドナビ
        mNavigationDrawerFragment = new NavigationDrawerFragment();
        setNewFragment(mNavigationDrawerFragment, R.id.drawer_menu);

        // フッター
        mFooterFragment = new FooterFragment();
        setNewFragment(mFooterFragment, R.id.container_footer);

        // 初期化処理が終わるまでヘッダ、フッタ非表示
        mToolbar.setVisibility(View.GONE);
        // Header and footer stay hidden until the first setNavigationController call shows what
        // the screen needs, and the drawer stays locked until a menu-button screen unlocks it.
        mFooterView.setVisibility(View.GONE);

        // サイドはメニューから開くまではロック
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * 【概要】 汎用ヘッダーの表示設定
     */
    private void setHeader(EnumInfo.ChangeFragmentEnum fragmentEnum) {
        // ヘッダー表示非表示
        if (fragmentEnum.getHeaderType() == EnumInfo.HEADER_TYPE_HYDE) {
            // A header type other than hidden, text or image leaves the toolbar as it was.
            mToolbar.setVisibility(View.GONE);
        } else {
            if (fragmentEnum.getHeaderType() == EnumInfo.HEADER_TYPE_TEXT) {
                mToolbar.setVisibility(View.VISIBLE);
                mTitleTextView.setVisibility(View.VISIBLE);
                mTitleTextView.setText(fragmentEnum.getHeaderTitleId());
                mTitleImageView.setVisibility(View.INVISIBLE);
            } else if (fragmentEnum.getHeaderType() == EnumInfo.HEADER_TYPE_IMAGE) {
                mToolbar.setVisibility(View.VISIBLE);
                mTitleImageView.setVisibility(View.VISIBLE);
                mTitleImageView.setImageResource(fragmentEnum.getHeaderTitleId());
                mTitleTextView.setVisibility(View.INVISIBLE);
            }
        }

        // 左ボタン
        mLeftButton.setOnClickListener(null);
        // The old click listener is cleared above so the button does not keep the previous
        // screen's action; the menu type also unlocks drawer swiping.
        if (fragmentEnum.getLeftButtonType() == EnumInfo.LEFT_BUTTON_TYPE_MENU) {
            mLeftButton.setVisibility(View.VISIBLE);
            mLeftButton.setImageResource(R.drawable.header_menu_btn);
            // The flag is checked at click time, so disabling navigation later still blocks these
            // clicks.
            mLeftButton.setOnClickListener(view -> {
                if (mIsEnableNavigationController) {
                    mDrawerLayout.openDrawer(mDrawerMenu);
                }
            });
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else if (fragmentEnum.getLeftButtonType() == EnumInfo.LEFT_BUTTON_TYPE_BACK) {
            mLeftButton.setVisibility(View.VISIBLE);
            mLeftButton.setImageResource(R.drawable.header_back_btn);
            mLeftButton.setOnClickListener(view -> {
                if (mIsEnableNavigationController) {
                    onViewBack();
                }
            });
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            mLeftButton.setVisibility(View.INVISIBLE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // 右ボタン
        mRightButton.setOnClickListener(null);
        if (fragmentEnum.getRightButtonType() == EnumInfo.RIGHT_BUTTON_TYPE_RELOAD) {
            mRightButton.setVisibility(View.VISIBLE);
            mRightButton.setImageResource(R.drawable.header_reload_btn);
            // The reload button runs whatever mReloadAction the fragment registered after
            // setNavigationController reset it; without one the tap does nothing.
            mRightButton.setOnClickListener(view -> {
                // リロード処理が存在する場合は実行
                if (mReloadAction != null && mIsEnableNavigationController) {
                    mReloadAction.run();
                }
            });
        } else {
            mRightButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 【概要】 フッターの設定
     */
    private void setFooter(EnumInfo.ChangeFragmentEnum fragmentEnum) {
        // A shown footer gets its selected item and refreshed badges on each screen change.
        if (fragmentEnum.getFooterType() == EnumInfo.FOOTER_TYPE_SHOW) {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterFragment.setSelectedFooterItem(fragmentEnum);
            mFooterFragment.updateFooterBadge();
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * 【概要】 アプリケーション起動
     */
    private void startApplication() {
        LogUtil.debugLog(SCREEN_NAME, "起動処理 - startApplication");
        SettingUseCase settingUseCase = new SettingUseCase();

        // The cover stays up during the version check; with a push pending it also stays after
        // success until changeScreen hides it.
        showCover();

        LogUtil.debugLog(SCREEN_NAME, "アプリバージョンチェック処理 開始");

        // 利用規約・アプリバージョンチェックAPI実行
        UseCaseCallbackListenerVersionCheck listener = new UseCaseCallbackListenerVersionCheck() {
            @Override
            public void onSuccess(TermsAppVersionEntity termsAppVersionEntity, AppVersionEntity appVersionEntity) {
                LogUtil.debugLog(SCREEN_NAME, "アプリバージョンチェック処理 onSuccess");

                // アプリ更新チェック
                AppVersionEntity.AppVersionEnum ave = settingUseCase.checkAppUpdate(appVersionEntity);

                // 最新ではない場合
                if (ave != AppVersionEntity.AppVersionEnum.Latest) {
                    hideCover();
                    LogUtil.debugLog(SCREEN_NAME, "アップデート有");
                    showApplicationVersionConfirm(ave, appVersionEntity.getApplicationReleaseUrl());
                } else {
                    if(!(new Boolean(TemporaryStorage.getInstance().getPushDataEntity() != null))){
                        hideCover();
                    }
                    transitionScreen();
                }
            }

            @Override
            public void onError(ResultCodeEnum resultCode) {
                LogUtil.debugLog(SCREEN_NAME, "アプリバージョンチェック処理 onError");
                hideCover();

                // 端末情報が未登録の場合は起動処理からやり直す
                if (new MemberUseCase().getDeviceEntity() == null) {
                    // On error, an unregistered device restarts the whole start-up when the dialog
                    // closes, while a registered one continues to transitionScreen.
                    DialogSetting dialogSetting = resultCode.getDialogSetting(dialogKey -> startApplication());
                    showDialog(dialogSetting);
                } else {
                    DialogSetting dialogSetting = resultCode.getDialogSetting(dialogKey -> transitionScreen());
                    showDialog(dialogSetting);
                }
            }
        };
        settingUseCase.getTaskGetApplicationTermsVersion(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 【概要】 画面遷移処理
     */
    private void transitionScreen() {
        // Chooses the first screen: unregistered devices go to the transfer flow or
        // ServiceContents, registered ones run start-up work and then a release note, a push, or
        // Top.
        TransferUseCase transferUseCase = new TransferUseCase();

        MemberUseCase memberUseCase = new MemberUseCase();

        // 会員未登録の場合
        if (!memberUseCase.isRegisteredMember()) {
            LogUtil.debugLog(SCREEN_NAME, "transitionScreen - 会員未登録");

            // タイタニウムからアップデートの場合
            if (transferUseCase.isTitaniumUpdate(getApplicationContext()) && !transferUseCase.getInstallUidFromFile().equals("")) {
                // isTitaniumUpdate plus a non-empty UID from getInstallUidFromFile starts the
                // transfer with that UID; otherwise ServiceContents is shown.
                LogUtil.debugLog(SCREEN_NAME, "Titaniumよりアップデート");
                startTitaniumUpdate(transferUseCase.getInstallUidFromFile());
            } else {
                LogUtil.debugLog(SCREEN_NAME, "transitionScreen - 会員未登録からの起動");
                changeScreen(EnumInfo.ChangeFragmentEnum.ServiceContents, null);
            }
        } else {
            LogUtil.debugLog(SCREEN_NAME, "transitionScreen - 会員登録済み");

            // Captured before startInitialProcess, which can open a screen for the push itself.
            Boolean isExistPushData = new Boolean(TemporaryStorage.getInstance().getPushDataEntity() != null);

            // プッシュ通知の場合
            if (isExistPushData) {
                // With a push pending the cover stays until the push screen is opened.
                showCover();
            }

            // 起動処理を行う
            startInitialProcess();

            // リリースノートチェック
            if (new SettingUseCase().existReleaseNote()) {
                LogUtil.debugLog(SCREEN_NAME, "transitionScreen - リリースノート有り");
                // The release note is not opened over the Agreement screen.
                if (mFragmentInfo != EnumInfo.ChangeFragmentEnum.Agreement) {
                    changeScreen(EnumInfo.ChangeFragmentEnum.ReleaseNote, null);
                }
            } else if (TemporaryStorage.getInstance().getPushDataEntity() != null && mIsPushResume) {
                LogUtil.debugLog(SCREEN_NAME, "transitionScreen - push通知からの復帰");

                // A push with content type none needs no screen: its data is dropped and the cover
                // removed, while other types open Top.
                if (TemporaryStorage.getInstance().getPushDataEntity().getContentType() == PushDataEntity.ContentTypeEnum.none) {
                    TemporaryStorage.getInstance().setPushDataEntity(null);
                    hideCover();
                } else {
                    changeScreen(EnumInfo.ChangeFragmentEnum.Top, null);
                }

                // プッシュ復帰フラグを下す
                mIsPushResume = false;
            } else if (mIsApplicationUpdateCheck) {
                // Reached from the onResume 24-hour check while its flag is still set; the current
                // screen is kept.
                LogUtil.debugLog(SCREEN_NAME, "transitionScreen - 24時間チェックからの起動");
            } else if (!isExistPushData){
                // A cold start with a push does not reach this branch; startInitialProcess opens
                // Top for it when it runs.
                LogUtil.debugLog(SCREEN_NAME, "transitionScreen - 会員登録済みの起動");
                changeScreen(EnumInfo.ChangeFragmentEnum.Top, null);
            }
        }
    }


    /**
     * 【概要】 起動処理判定
     */
    private void startInitialProcess() {
        // 一度起動されている場合は処理を抜ける
        if (TemporaryStorage.getInstance().getIsExecutedBootProcess()) {
            // The TemporaryStorage boot flag is set before any work starts below, so a second call
            // while the background task runs also returns here.
            LogUtil.debugLog(SCREEN_NAME, "startInitialProcess - 起動処理 実行済み");
            return;
        }

        LogUtil.debugLog(SCREEN_NAME, "startInitialProcess - 起動処理 開始");

        // 一度起動されているフラグを立てる
        TemporaryStorage.getInstance().setIsExecutedBootProcess(true);

        // タイタニウム用：端末起動時のインストールUIDをファイルへ書き込む
        LogUtil.debugLog(SCREEN_NAME, "startInitialProcess - インストールUIDファイル更新");
        // getDeviceEntity must be non-null at this point, since its install UID is written without
        // a check.
        new TransferUseCase().setInstallUidToFile(new MemberUseCase().getDeviceEntity().getInstallUid());

        // プッシュ通知の起動の場合
        Boolean exitPushData = new Boolean(TemporaryStorage.getInstance().getPushDataEntity() != null);

        // ネットワーク接続判定
        if (NetworkUtil.isOnline(getApplicationContext())) {
            // Offline start-up skips the background task and push setup; only a pending push is
            // routed to Top.
            LogUtil.debugLog(SCREEN_NAME, "起動処理 - オンライン");

            // バックグランド処理起動
            AppStartTask task = new AppStartTask(resultCode -> {
                LogUtil.debugLog(SCREEN_NAME, "起動処理 - 別スレッド通信処理完了");

                // AH01_02_0001 ends the activity when the dialog closes, and push setup is
                // skipped.
                if (resultCode == ResultCodeEnum.AH01_02_0001) {
                    DialogSetting dialogSetting = resultCode.getDialogSetting(dialogKey -> finishActivity());
                    showDialog(dialogSetting);
                    return;
                } else if (resultCode != ResultCodeEnum.SUCCESS) {
                    // 通信エラー以外のエラーの場合はダイアログを表示する
                    if (resultCode != ResultCodeEnum.CONNECT_ERROR && resultCode != ResultCodeEnum.TIMEOUT) {
                        // Errors other than connection error and timeout show their dialog and
                        // stop, with closing it opening Top for a push. Connection errors and
                        // timeouts show nothing: a push goes to Top, otherwise start-up continues
                        // to push setup.
                        DialogSetting dialogSetting = resultCode.getDialogSetting(dialogKey -> {
                            // プッシュ通知の起動の場合
                            if (exitPushData) {
                                LogUtil.debugLog(SCREEN_NAME, "起動処理 - push通知からの起動");
                                changeScreen(EnumInfo.ChangeFragmentEnum.Top, null);
                            }
                        });
                        showDialog(dialogSetting);
                        return;
                    }

                    // 通信エラーでプッシュ通知の起動の場合
                    if (exitPushData) {
                        changeScreen(EnumInfo.ChangeFragmentEnum.Top, null);
                        return;
                    }
                }

                LogUtil.debugLog(SCREEN_NAME, "起動処理 - push登録開始");
                // Push setup success is only logged and errors are ignored.
                PushUseCase pushUseCase = new PushUseCase();
                UseCaseCallbackListener localListener = new UseCaseCallbackListener() {
                    @Override
                    public void onSuccess() {
                        LogUtil.debugLog(SCREEN_NAME, "起動処理 - push登録完了");
                    }

                    @Override
                    public void onError(ResultCodeEnum resultCode) { }
                };
                pushUseCase.setupPush(localListener);

                // プッシュ通知の起動の場合
                if (exitPushData) {
                    // After start-up the visible screen is refreshed: a push opens Top, Top
                    // updates its layout in place, the news and coupon lists are reopened with
                    // cleared history, and other screens stay as they are.
                    LogUtil.debugLog(SCREEN_NAME, "起動処理 - push通知からの起動");
                    changeScreen(EnumInfo.ChangeFragmentEnum.Top, null);
                }
                // フラグがTOP画面だった場合
                else if (mFragmentInfo == EnumInfo.ChangeFragmentEnum.Top) {
                    LogUtil.debugLog(SCREEN_NAME, "起動処理 - TOP画面更新");
                    final Fragment fragment = getSupportFragmentManager().findFragmentByTag(TopFragment.TAG);
                    if (fragment != null && fragment instanceof TopFragment) {
                        ((TopFragment) fragment).updateTopLayout();
                    }
                }
                // News画面の場合
                else if (mFragmentInfo == EnumInfo.ChangeFragmentEnum.NewsMain) {
                    LogUtil.debugLog(SCREEN_NAME, "起動処理 - News一覧更新");
                    changeScreen(EnumInfo.ChangeFragmentEnum.NewsMain, null, HISTORY_TYPE_CLEAR);
                }
                // Coupon画面の場合
                else if (mFragmentInfo == EnumInfo.ChangeFragmentEnum.CouponList) {
                    LogUtil.debugLog(SCREEN_NAME, "起動処理 - クーポン一覧更新");
                    changeScreen(EnumInfo.ChangeFragmentEnum.CouponList, null, HISTORY_TYPE_CLEAR);
                } else if (mFragmentInfo != null) {
                    LogUtil.debugLog(SCREEN_NAME, "起動処理 - 表示中の画面 = " + mFragmentInfo.name());
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // プッシュ通知の起動の場合
            if (exitPushData) {
                LogUtil.debugLog(SCREEN_NAME, "起動処理 - push通知からの起動");
                changeScreen(EnumInfo.ChangeFragmentEnum.Top, null);
            }
        }
    }

    /**
     * 【概要】 アップデート確認のダイアログ(playstoreへのリンク)
     */
    private void showApplicationVersionConfirm(AppVersionEntity.AppVersionEnum versionEnum, final String url) {
        // One update dialog at a time; the force and optional dialogs' buttons clear the flag.
        if (mIsShowUpdateCheckDialog) {
            return;
        }
        mIsShowUpdateCheckDialog = true;

        if (versionEnum == AppVersionEntity.AppVersionEnum.OsUpdate) {
            // OS update: the only button finishes the activity.
            showDialog(new DialogSetting(R.string.os_update_message, R.string.ok_btn, dialogKey -> finishActivity()));
        } else if (versionEnum == AppVersionEntity.AppVersionEnum.ForceUpdate) {
            showDialog(new DialogSetting(R.string.forced_update_message, R.string.go_play_store_btn, dialogKey -> {
            	// Force update: the store URL and version kind are saved so onResume can show this
            	// dialog again if the user returns without updating.
            	mIsShowPlayStore = true;
                mIsShowUpdateCheckDialog = false;
            	TemporaryStorage.getInstance().setApplicationUpdateUrl(url);
                TemporaryStorage.getInstance().setAppVersionEnum(versionEnum);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }));
        } else if (versionEnum == AppVersionEntity.AppVersionEnum.OptionalUpdate) {
            showDialog(new DialogSetting(R.string.optional_update_message, R.string.go_play_store_btn, R.string.cancel_btn, DialogSetting.DialogKeyEnum.NU, dialogKey -> {
            	// Optional update: OK behaves like force update, while the other key continues
            	// start-up through transitionScreen.
            	mIsShowUpdateCheckDialog = false;

                if (dialogKey == DialogSetting.DialogKeyEnum.OK) {
                	mIsShowPlayStore = true;
                	TemporaryStorage.getInstance().setApplicationUpdateUrl(url);
                    TemporaryStorage.getInstance().setAppVersionEnum(versionEnum);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    LogUtil.debugLog(SCREEN_NAME, "showApplicationVersionConfirm - 任意アップデート キャンセル");
                    transitionScreen();
                }
            }));
        }
    }

    /**
     * 【概要】 Titaniumアップデート起動
     */
    private void startTitaniumUpdate(final String preInstallUid) {
        // Transfer from a previous install: a token is requested for the old install UID, then
        // ReInstallTask runs; success opens ReleaseNote and sets up push.
        showCover();

        // アクセストークン取得
        MemberUseCase memberUseCase = new MemberUseCase();

        memberUseCase.getTaskGetAccessToken(preInstallUid, new UseCaseCallbackListener() {
            @Override
            public void onSuccess() {
                hideCover();

                ReInstallTask task = new ReInstallTask(true, resultCode2 -> {
                    if (resultCode2 == ResultCodeEnum.SUCCESS) {
                        LogUtil.debugLog(SCREEN_NAME, "Titaniumアップデート 成功");
                        changeScreen(EnumInfo.ChangeFragmentEnum.ReleaseNote, null);
                        // プッシュ登録
                        new PushUseCase().setupPush(null);
                    } else {
                        LogUtil.debugLog(SCREEN_NAME, "Titaniumアップデート 引き継ぎ処理失敗");

                        // A failed transfer offers a retry of the whole flow, token request
                        // included.
                        DialogSetting dialogSetting = resultCode2.getDialogSetting(dialogKey -> startTitaniumUpdate(preInstallUid));
                        showDialog(dialogSetting);
                    }
                });

                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onError(ResultCodeEnum resultCode) {
                hideCover();

                // Connection errors and timeouts offer a retry; other token errors fall back to
                // ServiceContents.
                if (resultCode == ResultCodeEnum.CONNECT_ERROR || resultCode == ResultCodeEnum.TIMEOUT) {
                    LogUtil.debugLog(SCREEN_NAME, "Titaniumアップデート アクセストークン取得 オフラインエラー");
                    DialogSetting dialogSetting = resultCode.getDialogSetting(dialogKey -> startTitaniumUpdate(preInstallUid));
                    showDialog(dialogSetting);
                } else {
                    LogUtil.debugLog(SCREEN_NAME, "Titaniumアップデート アクセストークン取得 失敗");
                    changeScreen(EnumInfo.ChangeFragmentEnum.ServiceContents, null);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * 【概要】 プッシュ通知チェックAPI 実行
     */
    private void openPushApi(final PushDataEntity pushDataEntity, final int retryCount) {
        // Reports the opened push; success needs no action, and errors other than the token case
        // are ignored.
        PushUseCase pushUseCase = new PushUseCase();
        UseCaseCallbackListener listener = new UseCaseCallbackListener() {
            @Override
            public void onSuccess() { }

            @Override
            public void onError(ResultCodeEnum resultCode) {
                // アクセストークンエラー
                if (resultCode == ResultCodeEnum.AH01_02_0002 && retryCount < 1) {
                    // A first AH01_02_0002 refreshes the token and reports once more with
                    // retryCount 1; AH01_02_0001 from the refresh ends the activity.
                    MemberUseCase memberUseCase = new MemberUseCase();
                    memberUseCase.getTaskGetAccessToken(new UseCaseCallbackListener() {
                        @Override
                        public void onSuccess() {
                            openPushApi(pushDataEntity, retryCount + 1);
                        }

                        @Override
                        public void onError(ResultCodeEnum resultCode) {
                            if (resultCode == ResultCodeEnum.AH01_02_0001) {
                                DialogSetting dialogSetting = resultCode.getDialogSetting(dialogKey -> finishActivity());
                                showDialog(dialogSetting);
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        };
        pushUseCase.getTaskOpenPush(pushDataEntity, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 【概要】 HasMap→Bundle 型変換
     */
    private Bundle hashMapToBundle(HashMap<String, Object> hasMap) {
        // Keys keep their names; values of other types, null included, are logged and left out, so
        // for example a Long value of 5L would not reach the fragment.
        Bundle bundle = new Bundle();

        for (Map.Entry<String, Object> entry : hasMap.entrySet()) {
            if (entry.getValue() instanceof String) {
                bundle.putString(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Integer) {
                bundle.putInt(entry.getKey(), (int) entry.getValue());
            } else if (entry.getValue() instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) entry.getValue());
            } else {
                Log.e("ERROR", "設定不可能なパラメータが設定されている");
            }
        }

        return bundle;
    }

}
