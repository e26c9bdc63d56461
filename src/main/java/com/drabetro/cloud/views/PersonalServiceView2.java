/*
 * Shows a list of service items as swipeable pages of grids, eight items per page, with a row of
 * page dots under the pager. setList drives everything: it turns a null list into an empty one,
 * then initDots works out the page count and builds the dots, and only then does initPages build
 * one grid page per page, so that order must hold. A page-change listener moves the highlighted
 * dot and keeps currentPage in step with the visible page. Each grid's click handler uses
 * currentPage to turn a tapped cell into an index in the full list and reports it to the
 * registered OnPersonalItemClickListener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.adapters.MenuPagerAdapter;
import com.drabetro.cloud.adapters.PersonalServiceGridAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalServiceView2 extends LinearLayout
{
    private Context context;
    private ViewPager viewPager;
    private LinearLayout dotsContainer;
    private List<PersonalServiceItemEntity> items;
    /**
     * Holds one dot per page, taken from dotsContainer's children; it is filled only when there is
     * more than one page.
     */
    private ImageView[] dots;
    /**
     * Items per page; initDots sets it back to 8 before computing pages, and each grid adapter
     * receives it along with its page number.
     */
    private int pageSize = 8;
    private int pageCount;
    /**
     * Index of the page whose dot is highlighted; the grid click handler also treats it as the
     * visible page.
     */
    private int currentPage;
    private List<View> pageViews;
    private OnPersonalItemClickListener itemClickListener;
    
    public PersonalServiceView2(Context context)
    {
        super(context);
        this.context = context;
        initViews();
    }
    
    /**
     * 设置当前选中的点
     *
     * @param position 选中的页码
     */
    private void setCurDot(int position)
    {
        // Ignores positions outside 0..pageCount-1 and a repeat of the current page, so dots is
        // indexed only with valid positions.
        if (position < 0 || position > pageCount - 1 || currentPage == position)
        {
            return;
        }
        
        // Every dot goes back to the plain drawable before the selected one is tinted.
        for (int i = 0; i < dots.length; i++)
        {
            dots[i].setBackgroundResource(R.drawable.personalpoit);
        }
        
        // currentPage still holds the old page here, so disabling the new dot and re-enabling the
        // old one must happen before it is updated below.
        dots[position].setEnabled(false);
        
        dots[currentPage].setEnabled(true);
        
        // mutate() gives this drawable its own state, so the colour filter does not spread to
        // other drawables loaded from the same resource; SRC_ATOP tints its visible pixels with
        // the theme colour.
        Drawable background = context.getResources().getDrawable(R
                .drawable.doc).mutate();
        background.setColorFilter(ActivityUtils.getThemeColor(context),
                PorterDuff.Mode.SRC_ATOP);
        dots[position].setBackgroundDrawable(background);
        
        currentPage = position;
        
    }
    
    public void setList(List<PersonalServiceItemEntity> list)
    {
        this.items = list;
        
        // A null list becomes an empty one, which still yields one empty page.
        if (items == null)
        {
            items = new ArrayList<PersonalServiceItemEntity>();
        }
        
        // initDots must run first: it resets pageSize and currentPage and computes pageCount,
        // which initPages reads.
        initDots();
        initPages();
        
    }
    
    public void setOnItemClickListener(OnPersonalItemClickListener personalItemClickListener)
    {
        this.itemClickListener = personalItemClickListener;
    }
    
    private void initViews()
    {
        // Inflating with this view as root makes the layout's views children of this LinearLayout,
        // so findViewById can reach them.
        LayoutInflater.from(context).inflate(R.layout.personal_viewpager, this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsContainer = (LinearLayout) findViewById(R.id.view_pager_dots);
        findViewById(R.id.vertical_line).setBackgroundColor(ActivityUtils.getThemeColor(getContext()));
    }
    
    private void initPages()
    {
        // 创建每一页的视图
        pageViews = new ArrayList<View>();
        // Builds one page view per page; for example, 17 items give 17 / 8 + 1 = 3 pages.
        for (int x = 0; x < pageCount; x++)
        {
            View view = createPageView(x);
            pageViews.add(view);
            
        }
        
        MenuPagerAdapter adapter = new MenuPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
    }
    
    private void initDots()
    {
        pageSize = 8;
        currentPage = 0;
        
        // Both branches give size / 8 + 1: 7 items give 1 page, 8 items give 2 pages (the second
        // holds no items), and 0 items give 1 page.
        if (items.size() % pageSize == 0)
        {
            pageCount = items.size() / pageSize + 1;
        }
        else
        {
            pageCount = items.size() / pageSize + 1;
        }
        
        // 将点点加入到ViewGroup中
        // 定义小圆点参数
        int dottmWidthHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
        int dotHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.DIMEN_3DP);
        
        // The body runs once, with i = 0; pageCount is at least 1, so the checks below compare it
        // with 1.
        for (int i = 0; i < 1; i++)
        {
            if (pageCount > 0)
            {
                // Old dots are removed so that repeated setList calls do not add to them.
                dotsContainer.removeAllViews();
                //如果只有一页，隐藏小圆点
                if (i + 1 == pageCount)
                {
                    // With a single page the dots are hidden, and no dots array or page listener
                    // is set up below.
                    dotsContainer.setVisibility(View.GONE);
                }
                else if (i + 1 < pageCount)
                {
                    dotsContainer.setVisibility(View.VISIBLE);
                    // 定义小圆点数组
                    for (int j = 0; j < pageCount; j++)
                    {
                        ImageView mImageView = new ImageView(context);
                        
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dottmWidthHeight, dottmWidthHeight);
                        // Each dot is a 5dp square with 3dp on each side and a bottom margin of
                        // three dot sizes (15dp).
                        params.setMargins(dotHorizontalPadding, 0, dotHorizontalPadding, dottmWidthHeight * 3);
                        // 设置小圆点imageview的参数
                        
                        mImageView.setBackgroundResource(R.drawable.personalpoit);
                        dotsContainer.addView(mImageView, params);
                    }
                    
                }
                // Collects the children just added as dots, so index j matches page j; currentPage
                // was reset to 0, so the first dot starts tinted.
                if (pageCount != 1)
                {
                    // 设置滑动监听器
                    dots = new ImageView[pageCount];
                    for (int j = 0; j < pageCount; j++)
                    {
                        dots[j] = (ImageView) dotsContainer.getChildAt(j);
                    }
                    Drawable background = context.getResources().getDrawable(R
                            .drawable.doc).mutate();
                    background.setColorFilter(ActivityUtils.getThemeColor(context),
                            PorterDuff.Mode.SRC_ATOP);
                    dots[currentPage].setBackgroundDrawable(background);
                    
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
                    {
                        @Override
                        public void onPageScrollStateChanged(int arg0)
                        {
                        }
                        
                        @Override
                        public void onPageScrolled(int arg0, float arg1,
                                int arg2)
                        {
                        }
                        
                        @Override
                        public void onPageSelected(int position)
                        {
                            // setCurDot also updates currentPage, which the grid click handlers
                            // depend on.
                            setCurDot(position);
                        }
                    });
                }
            }
        }
        
    }
    
    private View createPageView(int pageNum)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.personal_viewpager_gridview, null);
        GridView gv = (GridView) view.findViewById(R.id.persoanl_grid_view);
        // Each page is its own inflated grid, and its adapter receives the full list together with
        // this page number and pageSize.
        gv.setAdapter(new PersonalServiceGridAdapter(context, items, pageNum, pageSize));
        // A transparent selector hides the grid's default press highlight.
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            /**
             * parent 代表父级容器（这里是 GridView） view 代表被点击的那条目的 View position 代表被点击的那个条目
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Maps the tapped cell to a full-list index using currentPage rather than pageNum,
                // so it treats the tapped grid as the visible page: on page 1, cell 2 gives 1 * 8
                // + 2 = 10.
                int selection = (currentPage * pageSize) + position;
                if (itemClickListener == null)
                {
                    return;
                }
                
                // An index inside the list reports that item; the index just past the end (7 with
                // seven items) reports onMoreClick; any larger index is ignored.
                if (selection <= items.size() - 1)
                {
                    itemClickListener.onPersonalItemClick(view, selection, items.get(selection));
                    
                }
                else if (selection == items.size())
                {
                    itemClickListener.onMoreClick();
                }
                
            }
            
        });
        
        return view;
    }
    
    /**
     * Callbacks for a tapped item, given with its full-list index, and for the cell one past the
     * last item.
     */
    public interface OnPersonalItemClickListener
    {
        void onPersonalItemClick(View view, int position, PersonalServiceItemEntity itemEntity);
        
        void onMoreClick();
    }
}
