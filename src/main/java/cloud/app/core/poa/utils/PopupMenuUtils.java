/*
 * Builds a modal list popup anchored to the given view, with an inline adapter over the department
 * list. Each row reads the department's selected flag when it is drawn, so the colours reflect the
 * flags at the time the popup shows. A click closes the popup, passes the click on to the caller's
 * listener and then sets the picked department's flag.
 */
package cloud.app.core.poa.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.consult.entity.ConsultDepartmentEntity;
import com.drabetro.cnhubei.R;

import java.util.List;

/**
 * The department drop-down of the consult ranking: the names under the spinner, the chosen one in
 * the theme colour; a pick marks that department chosen and closes the list.
 */
public class PopupMenuUtils {

    public static void showPopup(final Context context, View anchor, final List<ConsultDepartmentEntity> departments, final AdapterView.OnItemClickListener listener) {
        // A null or empty list shows nothing.
        if (departments == null || departments.isEmpty()) {
            return;
        }
        final ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAnchorView(anchor);
        // Modal, so a touch outside closes the list without making a pick.
        popup.setModal(true);
        popup.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return departments.size();
            }

            @Override
            public Object getItem(int position) {
                return departments.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and only their text, size, colour and padding are
                // reset.
                View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.consult_rank_spinner_item, parent, false);
                TextView label = view.findViewById(R.id.text1);
                ConsultDepartmentEntity department = departments.get(position);
                label.setText(department.getName());
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                // A selected department is drawn in the theme colour and the others in dark grey.
                label.setTextColor(department.isSelected() ? ActivityUtils.getThemeColor(context) : context.getResources().getColor(R.color.color_333333));
                int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
                label.setPadding(padding, padding, padding, padding);
                return view;
            }
        });
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
                // The flag is set after the caller's listener runs, so the listener still sees the
                // earlier flags.
                departments.get(position).setSelected(true);
            }
        });
        popup.show();
    }
}
