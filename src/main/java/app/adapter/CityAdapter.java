/*
 * Shows each city row with its name and a nested four-column grid of its counties. Tapping a
 * county starts DepAskListActivity with the province, city and county ids, plus their names and
 * the department type. The caller supplies proId, deptTypeName and deptTypeId through the setters.
 * These values are read only when a county is tapped, so whatever they hold at that moment is what
 * gets sent.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.askpoliticsaccount.activities.DepAskListActivity;
import com.drabetro.cloud.askpoliticsaccount.entity.CityNeiEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

public class CityAdapter extends RefreshItemListener<CityNeiEntity> {
    /**
     * Kept for two uses: building each nested grid's layout manager and starting the activity on a
     * county tap.
     */
    private Context mContext;
    private String deptTypeName;
    private String proId;
    private int deptTypeId;

    public CityAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public int getDeptTypeId() {
        return deptTypeId;
    }

    public String getDeptTypeName() {
        return deptTypeName;
    }

    public String getProId() {
        return proId;
    }

    public void setDeptTypeName(String deptTypeName) {
        this.deptTypeName = deptTypeName;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public void setDeptTypeId(int deptTypeId) {
        this.deptTypeId = deptTypeId;
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ask_city_item, parent, false);
        return new CityHolder(rootView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, final int position) {
        CityHolder cityHolder = (CityHolder) holder;
        CityNeiEntity cityNeiEntity = list.get(position);
        cityHolder.nameText.setText(cityNeiEntity.name);
        // A new CountyAdapter and GridLayoutManager are created on every bind, so a recycled row
        // drops the previous city's grid. The county list must not be null, because its size is
        // read on the next lines.
        final CountyAdapter adapter = new CountyAdapter(mContext, list.get(position).county);
        cityHolder.countyList.setLayoutManager(new GridLayoutManager(mContext, 4));
        // CountyAdapter reports only the count set here, not the size of its list. Without this
        // call the grid would show nothing.
        adapter.setItemCount(list.get(position).county.size());
        cityHolder.countyList.setAdapter(adapter);
        adapter.setOnItemClickListener(new CountyAdapter.OnItemClickListener(){
            // In this listener, pose is the county's index inside this city, and position is the
            // city's index captured from the bind.
            @Override
            public void onItemClick(View view, int pose) {
                String areaId = list.get(position).county.get(pose).id;
                String cityNeiID = list.get(position).id;
                // Joins the three ids with "|". For example, "p", "c" and "a" give "p|c|a". If
                // setProId was never called, string concatenation writes "null" in the first slot.
                String ID2 = getProId() + "|" + cityNeiID + "|" + areaId;
                Intent intent = new Intent(mContext, DepAskListActivity.class);
                intent.putExtra("area", ID2);
                intent.putExtra("list_type", 2);
                intent.putExtra("dept_name", list.get(position).county.get(pose).name);
                // Integer.valueOf throws NumberFormatException unless the county id is a decimal
                // integer string.
                intent.putExtra("dept_id", Integer.valueOf(areaId));
                intent.putExtra("proid", getProId());
                intent.putExtra("cityid", cityNeiID);
                intent.putExtra("areaid", areaId);
                intent.putExtra("deptypeNme", getDeptTypeName());
                // deptTypeId is an int field, so it is 0 if setDeptTypeId was never called.
                intent.putExtra("deptypeID", getDeptTypeId());
                intent.putExtra("cityNmae",list.get(position).name);
                intent.putExtra("areaName",list.get(position).county.get(pose).name);
                intent.putExtra("type","deptlist");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getContentItemViewType(int position) {
        // Every row gets a distinct content view type equal to its position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class CityHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        public TextView nameText;
        public RecyclerView countyList;

        public CityHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.ask_city_tittle);
            countyList = (RecyclerView) itemView.findViewById(R.id.nei_rv);

            LinearLayout ll_ask_city = (LinearLayout) itemView.findViewById(R.id.ll_ask_city);
            TextView my_feedback_right = (TextView)itemView.findViewById(R.id.my_feedback_right);

        }
    }
}
