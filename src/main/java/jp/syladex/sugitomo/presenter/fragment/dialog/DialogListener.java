/*
 * Callback that CustomDialog calls with the key for a button, the back key or cancel.
 */
package jp.syladex.sugitomo.presenter.fragment.dialog;

import java.util.EventListener;

public interface DialogListener extends EventListener {

    void onClick(DialogSetting.DialogKeyEnum key);
}
