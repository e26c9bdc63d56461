/*
 * Hosts a ConsultRankFragment and passes it seven values read from the launching Intent. These are
 * the start data, level, area id and four category or level numbers, copied unchanged under the
 * same keys. No ranking logic runs in the activity itself; the fragment gets everything through
 * its arguments bundle.
 */
package com.drabetro.cloud.consult.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.fragment.ConsultRankFragment;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

public class ConsultRankActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    private TitleView titleView;
    private ConsultStartDataEntity startData;
    private int level;
    private int areaId;
    /**
     * The field default of 1 matches the default used when the Intent carries no category.
     */
    private int category = 1;
    private int mainCategory = 0;
    private int localCategory = 0;
    private int startDataLevel = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.rank_consult_activity;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.consult);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The start data stays null when the Intent has no "startData" extra, and is forwarded as
        // it is.
        startData = (ConsultStartDataEntity) getIntent().getSerializableExtra("startData");
        level = getIntent().getIntExtra("level", 0);
        areaId = getIntent().getIntExtra("areaid", 0);
        category = getIntent().getIntExtra("category", 1);
        mainCategory = getIntent().getIntExtra("main_category", 0);
        localCategory = getIntent().getIntExtra("local_category", 0);
        startDataLevel = getIntent().getIntExtra("startDataLevel", 0);
    }

    @Override
    protected void afterViewInit() {
        // A fresh fragment replaces whatever is in the fl_rank container each time afterViewInit
        // runs. The arguments must be set before the commit so the fragment can read them when it
        // starts.
        FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ConsultRankFragment();
        Bundle b = new Bundle();
        b.putSerializable("startData", startData);
        b.putInt("areaid", areaId);
        b.putInt("level", level);
        b.putInt("category", category);
        b.putInt("main_category", mainCategory);
        b.putInt("local_category", localCategory);
        b.putInt("startDataLevel", startDataLevel);

        fragment.setArguments(b);
        transation.replace(R.id.fl_rank, fragment);
        transation.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
