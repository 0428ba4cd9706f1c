/*
 * Fills MainActivity's header, drawer, footer, cover and progress view fields by looking each one
 * up by id under a root view, and nulls them again on unbind. The one-argument constructor uses
 * the activity window's decor view as that root, so it must run after the content view is set or
 * the lookups fail. unbind can succeed only once.
 */
package jp.syladex.sugitomo.presenter.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the whole window, so views anywhere in the activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted field name goes into that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header, "field 'mToolbar'", Toolbar.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.header_title_text, "field 'mTitleTextView'", TextView.class);
    target.mTitleImageView = Utils.findRequiredViewAsType(source, R.id.header_title_img, "field 'mTitleImageView'", ImageView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    // The drawer menu is kept as a plain View, so no type check is made on it.
    target.mDrawerMenu = Utils.findRequiredView(source, R.id.drawer_menu, "field 'mDrawerMenu'");
    target.mLeftButton = Utils.findRequiredViewAsType(source, R.id.header_btn_left, "field 'mLeftButton'", ImageButton.class);
    target.mRightButton = Utils.findRequiredViewAsType(source, R.id.header_btn_right, "field 'mRightButton'", ImageButton.class);
    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.container_footer, "field 'mFooterView'", FrameLayout.class);
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.content_cover, "field 'mCoverView'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mHeaderCover = Utils.findRequiredViewAsType(source, R.id.header_cover, "field 'mHeaderCover'", FrameLayout.class);
    target.mFooterCover = Utils.findRequiredViewAsType(source, R.id.footer_cover, "field 'mFooterCover'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Guards against a second unbind. The target is cleared before the fields, so a repeat call
    // throws instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleTextView = null;
    target.mTitleImageView = null;
    target.mDrawerLayout = null;
    target.mDrawerMenu = null;
    target.mLeftButton = null;
    target.mRightButton = null;
    target.mFooterView = null;
    target.mCoverView = null;
    target.mProgressBar = null;
    target.mHeaderCover = null;
    target.mFooterCover = null;
  }
}
