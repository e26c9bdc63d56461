/*
 * Displays counties as grid cells. The number of visible cells comes from setItemCount rather than
 * from the list size. Each tap is passed to an optional listener along with the cell's position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.askpoliticsaccount.entity.CountyEntity;
import com.drabetro.cnhubei.R;

import java.util.List;

public class CountyAdapter extends RecyclerView.Adapter<CountyAdapter.CountyHolder> {

    private List<CountyEntity> counties;
    /**
     * This count is kept separately from counties.size() and starts at 0. If it is larger than the
     * list, onBindViewHolder's get throws IndexOutOfBoundsException.
     */
    private int itemCount;
    private OnItemClickListener itemClickListener;


    public CountyAdapter(Context context,List<CountyEntity> counties) {
        this.counties = counties;
    }



    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(CountyHolder holder, int position) {
        holder.nameText.setText(counties.get(position).name);

    }

    @Override
    public CountyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ask_city_nei_item, parent, false);
        return new CountyHolder(rootView);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        // notifyDataSetChanged makes the RecyclerView query getItemCount again and rebind, so the
        // new count takes effect.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a cell's view is only recycled for that same
        // position.
        return position;
    }

    class CountyHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public CountyHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that arrive before any listener is set are ignored.
                    if(itemClickListener!=null){
                        // getLayoutPosition gives the cell's index as currently laid out, which
                        // matches the county index the listener uses.
                        itemClickListener.onItemClick(v,getLayoutPosition());
                    }
                }
            });
            nameText = (TextView) itemView.findViewById(R.id.ask_city_nei_tittle);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View v,int position);
    }
}
