/*
 * Lists the cities of one province vertically and opens DepAskListActivity for the tapped city.
 * afterViewInit calls loadAllCities at once and wires the loading view's retry to the same call.
 * On success, bindProvinces picks a province, records its id and gives its city list to the
 * adapter. onItemClick then builds the province|city|area key from that stored id and the clicked
 * city. The department type read from the arguments goes both to the adapter and into the Intent.
 */
package app.ask.department;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CityAdapter;

import com.drabetro.cloud.askpoliticsaccount.activities.DepAskListActivity;
import com.drabetro.cloud.askpoliticsaccount.entity.BaseAppEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.CityNeiEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.ProvinceEntity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

import java.util.ArrayList;
import java.util.List;

public class CityListFragment extends BaseFragment implements RefreshItemListener.OnItemClickListener {
    private RecyclerView recyclerView;
    protected String cacheKey;
    private CityAdapter adapter;
    private LoadingView loadingView;
    /**
     * These ids start as "0"; areaId is not reassigned anywhere in this class, so the area key
     * always ends in "|0".
     */
    private String cityId = "0";
    private String areaId = "0";
    private String provinceId = "0";
    /**
     * Set by bindProvinces to the chosen province's city list; the adapter shows this same list,
     * so click positions index into it.
     */
    private List<CityNeiEntity> cities;
    private OpenCmsClient client;
    private String deptTypeName;//部门类型名称
    private int deptTypeId;//部门类型Id


    @Override
    protected int getLayoutId() {
        return R.layout.ask_city_fragment;
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadAllCities();
            }
        });
        // Loads right away with no pull-to-refresh; the only reload is the retry on the loading
        // view.
        loadAllCities();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cacheKey = "ask_city_info_list";//缓存数据的标识
        // 获取最后一次刷新的时间
        XmlUtils.getInstance(currentActivity).
                getKeyLongValue(cacheKey, 0);
        if (getArguments() != null) {
            // Here "OneCityID" is read as an int into deptTypeId and "OneCityName" as the type
            // name; missing keys give 0 and an empty string.
            deptTypeId = getArguments().getInt("OneCityID", 0);
            deptTypeName = getArguments().getString("OneCityName", "");
            getArguments().getString("buerid", "");
            getArguments().getString("bur_name", "");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = (RecyclerView) findView(R.id.ask_city_pl);
        adapter = new CityAdapter(currentActivity);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Passes the values set in initData, so initData must have run before this for the adapter
        // to get them.
        adapter.setDeptTypeName(deptTypeName);
        adapter.setDeptTypeId(deptTypeId);
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(client);
    }

    //加载数据
    private void loadAllCities() {
        client = CTMediaCloudRequest.getInstance().requestAllAskCitylist(BaseAppEntity.class,
                new CmsSubscriber<BaseAppEntity>(currentActivity) {
                    @Override
                    public void onSuccess(BaseAppEntity data) {
                        // A null body is handled like a failure, so the loading view switches to
                        // its retry state.
                        if (data == null) {
                            loadingView.loadFailed();
                        } else {
                            loadingView.loadSuccess();
                            bindProvinces(data);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // A toast is shown and the loading view is switched to failed, so its
                        // retry listener is offered here.
                        loadingView.loadFailed();
                        ToastUtils.show(CityListFragment.this.getContext(), CityListFragment.this.getString(R.string.load_fail));
                    }
                });
    }

    private void bindProvinces(BaseAppEntity city) {
        if (city != null) {
            List<ProvinceEntity> app = city.app;
            // If the province list is empty the loop never runs, so this empty list reaches the
            // adapter and provinceId stays "0".
            cities = new ArrayList<>();
            int provinceCount = app.size();
            for (int i = 0; i < provinceCount; i++) {
                // Each pass reads index 0, so provinceId and cities both end up taken from the
                // first province whatever the count.
                final ProvinceEntity province = app.get(0);
                provinceId = province.id;
                cities = province.city;
            }
            // A province whose city list is null leaves the adapter showing its previous data.
            if (cities != null) {
                adapter.setProId(provinceId);
                adapter.setData(cities);
            }
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        String cityNmae = "";
        // With no cities, cityId keeps its last value ("0" at first) and the name stays empty.
        if (cities != null && cities.size() > 0) {
            cityId = cities.get(position).id;
            cityNmae = cities.get(position).name;
        }
        Intent intent = new Intent(currentActivity, DepAskListActivity.class);
        // For example, provinceId "17" and city id "1701" give "17|1701|0".
        intent.putExtra("area", provinceId + "|" + cityId + "|" + areaId);
        intent.putExtra("list_type", 2);
        intent.putExtra("deptypeNme", deptTypeName);
        intent.putExtra("dept_name", cityNmae);
        // Integer.valueOf throws NumberFormatException when the city id is not a plain decimal
        // integer.
        intent.putExtra("dept_id", Integer.valueOf(cityId));
        intent.putExtra("proid", provinceId);
        intent.putExtra("cityid", cityId);
        intent.putExtra("areaid", areaId);
        intent.putExtra("deptypeID", deptTypeId);
        intent.putExtra("cityNmae", cityNmae);
        intent.putExtra("areaName", "");
        // list_type 2 and type "deptlist" mark the city route, as opposed to the bureau list's 1
        // and "buredeptlist".
        intent.putExtra("type", "deptlist");
        startActivity(intent);
    }
}
