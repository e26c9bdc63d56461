package app.ui.module.poa.fragment;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cnhubei.R;

/**
 * The government accounts' menu page (app id 700): the row to the member's subscribed government
 * accounts and to all of them by area.
 */
public class POAHomeFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.poa_home_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }
}
