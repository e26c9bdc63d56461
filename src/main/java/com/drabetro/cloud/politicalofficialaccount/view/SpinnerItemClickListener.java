/*
 * Applies a popup choice to the spinner and forwards it to the spinner's external item listener.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.view.View;
import android.widget.AdapterView;

import com.drabetro.cloud.consult.entity.ConsultDepartmentEntity;
import com.drabetro.cnhubei.R;

class SpinnerItemClickListener implements AdapterView.OnItemClickListener {

    final SpinnerClickListener clickListener;
    SpinnerItemClickListener(SpinnerClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // Clears the selected flag of the previous department, located by the old selectedIndex.
        clickListener.spinner.departments.get(clickListener.spinner.selectedIndex).setSelected(false);
        clickListener.spinner.selectedText.setText(((ConsultDepartmentEntity) clickListener.list.get(i)).getName());
        clickListener.spinner.selectedText.setTextColor(clickListener.spinner.getResources().getColor(R.color.color_333333));

        if(clickListener.spinner.itemClickListener != null){
            clickListener.spinner.itemClickListener.onItemClick(parent, view, i, id);
        }
        // Updated after the forward, so during the external callback selectedIndex still holds the
        // previous choice.
        clickListener.spinner.selectedIndex = i;
    }
}
