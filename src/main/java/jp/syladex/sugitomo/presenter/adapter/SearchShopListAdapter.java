/*
 * Fills a RecyclerView with shop search results, one row per SearchShopEntity: the store name, an
 * optional distance drawn as separate digit images, and a coupon icon. onBindViewHolder checks the
 * position and entity, then setDisplayItem sets the name and coupon. When the adapter was built
 * with distance display on, setDisplayItem also passes the entity's distance text to setDistance.
 * setDistance splits that text into unit, integer digits and fraction digits, and setNumImg turns
 * each digit into a drawable. The list is held by reference, so the caller's later edits show up
 * after a notify call.
 */
package jp.syladex.sugitomo.presenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.listener.SearchShopRecyclerEventListener;
import jp.syladex.sugitomo.business.utility.LogUtil;

public class SearchShopListAdapter extends RecyclerView.Adapter<SearchShopListAdapter.ViewHolder> {

	private LayoutInflater mInflater;
	private List<SearchShopEntity> mSearchShopList;
	private SearchShopRecyclerEventListener mListener;
	/**
	 * Fixed at construction and applied to every row; it is unboxed in setDisplayItem, so it must
	 * not be null.
	 */
	private Boolean showDistance;

	public SearchShopListAdapter(Context context,List<SearchShopEntity> searchShopList,Boolean isShowDistance, SearchShopRecyclerEventListener listener) {
		this.mInflater = LayoutInflater.from(context);
		this.mSearchShopList = searchShopList;
		this.mListener = listener;
        this.showDistance = isShowDistance;
	}

	/**
	 * Looks up the row's views once per inflated row so later binds skip findViewById; setDistance
	 * fills the digit and unit image views and onViewRecycled clears their bitmaps.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView title;

		LinearLayout distanceArea;

		ImageView hundreds;
		ImageView tens;
		ImageView units;
		ImageView decimalPoint;
		ImageView tenths;
		ImageView hundredths;
		ImageView km;
		ImageView m;
		ImageView couponIcon;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.search_shop_title);

            distanceArea = v.findViewById(R.id.search_shop_distance_area);

            hundreds = v.findViewById(R.id.distance_hundreds);
            tens = v.findViewById(R.id.distance_tens);
            units = v.findViewById(R.id.distance_units);
            decimalPoint = v.findViewById(R.id.distance_decimal_point);
            tenths = v.findViewById(R.id.distance_tenths);
            hundredths = v.findViewById(R.id.distance_hundredths);
            km = v.findViewById(R.id.distance_km);
			m = v.findViewById(R.id.distance_m);

			couponIcon = v.findViewById(R.id.search_shop_coupon_icon);
        }
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mInflater.inflate(R.layout.search_shop_list_view,parent,false);
		ViewHolder holder = new ViewHolder(v);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// A null list, a position past the end or a null entity leaves the row unbound, so it
		// keeps whatever the reused holder showed before.
		if (mSearchShopList != null && mSearchShopList.size() > position ) {
		    if (mSearchShopList.get(position) != null) {
                SearchShopEntity ssEntity = mSearchShopList.get(position);
                setDisplayItem(holder, ssEntity);
                // The lambda reads the list again at click time with the captured position, so it
                // passes whatever entity sits at that index when tapped.
                holder.itemView.setOnClickListener(v -> mListener.onClick(v, mSearchShopList.get(position)));
            }
		}
	}

	@Override
	public int getItemCount() {
		return mSearchShopList != null ? mSearchShopList.size() : 0;
	}

	@Override
	public void onViewRecycled(ViewHolder holder) {
		super.onViewRecycled(holder);
		// Only the bitmaps are dropped; visibility stays as it was and is set again by the next
		// setDistance call.
		holder.hundreds.setImageBitmap(null);
		holder.tens.setImageBitmap(null);
		holder.units.setImageBitmap(null);
		holder.decimalPoint.setImageBitmap(null);
		holder.tenths.setImageBitmap(null);
		holder.hundredths.setImageBitmap(null);
		holder.km.setImageBitmap(null);
		holder.m.setImageBitmap(null);

		LogUtil.debugLog("holder i " + holder.getAdapterPosition() + " recycled");
	}

	private void setDisplayItem(ViewHolder holder, SearchShopEntity entity){
		String storeName = entity.getStoreName();
		holder.title.setText(storeName);

		String distance = entity.getDistanceWithUnit();

		if (showDistance) {
			holder.distanceArea.setVisibility(View.VISIBLE);
            setDistance(holder, distance);
        } else {
            holder.distanceArea.setVisibility(View.GONE);
        }

		// If getStoreCoupon throws IndexOutOfBoundsException, the trace is printed and the icon
		// keeps its previous visibility.
		try {
			if (entity.getStoreCoupon()) {
				holder.couponIcon.setVisibility(View.VISIBLE);
			} else {
				holder.couponIcon.setVisibility(View.GONE);
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	private void setDistance(ViewHolder holder, String distance) {
        // The km check must run before the m check: searching "12.5km" for "m" first would cut at
        // index 5 and leave "12.5k". Once "km" is stripped no "m" remains, so only one unit image
        // shows. With neither unit present, both unit views keep their earlier visibility.
        int hundredIndex = distance.indexOf("km");

        if (hundredIndex != -1) {
        	distance = distance.substring(0, hundredIndex);
            holder.km.setVisibility(View.VISIBLE);
            holder.m.setVisibility(View.GONE);
        }

        int tenIndex = distance.indexOf("m");

        if (tenIndex != -1) {
            distance = distance.substring(0,tenIndex);
            holder.m.setVisibility(View.VISIBLE);
            holder.km.setVisibility(View.GONE);
        }

        // Example "12.5km": with the unit removed, "12.5" splits into integer "12" and fraction
        // "5", and the point image is shown.
        int decimalPointIndex = distance.indexOf(".");
        String hundredthsStr = "";

        if (decimalPointIndex != -1) {
            hundredthsStr = distance.substring(decimalPointIndex + 1);
            distance = distance.substring(0, decimalPointIndex);
            holder.decimalPoint.setVisibility(View.VISIBLE);
        } else {
            // 小数点が無い
            holder.decimalPoint.setVisibility(View.GONE);
        }

        String hundredsStr = "";
        String tensStr = "";
        String unitsStr;
        String tenthsStr = "";

        int intLength = distance.length();
        int dotLength = hundredthsStr.length();

        // Digits fill the slots from the units place: "850" gives hundreds 8, tens 5, units 0, and
        // "12" gives tens 1, units 2. Any other length takes only the first character, so the
        // integer part needs at least one character or substring throws.
        if (intLength == 3) {
            // 百の位までの数値が有る
            hundredsStr = distance.substring(0, 1);
            tensStr = distance.substring(1, 2);
            unitsStr = distance.substring(2, 3);
        } else if (intLength == 2) {
            // 十の位までの数値が有る
            tensStr = distance.substring(0, 1);
            unitsStr = distance.substring(1, 2);
        } else {
            // 一の位のみ
            unitsStr = distance.substring(0, 1);
        }

        // Two fraction digits fill tenths and hundredths; otherwise the whole fraction goes to
        // tenths, and with no decimal point it is empty, which hides the tenths image.
        if (dotLength == 2) {
            // 十分の一と百分の一ある
            tenthsStr = hundredthsStr.substring(0, 1);
            hundredthsStr = hundredthsStr.substring(1);
        } else {
            // 十分の一のみ
            tenthsStr = hundredthsStr.substring(0);
            hundredthsStr = "";
        }

        // 距離のセット
        if (!hundredsStr.equals("")) {
            holder.hundreds.setVisibility(View.VISIBLE);
            holder.hundreds.setImageResource(setNumImg(hundredsStr));
        } else {
            holder.hundreds.setVisibility(View.GONE);
        }

        if (!tensStr.equals("")) {
            holder.tens.setVisibility(View.VISIBLE);
            holder.tens.setImageResource(setNumImg(tensStr));
        } else {
            holder.tens.setVisibility(View.GONE);
        }

        if (!unitsStr.equals("")) {
            holder.units.setVisibility(View.VISIBLE);
            holder.units.setImageResource(setNumImg(unitsStr));
        } else {
            holder.units.setVisibility(View.GONE);
        }

        if (!tenthsStr.equals("")) {
            holder.tenths.setVisibility(View.VISIBLE);
            holder.tenths.setImageResource(setNumImg(tenthsStr));
        } else {
            holder.tenths.setVisibility(View.GONE);
        }

        if (!hundredthsStr.equals("")) {
            holder.hundredths.setVisibility(View.VISIBLE);
            holder.hundredths.setImageResource(setNumImg(hundredthsStr));
        } else {
            holder.hundredths.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a one-digit string to its number drawable; any other string, including an empty or
     * longer one, falls through to the zero image.
     */
    private int setNumImg(String number) {
        int res = R.drawable.store_search_number0;
        switch (number) {
            case "0" :
                res = R.drawable.store_search_number0;
                break;
            case "1" :
                res = R.drawable.store_search_number1;
                break;
            case "2" :
                res = R.drawable.store_search_number2;
                break;
            case "3" :
                res = R.drawable.store_search_number3;
                break;
            case "4" :
                res = R.drawable.store_search_number4;
                break;
            case "5" :
                res = R.drawable.store_search_number5;
                break;
            case "6" :
                res = R.drawable.store_search_number6;
                break;
            case "7" :
                res = R.drawable.store_search_number7;
                break;
            case "8" :
                res = R.drawable.store_search_number8;
                break;
            case "9" :
                res = R.drawable.store_search_number9;
                break;
        }
        return res;
    }
}
