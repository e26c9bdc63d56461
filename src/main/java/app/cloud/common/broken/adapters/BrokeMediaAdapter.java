/*
 * Builds media cells in code and binds each BrokeMediaIndex by its type; the static createCell and
 * bindCell also work outside the adapter. bindCell records whether the media is audio as a view
 * tag. The cell's onMeasure reads that tag to choose a square or content-height shape, so the tag
 * must be set before the layout request at the end. Delete taps report the holder's current
 * adapter position.
 */
package app.cloud.common.broken.adapters;

import android.content.Context;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The media picked for a report, in the order picked: photos and videos as square thumbnails
 * (videos with a play mark), recordings as a full-width row with their length. Each has a delete
 * mark that asks the screen to drop it.
 */
public class BrokeMediaAdapter extends BaseRecyclerAdapter<BrokeMediaIndex> {
    /**
     * While this is null, delete taps are ignored.
     */
    private OnItemDeleteListener deleteListener;

    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }

    public BrokeMediaAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell has the same view tree, so the view type is not used.
        return new BaseViewHolder2(createCell(parent.getContext()), onItemClickListener);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder2 holder, int position) {
        bindCell(holder.itemView, getItem(position), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so after earlier removals it still points at
                // this item. NO_POSITION, returned once the holder is no longer in the adapter, is
                // skipped.
                int pos = holder.getAdapterPosition();
                if (pos != androidx.recyclerview.widget.RecyclerView.NO_POSITION && deleteListener != null) {
                    deleteListener.onItemDelete(v, pos);
                }
            }
        });
    }

    /** A media cell: a square (or, for a recording, a short row) with thumbnail, marks and text. */
    public static View createCell(Context context) {
        FrameLayout cell = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Audio cells keep the parent's height rule and wrap their text. Other cells use
                // the width spec for height too, so a cell 200px wide is also 200px high.
                boolean audio = Boolean.TRUE.equals(getTag(R.id.audio_content));
                super.onMeasure(widthMeasureSpec, audio ? heightMeasureSpec : widthMeasureSpec);
            }
        };
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Half the 10dp size pads each side, so neighbouring cells sit a full gap apart.
        int gap = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP) / 2;
        cell.setPadding(gap, gap, gap, gap);
        ImageView thumb = new ImageView(context);
        thumb.setId(R.id.image);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView text = new TextView(context);
        text.setId(R.id.text1);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The text fills the cell so that it centres over the thumbnail.
        cell.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView delete = new TextView(context);
        delete.setId(R.id.delete);
        delete.setPadding(gap, 0, gap, gap);
        // Added last, the delete mark draws above the thumbnail and text, in the top end corner.
        cell.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return cell;
    }

    public static void bindCell(View cell, BrokeMediaIndex media, View.OnClickListener onDelete) {
        Context context = cell.getContext();
        ImageView thumb = cell.findViewById(R.id.image);
        TextView text = cell.findViewById(R.id.text1);
        TextView delete = cell.findViewById(R.id.delete);
        boolean audio = media.getType() == BrokeMediaIndex.TYPE_AUDIO;
        // Set on every bind, since a recycled cell may switch between the audio and square shapes.
        cell.setTag(R.id.audio_content, audio);
        BgTool.setTextColorAndIcon(context, delete, R.string.text_icon_clear, R.color.color_999999, true);
        delete.setOnClickListener(onDelete);
        if (audio) {
            thumb.setImageDrawable(null);
            // Each branch sets the thumbnail background and the text, because a recycled cell
            // keeps whatever the previous media left.
            thumb.setBackgroundColor(context.getResources().getColor(R.color.color_f2f2f2));
            text.setTextColor(context.getResources().getColor(R.color.color_333333));
            // An audio time of 12 gives the microphone icon, a space, 12 and a double quote mark.
            BgTool.setTextColorAndIcon(context, text, R.color.color_333333,
                    context.getString(R.string.text_icon_comment_microphone) + " " + media.getAudioTime() + "\"", true);
        } else if (media.getType() == BrokeMediaIndex.TYPE_VIDEO) {
            thumb.setBackgroundColor(Color.BLACK);
            // The video frame is extracted from the file during binding, on the calling thread.
            thumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(media.getPath(), MediaStore.Images.Thumbnails.MINI_KIND));
            text.setTextColor(Color.WHITE);
            BgTool.setTextColorAndIcon(context, text, R.string.text_icon_broke_edit_video, R.color.color_ffffff, true);
        } else {
            thumb.setBackgroundColor(Color.TRANSPARENT);
            // Clears any text a recycled video or audio cell left behind.
            text.setText("");
            ImageLoader.getInstance().displayImage("file://" + media.getPath(), thumb, ImageOptionsUtils.getListOptions(1));
        }
        // Forces a new measure so that onMeasure applies the shape for the new tag.
        cell.requestLayout();
    }
}
