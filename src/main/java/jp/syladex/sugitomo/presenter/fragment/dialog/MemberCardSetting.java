/*
 * Holds a member card id and the runnable to call for it. Both are set once in the constructor and
 * are only read afterwards.
 */
package jp.syladex.sugitomo.presenter.fragment.dialog;

public class MemberCardSetting {

    private Runnable mDialogListener;
    private String mMemberCardId ;

    public MemberCardSetting(String memberCardId, Runnable dialogListener) {
        mMemberCardId = memberCardId;
        mDialogListener = dialogListener;
    }

    public String getMemberCardId() {
        return mMemberCardId;
    }

    public Runnable getDialogListener() {
        return mDialogListener;
    }
}
