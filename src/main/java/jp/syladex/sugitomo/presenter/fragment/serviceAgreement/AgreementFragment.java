/*
 * Shows either the release notes or the terms of use in a WebView, and reveals a footer button
 * only after a page loads without a timeout or error. What the button does depends on how the
 * screen was reached. From the release notes, it reopens this screen in terms mode with
 * fromReleaseNote set. In terms mode without that flag, it saves the latest terms version locally
 * and moves to the transfer confirmation screen. With the flag, it calls the agree-terms API and
 * retries once after refreshing the access token. The WebViewClient callbacks share the timeout
 * handler and load flags, and onDestroyView sets mIsDispatched so that late callbacks do nothing.
 */
package jp.syladex.sugitomo.presenter.fragment.serviceAgreement;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.HashMap;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.TermsAppVersionEntity;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.SettingUseCase;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.AgreeTermsTask;
import jp.syladex.sugitomo.data.API.Request.GetAccessTokenTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogSetting;

/**
 * 利用規約同意画面_Fragment
 */
public class AgreementFragment extends BaseFragment {
	public static final String TAG = AgreementFragment.class.getSimpleName();
	@BindView(R.id.web_view)
	WebView mWebView;
	@BindView(R.id.footer_button)
	ImageButton mFooterButton;
	private Unbinder mUnbinder;

	private GetAccessTokenTask mGetAccessTokenTask;
	private AgreeTermsTask mAgreeTermsTask;

	/**
	 * Delay in milliseconds after a page starts before the timeout runnable marks the load as
	 * timed out and, unless it already succeeded, stops it.
	 */
	private final int TIME_OUT_MILLISECONDS = 30000;
	private final String SCREEN_NAME = "AgreementFragment";

	/**
	 * Load-state flags are reset in onPageStarted; onPageFinished treats a timeout or a received
	 * error as failure and sets mIsSuccess otherwise.
	 */
	private boolean mIsTimeout = false;
	private boolean mIsReceivedError = false;
	private boolean mIsSuccess = false;
	/**
	 * The handler and runnable are recreated on each page start, and every callback that ends a
	 * load removes the pending runnable, as does onDestroyView.
	 */
	private Handler mTimeoutHandler = null;
	private Runnable mTimeoutRunnable = null;
	/**
	 * True when this instance was opened as the release-notes screen, decided from mFragmentInfo
	 * in onCreateView.
	 */
	private Boolean mIsReleaseNote = false;
	/**
	 * Once true, every WebView callback returns at its start without touching views or flags.
	 */
	private Boolean mIsDispatched = false;
	/**
	 * Read from the fromReleaseNote argument; when true, a tap on the agree button goes to the
	 * server API instead of the local-only path.
	 */
	private Boolean mIsFromRelasenote = false;

	@Override
	protected int getInflateViewId() {
		return R.layout.frg_agreement;
	}

	@Override
	public void onCreateView(View view) {
		LogUtil.debugLog(TAG, "onCreateView");
		//スクリーンビュー送信
		mActionListener.sendScreenView("/passmart/agreement");
		mActionListener.sendCustomScreenView("/passmart/agreement", "");

		mUnbinder = ButterKnife.bind(this, view);
		mIsDispatched = false;
		mIsReleaseNote = (mFragmentInfo == EnumInfo.ChangeFragmentEnum.ReleaseNote);

		Bundle arg = getArguments();
		// A missing bundle leaves mIsFromRelasenote false, so a later agree tap takes the
		// TransferConfirm path rather than the API.
		if (arg != null) {
			//引数無ければfalse固定
			mIsFromRelasenote = arg.getBoolean("fromReleaseNote", false);
		}

		//テーブル取得
		final TermsAppVersionEntity termsAppVersionEntity = new SettingUseCase().getTermsAppVersionEntity();

		//フッターボタンのアクションを登録
		mFooterButton.setOnClickListener(view2 -> onClickAgreeButton(termsAppVersionEntity));

		// Both branches load a URL from the same entity; in either case the footer button becomes
		// visible only when onPageFinished sees a load with no timeout or error.
		if (mIsReleaseNote) {
			//リリースノートの場合、フッターボタンの背景を次へに変更
			mFooterButton.setBackgroundResource(R.drawable.service_agreement_btn_next);

			//リリースノート遷移時はWebViewの内容をリリースノートに変更
			setWebView(termsAppVersionEntity.getReleaseNotesUrl());
		} else {
			//規約ボタンの場合のみ同意ボタンに変更
			mFooterButton.setBackgroundResource(R.drawable.service_agreement_btn_agree);

			//WebViewのURLの設定
			//テーブルから利用規約のURLを設定する
			setWebView(termsAppVersionEntity.getTermsUrl());
		}
	}

	@Override
	public void onDestroyView() {
		LogUtil.debugLog(TAG, "onDestroyView");
		super.onDestroyView();
		//WebViewのクライアントを無効化
		if (mWebView != null) mWebView.setWebViewClient(null);
		// Set before unbind nulls mWebView and mFooterButton, so any callback that still arrives
		// returns before using them.
		mIsDispatched = true;
		mUnbinder.unbind();
		//API通信が進行しているなら中断する
		if (mAgreeTermsTask != null) {
			// cancel(true) also allows the task's worker thread to be interrupted.
			mAgreeTermsTask.cancel(true);
		}

		if (mGetAccessTokenTask != null) mGetAccessTokenTask.cancel(true);
		//タイムアウトハンドラーを削除
		if (mTimeoutHandler != null && mTimeoutRunnable != null) {
			mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
		}
	}

	/**
	 * 同意するボタンを押した後の処理
	 */
	private void onClickAgreeButton(TermsAppVersionEntity termsAppVersionEntity) {
		// Example: in release-notes mode the tap reopens Agreement with fromReleaseNote=true, and
		// on that second screen the same tap takes the last branch and calls the API.
		SettingUseCase suc = new SettingUseCase();
		if (mIsReleaseNote) {
			//ACTION@利用規約画面へ遷移
			LogUtil.debugLog(TAG, "onClickAgreeButton_利用規約画面へ遷移");
			HashMap<String, Object> args = new HashMap<>();
			args.put("fromReleaseNote", true);
			mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.Agreement, args);
		} else if (!mIsFromRelasenote) {
			//ACTION@会員未登録の場合 -> 引継ぎ確認画面へ遷移
			LogUtil.debugLog(TAG, "onClickAgreeButton_会員未登録 -> 引継ぎ確認画面へ遷移");
			//同意バージョンを更新
			suc.updateAgreementTermsVersion(termsAppVersionEntity.getLatestTerms());
			mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.TransferConfirm);
		} else {
			//ACTION@会員登録済みの場合 -> updateAgreementTermsApiへ
			LogUtil.debugLog(TAG, "onClickAgreeButton_会員登録済み -> updateAgreementTermsApiへ");
			// Starting at retryCount 0 allows exactly one access-token refresh before errors
			// surface as dialogs.
			updateAgreementTermsApi(termsAppVersionEntity.getLatestTerms(), 0);

		}
	}

	/**
	 * 各種同意APIを呼ぶ
	 */
	private void updateAgreementTermsApi(final String agreementVersion, final int retryCount) {
		LogUtil.debugLog(TAG, "updateAgreementTermsApi_START");
		// The cover stays up across the token refresh and the retry; every terminal branch,
		// whether success or an error dialog, hides it.
		showProgress();
		SettingUseCase suc = new SettingUseCase();
		// Kept in a field so onDestroyView can cancel it; a retry replaces the reference with the
		// new task.
		mAgreeTermsTask = suc.getTaskAgreeTerms(agreementVersion, new UseCaseCallbackListener() {
			@Override
			public void onSuccess() {
				hideProgress();
				LogUtil.debugLog(TAG, "updateAgreementTermsApi_SUCCESS_END");
				LogUtil.debugLog("RegisteredMember:同意バージョン更新時",
						"== 設定 -> 登録済 ==");
				// Only a successful server agreement sets the registered flag; the local-only path
				// in onClickAgreeButton does not.
				PreferenceData.setIsRegisteredMember(true);
				mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.Top);
			}

			@Override
			public void onError(ResultCodeEnum rce) {
				//アクセストークンエラーの場合は一度だけアクセストークン取得APIを呼んで再試行する
				if (rce == ResultCodeEnum.AH01_02_0002 && retryCount < 1) {
					LogUtil.debugLog(TAG, "accessTokenErrorCheck_START");
					MemberUseCase muc = new MemberUseCase();
					mGetAccessTokenTask = muc.getTaskGetAccessToken(new UseCaseCallbackListener() {
						@Override
						public void onSuccess() {
							LogUtil.debugLog(TAG, "accessTokenErrorCheck_SUCCESS_END");
							updateAgreementTermsApi(agreementVersion, retryCount + 1);
						}

						@Override
						public void onError(ResultCodeEnum rce) {
							//アクセストークン取得も失敗したら
							if (rce == ResultCodeEnum.AH01_02_0001) {
								LogUtil.debugLog(TAG, "accessTokenErrorCheck_ERROR_END -> 引継ぎエラーのためアプリ終了");
								hideProgress();
								// Unlike showApiErrorDialog, dismissing this dialog finishes the
								// activity.
								mActionListener.showDialog(rce.getDialogSetting(dialog -> mActionListener.finishActivity()));
							} else {
								LogUtil.debugLog(TAG, "accessTokenErrorCheck_ERROR_END -> その他エラー発生のためダイアログ表示");
								//エラーダイアログ表示
								hideProgress();
								showApiErrorDialog(rce);
							}
						}
					});
					// The thread-pool executor lets the task run in parallel instead of queueing
					// behind other AsyncTasks on the default serial executor.
					mGetAccessTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					LogUtil.debugLog(TAG, "updateAgreementTermsApi_ERROR_END -> " + rce);
					hideProgress();
					showApiErrorDialog(rce);
				}
			}
		});
		mAgreeTermsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * WebViewの処理
	 *
	 * @param url URL
	 */
	private void setWebView(String url) {
		//WebViewを読み込み
		mWebView.getSettings()
				.setJavaScriptEnabled(true);
		// With caching off, every load, including a reload from the error dialog, fetches the
		// document from the network.
		mWebView.getSettings()
				.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.loadUrl(url);

		//遷移
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.debugLog(TAG, "setWebView_onPageStarted_url -> " + url);
				super.onPageStarted(view, url, favicon);
				//遷移中の処理
				if (mIsDispatched) {
					LogUtil.debugLog(TAG, "setWebView_onPageStarted_IsDispatched");
					return;
				}
				//同意ボタンを非表示に
				mFooterButton.setVisibility(View.INVISIBLE);
				//タイムアウト初期化
				mIsTimeout = false;
				//エラー検知をそれぞれ初期化
				mIsReceivedError = false;
				//ロード完了状態を初期化
				mIsSuccess = false;
				//タイムアウトのチェック
				if (mTimeoutHandler != null && mTimeoutRunnable != null) {
					// Removing the earlier runnable before replacing the handler keeps a timeout
					// from a previous load from stopping this one.
					mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
				}
				mTimeoutHandler = new Handler(Looper.getMainLooper());
				mTimeoutRunnable = () -> {
					//タイムアウトとみなす
					mIsTimeout = true;
					LogUtil.debugLog(TAG, "setWebView_onPageStarted_IsTimeout");
					// If the page already finished cleanly, only the flag changes; otherwise the
					// load is stopped, and when onPageFinished then runs, it sees mIsTimeout and
					// shows the error dialog.
					if (!mIsSuccess) {
						//webviewの読み込みをタイムアウトで止める
						mWebView.stopLoading();
					}
				};
				mTimeoutHandler.postDelayed(mTimeoutRunnable, TIME_OUT_MILLISECONDS);
			}


			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.debugLog(TAG, "setWebView_onPageFinished_url -> " + url);
				super.onPageFinished(view, url);
				//遷移完了後の処理
				if (mIsDispatched) {
					LogUtil.debugLog(TAG, "setWebView_onPageFinished_IsDispatched");
					return;
				}
				//タイムアウトの削除
				if (mTimeoutHandler != null && mTimeoutRunnable != null) {
					// Cancelling first means a page that finished in time cannot later be flagged
					// as timed out.
					mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
				}
				//タイムアウトチェック(失敗IF)
				if (mIsTimeout || mIsReceivedError) {
					//端末情報が無ければサービス内容画面へ遷移するダイアログ、あれば再読み込みのダイアログを表示
					MemberUseCase muc = new MemberUseCase();
					if(muc.getDeviceEntity() == null ){
						showWebViewErrorDialogServiceContents();
					}else{
						showWebViewErrorDialogReleaseNote();
					}
					LogUtil.debugLog(TAG, "setWebView_onPageFinished_IsTimeout or IsReceivedError");
					return;
				}
				//同意ボタンを表示
				mIsSuccess = true;
				mFooterButton.setVisibility(View.VISIBLE);
			}

			/**
			 * ページ読み込み中のエラーを検知
			 */
			@Override
			public void onReceivedError(
					WebView view,
					int errorCode,
					String description,
					String failingUrl) {
				// Only the flag is set here; the dialog is chosen when onPageFinished runs and
				// sees it.
				LogUtil.debugLog(TAG, "setWebView_onReceivedError_WebResourceError -> " + description);
				super.onReceivedError(view, errorCode, description, failingUrl);
				if(mIsDispatched) {
					LogUtil.debugLog(TAG, "setWebView_onReceivedError_IsDispatched");
					return;
				}
				//エラー検知
				mIsReceivedError = true;
				//タイムアウトの削除
				if (mTimeoutHandler != null && mTimeoutRunnable != null) {
					mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
				}
			}

			/**
			 * HTTPエラーを検知
			 */
			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				LogUtil.debugLog(TAG, "setWebView_onReceivedHttpError_WebResourceResponse -> " + errorResponse);
				super.onReceivedHttpError(view, request, errorResponse);
				if(mIsDispatched) {
					LogUtil.debugLog(TAG, "setWebView_onReceivedHttpError_IsDispatched");
					return;
				}
				//メインフレーム以外のHTTPエラーは無視
				if (!request.isForMainFrame()) {
					return;
				}
				//エラー検知
				mIsReceivedError = true;
				//タイムアウトの削除
				if (mTimeoutHandler != null && mTimeoutRunnable != null) {
					mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
				}
			}
		});
	}

	//端末情報がある場合のオンラインエラー時ダイアログ(再読み込み)
	private void showWebViewErrorDialogReleaseNote() {
		DialogSetting dialogSetting = new DialogSetting(R.string.off_line_err_msg, R.string.reload_btn, dialog -> {
			// The reload passes through onPageStarted again, which resets the flags and starts a
			// fresh timeout.
			mWebView.reload();
		});
		mActionListener.showDialog(dialogSetting);
	}
	//端末情報が無い場合のオンラインエラー時ダイアログ(サービス内容画面へ遷移)
	private void showWebViewErrorDialogServiceContents() {
		DialogSetting dialogSetting = new DialogSetting(R.string.off_line_err_msg, R.string.ok_btn, dialog -> {
			mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.ServiceContents);
		});
		mActionListener.showDialog(dialogSetting);
	}

	/**
	 * 操作不可カバーを表示
	 */
	private void showProgress() {
		// Called only by updateAgreementTermsApi, once per attempt, so a retry calls it twice
		// before a single hideProgress.
		mActionListener.showCover();
		//メニューバーも無効にする
		mActionListener.setIsEnableNavigationController(false);
	}

	/**
	 * 操作不可カバーを消す
	 */
	private void hideProgress() {
		mActionListener.hideCover();
		//メニューバーも有効にする
		mActionListener.setIsEnableNavigationController(true);
	}

	/**
	 * 共通のAPIエラーダイアログを表示
	 */
	private void showApiErrorDialog(ResultCodeEnum rce) {
		// The empty callback leaves the user on this screen with the button unchanged, so another
		// tap restarts the request at retry count 0.
		DialogSetting dialogSetting = rce.getDialogSetting(dialog -> {
			//閉じるのみ
		});
		mActionListener.showDialog(dialogSetting);
	}
}
