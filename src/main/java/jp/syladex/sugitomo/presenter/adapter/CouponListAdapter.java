/*
 * Binds a list of coupon entities to recycled RecyclerView rows. Each row shows a thumbnail
 * fetched over the network, a title, a use-term text, and overlays for the new, expired and used
 * states. The owner supplies data with setCouponList and a click callback with
 * setOnItemClickListener. onCreateViewHolder inflates a row, and onBindViewHolder passes the
 * entity at each position to setDisplayItem. Each thumbnail's in-flight Volley request is stored
 * as the ImageView's tag, so a rebind can cancel it before starting another.
 */
package jp.syladex.sugitomo.presenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.business.listener.CouponRecyclerEventListener;
import jp.syladex.sugitomo.business.usecases.CouponUseCase;
import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.business.volley.VolleyImageLoader;
import jp.syladex.sugitomo.data.Setting;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ViewHolder>{

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnailImage;
        TextView couponTitle;
        TextView useCouponTerm;
        ImageView newIconImage;
        RelativeLayout disabledGrayLayout;
        RelativeLayout couponRowContent;
        RelativeLayout couponUsedCover;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.coupon_row_image);
            couponTitle = (TextView)itemView.findViewById(R.id.coupon_row_title);
            useCouponTerm = (TextView)itemView.findViewById(R.id.coupon_row_date);
            newIconImage = (ImageView) itemView.findViewById(R.id.coupon_row_new_icon);
            disabledGrayLayout = (RelativeLayout) itemView.findViewById(R.id.view_coupon_row_disabled);
            couponRowContent = (RelativeLayout) itemView.findViewById(R.id.coupon_row);
            couponUsedCover = (RelativeLayout) itemView.findViewById(R.id.view_coupon_row_used);
        }
    }

    /**
     * Thumbnail height is the screen width times this factor, so a 1080 px wide screen gives
     * (int)(1080 × 0.6392…) = 690 px.
     */
    private double RATIO = 0.6392045454545454;
    /**
     * Starts empty so getItemCount is 0 before data arrives; setCouponList may replace it with
     * null, which both getItemCount and onBindViewHolder allow.
     */
    private List<CouponEntity> mCouponList = new ArrayList<>();
    private LayoutInflater mInflater;
    private CouponRecyclerEventListener mListener;
    private VolleyImageLoader mImageLoader;
    /**
     * Read once at construction, so later width changes only take effect in a new adapter.
     */
    private int mScreenWidth;

    public CouponListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        mImageLoader = new VolleyImageLoader(context);
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Guards against a null list or a position beyond a list replaced since layout; the holder
        // then keeps whatever it last showed.
        if(mCouponList == null || mCouponList.size() <= position ) {return;}

        if(mCouponList.get(position) != null) {
            setDisplayItem(holder,mCouponList.get(position));
            // The listener is read only when a row is tapped, so it must be set before any tap;
            // the lambda keeps the bound position and looks the entity up again at tap time.
            holder.itemView.setOnClickListener(view -> mListener.onClick(position, mCouponList.get(position)));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.view_coupon_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return mCouponList != null ? mCouponList.size() : 0;
    }

    public void setCouponList(List<CouponEntity> couponList) {
        mCouponList = couponList;
    }

    public void setOnItemClickListener(CouponRecyclerEventListener listener) {
        mListener = listener;
    }

    private void setDisplayItem(ViewHolder viewHolder, CouponEntity couponEntity) {
        double imageHeight = mScreenWidth * RATIO;//imgの高さ
        viewHolder.couponTitle.setText(couponEntity.getTitle());
        ViewGroup.LayoutParams layoutParams = viewHolder.thumbnailImage.getLayoutParams();
        layoutParams.height = (int)imageHeight;
        viewHolder.thumbnailImage.setLayoutParams(layoutParams);
        //既存のリクエストを中止
        ImageLoader.ImageContainer imageContainer = (ImageLoader.ImageContainer)viewHolder.thumbnailImage.getTag();
        if(imageContainer != null) {
            imageContainer.cancelRequest();
        }
        //画像表示
        viewHolder.thumbnailImage.setImageResource(R.drawable.coupon_noimage_s);
        String url = Setting.getContentsUrl() +  couponEntity.getIncentive1Filename();
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.thumbnailImage,
                R.drawable.coupon_noimage_s,
                R.drawable.coupon_noimage_s);
        ImageLoader.ImageContainer container = mImageLoader.get(url,listener);
        viewHolder.thumbnailImage.setTag(container);

        // INVISIBLE keeps the icon's space in the layout; each state sets both branches because a
        // recycled row keeps the previous coupon's visibility.
        if(new CouponUseCase().isShowNewIcon(couponEntity)){
            viewHolder.newIconImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newIconImage.setVisibility(View.INVISIBLE);
        }

        String termString = DateUtil.getTermString(couponEntity.getUseStartDate(),couponEntity.getUseEndDate());
        viewHolder.useCouponTerm.setText(termString);
        //グレィアウト表示の実装
        Date now = new Date();
        // The gray layer appears when DateUtil.A_Under_B returns true for the use end date against
        // the current time, checked again at each bind.
        if(DateUtil.A_Under_B(couponEntity.getUseEndDate(),now)) {
            viewHolder.disabledGrayLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.disabledGrayLayout.setVisibility(View.GONE);
        }
        //使用済みの場合、カバーを表示する
        if(couponEntity.isUsed()) {
            viewHolder.couponUsedCover.setVisibility(View.VISIBLE);
        } else {
            viewHolder.couponUsedCover.setVisibility(View.GONE);
        }
    }
}
