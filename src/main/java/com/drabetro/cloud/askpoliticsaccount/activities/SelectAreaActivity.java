/*
 * Shows one list passed in the Intent and hands the tapped entry back to the caller through
 * setResult. initData reads all five possible lists, but only the one matching the kind named by
 * the "city" extra is used. rows() turns every kind into CityNeiEntity name/id rows so that one
 * AreaAdapter can draw them all. onItemClick maps the tapped position back to the source list for
 * the extras of types and departments. rows keep the source order, so one position indexes both
 * the adapter and the source list.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.adapter.AreaAdapter;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.askpoliticsaccount.entity.CityNeiEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.CountyEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.DepTypeEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.ProvinceEntity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one entry of a list handed over by the department step of asking: a province ("pro",
 * extra "pro_list"), a city ("city", "city_list"), a county ("area", "area_list"), a department
 * type ("dep_type", "dep_type_list") or a department ("dep", "dep"); the extra "city" names which.
 * The choice goes back as "result" (its name) with "id" for places, "deptype" and "bure" (set for
 * an industry bureau type) for a type, and "deptid" for a department.
 */
public class SelectAreaActivity extends BaseFragmentActivity implements RefreshItemListener.OnItemClickListener {

    /** The type id of the industry bureaus, whose departments are picked by name. */
    public static final int BUREAU_TYPE = 2;

    /**
     * Set to "" when the extra is absent; no case matches that, so the title and the list are both
     * empty.
     */
    private String kind;
    private List<ProvinceEntity> provinces;
    private List<CityNeiEntity> cities;
    private List<CountyEntity> counties;
    private List<DepTypeEntity> depTypes;
    private List<DepTypeEntity> departments;
    private AreaAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.my_ask_question;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        kind = intent.getStringExtra("city");
        if (kind == null) {
            kind = "";
        }
        // Lists missing from the Intent come back null, and rows() shows nothing for them.
        provinces = (List<ProvinceEntity>) intent.getSerializableExtra("pro_list");
        cities = (List<CityNeiEntity>) intent.getSerializableExtra("city_list");
        counties = (List<CountyEntity>) intent.getSerializableExtra("area_list");
        depTypes = (List<DepTypeEntity>) intent.getSerializableExtra("dep_type_list");
        departments = (List<DepTypeEntity>) intent.getSerializableExtra("dep");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(titleOf(kind));
        findView(R.id.ask_questions_rl).setVisibility(View.GONE);
        PullToRefreshRecyclerView pullView = (PullToRefreshRecyclerView) findView(R.id.ask_politics);
        // No refresh and no paging: the whole list arrives at once in the Intent.
        pullView.setPullRefreshEnabled(false);
        pullView.setPullLoadEnabled(false);
        pullView.setScrollLoadEnabled(false);
        RecyclerViewWithHeaderFooter recyclerView = pullView.getRefreshableView();
        adapter = new AreaAdapter(activity);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // Filled only after initView has created the adapter.
        adapter.setList(rows());
    }

    private String titleOf(String kind) {
        // A switch on a null String would throw; initData guarantees kind is never null.
        switch (kind) {
            case "pro":
                return "选择省份";
            case "city":
                return "选择城市";
            case "area":
                return "选择区县";
            case "dep_type":
                return "选择部门类别";
            case "dep":
                return "选择部门";
            default:
                return "";
        }
    }

    /** The entries shown, as names with their ids, in the order given. */
    List<CityNeiEntity> rows() {
        List<CityNeiEntity> rows = new ArrayList<>();
        switch (kind) {
            case "pro":
                if (provinces != null) {
                    for (ProvinceEntity p : provinces) {
                        rows.add(row(p.id, p.name));
                    }
                }
                break;
            case "city":
                if (cities != null) {
                    // City rows are the caller's own objects, county list included; the other
                    // kinds are copied into new rows that carry only an id and a name.
                    rows.addAll(cities);
                }
                break;
            case "area":
                if (counties != null) {
                    for (CountyEntity c : counties) {
                        rows.add(row(c.id, c.name));
                    }
                }
                break;
            case "dep_type":
                if (depTypes != null) {
                    for (DepTypeEntity d : depTypes) {
                        // The id is the deptype number as text (2 becomes "2"). The name falls
                        // back to stypename when deptype_name is null.
                        rows.add(row(String.valueOf(d.deptype), d.deptype_name != null ? d.deptype_name : d.stypename));
                    }
                }
                break;
            case "dep":
                if (departments != null) {
                    for (DepTypeEntity d : departments) {
                        // The department id as text; onItemClick returns the int from the source
                        // list instead.
                        rows.add(row(String.valueOf(d.dept_id), d.dept_name));
                    }
                }
                break;
        }
        return rows;
    }

    private CityNeiEntity row(String id, String name) {
        CityNeiEntity row = new CityNeiEntity();
        row.id = id;
        row.name = name;
        return row;
    }

    @Override
    public void onItemClick(int position, View view) {
        // A null row returns without setting a result.
        CityNeiEntity row = adapter.getItem(position);
        if (row == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("result", row.name);
        if ("dep_type".equals(kind)) {
            // Reads the source list at the same position, because the row keeps only strings while
            // the caller gets the int deptype.
            DepTypeEntity type = depTypes.get(position);
            data.putExtra("deptype", type.deptype);
            // Only type 2 adds the "bure" marker; every other type sends "deptype" alone.
            if (type.deptype == BUREAU_TYPE) {
                data.putExtra("bure", "bure");
            }
        } else if ("dep".equals(kind)) {
            data.putExtra("deptid", departments.get(position).dept_id);
        } else {
            // Provinces, cities and counties return their id string under "id".
            data.putExtra("id", row.id);
        }
        // The result is set before finishing so the caller receives it.
        setResult(RESULT_OK, data);
        finishActi(this, 1);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the close animation replaces the system
        // transition.
        AnimationUtil.setActivityAnimation(this, AnimationUtil.CLOSE);
    }
}
