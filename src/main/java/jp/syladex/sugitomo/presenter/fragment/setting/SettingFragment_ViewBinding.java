/*
 * Connects a SettingFragment to its layout. The constructor finds eight required views and stores
 * them in the fragment's fields, attaches click listeners to four buttons that call the fragment's
 * onClick methods, and loads the version text string. Each button is also kept in a view2131…
 * field so unbind can remove its listener. unbind nulls the fragment's fields.
 */
package jp.syladex.sugitomo.presenter.fragment.setting;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * view2131231201 holds the how-to-use button. view2131231207, view2131231198 and view2131231212
   * hold the terms, handover and version buttons. All are kept only so unbind can detach their
   * listeners.
   */
  private View view2131231201;

  private View view2131231207;

  private View view2131231198;

  private View view2131231212;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so layout and field types must match.
    target.mNoticeTitle = Utils.findRequiredViewAsType(source, R.id.setting_ttl_notice, "field 'mNoticeTitle'", TextView.class);
    target.mNoticeArea = Utils.findRequiredViewAsType(source, R.id.setting_notice, "field 'mNoticeArea'", FrameLayout.class);
    target.mNoteArea = Utils.findRequiredViewAsType(source, R.id.setting_notes, "field 'mNoteArea'", FrameLayout.class);
    target.mNoticeSwitch = Utils.findRequiredViewAsType(source, R.id.setting_notice_toggle, "field 'mNoticeSwitch'", Switch.class);
    target.mHouTouUseArea = Utils.findRequiredViewAsType(source, R.id.setting_how_to_use_area, "field 'mHouTouUseArea'", FrameLayout.class);
    target.mTermsAndPrivacyPolicyArea = Utils.findRequiredViewAsType(source, R.id.setting_terms_and_privacy_policy_area, "field 'mTermsAndPrivacyPolicyArea'", FrameLayout.class);
    target.mHandOverArea = Utils.findRequiredViewAsType(source, R.id.setting_handover, "field 'mHandOverArea'", FrameLayout.class);
    target.mAppVarNum = Utils.findRequiredViewAsType(source, R.id.setting_version_no, "field 'mAppVarNum'", TextView.class);
    // findRequiredView returns a plain View because only a click listener is attached; the
    // description names the method for the error message.
    view = Utils.findRequiredView(source, R.id.setting_how_to_use_button, "method 'onClickHowTo'");
    view2131231201 = view;
    // DebouncingOnClickListener drops a further click that arrives before the current one has
    // finished being handled, so a fast double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHowTo();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_terms_and_privacy_policy_button, "method 'onClickPrivacyPolicy'");
    view2131231207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_handover_button, "method 'onClickTransfer'");
    view2131231198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTransfer();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_version_button, "method 'onClickVersion'");
    view2131231212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVersion();
      }
    });
    Context context = source.getContext();
    // Resolved from the source view's context; this is how the BindString field gets its value.
    target.mVersionText = context.getResources().getString(R.string.setting_version_text);
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // target is cleared before the fields, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoticeTitle = null;
    target.mNoticeArea = null;
    target.mNoteArea = null;
    target.mNoticeSwitch = null;
    target.mHouTouUseArea = null;
    target.mTermsAndPrivacyPolicyArea = null;
    target.mHandOverArea = null;
    target.mAppVarNum = null;

    // Listeners are removed so the buttons no longer point at the fragment after unbinding.
    view2131231201.setOnClickListener(null);
    view2131231201 = null;
    view2131231207.setOnClickListener(null);
    view2131231207 = null;
    view2131231198.setOnClickListener(null);
    view2131231198 = null;
    view2131231212.setOnClickListener(null);
    view2131231212 = null;
  }
}
