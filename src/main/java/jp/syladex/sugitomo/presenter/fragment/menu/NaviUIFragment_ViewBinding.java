/*
 * Looks up the bar layout and its three buttons by id and type and stores them in the fragment,
 * failing on a missing or wrongly typed view; unbind sets them back to null. The fragment
 * reference is cleared on the first unbind, so a second call throws IllegalStateException.
 */
package jp.syladex.sugitomo.presenter.fragment.menu;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class NaviUIFragment_ViewBinding implements Unbinder {
  private NaviUIFragment target;

  public NaviUIFragment_ViewBinding(NaviUIFragment target, View source) {
    this.target = target;

    target.mNaviUiView = Utils.findRequiredViewAsType(source, R.id.navi_ui, "field 'mNaviUiView'", LinearLayout.class);
    // btn1 to btn3 run from left to right, matching the back, member card and reload roles in the
    // fragment.
    target.mNaviButtonLeft = Utils.findRequiredViewAsType(source, R.id.navi_ui_btn1, "field 'mNaviButtonLeft'", ImageButton.class);
    target.mNaviButtonCenter = Utils.findRequiredViewAsType(source, R.id.navi_ui_btn2, "field 'mNaviButtonCenter'", ImageButton.class);
    target.mNaviButtonRight = Utils.findRequiredViewAsType(source, R.id.navi_ui_btn3, "field 'mNaviButtonRight'", ImageButton.class);
  }

  @Override
  public void unbind() {
    NaviUIFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNaviUiView = null;
    target.mNaviButtonLeft = null;
    target.mNaviButtonCenter = null;
    target.mNaviButtonRight = null;
  }
}
