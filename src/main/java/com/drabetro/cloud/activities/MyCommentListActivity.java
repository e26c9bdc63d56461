/*
 * Shows the signed-in member's own comments as a paged list, with pull-down refresh and
 * scroll-to-load-more. Every load goes through loadComments, which may first require a
 * comment-service login; the login callback then calls loadComments again. The fields page,
 * totalPages and their saved copies track paging: a successful reply advances the page and
 * snapshots it, and a failure rolls back to that snapshot. totalPages equal to 0 marks the next
 * reply as a fresh first page, which replaces the list, resets the page count and fetches like
 * states. The pull listeners reset or extend this paging state before calling loadComments.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.news.share.CommentApi;
import com.drabetro.cloud.adapters.CommentAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.entities.CommentRespEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.exception.CyanException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public class MyCommentListActivity extends BaseActivity
		implements
		PullToRefreshBases.OnRefreshListener<ListView> {
	private PullToRefreshListView listView;
	private LoadingView loadingView;
	private CommentAdapter adapter;
	/**
	 * Next 1-based page to request; after n pages have loaded it holds n + 1.
	 */
	private int page = 1;
	/**
	 * Value of page after the last successful load, restored when a request fails.
	 */
	private int savedPage = 1;
	private int pageSize = 10;
	/**
	 * Page count from the first page's total_number; 0 means the next reply is a fresh first page.
	 */
	private int totalPages;
	private int savedTotalPages;

	/**
	 * Holds only the items of the first page; later pages are appended straight to the adapter.
	 */
	private List<CommentEntity> comments;
	// set while the ChangYan login is pending; its callback reloads the list
	private boolean pendingLoad = false;

	/**
	 * Returns early without requesting while a login is pending or the loading flag is set;
	 * otherwise asks for the current page with pageSize items.
	 */
	private void loadComments() {
		if (ActivityUtils.isOpenChangYan(this)) {
			// When login is still needed, checkLogin gets callBack, whose success() clears
			// pendingLoad and re-enters this method.
			if (!CommentApi.checkLogin(this, callBack)) {
				pendingLoad = true;
				return;
			}
		}

		if (pendingLoad || loading) {
			return;
		}
		CommentApi.requestMyComments(this, AccountUtils.getMemberId(this), page, pageSize, new CommentApi.CommentCallback() {

			@Override
			public void onSuccess(CommentRespEntity entity) {
				loading = false;
				finishLoading();
				if (entity == null) {
					loadingView.showEmpty();
					return;
				}
				// Example: total_number 23 with pageSize 10 gives 23 % 10 = 3, so 2 + 1 = 3 pages;
				// 20 gives exactly 2; 0 gives 0, and the list shows as empty.
				if (totalPages == 0) {
					String refreshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
					listView.setLastUpdatedLabel(refreshTime);

					comments.clear();
					int total = entity.total_number;
					totalPages = total % pageSize == 0 ? total / pageSize : total / pageSize + 1;
					savedTotalPages = totalPages;

					comments.addAll(entity.comments);
					adapter.setComments(comments);
					if (comments.isEmpty()) {
						listView.setVisibility(View.INVISIBLE);
						loadingView.showEmpty();
					}
					else {
						loadingView.showSuccess();
						listView.setVisibility(View.VISIBLE);
					}

					// Like and checked states are fetched only on a fresh first page, not when
					// later pages are appended.
					loadLikeStates();
				}
				else {
					adapter.addComments(entity.comments);
				}
				// Advances for both branches, so the next scroll load asks for the following page.
				page++;
				savedPage = page;
			}

			@Override
			public void onFailure(String msg) {
				loadingView.showFailed();
				loading = false;
				finishLoading();
				// Rolls back page and totalPages so a retry repeats the failed request.
				page = savedPage;
				totalPages = savedTotalPages;
			}
		}, callBack);
	}

	/**
	 * Both lookups return maps keyed by comment id; a null map leaves the adapter's current states
	 * as they are.
	 */
	private void loadLikeStates() {
		CommentApi.getSupportedComments(activity, new Action1<HashMap<Long, Boolean>>()
		{
			@Override
			public void call(HashMap<Long, Boolean> longBooleanHashMap) {
				if (longBooleanHashMap != null) {
					adapter.setSupportedComments(longBooleanHashMap);
				}
			}
		});
		CommentApi.getCheckedComments(activity, new Action1<HashMap<Long, Boolean>>()
		{
			@Override
			public void call(HashMap<Long, Boolean> longBooleanHashMap) {
				if (longBooleanHashMap != null) {
					adapter.setCheckedComments(longBooleanHashMap);
				}
			}
		});
	}

	/**
	 * Ends both pull indicators, because the same load serves both refresh directions.
	 */
	private void finishLoading() {
		loading = false;
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();
	}

	private boolean loading = false;

	/**
	 * Shared by the login check and the comment request; error() clears pendingLoad so later loads
	 * are no longer blocked.
	 */
	private CallBack callBack = new CallBack() {
		@Override
		public void error(CyanException e) {
			loadingView.showFailed();
			pendingLoad = false;
			finishLoading();
		}

		@Override
		public void success() {
			pendingLoad = false;
			loadComments();
		}
	};

	@Override
	public void onClick(View v) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_mycomment_list;
	}

	@Override
	protected void initView() {
		TitleView titleView = findView(R.id.title_view);
		titleView.setTitle(R.string.my_comment);
		listView = findView(R.id.my_comment_listview);
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(true);
		listView.setOnRefreshListener(this);
		loadingView = findView(R.id.loading_view);
		loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
			@Override
			public void onFailedClick() {
				if (!loading) {
					loadingView.showLoading();
					loadComments();
				}
			}
		});
	}

	@Override
	protected void afterViewInit() {
		comments = new ArrayList<>();
		adapter = new CommentAdapter(this);
		listView.getRefreshableView().setAdapter(adapter);

		listView.setVisibility(View.INVISIBLE);
		loadingView.showLoading();

		listView.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.selector_item_bg));

		// Nothing else calls loadComments at startup, so the first page comes from this triggered
		// pull refresh.
		listView.doPullRefreshing(true, 50L);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
		// page - 1 is the count of loaded pages. Example: with 3 total pages and page 4, 3 < 3
		// fails, so the footer reports no more data.
		if (page - 1 < totalPages) {
			loadComments();
		}
		else {
			finishLoading();
			listView.setHasMoreData(false);
			showToast(R.string.dataisover);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
		// Resetting totalPages to 0 makes onSuccess treat the reply as a first page and clear the
		// old items.
		page = 1;
		totalPages = 0;
		listView.setHasMoreData(true);
		loadComments();
	}
}
