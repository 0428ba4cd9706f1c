/*
 * Lets the user enter a transfer id and PIN to move an account onto this device. A tap on the auth
 * button covers the screen and runs a change-device task with the typed text. Only when that task
 * succeeds does a reinstall task start. The reinstall task's result code chooses a completion
 * dialog that leads to the top screen, a dialog that ends the activity, or an error dialog that
 * clears the inputs. A separate toggle switches the PIN field between masked and plain text, and
 * both tasks are cancelled when the view is destroyed.
 */
package jp.syladex.sugitomo.presenter.fragment.transfer;

import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.task.ReInstallTask;
import jp.syladex.sugitomo.business.usecases.PushUseCase;
import jp.syladex.sugitomo.business.usecases.TransferUseCase;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.ChangeDeviceTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogSetting;

public class TransferAuthFragment extends BaseFragment {

  private final String SCREEN_NAME = "TransferAuthFragment";

  private Unbinder mUnbinder;
  @BindView(R.id.id_edit_text)
  EditText idEditText;
  @BindView(R.id.pin_edit_text)
  EditText pinEditText;
  @BindView(R.id.show_pin_check_button)
  ImageButton showPinCheckButton;

  private ChangeDeviceTask mChangeDeviceTask;
  private ReInstallTask mReInstallTask;

  /**
   * True while the PIN is shown as plain text. It starts false, but the field's look is not set
   * here, so the initial display comes from the layout.
   */
  private boolean mPinShowFlg;

  //　キーボード格納
  private InputMethodManager mInputMethodManager;

  @Override
  protected int getInflateViewId() {
    return R.layout.frg_transfer_auth;
  }

  @Override
  public void onCreateView(View view) {
    LogUtil.debugLog(SCREEN_NAME, "onCreateDialog");
    mActionListener.sendScreenView("/passmart/transfer_action");
    mActionListener.sendCustomScreenView("/passmart/transfer_action", "");

    // The unbinder is kept for onDestroyView, which needs it to clear the bound views.
    mUnbinder = ButterKnife.bind(this, view);
    mPinShowFlg = false;
    mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mUnbinder.unbind();
    // Any running task is cancelled here, since its callbacks work with this fragment's views and
    // cover.
    if (mChangeDeviceTask != null) mChangeDeviceTask.cancel(true);
    if (mReInstallTask != null) mReInstallTask.cancel(true);
    if (getView() != null) {
      // キーボードを隠す
      mInputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      // フォーカスを外す
      getView().clearFocus();
    }
  }

  @OnClick(R.id.show_pin_check_button)
  public void showPinCheckTapped() {
    LogUtil.debugLog(SCREEN_NAME, "showPinCheckTapped");
    mPinShowFlg = !mPinShowFlg;
    changePinCheck();
  }

  @OnClick(R.id.transfer_auth_button)
  public void transferAuthTapped() {
    LogUtil.debugLog(SCREEN_NAME, "transferAuthTapped");
    transferAuth();
  }

  // 認証処理
  private void transferAuth() {
    LogUtil.debugLog(SCREEN_NAME, "transferAuth");
    showProgress();
    // 通信
    mChangeDeviceTask = (new TransferUseCase()).getTaskChangeDevice(idEditText.getText().toString(), pinEditText.getText().toString(), new UseCaseCallbackListener() {
          @Override
          public void onSuccess() {
            // The reinstall task runs only after the change-device step succeeds. The cover stays
            // up through both tasks and is removed first in every result branch.
            mReInstallTask = new ReInstallTask(false, rce -> {
                  hideProgress();
                  // 作成に成功したら、「完了！」のダイアログを出す。OKが押されたらトップTabにする。
                  if (rce == ResultCodeEnum.SUCCESS) {
                    LogUtil.debugLog(SCREEN_NAME, "transferAuth success");
                    // ここで一応RegisteredMemberをtrue上書き。
                    LogUtil.debugLog("RegisteredMember:引き継ぎ処理時", "== 設定 -> 登録済 ==");
                    // The member flag is stored before the dialog is shown, so it is already set
                    // even if the user never taps OK.
                    PreferenceData.setIsRegisteredMember(true);
                    // Tapping OK switches to the top screen and then sets up push with a null
                    // argument.
                    DialogSetting dialogSetting = new DialogSetting(R.string.transfer_auth_alert_comp_msg, R.string.ok_btn, dialogInterface -> {
                      // トップ画面に戻す
                      mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.Top);
                      //プッシュの設定処理の追加
                      new PushUseCase().setupPush(null);
                    });
                    mActionListener.showDialog(dialogSetting);
                  } else if (rce == ResultCodeEnum.AH01_02_0001) {
                    LogUtil.debugLog(SCREEN_NAME, "accessTokenErrorCheck_ERROR_END");
                    // Activity終了
                    mActionListener.showDialog(rce.getDialogSetting(dialogInterface -> mActionListener.finishActivity()));
                  } else {
                    LogUtil.debugLog(SCREEN_NAME, "transferAuth error");
                    // アラートだす。
                    mActionListener.showDialog(rce.getDialogSetting(dialogInterface -> clearField()));
                  }
                }
            );
            mReInstallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          }

          @Override
          public void onError(ResultCodeEnum rce) {
            // A failed change-device step never starts the reinstall task; it removes the cover
            // and shows the same clear-inputs dialog as the other errors.
            hideProgress();
            // エラー
            mActionListener.showDialog(rce.getDialogSetting(dialogInterface -> clearField()));
          }
        }
    );
    mChangeDeviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  // 認証確認のハンドリング
  private void changePinCheck() {
    LogUtil.debugLog(SCREEN_NAME, "changePinCheck");
    if (mPinShowFlg) {
      // 見える状態
      pinEditText.setInputType(InputType.TYPE_CLASS_TEXT);
      showPinCheckButton.setImageResource(R.drawable.device_transfer_btn_check_on);
    } else {
      // 見えない状態
      pinEditText.setInputType(InputType.TYPE_CLASS_TEXT |
          InputType.TYPE_TEXT_VARIATION_PASSWORD);
      showPinCheckButton.setImageResource(R.drawable.device_transfer_btn_check_of);
    }
    // Changing the input type can move the caret, so the caret is put back after the last
    // character.
    pinEditText.setSelection(pinEditText.getText().length());
  }

  // テキストクリア
  private void clearField() {
    LogUtil.debugLog(SCREEN_NAME, "clearField");
    idEditText.setText("");
    pinEditText.setText("");
    // Resetting the flag and calling changePinCheck masks the PIN again once the fields are
    // cleared.
    mPinShowFlg = false;
    changePinCheck();
  }

  // プログレス表示
  private void showProgress() {
    // Navigation is disabled along with the cover so the user cannot leave the screen while a task
    // runs; hideProgress undoes both.
    mActionListener.setIsEnableNavigationController(false);
    mActionListener.showCover(true);
  }

  // プログレス非表示
  private void hideProgress() {
    mActionListener.setIsEnableNavigationController(true);
    mActionListener.hideCover();
  }
}
