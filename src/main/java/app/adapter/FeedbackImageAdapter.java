/*
 * Shows VideoEntity entries in a grid, each with a thumbnail, a duration label and an optional
 * delete button. When hasAddButton is true, an "add" tile can also appear. getItemCount and
 * getItemViewType together decide where that tile goes (type 0) and where videos go (type 1),
 * capped by maxCount, and onBindViewHolder switches on that type. Deleting removes the entry
 * directly from the list passed to setItems, then rebinds every cell.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.activities.VideoPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimeUtils;
import base.app.common.utils.ImageLoaderHelper;

import java.util.ArrayList;

public class FeedbackImageAdapter extends RecyclerView.Adapter<FeedbackImageAdapter.FeedbackImageHolder> {

    protected Activity activity;
    protected ArrayList<VideoEntity> items;
    /**
     * The default is 0, so with an add button and a non-null list getItemCount returns 0 until
     * setMaxCount is called.
     */
    protected int maxCount;
    protected UploadImageGridAdapter.OnAddClickListener addListener;
    public UploadImageGridAdapter.OnItemDeleteListener deleteListener;
    protected boolean hasAddButton;
    /**
     * The grid itself never reads this flag; it is only passed through to the add and delete
     * listeners.
     */
    protected boolean editable;

    public FeedbackImageAdapter(Activity activity, ArrayList<VideoEntity> items, boolean hasAddButton) {
        this.activity = activity;
        setItems(items);
        this.hasAddButton = hasAddButton;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    protected void openPreview(int position) {
        //查看
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("videoPath", items.get(position).getPath());
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // For example, with maxCount 9: no items gives 1 (the add tile alone), 4 items give 5, and
        // 9 or more give 9 with no add tile. A null list gives just the add tile.
        if (hasAddButton) {
            int count = 1;
            if (items != null) {
                if (items.size() >= maxCount) {
                    count = maxCount;
                } else {
                    count = items.size() + 1;
                }
            }
            return count;
        } else {
            return items == null ? 0 : items.size();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 4 items and maxCount 9, positions 0–3 are type 1 and position 4 is
        // type 0.
        if (hasAddButton) {
            // With no list at all, the only cell is the add tile.
            if (items == null) {
                return 0;
            }
            // The add tile sits right after the last item while the list is below maxCount.
            return (items.size() < maxCount && position == items.size()) ? 0 : 1;
        } else {
            return 1;
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public FeedbackImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // This inflates with a null root, so the layout's own size is dropped. The holder's
        // applyLayoutParams supplies the size instead.
        View v = View.inflate(activity, R.layout.feedback_home_images_rv_item, null);

        return new FeedbackImageHolder(v);
    }

    public void setItems(ArrayList<VideoEntity> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FeedbackImageHolder holder, final int position) {
        // The switch uses the same type rule as getItemCount, so the add tile and the videos land
        // on the positions that method counted.
        switch (getItemViewType(position)) {
            case 0:
                // The add tile hides the duration, status and delete views, which a recycled video
                // cell may have left visible.
                holder.durationText.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.image.setImageResource(R.drawable.image_add_feedback);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addListener != null) {
                            addListener.onAddClick(editable);
                        }
                    }
                });
                break;
            case 1:
                holder.durationText.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.VISIBLE);
                // The duration is narrowed to int before TimeUtils formats it.
                holder.durationText.setText(TimeUtils.convertMilliSecondToMinute((int) items.get(position).getDuration()));
                if (hasAddButton) {
                    ImageLoaderHelper.displayImageWithPlaceholder(activity, "file://" + items.get(position).getPath(),
                            holder.image, R.drawable.loading_default_bg, ImageOptionsUtils.getListOptions(1));
                } else {
                    ImageLoaderHelper.displayImageWithPlaceholder(activity, items.get(position).getPath(),
                            holder.image, R.drawable.loading_default_bg, ImageOptionsUtils.getListOptions(1));
                }
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time. This stays correct because
                        // every deletion rebinds all cells.
                        openPreview(position);
                    }
                });

                if (hasAddButton) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (deleteListener != null) {
                                // The path is read before the removal below, while index position
                                // still points at this entry.
                                deleteListener.onDelete(editable, position, items.get(position).getPath());
                            }
                            // This removes the entry from the caller's own list object.
                            // notifyDataSetChanged then rebinds every cell so their captured
                            // positions are refreshed.
                            items.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                }
                break;


        }

    }

    public void setAddListener(UploadImageGridAdapter.OnAddClickListener addListener) {
        this.addListener = addListener;
    }

    public void setDeleteListener(UploadImageGridAdapter.OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public class FeedbackImageHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView durationText;
        TextView statusText;
        ImageView deleteButton;

        public FeedbackImageHolder(View itemView) {
            super(itemView);
            // Every cell is sized once, when its holder is built, and is not resized on bind.
            applyLayoutParams(activity, itemView);
            image = (ImageView) itemView.findViewById(R.id.image_item_feedback);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_image_item_feedback);
            statusText = (TextView) itemView.findViewById(R.id.status_center);
            durationText = (TextView) itemView.findViewById(R.id.duration_text_view);
            styleLabel(statusText, R.string.text_icon_five_video);
            // The duration label gets its rectangular background once per holder, not on every
            // bind.
            GradientDrawable shapeDrawableTime = ShapeUtils.createRectangleGradientDrawableWithBorder(20, ContextCompat.getColor(activity, R.color.color_66000000), ContextCompat.getColor(activity, R.color.color_66000000), 1);
            durationText.setBackground(shapeDrawableTime);
        }

        public void applyLayoutParams(Context context, View itemView) {
            int margin = (int) context.getResources().getDimension(R.dimen.DIMEN_5DP);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            // Fits three columns: (screen width − 2 × DIMEN_20DP) / 3, minus a margin on each
            // side. For example, with a 1080px screen, 60px for DIMEN_20DP and a 15px margin:
            // (1080 − 120) / 3 = 320, and 320 − 30 = 290.
            params.width = (int) ((DeviceUtils.getScreenWidth(context) - (context.getResources().getDimension(R.dimen.DIMEN_20DP) * 2)) / 3.0f - margin * 2);

            // Gives a 4:3 shape, but the division is integer and happens first. For example, 290 /
            // 4 = 72, and 72 × 3 = 216 rather than 217.5.
            params.height = params.width / 4 * 3;
            // No top margin, so the vertical gap between rows comes only from the bottom margin.
            params.setMargins(margin, 0, margin, margin);
            itemView.setLayoutParams(params);
        }

        private void styleLabel(TextView labelView, int labelResId) {
            BgTool.setTextColorAndIcon(activity, labelView, labelResId, R.color.color_ffffff, true);

            // Resolves the resource named DIMEN_36DP by name and uses it as the circle's diameter
            // in pixels.
            int labelSize = getDimenPixels(36);

            int[] colors = new int[]{activity.getResources().getColor(R.color.color_66000000),
                    activity.getResources().getColor(R.color.color_66000000)};
            // Both gradient colors are the same, so the circle is filled evenly.
            GradientDrawable gradientDrawable = ShapeUtils.createCircleGradientDrawable(labelSize, labelSize, colors,
                    GradientDrawable.Orientation.LEFT_RIGHT);
            labelView.setBackground(gradientDrawable);
        }

        private int getDimenPixels(int dimen) {
            Resources resources = activity.getResources();
            // getIdentifier returns 0 when no such dimen exists. getDimensionPixelSize then
            // throws, the exception is caught, and 0 is returned.
            int dimenId = resources.getIdentifier("DIMEN_" + dimen + "DP", "dimen", activity.getPackageName());
            try {
                return resources.getDimensionPixelSize(dimenId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
}
