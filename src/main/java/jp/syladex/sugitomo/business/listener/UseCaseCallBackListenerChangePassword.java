/*
 * Result callback for a password change: the new password on success, a result code on failure.
 */
package jp.syladex.sugitomo.business.listener;

import jp.syladex.sugitomo.data.API.ResultCodeEnum;

public interface UseCaseCallBackListenerChangePassword {
    void onSuccess(String newPassword);
    void onError(ResultCodeEnum resultCode);
}
