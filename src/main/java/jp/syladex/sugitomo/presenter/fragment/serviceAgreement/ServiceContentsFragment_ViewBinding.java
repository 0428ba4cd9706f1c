/*
 * Connects the fragment's annotated fields and its click handler to the inflated views and
 * resources. The constructor looks each view up by id under the source view, hooks the footer
 * button to nextButtonTapped, and loads the four slide animations and the side-padding dimension.
 * unbind nulls the view fields and removes the click listener, so the fragment keeps no view
 * references after onDestroyView. Each binding can be released once.
 */
package jp.syladex.sugitomo.presenter.fragment.serviceAgreement;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.syladex.sugitomo.R;

public class ServiceContentsFragment_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run, which marks the binding as released.
     */
    private ServiceContentsFragment target;

    /**
     * Kept so unbind can remove the click listener from the footer button.
     */
    private View viewFooterButton;

    public ServiceContentsFragment_ViewBinding(final ServiceContentsFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with an IllegalStateException naming the field when the id
        // is absent or the view has another type.
        target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.service_contents_flipper, "field 'mViewFlipper'", ViewFlipper.class);
        target.mHeaderBlank = Utils.findRequiredViewAsType(source, R.id.service_contents_indicator_content, "field 'mHeaderBlank'", RelativeLayout.class);
        target.mFooterBlank = Utils.findRequiredViewAsType(source, R.id.service_contents_indicator_area, "field 'mFooterBlank'", RelativeLayout.class);
        target.mIndicator01 = Utils.findRequiredViewAsType(source, R.id.service_contents_indicator01, "field 'mIndicator01'", ImageView.class);
        target.mIndicator02 = Utils.findRequiredViewAsType(source, R.id.service_contents_indicator02, "field 'mIndicator02'", ImageView.class);
        target.mIndicator03 = Utils.findRequiredViewAsType(source, R.id.service_contents_indicator03, "field 'mIndicator03'", ImageView.class);
        target.mIndicator04 = Utils.findRequiredViewAsType(source, R.id.service_contents_indicator04, "field 'mIndicator04'", ImageView.class);
        target.mIndicator05 = Utils.findRequiredViewAsType(source, R.id.service_contents_indicator05, "field 'mIndicator05'", ImageView.class);
        target.mIndicator06 = Utils.findRequiredViewAsType(source, R.id.service_contents_indicator06, "field 'mIndicator06'", ImageView.class);
        target.mIndicator07 = Utils.findRequiredViewAsType(source, R.id.service_contents_indicator07, "field 'mIndicator07'", ImageView.class);
        target.mIndicator08 = Utils.findRequiredViewAsType(source, R.id.service_contents_indicator08, "field 'mIndicator08'", ImageView.class);
        target.mIndicator09 = Utils.findRequiredViewAsType(source, R.id.service_contents_indicator09, "field 'mIndicator09'", ImageView.class);
        // One lookup serves both the field and the click handler, which is why the description
        // names both.
        view = Utils.findRequiredView(source, R.id.footer_button, "field 'mFooterBtn' and method 'nextButtonTapped'");
        target.mFooterBtn = Utils.castView(view, R.id.footer_button, "field 'mFooterBtn'", ImageView.class);
        viewFooterButton = view;
        // The debouncing listener ignores rapid repeat taps, so a quick double tap calls
        // nextButtonTapped once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nextButtonTapped();
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        // Each binding loads its own Animation instances from the resources.
        target.mAnimLeftIn = AnimationUtils.loadAnimation(context, R.anim.service_content_left_in);
        target.mAnimLeftOut = AnimationUtils.loadAnimation(context, R.anim.service_content_left_out);
        target.mAnimRightIn = AnimationUtils.loadAnimation(context, R.anim.service_content_right_in);
        target.mAnimRightOut = AnimationUtils.loadAnimation(context, R.anim.service_content_right_out);
        // The dimension is converted to a whole number of pixels.
        target.mSidePadding = res.getDimensionPixelSize(R.dimen.service_contents_24dp);
    }

    @Override
    public void unbind() {
        ServiceContentsFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view fields are nulled; the animations and mSidePadding stay set on the fragment.
        target.mViewFlipper = null;
        target.mHeaderBlank = null;
        target.mFooterBlank = null;
        target.mIndicator01 = null;
        target.mIndicator02 = null;
        target.mIndicator03 = null;
        target.mIndicator04 = null;
        target.mIndicator05 = null;
        target.mIndicator06 = null;
        target.mIndicator07 = null;
        target.mIndicator08 = null;
        target.mIndicator09 = null;
        target.mFooterBtn = null;

        // Removing the listener drops the button's callback into the fragment.
        viewFooterButton.setOnClickListener(null);
        viewFooterButton = null;
    }
}
