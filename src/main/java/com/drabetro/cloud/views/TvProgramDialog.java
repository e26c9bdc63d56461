/*
 * DialogFragment that shows a TV program schedule as a vertical date list beside a pager with one
 * page per date. Both adapters share the dateEntities list from the arguments, so a list index and
 * a page index name the same date. Tapping a date moves the pager; each page change marks that
 * date selected and scrolls the list to it. The position field holds the current index for both.
 * The dialog sits at the right edge with a transparent background, and its content is 7/12 of the
 * screen width.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.TvBroadcastDateAdapter;
import com.drabetro.cloud.adapters.TvBroadcastPagerAdapter;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.DeviceUtils;

import java.util.ArrayList;

public class TvProgramDialog extends DialogFragment {
    private RecyclerView dateRecyclerView;
    private TvBroadcastDateAdapter dateAdapter;
    private SlideViewPager programViewPager;
    private TvBroadcastPagerAdapter programAdapter;
    private ArrayList<TvBroadcastDateEntity> dateEntities;
    private TvBroadcastItemEntity programItem;
    /**
     * Current date and page index, written by both showPosition and selectDate.
     */
    private int position;

    private void initViewPager(View view) {
        programViewPager = (SlideViewPager) view.findViewById(R.id.program_viewpager);
        programViewPager.setScanScroll(false);
        // Gets the same dateEntities list as the date adapter, which keeps page indexes aligned
        // with date rows.
        programAdapter = new TvBroadcastPagerAdapter(getChildFragmentManager(), dateEntities, programItem, 2);
        programViewPager.setAdapter(programAdapter);
        programViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pager) {
                selectDate(pager);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Opens on the index from the arguments.
        showPosition(position);
    }

    /**
     * Leaves exactly one entity selected. For example, with 5 dates and position 2, only index 2
     * is selected. The whole list is then redrawn.
     */
    private void selectDate(int position) {
        this.position = position;
        for (int i = 0; i < dateEntities.size(); i++) {
            dateEntities.get(i).setSelected(i == position);
        }
        dateAdapter.notifyDataSetChanged();
        dateRecyclerView.scrollToPosition(position);
    }

    /**
     * Only moves the pager; the date highlight is updated later through onPageSelected.
     */
    private void showPosition(int position) {
        this.position = position;
        programViewPager.setCurrentItem(position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, since getArguments() is read without a null
        // check. A missing "position" key gives 0.
        programItem = (TvBroadcastItemEntity) getArguments().getSerializable("itemEntity");
        dateEntities = (ArrayList<TvBroadcastDateEntity>) getArguments().getSerializable("dateEntities");
        position = getArguments().getInt("position");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tvb_program_dialog_fragment_layout, container);
        View contentContainer = view.findViewById(R.id.content_container);
        ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
        // Content width is 7/12 of the screen width; for example, 1920 px gives 1120 px.
        layoutParams.width = DeviceUtils.getScreenWidth(getContext()) * 7 / 12;
        contentContainer.setLayoutParams(layoutParams);
        initDateList(view);
        initViewPager(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dim flag is set but the dim amount is 0, so nothing behind is darkened. Alpha 0.8
        // makes the dialog window itself partly see-through.
        params.dimAmount = 0.0f;
        params.alpha = 0.8f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }

    private void initDateList(View view) {
        dateRecyclerView = (RecyclerView) view.findViewById(R.id.date_recyclerview);
        dateAdapter = new TvBroadcastDateAdapter(getContext(), dateEntities, 2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dateRecyclerView.setLayoutManager(linearLayoutManager);
        dateRecyclerView.setAdapter(dateAdapter);
        // A tap goes through the pager, so list highlighting stays driven by onPageSelected alone.
        dateAdapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showPosition(position);
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A plain dialog with no title and a transparent background, anchored to the right edge
        // and animated with AnimRight.
        Dialog dialog = new Dialog(getActivity(), androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.AnimRight);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.RIGHT;
        window.setAttributes(params);
        return dialog;
    }
}
