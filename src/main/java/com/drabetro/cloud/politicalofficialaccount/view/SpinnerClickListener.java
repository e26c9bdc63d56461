/*
 * Opens the department popup for a POAConsultRankSpinner, anchored on the spinner and listing its
 * current departments.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.view.View;

import cloud.app.core.poa.utils.PopupMenuUtils;

import java.util.List;

class SpinnerClickListener implements View.OnClickListener {

    final POAConsultRankSpinner spinner;
    final List list;
    SpinnerClickListener(POAConsultRankSpinner spinner, List list){
        this.spinner = spinner;
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        // Reads spinner.departments at click time, while item lookups use the list captured here.
        PopupMenuUtils.showPopup(spinner.getContext(), spinner.spinnerView, spinner.departments, new SpinnerItemClickListener(this));
    }
}
