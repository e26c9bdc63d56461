/*
 * Shows a horizontally paged, looping carousel of news cards with a row of indicator points, and
 * stays hidden until it has data. Construction inflates the layout, sets up a horizontal
 * LinearLayoutManager with a CardSlideAdapter, and leaves the view GONE. bindSlideEntity fills the
 * adapter and sets margins and side padding from the item count. With more than one item it also
 * attaches the scroll listener, which scales and raises each card by its distance from the center
 * slot. Clicks are mapped to data indexes before they reach the IndexListener, and auto-play
 * start, stop and delay are passed on to the LoopRecyclerViewPager.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.CardSlideAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cnhubei.R;
import com.recyclerviewpager.LoopRecyclerViewPager;

import java.util.List;

public class CardSlideNewsView extends BaseSlideNewsView {

	protected Context context;
	protected LoopRecyclerViewPager recyclerViewPager;
	protected CardSlideAdapter adapter;
	protected CardSlideNewsPointsView pointsView;
	protected IndexListener singleTouchListener;
	/**
	 * Vertical scale of a card that is fully outside the center slot, where 1 means no shrink;
	 * bindSlideEntity resets it to 0.8 whenever there are two or more items, so a value set
	 * through setScaleY lasts only until the next such bind.
	 */
	protected float scale = 0.8f;
	/**
	 * Last non-empty entity passed to bindSlideEntity; a null or empty bind returns before this is
	 * assigned and leaves the previous entity in place.
	 */
	protected SlideNewsEntity slideEntity;

	public CardSlideNewsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@Override
	public void startAutoPlay() {
		if (recyclerViewPager != null) {
			recyclerViewPager.startAutoScroll();
		}
	}

	@Override
	public void stopAutoPlay() {
		if (recyclerViewPager != null) {
			recyclerViewPager.stopAutoScroll();
		}
	}

	/**
	 * Needs recyclerViewPager to be found first, so initView calls it after findViewById; the
	 * adapter created here is reused by every later bind.
	 */
	protected void initRecyclerView() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		recyclerViewPager.setLayoutManager(linearLayoutManager);
		adapter = new CardSlideAdapter(context);
		recyclerViewPager.setAdapter(adapter);
		recyclerViewPager.setHasFixedSize(true);
		recyclerViewPager.setLongClickable(true);
	}

	// Shrinks the cards and lowers their elevation the farther they are from the center slot
	protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

		}

		// Works out a rate from each child's left edge against the left edge a centered card would
		// have; for example, with scale 0.8, a 300 px card in a 360 px pager gives padding 30, and
		// a child at left -120 gets rate 0.5 and scaleY 0.9.
		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
			if (recyclerViewPager == null) {
				return;
			}
			int childCount = recyclerViewPager.getChildCount();
			if (childCount == 0) {
				return;
			}
			// Takes the first child's width for every child, so all cards are treated as the same
			// width; padding is then the left edge of a centered card.
			int width = recyclerViewPager.getChildAt(0).getWidth();
			int padding = (recyclerViewPager.getWidth() - width) / 2;
			// Full elevation for a centered card, scaled by the same rate as the height.
			int itemElevationDp= getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
			for (int i = 0; i < childCount; i++) {
				View child = recyclerView.getChildAt(i);
				float rate;
				// Left of center: rate grows from 0 when centered to 1 once the card is a whole
				// width to the left, and the scale shrinks as rate grows.
				if (child.getLeft() <= padding) {
					if (child.getLeft() >= padding - child.getWidth()) {
						rate = (padding - child.getLeft()) * 1f / child.getWidth();
					} else {
						rate = 1;
					}
					child.setScaleY(scale + (1 - scale) * (1 - rate));
					// With one real item the elevation is left unchanged and only the height is
					// scaled.
					if (recyclerViewPager.getActualItemCount() > 1) {
						setItemElevation(child, itemElevationDp*(1-rate));
					}
				} else {
					// Right of center: rate is 1 when centered and falls to 0 at a left edge of
					// pager width minus padding; for example, with the numbers above, a left of
					// 180 gives rate 0.5 and scale 0.9.
					if (child.getLeft() <= recyclerView.getWidth() - padding) {
						rate = (recyclerView.getWidth() - padding - child.getLeft()) * 1f / child.getWidth();
					} else {
						rate = 0;
					}
					child.setScaleY(scale + (1 - scale) * rate);
					if(recyclerViewPager.getActualItemCount() > 1) {
						setItemElevation(child, itemElevationDp*rate);
					}
				}
			}
		}
	};

	/**
	 * Children that are not CardViews are ignored, so the elevation effect needs the adapter's
	 * item root to be a CardView.
	 */
	private void setItemElevation(View child, float v) {
		if(child instanceof CardView)
		{
			CardView cardView = (CardView) child;
			cardView.setCardElevation(v);
			cardView.setMaxCardElevation(v);
		}
	}

	/**
	 * Removing first keeps the listener registered only once when bindSlideEntity runs again.
	 */
	protected void addScrollListener() {
		recyclerViewPager.removeOnScrollListener(scrollListener);
		recyclerViewPager.addOnScrollListener(scrollListener);
	}

	@Override
	public SlideNewsEntity getSlideEntity() {
		return slideEntity;
	}

	/**
	 * Overrides View.setScaleY so it no longer scales this view; it only sets the smallest card
	 * scale that the scroll listener uses.
	 */
	@Override
	public void setScaleY(float scaleY) {
		this.scale = scaleY;
	}

	@Override
	public void setSingleTouchListener(IndexListener listener) {
		singleTouchListener = listener;
	}

	/**
	 * Shared by all three constructors; the view stays GONE until bindSlideEntity receives a
	 * non-empty list.
	 */
	protected void initView(Context context) {
		this.context = context;
		inflate(context, R.layout.card_slide_view, this);
		recyclerViewPager = (LoopRecyclerViewPager) findViewById(R.id.loop_recycler_viewpager);
		initRecyclerView();
		pointsView = (CardSlideNewsPointsView) findViewById(R.id.points_card_slide_view);
		setVisibility(GONE);
	}

	public CardSlideNewsView(Context context) {
		super(context);
		initView(context);
	}

	public CardSlideNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	public void bindSlideEntity(SlideNewsEntity slideNewsEntity) {
		// A null entity, a null list or an empty list hides the carousel, its pager and its
		// points, and returns without touching the adapter.
		if(slideNewsEntity==null||slideNewsEntity.getLists()==null||slideNewsEntity.getLists().size()<=0)
		{
			setVisibility(GONE);
			recyclerViewPager.setVisibility(GONE);
			pointsView.setVisibility(GONE);
			return;
		}
		this.slideEntity = slideNewsEntity;
		final List<NewItem> dataList = slideNewsEntity.getLists();
		setVisibility(VISIBLE);
		recyclerViewPager.setVisibility(VISIBLE);
		pointsView.setVisibility(VISIBLE);
		adapter.setData(context, dataList);
		pointsView.setRecyclerViewPager(recyclerViewPager);
		adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The adapter position is lowered by one once the real count reaches
				// getMinLoopStartCount, so adapter position 1 becomes index 0; results outside 0
				// to count-1 are dropped and not reported.
				if (singleTouchListener != null) {
					if (recyclerViewPager.getActualItemCount() >= recyclerViewPager.getMinLoopStartCount()) {
						position--;
					}
					if (position >= 0 && position < recyclerViewPager.getActualItemCount()) {
						singleTouchListener.onIndexChanged(position);
					}
				}
			}
		});
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Below the loop threshold the pager loses its side padding and the points get a 10dp top
		// margin, otherwise 6dp; the bottom margin is 10dp in both cases, and the 18dp padding
		// below still applies from two items up.
		if (dataList.size() < recyclerViewPager.getMinLoopStartCount()) {
			recyclerViewPager.setPadding(0, 0, 0, 0);
			layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0, (int) context.getResources().getDimension(R.dimen.DIMEN_10DP));
		} else {
			layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.DIMEN_6DP), 0, (int) context.getResources().getDimension(R.dimen.DIMEN_10DP));
		}
		pointsView.setLayoutParams(layoutParams);
		// From two items up the neighbouring cards show through 18dp side padding.
		if (dataList.size() > 1) {
			scale = 0.8f;
			recyclerViewPager.setPadding(getResources().getDimensionPixelOffset(R.dimen.DIMEN_18DP), 0, getResources().getDimensionPixelOffset(R.dimen.DIMEN_18DP), 0);
			addScrollListener();
			// Posted so the jump runs on a later pass of the main loop, after this bind has
			// returned.
			post(new Runnable() {
				@Override
				public void run() {
					recyclerViewPager.jumpToPosition(0,1);
				}
			});
		}
		// qtime is treated as seconds; for example, 3.5 becomes a 3500 ms delay.
		setAutoScrollDelay((long) (slideNewsEntity.getQtime()*1000));
	}

	/**
	 * Reports whether the adapter holds items, not whether scrolling is running.
	 */
	@Override
	public boolean isAutoPlaying() {
		return adapter != null && adapter.getItemCount() > 0;
	}

	public void setAutoScrollDelay(long delay) {
		if (recyclerViewPager != null) {
			recyclerViewPager.setAutoScrollDelay(delay);
		}
	}
}
