/*
 * Shows a drop-down-style selector for a list of consult departments. The view's state is held in
 * package-visible fields: the list, the selected index, the text label, the anchor view and an
 * external item listener. setList wires a click on the whole view to SpinnerClickListener, which
 * opens a popup menu of the departments. SpinnerItemClickListener then updates the label and
 * selected index and forwards the choice to the listener set with setOnItemClickListener.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.consult.entity.ConsultDepartmentEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class POAConsultRankSpinner extends LinearLayout {

    public POAConsultRankSpinner(Context context) {
        this(context, null);
    }

    public POAConsultRankSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAConsultRankSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected TextView selectedText;
    protected TextView iconText;
    protected List<ConsultDepartmentEntity> departments;
    /**
     * Defaults to 0; SpinnerItemClickListener reads it as the previous choice before replacing it.
     */
    int selectedIndex;
    /**
     * The root passed to inflate is returned, so this is the spinner itself; it serves as the
     * popup's anchor.
     */
    View spinnerView;
    AdapterView.OnItemClickListener itemClickListener;

    /**
     * Each call replaces the click listener, and the new listener captures this list for label
     * lookups.
     */
    public void setList(List<ConsultDepartmentEntity> list){
        this.departments = list;
        this.setOnClickListener(new SpinnerClickListener(this, list));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * Ignored while the list is empty. A selection outside the list's range makes get throw.
     */
    public void setSelection(int selection){
        if(departments != null && departments.size() > 0 && selectedText != null){
            selectedText.setText(departments.get(selection).getName());
            selectedIndex = selection;
        }
    }

    private void initViews(){
        spinnerView = inflate(getContext(), R.layout.poa_consult_rank_spinner, this);
        selectedText = (TextView) findViewById(R.id.tv_spinner);
        iconText = (TextView) findViewById(R.id.tv_spinner_icon);
        BgTool.setTextColorAndIcon(getContext(), iconText, R.string.text_icon_drop_down, R.color.color_666666, true);

        // Starts as an empty list so setSelection and the popup see a non-null list before setList
        // is called.
        departments = new ArrayList<ConsultDepartmentEntity>();
    }
}
