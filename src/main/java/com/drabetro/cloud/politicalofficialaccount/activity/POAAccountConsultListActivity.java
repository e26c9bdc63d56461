/*
 * Shows the consult questions for one account by reading the "accountId" extra and passing it to a
 * ConsultListFragment placed in the container view. initData has to run before initView, or the
 * fragment's argument bundle gets a null account id.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.consult.fragment.ConsultListFragment;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

public class POAAccountConsultListActivity extends BaseFragmentActivity {
    private TitleView titleView;
    private String accountId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Null when the launching intent has no "accountId" extra; the value is passed on
        // unchanged.
        accountId = getIntent().getStringExtra("accountId");
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.poa_history_question);
        Fragment fragment = new ConsultListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so calling initView again leaves one list fragment in the
        // container instead of stacking them.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_account_consult_list_activity;
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {

    }
}
