/*
 * Shows the site's services as a four-column grid on top of RefreshListFragment. initData takes
 * the page source from whichever menu object the arguments carry. createAdapter swaps the list's
 * layout for a grid and builds the cells in code, and requestPage fetches every service in one
 * call. A tapped cell's name, from and isLocal go to PlatformServiceNavigator together with the
 * page source.
 */
package app.module;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.column.RefreshListFragment;
import app.news.share.PlatformServiceNavigator;
import base.app.common.utils.ImageLoaderHelper;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.io.Serializable;
import java.util.List;

/**
 * The apps module: the site's services in a grid of four, icon over name; a tap opens the service
 * the way its jump type (from) says. The menu it belongs to comes as "entity" (a menu child) or
 * "menuEntity" and names the page source.
 */
public class AppModuleFragment extends RefreshListFragment<ServiceListEntity> {

    private static final int COLUMNS = 4;

    /**
     * Never null after initData; it stays empty when there are no arguments or neither key holds a
     * menu.
     */
    private String pageSource = "";

    /** The services answer: its list of services. */
    public static class ServiceModuleList implements Serializable {
        private static final long serialVersionUID = 1L;
        private List<ServiceListEntity> lists;

        public List<ServiceListEntity> getLists() {
            return lists;
        }

        public void setLists(List<ServiceListEntity> lists) {
            this.lists = lists;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // "entity" wins over "menuEntity" when both are present; instanceof also rejects a missing
        // value, since null is never an instance.
        if (args.getSerializable("entity") instanceof MenuChildEntity) {
            pageSource = ((MenuChildEntity) args.getSerializable("entity")).getName();
        } else if (args.getSerializable("menuEntity") instanceof MenuEntity) {
            pageSource = ((MenuEntity) args.getSerializable("menuEntity")).getName();
        }
        // A menu whose name is null would otherwise leave pageSource null.
        if (pageSource == null) {
            pageSource = "";
        }
    }

    @Override
    protected RefreshItemListener<ServiceListEntity> createAdapter(RecyclerViewWithHeaderFooter listView) {
        // The list gets a grid of COLUMNS spans here, before the adapter is returned.
        listView.setLayoutManager(new GridLayoutManager(currentActivity, COLUMNS));
        return new ServiceGridAdapter(currentActivity);
    }

    @Override
    protected OpenCmsClient requestPage(int page, int pageSize) {
        // page and pageSize are ignored: one request returns the whole service list, and a null
        // answer is passed on as null.
        return CTMediaCloudRequest.getInstance().requestServiceData(ServiceModuleList.class,
                new CmsSubscriber<ServiceModuleList>(currentActivity) {
                    @Override
                    public void onSuccess(ServiceModuleList entity) {
                        onPageLoaded(entity == null ? null : entity.getLists(), false);
                    }

                    @Override
                    public void onFailure(String error) {
                        onPageFailed();
                    }
                });
    }

    @Override
    protected void onItemClicked(ServiceListEntity item, int position, View view) {
        // Nothing is opened here; the navigator gets the jump type from and isLocal along with the
        // page source.
        PlatformServiceNavigator.navigate(currentActivity, item.getName(), item.getFrom(), item.isLocal(), pageSource);
    }

    static class ServiceGridAdapter extends RefreshItemListener<ServiceListEntity> {

        ServiceGridAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            Context ctx = parent.getContext();
            // Sizes are given in dp and turned into pixels for the screen: at density 3, the 12 dp
            // padding is 36 px and the 44 dp icon is 132 px, and the name sits pad / 2, or 6 dp,
            // below the icon.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, ctx.getResources().getDisplayMetrics());
            int icon = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, ctx.getResources().getDisplayMetrics());
            LinearLayout cell = new LinearLayout(ctx);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(0, pad, 0, pad);
            // RecyclerView.LayoutParams are set because the cell is the holder's root, and the
            // MATCH_PARENT width fills its grid column.
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView iconView = new ImageView(ctx);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(iconView, new LinearLayout.LayoutParams(icon, icon));
            TextView nameView = new TextView(ctx);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            nameView.setTextColor(ctx.getResources().getColor(R.color.color_333333));
            nameView.setSingleLine(true);
            nameView.setGravity(Gravity.CENTER);
            nameView.setPadding(0, pad / 2, 0, 0);
            cell.addView(nameView);
            return new CellHolder(cell, iconView, nameView);
        }

        @Override
        public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
            CellHolder cellHolder = (CellHolder) holder;
            // list is the base adapter's list of loaded services, and position is the item's index
            // in it.
            ServiceListEntity service = list.get(position);
            cellHolder.nameView.setText(service.getName());
            ImageLoaderHelper.loadImage(context, service.getIco(), cellHolder.iconView, R.drawable.loading_default_bg_1v1,
                    ImageOptionsUtils.getListOptions(9));
        }
    }

    static class CellHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        /**
         * Views are kept from onCreateItemViewHolder, so binding needs no lookup; the cells are
         * built in code and have no ids.
         */
        final ImageView iconView;
        final TextView nameView;

        CellHolder(View itemView, ImageView iconView, TextView nameView) {
            super(itemView);
            this.iconView = iconView;
            this.nameView = nameView;
        }
    }
}
