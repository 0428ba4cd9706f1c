/*
 * Shows the stored news as a two-column grid whose first card spans both columns, displaying 11
 * items first and appending 10 more each time the user scrolls to the end. NewsUseCase supplies
 * the full list; setShowList cuts the display list from it, and setShowNewsList builds a new
 * layout manager, adapter and scroll listener around that list. Pull-to-refresh, the activity's
 * reload action and the navi menu's reload button all call updateShowNewsList. It fetches news on
 * a background task, retries once after renewing the access token, and rebuilds the display on
 * success. Tapping an item opens either the in-app detail screen or a browser URL, and marks the
 * item as already shown.
 */
package jp.syladex.sugitomo.presenter.fragment.news;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.NewsUseCase;
import jp.syladex.sugitomo.business.usecases.UrlUseCase;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.GetAccessTokenTask;
import jp.syladex.sugitomo.data.API.Request.NewsListGetTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.adapter.NewsListAdapter;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.menu.NaviUIFragment;

public class NewsListFragment extends BaseFragment {
	public static final String TAG = NewsListFragment.class.getSimpleName();

	@BindView(R.id.news_list_progress_bar)
	ProgressBar mNewsListProgressBar;
	@BindView(R.id.news_list_recycler_view)
	RecyclerView mNewsListRecyclerView;
	@BindView(R.id.news_swipe_refresh)
	SwipeRefreshLayout mNewsListSwipeRefresh;
	@BindView(R.id.news_list_msg)
	TextView mNoNewsMsg;
	/**
	 * Index in mEffectiveAllNewsList where the next scroll page starts; it stays 0 when
	 * setShowList shows the whole list at once.
	 */
	int mShowListSize;

	private Unbinder mUnbinder;
	/**
	 * Task handles are kept so onDestroyView can cancel any fetch still running.
	 */
	private NewsListGetTask mNewsListGetTask;
	private GetAccessTokenTask mGetAccessTokenTask;
	/**
	 * Kept so setAddListByScroll can remove the old listener before adding a new one.
	 */
	private RecyclerView.OnScrollListener mAddListScrollListener;

	/**
	 * The reload type only chooses which argument showProgress passes to showCover.
	 */
	private final int RELOAD_TYPE_PULL = 1;
	private final int RELOAD_TYPE_BUTTON = 2;
	/**
	 * Lists shorter than this are shown whole; longer ones show their first 11 items until the
	 * user scrolls.
	 */
	private final int SHOW_FIRST_MAX_LIST_SIZE = 11;
	private final int ADD_MAX_SHOW_LIST_SIZE = 10;
	private final String SCREEN_NAME = "NewsListFragment";
	/**
	 * Full list from NewsUseCase; mDisplayNewsList is either this same object or a growing prefix
	 * copied from it.
	 */
	private List<NewsEntity> mEffectiveAllNewsList = new ArrayList<>();
	private List<NewsEntity> mDisplayNewsList = new ArrayList<>();
	private boolean mIsExecutingItemClick = false; //NOTE:連打防止様フラグ

	@Override
	protected int getInflateViewId() {
		return R.layout.frg_news_list;
	}

	@Override
	public void onCreateView(View view) {
		final String METHOD_NAME = "onCreateView";
		LogUtil.debugLog(SCREEN_NAME, METHOD_NAME);
		mActionListener.sendScreenView("/passmart/archive_news");
		mActionListener.sendCustomScreenView("/passmart/archive_news", "");
		mUnbinder = ButterKnife.bind(this, view);
		// The first display uses the news NewsUseCase already holds; a network fetch only happens
		// on a reload.
		mEffectiveAllNewsList = new NewsUseCase().getShowNewsList();
		LogUtil.debugLog(SCREEN_NAME, METHOD_NAME + " showNewsSize_" + mEffectiveAllNewsList.size());

		// setShowList must run first, because setShowNewsList reads the mDisplayNewsList it
		// assigns.
		setShowList();
		setShowNewsList(mDisplayNewsList);
		// Opening this screen clears the footer news badge and tells the activity to redraw it.
		if (PreferenceData.getFooterBadgeNews() == PreferenceData.badgeIconEnum.Show) {
			PreferenceData.setFooterBadgeNews(PreferenceData.badgeIconEnum.Hide);
			mActionListener.updateFooterBadge();
		}
		// Each reload path starts with retryCount 0, so it gets at most one token-renewal retry.
		mNewsListSwipeRefresh.setOnRefreshListener(() -> updateShowNewsList(RELOAD_TYPE_PULL, 0));
		mActionListener.setReloadAction(() -> updateShowNewsList(RELOAD_TYPE_BUTTON, 0));
		initNaviMenu();
	}

	@Override
	public void onDestroyView() {
		final String METHOD_NAME = "onDestroyView";
		LogUtil.debugLog(SCREEN_NAME, METHOD_NAME);
		super.onDestroyView();
		mUnbinder.unbind();
		// Cancelling keeps a late callback from touching views that unbind has just set to null.
		if (mNewsListGetTask != null) mNewsListGetTask.cancel(true);
		if (mGetAccessTokenTask != null) mGetAccessTokenTask.cancel(true);
	}

	@Override
	public void onBackFragment(EnumInfo.ChangeFragmentEnum changeFragment) {
		// Repeats the screen-view events and the reload registration of onCreateView when the user
		// comes back to this fragment.
		super.onBackFragment(changeFragment);
		mActionListener.sendScreenView("/passmart/archive_news");
		mActionListener.sendCustomScreenView("/passmart/archive_news", "");
		mActionListener.setReloadAction(() -> updateShowNewsList(RELOAD_TYPE_BUTTON, 0));
	}

	/**
	 * ニュース画面リスト内の各ニュースをタップした際の処理
	 *
	 * @param entity NewsEntity
	 */
	private void onItemClick(int position, NewsEntity entity) {
			LogUtil.debugLog("NewsListFragment", "onItemClick(position,entity) -> ニュース[" + entity.getTitle() + "]詳細へ遷移");
			// Taps arriving within 300 ms of an accepted tap are ignored; the flag is reset on the
			// main looper.
			if (mIsExecutingItemClick) return;
			mIsExecutingItemClick = true;
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.postDelayed(
					() -> {
						mIsExecutingItemClick = false;
					},
					300);
			// In-app news opens the detail screen, keyed by newsId; any other news opens its URL
			// through startUpBrowser.
			if (NewsEntity.ShowApplicationEnum.AppShow.getValue() == entity.getShowApplication()) {
				HashMap<String, Object> data = new HashMap<>();
				data.put("newsId", entity.getNewsId());
				mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.NewsDetail, data);
				// In this branch the flag is set only on the entity object; the else branch also
				// stores it through NewsUseCase.
				entity.setDetailShowFlg(NewsEntity.DetailShowFlgEnum.AlreadyShowed.getValue());
				mNewsListRecyclerView.getAdapter().notifyItemChanged(position, entity);
			} else {
				NewsUseCase nuc = new NewsUseCase();
				entity.setDetailShowFlg(NewsEntity.DetailShowFlgEnum.AlreadyShowed.getValue());
				nuc.updateDetailShowFlg(entity.getNewsId(), NewsEntity.DetailShowFlgEnum.AlreadyShowed);
				startUpBrowser(entity);
				// A negative position has no direct row, so the loop below refreshes every row in
				// mDisplayNewsList whose newsId matches.
				if (position >= 0) {
					mNewsListRecyclerView.getAdapter().notifyItemChanged(position, entity);
				} else {
					//NOTE:positionが負の場合は表示用リストから該当のニュースを検索する
					int i = 0;
					for (NewsEntity entity1 : mDisplayNewsList) {
						if (entity.getNewsId().equals(entity1.getNewsId())) {
							mNewsListRecyclerView.getAdapter().notifyItemChanged(i, entity);
						}
						i++;
					}
				}
			}

	}

	private void setShowNewsList(List<NewsEntity> showNewsList) {
		// On an empty list the message is shown and the method returns early, so no adapter or
		// scroll listener is set up.
		if (showNewsList.size() == 0) {
			showMsgNoCoupon();
			mNewsListRecyclerView.setVisibility(View.GONE);
			return;
		} else {
			hideNoCouponMsg();
			mNewsListRecyclerView.setVisibility(View.VISIBLE);
		}

		mNewsListRecyclerView.setHasFixedSize(true);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
		// Span 2 of 2 makes the item at position 0 fill the row; every later item takes one
		// column.
		gridLayoutManager.setSpanSizeLookup(
				new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						if (position == 0) {
							return 2;
						} else {
							return 1;
						}
					}
				});
		mNewsListRecyclerView.setLayoutManager(gridLayoutManager);
		// The screen width in pixels and the density are passed to the adapter.
		Display disp = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		disp.getSize(size);
		disp.getSize(size);
		int dispWidth = size.x;
		float density = getResources().getDisplayMetrics().density;

		NewsListAdapter mNewsAdapter =
				new NewsListAdapter(
						getContext(),
						showNewsList,
						dispWidth,
						density,
						(position, entity) -> onItemClick(position, entity));
		mNewsListRecyclerView.setAdapter(mNewsAdapter);
		// The scroll listener appends to mDisplayNewsList, the list just given to the adapter,
		// then notifies that adapter.
		setAddListByScroll();
	}

	private void updateShowNewsList(int reloadType, final int retryCount) {
		final String METHOD_NAME = "updateShowNewsList";
		LogUtil.debugLog(SCREEN_NAME, METHOD_NAME + "_START");
		// The navigation controller stays disabled until hideProgress runs on success or on a
		// final error.
		showProgress(reloadType);
		final NewsUseCase useCase = new NewsUseCase();
		mNewsListGetTask = useCase.getTaskNewsListGet(new UseCaseCallbackListener() {
			@Override
			public void onSuccess() {
				LogUtil.debugLog(SCREEN_NAME, "updatePushReceiveSetting_SUCCESS_END");
				// The whole display is rebuilt from the new list, so paging starts again at 11
				// items.
				mEffectiveAllNewsList = useCase.getShowNewsList();
				setShowList();
				setShowNewsList(mDisplayNewsList);
				if (mNewsListSwipeRefresh.isRefreshing())
					mNewsListSwipeRefresh.setRefreshing(false);
				PreferenceData.setFooterBadgeNews(PreferenceData.badgeIconEnum.Hide);
				hideProgress();
			}

			@Override
			public void onError(ResultCodeEnum rce) {
				// AH01_02_0002 with retryCount 0 renews the token, then calls this method again
				// with 1; a second AH01_02_0002 falls to the else branch.
				if (rce == ResultCodeEnum.AH01_02_0002 && retryCount < 1) {
					LogUtil.debugLog(SCREEN_NAME, "accessTokenErrorCheck_START");
					final MemberUseCase muc = new MemberUseCase();
					mGetAccessTokenTask = muc.getTaskGetAccessToken(new UseCaseCallbackListener() {
						@Override
						public void onSuccess() {
							LogUtil.debugLog(SCREEN_NAME, "accessTokenErrorCheck_SUCCESS_END");
							updateShowNewsList(reloadType, retryCount + 1);
						}

						@Override
						public void onError(ResultCodeEnum rce) {
							hideProgress();
							// Only AH01_02_0001 shows a dialog, which finishes the activity; other
							// token errors just end the progress.
							if (rce == ResultCodeEnum.AH01_02_0001) {
								LogUtil.debugLog(SCREEN_NAME, "accessTokenErrorCheck_ERROR_END");
								mActionListener.showDialog(
										rce.getDialogSetting(
												dialog ->
														mActionListener.finishActivity()));
							}
						}
					});
					mGetAccessTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					LogUtil.debugLog(SCREEN_NAME, "updatePushReceiveSetting_ERROR_END -> " + rce);
					hideProgress();
				}
			}
		});
		mNewsListGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void startUpBrowser(NewsEntity newsEntity) {
		String urlString = new UrlUseCase().createHashUrlMemberData(newsEntity.getUrl());
		LogUtil.debugLog(SCREEN_NAME, "ブラウザでニュース表示 -> " + urlString);
		// Both branches open the WebBrowser screen; only URLs matching isShowExternalBrowser also
		// carry isExternalWeb = true.
		if (new UrlUseCase().isShowExternalBrowser(urlString)) {
			HashMap<String, Object> data = new HashMap<>();
			data.put("url", urlString);
			data.put("isExternalWeb", true);
			mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.WebBrowser, data);
		} else {
			HashMap<String, Object> data = new HashMap<>();
			data.put("url", urlString);
			mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.WebBrowser, data);
		}
	}
	private void showMsgNoCoupon() {
		mNoNewsMsg.setVisibility(View.VISIBLE);
	}
	private void hideNoCouponMsg() {
		mNoNewsMsg.setVisibility(View.GONE);
	}
	private void showProgress(int reloadType) {
		mActionListener.setIsEnableNavigationController(false);
		// Button reloads call showCover(true); pull reloads call showCover(false), since the swipe
		// layout shows its own spinner.
		if (reloadType == RELOAD_TYPE_BUTTON) {
			mActionListener.showCover(true);
		} else {
			mActionListener.showCover(false);
		}
	}
	private void hideProgress() {
		mActionListener.setIsEnableNavigationController(true);
		if (mNewsListSwipeRefresh.isRefreshing())
			mNewsListSwipeRefresh.setRefreshing(false);
		mActionListener.hideCover();
	}
	private void setShowList() {
		mShowListSize = 0;
		mDisplayNewsList = new ArrayList<>();
		// Below 11 items the display list becomes the same object as the full list, so the scroll
		// check never finds items left to add.
		if (mEffectiveAllNewsList.size() < SHOW_FIRST_MAX_LIST_SIZE) {
			mDisplayNewsList = mEffectiveAllNewsList;
		} else {
			for (int i = 0; i < SHOW_FIRST_MAX_LIST_SIZE; i++) {
				mDisplayNewsList.add(mEffectiveAllNewsList.get(i));
			}
			// With 11 items copied, the next page starts at index 11.
			mShowListSize = mDisplayNewsList.size();
			LogUtil.debugLog("mShowListSize : " + mShowListSize);
			LogUtil.debugLog("mDisplayNewsList.size() : " + mDisplayNewsList.size());
		}
	}
	private void setAddListByScroll() {
		// setShowNewsList runs on every successful reload, so the old listener is removed to keep
		// only one.
		if (mAddListScrollListener != null)
			mNewsListRecyclerView.removeOnScrollListener(mAddListScrollListener);
		mNewsListRecyclerView.addOnScrollListener(
				mAddListScrollListener = new RecyclerView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(
							@NonNull RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);
					}

					@Override
					public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);

						int totalItemCount = recyclerView.getAdapter().getItemCount();
						int lastVisibleItem = recyclerView.getChildCount();
						RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
						if (layoutManager instanceof GridLayoutManager) {
							// The end is reached when the visible child count plus the first
							// visible position equals the adapter's item count.
							if (totalItemCount
									== lastVisibleItem
											+ ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition()) {
								if (mDisplayNewsList.size() < mEffectiveAllNewsList.size()) {
									// Example with 25 items: 11 are shown; the first scroll end
									// adds indices 11 to 20 (21 shown), and the next adds the
									// remaining 21 to 24 here, since 25 < 31.
									if (mEffectiveAllNewsList.size()
											>= mDisplayNewsList.size() + ADD_MAX_SHOW_LIST_SIZE) {
										int startNum = mShowListSize;
										int endNum = startNum + ADD_MAX_SHOW_LIST_SIZE;

										for (int i = startNum; i < endNum; i++) {
											mDisplayNewsList.add(mEffectiveAllNewsList.get(i));
											mNewsListRecyclerView
													.getAdapter()
													.notifyItemInserted(i);
										}
									} else {
										for (int i = mShowListSize;
												i < mEffectiveAllNewsList.size();
												i++) {
											mDisplayNewsList.add(mEffectiveAllNewsList.get(i));
											mNewsListRecyclerView
													.getAdapter()
													.notifyItemInserted(i);
										}
									}
									// The start index moves to the new size, then
									// notifyDataSetChanged refreshes every row after the per-item
									// inserts.
									mShowListSize = mDisplayNewsList.size();
									mNewsListRecyclerView.getAdapter().notifyDataSetChanged();
								}
							}
						}
					}
				});
	}

	/**
	 * ナビメニューの初期化
	 */
	private void initNaviMenu() {
		final NaviUIFragment mNavi = new NaviUIFragment();
		getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.news_list_navi_layout, mNavi, "NaviUiFragment")
				.commit();
		// The navi menu's reload button triggers the same full reload as the activity's reload
		// action.
		mNavi.setReloadListener(() -> updateShowNewsList(RELOAD_TYPE_BUTTON, 0));
		mNavi.setReloadButtonStatus(true);
		mNavi.setBackButtonStatus(true);
	}
}
