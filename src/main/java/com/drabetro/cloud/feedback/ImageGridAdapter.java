package com.drabetro.cloud.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import base.app.common.utils.ImageLoaderHelper;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.DeviceUtils;

import java.util.ArrayList;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder>
{

    private Activity context;
    private ArrayList<String> images;
    private ImageAddListener addListener;
    /**
     * Fixed at construction; decides between the add-tile grid and the read-only grid for every
     * count, type and bind decision.
     */
    private final boolean editable;

    public ImageGridAdapter(Activity context, ArrayList<String> images, boolean editable)
    {
        this.context = context;
        setImages(images);
        this.editable = editable;
    }

    /**
     * Returns 0 for the add tile and 1 for an image. In editable mode with three images, positions
     * 0 to 2 give 1 and position 3 gives 0. With nine images, every position gives 1. With a null
     * list, the single position gives 0.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (editable)
        {
            if (images == null)
            {
                return 0;
            } else if (images.size() < 9 && position == images.size())
            {
                return 0;
            } else
            {
                return 1;
            }
        } else
        {
            return 1;
        }
    }

    public void setImages(ArrayList<String> images)
    {
        // Keeps the caller's list itself, not a copy, and redraws every cell.
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating without a parent drops the layout root's own params; the holder's
        // adjustItemSize then sets new ones.
        View view = View.inflate(context, R.layout.feedback_home_images_rv_item, null);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position)
    {
        int screenWidth = DeviceUtils.getScreenWidth(context);
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        // Cell side is the screen width minus three 7dp gaps, split over four columns. For
        // example, on a 1080px screen where 7dp is 21px, (1080 - 63) / 4 = 254px. The height
        // copies the width, so cells are square.
        layoutParams.width = (int) ((screenWidth - context.getResources().getDimension(R.dimen.DIMEN_7DP) *
                3) / 4);
        layoutParams.height = layoutParams.width;
        holder.imageView.setLayoutParams(layoutParams);
        int viewType = getItemViewType(position);
        switch (viewType)
        {
            case 0:
                holder.deleteView.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.image_add_feedback);
                holder.imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (addListener != null) addListener.onAddImageClick();
                    }
                });
                break;
            case 1:
                if (editable)
                {
                    ImageLoaderHelper.displayImage(context, "file://" + images.get(position), holder.imageView, R.drawable
                            .loading_default_bg, ImageOptionsUtils.getListOptions(9));
                }

                else
                {
                    ImageLoaderHelper.displayImage(context, images.get(position), holder.imageView, R.drawable
                            .loading_default_bg, ImageOptionsUtils.getListOptions(9));
                }
                holder.imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The preview gets the full list and the tapped position; download is
                        // offered only in read-only mode.
                        Intent intent = new Intent(context, PicPreviewActivity.class);
                        intent.putStringArrayListExtra("photoList", images);
                        intent.putExtra("index", position);
                        intent.putExtra("isShowDownload", !editable);
                        intent.putExtra("appid", -14);
                        context.startActivity(intent);
                    }
                });
                if (editable)
                {
                    holder.deleteView.setVisibility(View.VISIBLE);
                    holder.deleteView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Removes by the position captured at bind time, then rebinds
                            // everything. This gives the remaining cells fresh positions and
                            // brings back the add tile once fewer than nine images remain.
                            images.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                } else
                    holder.deleteView.setVisibility(View.GONE);
                break;
        }
    }

    public void setAddListener(ImageAddListener addListener)
    {
        this.addListener = addListener;
    }

    /**
     * Editable mode shows one extra slot for the add tile until nine images exist, then exactly
     * nine; for example, 4 images give 5 items and 9 give 9. Read-only mode shows one item per
     * image, or zero for a null list.
     */
    @Override
    public int getItemCount()
    {
        if (editable)
        {
            if (images != null)
                return images.size() >= 9 ? 9 : images.size() + 1;
            else
                return 1;
        } else
        {
            return images == null ? 0 : images.size();
        }

    }

    /**
     * Sizes an item root for three columns: screen width minus two 20dp edges, divided by three,
     * minus two 5dp margins. The height is three quarters of that width, and the integer division
     * runs first, so a width of 301 gives 75 * 3 = 225.
     */
    public static void adjustItemSize(Context context, View view)
    {
        int margin = (int) context.getResources().getDimension(R.dimen.DIMEN_5DP);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        int itemWidth = (int) ((DeviceUtils.getScreenWidth(context) - context.getResources().getDimension(R
                .dimen.DIMEN_20DP) * 2) / 3 - margin * 2);
        int itemHeight = itemWidth / 4 * 3;
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        layoutParams.setMargins(margin, 0, margin, margin);
        view.setLayoutParams(layoutParams);
    }


    /**
     * Holds the image and delete views. Root sizing runs once when the holder is created, before
     * onBindViewHolder sets the image's own square size.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder
    {

        ImageView imageView;
        ImageView deleteView;

        public ImageViewHolder(View itemView)
        {
            super(itemView);
            adjustItemSize(context, itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_item_feedback);
            deleteView = (ImageView) itemView.findViewById(R.id.delete_image_item_feedback);
        }
    }

    /**
     * 反馈主页面添加图片的接口
     */
    public interface ImageAddListener
    {
        void onAddImageClick();
    }
}
