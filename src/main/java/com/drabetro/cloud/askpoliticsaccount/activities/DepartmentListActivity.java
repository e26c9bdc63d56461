/*
 * Shows departments on two tabs: cities and counties, and bureaus and offices. initView styles the
 * first tab as selected and requests the department types using the stored ask key. When the
 * response arrives, its first two entries give the tab labels and the ids passed to
 * CityListFragment and BureauListFragment; then a pager with swiping turned off is built. Tabs
 * change only through onClick, which moves the pager and swaps the tab colours, and the back
 * button and onDestroy both finish the activity through AppManager.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.news.common.utils.DrawableUtils;

import app.ask.department.BureauListFragment;
import app.ask.department.CityListFragment;

import com.drabetro.cloud.askpoliticsaccount.entity.DepTypeEntity;
import com.drabetro.cloud.askpoliticsaccount.view.NoSildeViewpager;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppManager;
import com.drabetro.ctmediacloud.util.XmlUtils;

import java.util.ArrayList;

/**
 * 部门列表 - 市州县区列表和局办列表
 */

public class DepartmentListActivity extends BaseFragmentActivity {

    /**
     * Swiping is turned off in requestDepTypes, so the two tab views are the only way to change
     * pages.
     */
    private NoSildeViewpager viewPager;
    private TextView citiesCountiesView, bureauView;

    private TitleView titleView;
    private TextView titleLeftView;
    /**
     * Built only in requestDepTypes' success callback; DepartmentPagerAdapter reads it, so the
     * adapter is created after the list is filled.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Taken from the "itemEntity" extra and handed to both fragments under the key "type".
     */
    private MenuChildEntity menuEntity;
    private String cityName, bureauName;
    /**
     * deptype values of the first and second department-type entries, passed to the city and
     * bureau fragments.
     */
    private int bureauId, cityId;
    private OpenCmsClient deptTypeRequest;


    @Override
    protected void initData(Bundle savedInstanceState) {
        menuEntity = (MenuChildEntity) getIntent().getSerializableExtra("itemEntity");
    }

    @Override
    protected void initView() {
        LinearLayout linearLayout = (LinearLayout) findView(R.id.dep_ll);
        viewPager = (NoSildeViewpager) findView(R.id.dep_list_vp);
        citiesCountiesView = (TextView) findView(R.id.cities_counties);
        bureauView = (TextView) findView(R.id.bureau);
        titleView = (TitleView) findView(R.id.title_view);
        titleLeftView= (TextView) titleView.findViewById(R.id.title_left);
        titleLeftView.setOnClickListener(this);
        titleView.setTitle("部门列表");
        citiesCountiesView.setOnClickListener(this);
        bureauView.setOnClickListener(this);
        // Sets the same look as the cities case in onClick, because page 0 is shown first.
        citiesCountiesView.setTextColor(Color.parseColor("#ffffff"));
        bureauView.setTextColor(Color.parseColor("#333333"));

        // The tab backgrounds are cast to GradientDrawable, so the layout must give both tabs
        // GradientDrawable backgrounds or this throws ClassCastException.
        GradientDrawable drawable1 = (GradientDrawable) citiesCountiesView.getBackground();
        DrawableUtils.setColor(drawable1, Color.parseColor("#DA5857"));
        GradientDrawable drawable2 = (GradientDrawable) bureauView.getBackground();
        DrawableUtils.setColor(drawable2, Color.parseColor("#ffffff"));
        // "" when no ask key has been stored yet; the request is sent either way.
        String ask_key = XmlUtils.getInstance(activity).getKeyStringValue("askkey", "");
        requestDepTypes(ask_key);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ask_depart_list;
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab case moves the pager and swaps colours so the selected tab has white text
            // on a #DA5857 fill and the other has #333333 text on white.
            case R.id.cities_counties:
                viewPager.setCurrentItem(0);
                citiesCountiesView.setTextColor(Color.parseColor("#ffffff"));
                bureauView.setTextColor(Color.parseColor("#333333"));
                GradientDrawable drawable1 = (GradientDrawable) citiesCountiesView.getBackground();
                DrawableUtils.setColor(drawable1, Color.parseColor("#DA5857"));
                GradientDrawable drawable2 = (GradientDrawable) bureauView.getBackground();
                DrawableUtils.setColor(drawable2, Color.parseColor("#ffffff"));
                break;
            case R.id.bureau:
                viewPager.setCurrentItem(1);
                citiesCountiesView.setTextColor(Color.parseColor("#333333"));
                bureauView.setTextColor(Color.parseColor("#ffffff"));
                GradientDrawable drawable3 = (GradientDrawable) bureauView.getBackground();
                DrawableUtils.setColor(drawable3, Color.parseColor("#DA5857"));
                GradientDrawable drawable4 = (GradientDrawable) citiesCountiesView.getBackground();
                DrawableUtils.setColor(drawable4, Color.parseColor("#ffffff"));
                break;
            // The title's left view ends this screen through AppManager rather than the default
            // back handling.
            case R.id.title_left:
                AppManager.getAppManager().finishActivity(DepartmentListActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(deptTypeRequest);
        AppManager.getAppManager().finishActivity(DepartmentListActivity.class);
    }


    private void requestDepTypes(String ask_key) {
        // On success the response must hold at least two entries in app: index 0 fills the cities
        // tab and index 1 the bureaus tab. On failure nothing changes, so the tabs keep their
        // layout text and the pager has no adapter.
        deptTypeRequest = CTMediaCloudRequest.getInstance().requestDepTypelist(ask_key, DepTypeEntity.class, new CmsSubscriber<DepTypeEntity>(activity) {
            @Override
            public void onSuccess(DepTypeEntity result) {
                if (result != null) {
                    DepTypeEntity item1 = result.app.get(0);
                    cityName = item1.deptype_name;
                    citiesCountiesView.setText(cityName);
                    cityId = item1.deptype;
                    DepTypeEntity item2 = result.app.get(1);
                    bureauName = item2.deptype_name;
                    bureauView.setText(bureauName);
                    bureauId = item2.deptype;
                    // A new list and a new adapter are built on each success, each holding exactly
                    // the two fragments below.
                    fragments = new ArrayList<>();

                    // 将两个fragment添加到集合
                    Fragment cityListFragment = new CityListFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("type", menuEntity);
                    bundle1.putSerializable("OneCityID", cityId);
                    bundle1.putSerializable("OneCityName", cityName);
                    cityListFragment.setArguments(bundle1);
                    fragments.add(cityListFragment);
                    Fragment bureauListFragment = new BureauListFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("type", menuEntity);
                    bundle2.putSerializable("buerid", bureauId);
                    bundle2.putSerializable("bur_name", bureauName);
                    bureauListFragment.setArguments(bundle2);
                    fragments.add(bureauListFragment);

                    // Turns off swiping so a page changes only together with the tab styling in
                    // onClick.
                    viewPager.setPagingEnabled(false);
                    DepartmentPagerAdapter departmentPagerAdapter = new DepartmentPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(departmentPagerAdapter);
                    viewPager.setCurrentItem(0);
                }
            }

            @Override
            public void onFailure(String e) {

            }
        });
    }

    /**
     * Serves the fragments list by position: 0 is the city list and 1 the bureau list.
     */
    private class DepartmentPagerAdapter extends FragmentPagerAdapter {


        public DepartmentPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }
}
