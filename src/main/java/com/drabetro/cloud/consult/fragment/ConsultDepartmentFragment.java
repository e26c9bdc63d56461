/*
 * Loads the department groups once the view is ready and shows their names in the left list. A
 * loading view covers the list, offers a retry on failure and shows a no-data state when the
 * result is empty. Tapping a group fills the right list with its child departments, or selects the
 * group itself when it has none; tapping a child selects that child. The groups and children lists
 * match their adapters row for row, so a tapped position indexes straight into them. The host
 * reads the choice back through getSelectedItem or getGroupId.
 */
package com.drabetro.cloud.consult.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.core.modules.consult.listener.AskSubmitCallback;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.entity.ConsultDepartmentEntity;
import com.drabetro.cloud.consult.entity.ConsultDepartmentListDataEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * The first step of a consult: the department the question goes to, chosen in two levels (a
 * department group on the left, its departments on the right; a group without departments is
 * chosen itself). The choice is reported to the callback through onDepartmentSelected.
 */
public class ConsultDepartmentFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /** True once a department is chosen; the next step opens only then. */
    public boolean hasSelection;

    private AskSubmitCallback callback;
    private ListView firstList;
    private ListView secondList;
    private TextView selectedText;
    private LoadingView loadingView;
    private ArrayAdapter<String> firstAdapter;
    private ArrayAdapter<String> secondAdapter;
    /**
     * Matches firstAdapter index for index and is rebuilt in full on each successful load.
     */
    private final List<ConsultDepartmentEntity> groups = new ArrayList<>();
    /**
     * Matches secondAdapter index for index. It holds the children of the last tapped group, or
     * nothing when that group had none.
     */
    private final List<ConsultDepartmentEntity> children = new ArrayList<>();
    private ConsultDepartmentEntity selectedItem;
    private OpenCmsClient groupRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_department_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        firstList = (ListView) findView(R.id.department_first_list);
        secondList = (ListView) findView(R.id.department_second_list);
        selectedText = (TextView) findView(R.id.department_selected);
        loadingView = (LoadingView) findView(R.id.loading_view);
        firstAdapter = new ArrayAdapter<>(currentActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        secondAdapter = new ArrayAdapter<>(currentActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        firstList.setAdapter(firstAdapter);
        secondList.setAdapter(secondAdapter);
        firstList.setOnItemClickListener(this);
        secondList.setOnItemClickListener(this);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // A failed load is retried from the failure view by issuing the same request
                // again.
                loadGroups();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        loadGroups();
    }

    private void loadGroups() {
        loadingView.showLoading();
        groupRequest = CTMediaCloudRequest.getInstance().requestConsultGroupList(0, 0, 0, ConsultDepartmentListDataEntity.class,
                new CmsSubscriber<ConsultDepartmentListDataEntity>(currentActivity) {
                    @Override
                    public void onSuccess(ConsultDepartmentListDataEntity entity) {
                        // The old groups are cleared first so a retry does not duplicate rows. A
                        // null entity or null list leaves both the list and the adapter empty.
                        groups.clear();
                        if (entity != null && entity.getLists() != null) {
                            groups.addAll(entity.getLists());
                        }
                        firstAdapter.clear();
                        for (ConsultDepartmentEntity group : groups) {
                            firstAdapter.add(group.getName());
                        }
                        // An empty result shows the no-data state instead of a blank list.
                        if (groups.isEmpty()) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The groups list and the adapter are left untouched on failure.
                        loadingView.showFailed();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the parent view decides which level was tapped.
        if (parent == firstList) {
            ConsultDepartmentEntity group = groups.get(position);
            // The right list is emptied on every group tap. A group without departments therefore
            // leaves it blank while the group itself becomes the choice.
            children.clear();
            secondAdapter.clear();
            if (group.getChild() != null && !group.getChild().isEmpty()) {
                children.addAll(group.getChild());
                for (ConsultDepartmentEntity child : children) {
                    secondAdapter.add(child.getName());
                }
            } else {
                select(group);
            }
        } else {
            // A position in the right list indexes into children, which was filled in the same
            // order as secondAdapter.
            select(children.get(position));
        }
    }

    private void select(ConsultDepartmentEntity item) {
        // Unmarks the previous choice first, so among the entries chosen here only the latest one
        // carries the selected mark.
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        item.setSelected(true);
        selectedItem = item;
        hasSelection = true;
        selectedText.setText(item.getName());
        if (callback != null) {
            // This is the only call to the callback, and it always passes true.
            callback.onDepartmentSelected(true);
        }
    }

    public void setCallback(AskSubmitCallback callback) {
        this.callback = callback;
    }

    public ConsultDepartmentEntity getSelectedItem() {
        return selectedItem;
    }

    /** The chosen department's id, or null before a choice. */
    public String getGroupId() {
        return selectedItem == null ? null : selectedItem.getGroupid();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the group request if it is still running when the page is destroyed.
        cancelApiRequest(groupRequest);
    }
}
