/*
 * Backs a ListView of favorite stores. getView reuses convertView with a tagged ViewHolder, and
 * setDisplayItem fills it with the store name, prefixed by the closed-shop text when the store is
 * not open at the current time. The row button's icon follows the tag on a separate edit button,
 * and taps on that button are re-sent to the ListView as item clicks.
 */
package jp.syladex.sugitomo.presenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.usecases.FavoriteStoreUseCase;

public class SortableListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int itemLayoutId;
	private String mClosedText;
	private List<SearchShopEntity> mStoreEntityList;
	private ImageButton mFavoriteStoreEdit;

	/**
	 * コンストラクタ
	 *
	 * @param context アプリケーションのコンテキスト
	 * @param itemLayoutId 要素のレイアウト
	 */
	public SortableListViewAdapter(Context context, int itemLayoutId, List<SearchShopEntity> storeEntityList,ImageButton favoriteStoreEdit,String closedShop){
		super();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemLayoutId = itemLayoutId;
		this.mStoreEntityList = storeEntityList;
		this.mFavoriteStoreEdit = favoriteStoreEdit;
		this.mClosedText = closedShop;
	}

	@Override
	public int getCount() {
		return mStoreEntityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mStoreEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids can't tell rows apart; taps on the row button instead
		// arrive with the id R.id.list_arrow_button passed in setDisplayItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		final ViewHolder holder;

		if(convertView == null){
			view = inflater.inflate(itemLayoutId, parent, false);

			holder = new ViewHolder();
			holder.textView = view.findViewById(R.id.textView);
			holder.imageButton = view.findViewById(R.id.list_arrow_button);
			holder.ll = view.findViewById(R.id.list_cell);
			holder.itemList = view.findViewById(R.id.list_item);

			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}

		setDisplayItem(holder, position,parent);

		return view;
	}

	private void setDisplayItem(ViewHolder holder, int position, ViewGroup parent){
		FavoriteStoreUseCase fsuc = new FavoriteStoreUseCase();
		// The open check uses the time at which each row is bound, so a row's closed prefix only
		// changes when the row is redrawn.
		Date costomerDay = new Date(System.currentTimeMillis());

		String tmpTitle = "";

		if (fsuc.isOpenStore(mStoreEntityList.get(position), costomerDay)) {
			tmpTitle = mStoreEntityList.get(position).getStoreName();
		} else {
			// 休業
			tmpTitle = mClosedText + mStoreEntityList.get(position).getStoreName();
		}

		holder.textView.setText(tmpTitle);

		// Tags the row container with its position, e.g. "POSITION_3"; the tag is rewritten on
		// every bind because rows are reused.
		holder.itemList.setTag("POSITION_" + position);

		// The edit button's tag must be set before rows are drawn: "edit" gives the arrow icon and
		// any other tag gives the delete icon.
		if (mFavoriteStoreEdit.getTag().equals("edit")) {
			holder.imageButton.setBackgroundResource(R.drawable.list_arrow);
		} else {
			holder.imageButton.setBackgroundResource(R.drawable.favorite_store_btn_delete);
		}

		// Needs the parent to be a ListView; the tap reaches its OnItemClickListener with the row
		// position and the button's id.
		holder.imageButton.setOnClickListener(view -> {
			((ListView) parent).performItemClick(view,position,R.id.list_arrow_button);
		});
	}

    static class ViewHolder{
        TextView textView;
        ImageView imageButton;
        LinearLayout ll;
        RelativeLayout itemList;
    }
}
