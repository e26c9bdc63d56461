/*
 * RecyclerView adapter for a grid of upload thumbnails that can end with an add tile. View type 0
 * is the add tile and 1 is an image. getItemCount and getItemViewType share one rule: the add tile
 * sits at index images.size() only while fewer than maxCount images exist. Tapping an image opens
 * a picture or video preview depending on isPicMode, and tapping the add tile calls the add
 * listener. When showAddButton is set, each delete icon notifies its listener, removes the entry
 * and refreshes the grid.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.VideoPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.DeviceUtils;

import base.app.common.utils.ImageLoaderHelper;

import java.util.ArrayList;

public class UploadImageGridAdapter extends RecyclerView.Adapter<UploadImageGridAdapter.UploadImageViewHolder> {
    protected Activity activity;
    protected OnAddClickListener itemAddListener;
    public OnItemDeleteListener itemDeleteListener;
    protected ArrayList<UploadFileEntity> images;
    /**
     * Picks the preview activity and is passed to both listeners.
     */
    protected boolean isPicMode;
    /**
     * Zero until setMaxCount is called; with the add button shown, a non-null list then yields a
     * count of 0.
     */
    protected int maxCount;
    protected boolean showAddButton;

    public interface OnAddClickListener {
        void onAddClick(boolean isPicMode);
    }

    public interface OnItemDeleteListener {
        void onDelete(boolean isPicMode, int position, String path);
    }

    public static class UploadImageViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteView;
        ImageView imageView;

        public UploadImageViewHolder(View view) {
            super(view);
            applyItemSize(view.getContext(), view);
            this.imageView = (ImageView) view.findViewById(R.id.image_item_feedback);
            this.deleteView = (ImageView) view.findViewById(R.id.delete_image_item_feedback);
        }

        public void applyItemSize(Context context, View view) {
            int dimension = (int) context.getResources().getDimension(R.dimen.DIMEN_5DP);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Three tiles fit the screen width less 20dp on each side, less each tile's 5dp side
            // margins. For example, 1080px at 3x density gives (1080 - 120) / 3 - 30 = 290.
            layoutParams.width = (int) ((((DeviceUtils.getScreenWidth(context) - (context.getResources().getDimension(R.dimen.DIMEN_20DP) * 2.0f)) * 1.0f) / 3.0f) - (dimension * 2));
            // Integer division runs first: 290 / 4 = 72, times 3 = 216, so the height can fall a
            // little short of three quarters.
            layoutParams.height = (layoutParams.width / 4) * 3;
            // Left, right and bottom margins of 5dp; the top margin is 0.
            layoutParams.setMargins(dimension, 0, dimension, dimension);
            view.setLayoutParams(layoutParams);
        }
    }

    public UploadImageGridAdapter(Activity activity, ArrayList<UploadFileEntity> arrayList, boolean showAddButton) {
        this.activity = activity;
        setImages(arrayList);
        this.showAddButton = showAddButton;
    }

    private ArrayList<String> getImagePaths() {
        ArrayList<String> arrayList = new ArrayList<>();
        // Returns null rather than an empty list when there are no images.
        if (this.images == null) {
            return null;
        }
        for (int i = 0; i < this.images.size(); i++) {
            arrayList.add(this.images.get(i).getPath());
        }
        return arrayList;
    }

    public void setPicMode(boolean picMode) {
        this.isPicMode = picMode;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        if (this.showAddButton) {
            if (this.images == null) {
                // With no list, only the add tile shows.
                return 1;
            }
            // With maxCount 9: 4 images give 5 items (the images plus the add tile), and 9 images
            // give 9 with no add tile.
            return this.images.size() < this.maxCount ? 1 + this.images.size() : this.maxCount;
        }
        return this.images == null ? 0 : this.images.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        if (!this.showAddButton) {
            // Read-only mode has no add tile, so every position is an image.
            return 1;
        }
        if (this.images == null) {
            return 0;
        }
        // Position images.size() is the add tile unless maxCount or more images are present,
        // matching the limit used by the count.
        return (this.images.size() >= this.maxCount || position != this.images.size()) ? 1 : 0;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public UploadImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new UploadImageViewHolder(View.inflate(this.activity, R.layout.feedback_home_images_rv_item, null));
    }

    public void setImages(ArrayList<UploadFileEntity> arrayList) {
        this.images = arrayList;
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(UploadImageViewHolder uploadImageViewHolder, final int position) {
        // The type is derived again from the position to choose between the image branch and the
        // add tile branch.
        int itemViewType = getItemViewType(position);
        if (itemViewType != 0) {
            if (itemViewType == 1) {
                if (this.showAddButton) {
                    ImageLoaderHelper.load(this.activity, "file://" + this.images.get(position).getPath(), uploadImageViewHolder.imageView, R.drawable.loading_default_bg, ImageOptionsUtils.getListOptions(1));
                } else {
                    ImageLoaderHelper.load(this.activity, this.images.get(position).getPath(), uploadImageViewHolder.imageView, R.drawable.loading_default_bg, ImageOptionsUtils.getListOptions(1));
                }
                // position is captured at bind time; after a removal, notifyDataSetChanged rebinds
                // every row, so captured positions match the list again.
                uploadImageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        UploadImageGridAdapter.this.openPreview(position);
                    }
                });
                if (this.showAddButton) {
                    uploadImageViewHolder.deleteView.setVisibility(View.VISIBLE);
                    uploadImageViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            if (UploadImageGridAdapter.this.itemDeleteListener != null) {
                                // The listener gets the path before the entry is removed, so it
                                // still sees the deleted item.
                                UploadImageGridAdapter.this.itemDeleteListener.onDelete(UploadImageGridAdapter.this.isPicMode, position, UploadImageGridAdapter.this.images.get(position).getPath());
                            }
                            // setImages stores the caller's list reference, so this removal also
                            // changes the caller's list.
                            UploadImageGridAdapter.this.images.remove(position);
                            UploadImageGridAdapter.this.notifyDataSetChanged();
                        }
                    });
                    return;
                }
                uploadImageViewHolder.deleteView.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // Hidden because this view may be recycled from an image row.
        uploadImageViewHolder.deleteView.setVisibility(View.GONE);
        uploadImageViewHolder.imageView.setImageResource(R.drawable.image_add_feedback);
        // Does nothing if no add listener is set.
        uploadImageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (UploadImageGridAdapter.this.itemAddListener != null) {
                    UploadImageGridAdapter.this.itemAddListener.onAddClick(UploadImageGridAdapter.this.isPicMode);
                }
            }
        });
    }

    protected void openPreview(int position) {
        Intent intent;
        if (this.isPicMode) {
            intent = new Intent(this.activity, PicPreviewActivity.class);
            // Sends every path plus the tapped index so the viewer can page through them; download
            // is offered only in read-only mode.
            intent.putStringArrayListExtra("photoList", getImagePaths());
            intent.putExtra("index", position);
            intent.putExtra("isShowDownload", !this.showAddButton);
            intent.putExtra("appid", -14);
        } else {
            intent = new Intent(this.activity, VideoPreviewActivity.class);
            // Video mode passes the tapped entity itself, not just its path.
            intent.putExtra("videoPath", this.images.get(position));
        }
        this.activity.startActivity(intent);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.itemDeleteListener = onItemDeleteListener;
    }

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.itemAddListener = onAddClickListener;
    }
}
