/*
 * Shows a screen of platform-account categories plus two short account lists, one for editor picks
 * and one for the most influential accounts. The category list arrives as a serializable intent
 * extra. The grid starts with at most the first 15 categories, and the header row toggles between
 * that prefix and the full list, resizing the grid each time. Two subscription-list requests, one
 * started from initView and one from afterViewInit, each fill their own container with inflated
 * rows whose subscribe buttons call subscribeOnclick. The isEditor flag is shared state: each
 * button sets it just before subscribeOnclick reads it to decide which list and container the
 * clicked index refers to.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.news.share.StatusBarHelper;
import app.news.common.utils.DrawableUtils;

import com.drabetro.cloud.adapters.CategoryAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cloud.views.RoundImageView;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotCategroyActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout chooiceFlex;
    private TextView expandContent;
    private ImageView expandIcon;
    /**
     * categoryList comes from the intent and may be null. shortCategoryList is a subList view of
     * its first 15 entries, or the same list when there are 15 or fewer, and stays an empty list
     * when categoryList is null or empty.
     */
    private List<PlatformTypeListEntity.PlatformTypeEntity> categoryList, shortCategoryList;
    /**
     * Holds only the most recently started list request, because both list methods assign to it.
     */
    private OpenCmsClient apiRequest;
    private String memberId = "";
    private LinearLayout influenceLl;
    /**
     * Reassigned for every inflated row, so after a section is built each field refers to the
     * indicator of that section's last row.
     */
    private TextView indicator_state, influence_indicator_state;
    private LinearLayout commentList;
    private CategoryAdapter adapter;
    private ScrollViewGridView grHot;
    /**
     * Both list requests ask for page 1 with four accounts, and neither value changes anywhere in
     * this class.
     */
    private int pageIndex = 1;
    private int pageSize = 4;
    /**
     * Replaced by the editor-picks response data. Row tags and subscribeOnclick both index into
     * it, so its order must match the order of the rows in commentList.
     */
    private ArrayList<PlatformDetailEntity> listEditor = new ArrayList<PlatformDetailEntity>();
    private ArrayList<PlatformDetailEntity> listInfluence = new ArrayList<PlatformDetailEntity>();
    /**
     * Each subscribe button sets this just before calling subscribeOnclick, and each show method
     * resets it at its end.
     */
    private boolean isEditor = true;//true编辑精选，false最具影响力；

    @Override
    protected int getLayoutId() {
        return R.layout.five_hot_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(activity, Color.WHITE, true);
        // The cast assumes the extra was stored as an ArrayList. A missing extra leaves
        // categoryList null, which initView and onItemClick both check.
        categoryList = (ArrayList<PlatformTypeListEntity.PlatformTypeEntity>) getIntent().getSerializableExtra("category_list");
        memberId = AccountUtils.getMemberId(this);
    }

    @Override
    protected void initView() {
        //全部分类
        chooiceFlex = (LinearLayout) findViewById(R.id.ll_flex);
        TextView tv_tittle = (TextView) findViewById(R.id.tv_content);
        expandContent = (TextView) findViewById(R.id.hot_more);
        expandIcon = (ImageView) findViewById(R.id.iv_more);
        tv_tittle.setText("全部分类");
        expandContent.setText("展开更多");
        expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.onclick_more));
        chooiceFlex.setOnClickListener(this);
        ImageView back = (ImageView) findViewById(R.id.hot_back);
        back.setOnClickListener(this);
        grHot = (ScrollViewGridView) findViewById(R.id.gr_hot);
        grHot.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grHot.setOnItemClickListener(this);
        shortCategoryList = new ArrayList<>();
        if (categoryList != null && categoryList.size() > 0) {
            // With 20 categories the grid starts with entries 0 to 14. With 9 it shows all 9, so
            // expanding later changes nothing visible.
            if (categoryList.size() > 15) {
                shortCategoryList = categoryList.subList(0, 15);
            } else {
                shortCategoryList = categoryList;
            }
        }
        adapter = new CategoryAdapter(activity, shortCategoryList);
        grHot.setAdapter(adapter);
        // Starts the editor-picks request. The influence request follows from afterViewInit, and
        // both write to apiRequest.
        getOnSubscribe();
    }

    @Override
    protected void afterViewInit() {
        // Loads the most-influential list with type "0". Its response fills influenceLl
        // independently of the editor section.
        influenceSubscribe("0");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.hot_back:
                finish();
                break;
            case R.id.ll_flex:
                // The toggle state is read back from the label text itself, so these literals must
                // match the ones set in initView and below exactly. Expanding shows the whole
                // categoryList, and collapsing goes back to the 15-entry prefix.
                if (expandContent.getText().toString().trim().equals("展开更多")) {
                    expandContent.setText("收起更多");
                    expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.pack_up));
                    // initView assigns adapter before returning, so in normal use clicks reach the
                    // setItems branch.
                    if (adapter == null) {
                        adapter = new CategoryAdapter(activity, categoryList);
                        fitGridViewHeight(grHot);
                        adapter.notifyDataSetChanged();
                        grHot.setAdapter(adapter);
                    } else {
                        adapter.setItems(categoryList);
                        fitGridViewHeight(grHot);
                        adapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                    }
                } else if (expandContent.getText().toString().trim().equals("收起更多")) {
                    expandContent.setText("展开更多");
                    expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.onclick_more));
                    if (adapter == null) {
                        adapter = new CategoryAdapter(activity, shortCategoryList);
                        fitGridViewHeight(grHot);
                        adapter.notifyDataSetChanged();
                        grHot.setAdapter(adapter);
                    } else {
                        adapter.setItems(shortCategoryList);
                        fitGridViewHeight(grHot);
                        adapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            // These two section headers get this activity as their listener only once showListData
            // or showInfluenceData has run. Each opens the same list screen, with a type extra
            // naming the section.
            case R.id.chooice_ll_flex:
                //编辑精选
                intent = new Intent(activity, JCWPickListActivity.class);
                intent.putExtra("type", "isChooice");
                startActivity(intent);
                AnimationUtil.setActivityAnimation(activity, 0);
                break;
            case R.id.influence_ll_flex:
                //最具影响力
                intent = new Intent(activity, JCWPickListActivity.class);
                intent.putExtra("type", "isInfluence");
                startActivity(intent);
                AnimationUtil.setActivityAnimation(activity, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the request held in apiRequest, which is whichever of the two list requests
        // was started last.
        cancelApiRequest(apiRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions index categoryList even while the collapsed list is shown. This works
        // because the short list is the first 15 entries, so position p is the same category in
        // both modes.
        if (categoryList != null && categoryList.size() > 0) {
            String areaId = categoryList.get(position).getArea_id();
            String tittle = categoryList.get(position).getName();
            //热点城市
            if (position == 0) {
                Intent sameCity = new Intent(activity, JcwSameCityAcitivity.class);
                startActivity(sameCity);
                AnimationUtil.setActivityAnimation(activity, 0);
            } else {
                Intent intent = new Intent(activity, JCWPickListActivity.class);
                intent.putExtra("area_id", areaId);
                intent.putExtra("tittle", tittle);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(activity, 0);
            }
        }
    }


    /**
     * Only starts the editor-picks request, and is called once from initView.
     */
    private void getOnSubscribe() {
        editorSubscribe("1");
    }

    /**
     * 编辑精选
     *
     * @param type
     */
    private void editorSubscribe(String type) {
        // On success the response data replaces listEditor before rows are built, so row tags
        // index the same list that subscribeOnclick later reads. showListData adds rows without
        // clearing commentList, so each successful call appends another full set of rows.
        apiRequest = CTMediaCloudRequest.getInstance().requestOASubscribeList(memberId, pageIndex, pageSize, "", type, "", "", PlatformListEntity.class, new CmsSubscriber<PlatformListEntity>(this) {
            @Override
            public void onSuccess(PlatformListEntity result) {
                listEditor = result.getData();
                showListData(listEditor);
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(HotCategroyActivity.this, getString(R.string.load_fail));
            }
        });
    }

    /**
     * 最具影响力
     *
     * @param type
     */
    private void influenceSubscribe(String type) {
        // Mirrors editorSubscribe with type "0", storing the data in listInfluence and building
        // rows in influenceLl.
        apiRequest = CTMediaCloudRequest.getInstance().requestOASubscribeList(memberId, pageIndex, pageSize, "", type, "", "", PlatformListEntity.class, new CmsSubscriber<PlatformListEntity>(this) {
            @Override
            public void onSuccess(PlatformListEntity result) {
                listInfluence = result.getData();
                showInfluenceData(listInfluence);
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(HotCategroyActivity.this, getString(R.string.load_fail));
            }
        });
    }


    /**
     * Subscribes to the account at the given position of the current list and marks its row as booked.
     *
     * @param pendentCommentNum
     */
    private void subscribeOnclick(final int pendentCommentNum) {
        // pendentCommentNum is the row index stored in the button tag, so it must be within the
        // size of the list that isEditor selects.
        PlatformDetailEntity oApiPlatformAccountList = null;
        final boolean editor = isEditor;
        if (isEditor) {
            oApiPlatformAccountList = listEditor.get(pendentCommentNum);
        } else {
            oApiPlatformAccountList = listInfluence.get(pendentCommentNum);
        }
        // Sends the subscribe request for that account's id. The row is restyled only after the
        // server reports success. A failure shows a toast and leaves the button enabled, so it can
        // be tapped again.
        CTMediaCloudRequest.getInstance().subscribeOA(memberId, oApiPlatformAccountList.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
            @Override
            public void onSuccess(PlatformCommon result) {
                // The list choice is captured when the request is sent, so a later click on the
                // other list's button does not change which container is updated.
                if (editor) {
                    // Finds the row with getChildAt using the list index. This relies on rows
                    // being appended in list order, with nothing inserted before them in the
                    // container.
                    View cView = commentList.getChildAt(pendentCommentNum);
                    TextView change = (TextView) cView.findViewById(R.id.platform_indicator_state);
                    // Disabling the button stops a second subscribe request for the same row.
                    // applyIndicatorStyle then relabels it as booked and greys its text and
                    // stroke.
                    change.setEnabled(false);
                    applyIndicatorStyle(change, activity.getString(R.string.booked_jcw), true, R.color.color_cccccc);
                } else {
                    View cView = influenceLl.getChildAt(pendentCommentNum);
                    TextView change = (TextView) cView.findViewById(R.id.platform_indicator_state);
                    change.setEnabled(false);
                    applyIndicatorStyle(change, activity.getString(R.string.booked_jcw), true, R.color.color_cccccc);
                }
                showToast(R.string.attention_success);
            }

            @Override
            public void onFailure(String error) {
                showToast(R.string.attention_fail);
            }
        });
    }

    /**
     * Builds the editor-picks section: it wires the section header, then inflates one row per
     * account into commentList. Both the row and its subscribe button are tagged with the list
     * index i. The listeners read the index back from the tag, and row taps open the account
     * detail with that entry's accountid.
     */
    private void showListData(final ArrayList<PlatformDetailEntity> listEditor) {
        commentList = (LinearLayout) findViewById(R.id.child_editor_ll);
        LinearLayout ll_flex = (LinearLayout) findViewById(R.id.chooice_ll_flex);
        ll_flex.setOnClickListener(this);
        TextView tv_content = (TextView) findViewById(R.id.chooice_tv_content);
        TextView more = (TextView) findViewById(R.id.chooice_hot_more);
        ImageView iv_more = (ImageView) findViewById(R.id.chooice_iv_more);
        tv_content.setText("编辑精选");
        more.setText("更多");
        iv_more.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
        for (int i = 0; i < listEditor.size(); i++) {
            // Inflating with a null parent drops the item root's XML layout params. addView then
            // gives the row default LinearLayout params.
            View view = LayoutInflater.from(activity).inflate(R.layout.editor_choiceness_item, null);
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = ((int) v.getTag());
                    Intent intent = new Intent(activity, PublicPlatformDetailActivity.class);
                    intent.putExtra("accountid", listEditor.get(pos).getAccountId());
                    startActivity(intent);
                    AnimationUtil.setActivityAnimation(activity, 0);
                }
            });
            RoundImageView platform_icon = (RoundImageView) view.findViewById(R.id.platform_icon);
            TextView platform_title = (TextView) view.findViewById(R.id.platform_title);
            TextView platform_msg = (TextView) view.findViewById(R.id.platform_msg);
            indicator_state = (TextView) view.findViewById(R.id.platform_indicator_state);
            indicator_state.setTag(i);
            ImageLoader.getInstance().displayImage(listEditor.get(i).getAvatar(), platform_icon, ImageOptionsUtils.getListOptions(16));
            platform_title.setText(listEditor.get(i).getAccountName());
            platform_msg.setText(listEditor.get(i).getDesc());
            // Only rows whose getIssubscribed value is 0 get the red subscribe button with a click
            // handler. Any other value shows the grey booked style with no handler attached.
            if (listEditor.get(i).getIssubscribed() == 0) {
                indicator_state.setText(activity.getString(R.string.subscribe_jcw));
                indicator_state.setTextColor(Color.parseColor("#f24444"));
                indicator_state.setBackground(activity.getResources().getDrawable(R.drawable.shape_corner_25));
                indicator_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        // Set before the call because subscribeOnclick picks listEditor or
                        // listInfluence from this flag.
                        isEditor = true;
                        subscribeOnclick(pos);
                    }
                });
            } else {
                indicator_state.setText(activity.getString(R.string.booked_jcw));
                indicator_state.setTextColor(Color.parseColor("#ffffff"));
                indicator_state.setBackground(activity.getResources().getDrawable(R.drawable.shape_corner_gray_25));
            }
            commentList.addView(view);
        }
        // After building, the flag's value depends on which list response arrived last. That is
        // why each button sets the flag itself instead of relying on this value.
        isEditor = true;
    }


    /**
     * Same row building as showListData, but for the most-influential section: it fills
     * influenceLl from listInfluence, and its buttons set isEditor to false.
     */
    private void showInfluenceData(final ArrayList<PlatformDetailEntity> listInfluence) {
        influenceLl = (LinearLayout) findViewById(R.id.child_influence_ll);
        LinearLayout ll_flex = (LinearLayout) findViewById(R.id.influence_ll_flex);
        ll_flex.setOnClickListener(this);
        TextView tv_content = (TextView) findViewById(R.id.influence_tv_content);
        TextView more = (TextView) findViewById(R.id.influence_hot_more);
        ImageView iv_more = (ImageView) findViewById(R.id.influence_iv_more);
        tv_content.setText("最具影响力");
        more.setText("更多");
        iv_more.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
        for (int i = 0; i < listInfluence.size(); i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.editor_choiceness_item, null);
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = ((int) v.getTag());
                    Intent intent = new Intent(activity, PublicPlatformDetailActivity.class);
                    intent.putExtra("accountid", listInfluence.get(pos).getAccountId());
                    startActivity(intent);
                    AnimationUtil.setActivityAnimation(activity, 0);
                }
            });
            RoundImageView platform_icon = (RoundImageView) view.findViewById(R.id.platform_icon);
            TextView platform_title = (TextView) view.findViewById(R.id.platform_title);
            TextView platform_msg = (TextView) view.findViewById(R.id.platform_msg);
            influence_indicator_state = (TextView) view.findViewById(R.id.platform_indicator_state);
            influence_indicator_state.setTag(i);
            ImageLoader.getInstance().displayImage(listInfluence.get(i).getAvatar(), platform_icon, ImageOptionsUtils.getListOptions(16));
            platform_title.setText(listInfluence.get(i).getAccountName());
            platform_msg.setText(listInfluence.get(i).getDesc());
            if (listInfluence.get(i).getIssubscribed() == 0) {

                influence_indicator_state.setText(activity.getString(R.string.subscribe_jcw));
                influence_indicator_state.setTextColor(Color.parseColor("#f24444"));
                influence_indicator_state.setBackground(activity.getResources().getDrawable(R.drawable.shape_corner_25));
                influence_indicator_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        // Set before the call so subscribeOnclick reads listInfluence and updates
                        // influenceLl.
                        isEditor = false;
                        subscribeOnclick(pos);
                    }
                });
            } else {
                influence_indicator_state.setText(activity.getString(R.string.booked_jcw));
                influence_indicator_state.setTextColor(Color.parseColor("#ffffff"));
                influence_indicator_state.setBackground(activity.getResources().getDrawable(R.drawable.shape_corner_gray_25));
            }
            influenceLl.addView(view);
        }
        isEditor = false;
    }

    /**
     * With gray true, color is treated as a color resource id and resolved for both text and
     * stroke. With gray false it is used directly as a color int. In both cases the stroke is 1dp
     * wide, and the background must be a GradientDrawable or the cast throws ClassCastException.
     */
    private void applyIndicatorStyle(TextView indicator, String colorText, boolean gray, int color) {
        indicator.setText(colorText);
        if (gray) {
            GradientDrawable mGrayDrawable = (GradientDrawable) indicator.getBackground();
            DrawableUtils.setStroke(mGrayDrawable, (int) activity.getResources().getDimension(R.dimen.DIMEN_1DP), activity.getResources().getColor(color));
            indicator.setTextColor(activity.getResources().getColor(color));
        } else {
            indicator.setTextColor(color);
            GradientDrawable mGrayDrawable = (GradientDrawable) indicator.getBackground();
            DrawableUtils.setStroke(mGrayDrawable, (int) activity.getResources().getDimension(R.dimen.DIMEN_1DP), color);
        }
    }

    /**
     * Sets the grid's height to the sum of one measured item per row, so the grid can show all its
     * rows at full height. For example, with 15 items in 4 columns the loop measures items 0, 4, 8
     * and 12 and adds four row heights. Grid spacing and padding are not included in the total.
     */
    public void fitGridViewHeight(GridView gr) {
        ListAdapter listAdapter = gr.getAdapter();
        // Returns without resizing when no adapter is attached.
        if (listAdapter == null) {
            return;
        }
        int numColumns = gr.getNumColumns();
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i += numColumns) {

            View listItem = listAdapter.getView(i, null, gr);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each item reports its
            // natural size without any width constraint.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gr.getLayoutParams();
        // Writing the height into the existing params and setting them back requests a new layout
        // with the summed height.
        params.height = totalHeight;
        gr.setLayoutParams(params);
    }
}
