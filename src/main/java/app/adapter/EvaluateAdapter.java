/*
 * Draws each EvaluateEntity as a TextView whose background shows whether it is selected. Binding
 * sets only the background, never the text. The selection state is read from the entity's isSelect
 * flag each time a row is bound.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.askpoliticsaccount.entity.EvaluateEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

public class EvaluateAdapter extends RefreshItemListener<EvaluateEntity> {
    /**
     * This context is used to load the two background drawables during binding.
     */
    public Context mContext;

    public EvaluateAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's context.
        View rootView = LayoutInflater.from(context).inflate(R.layout.evaluate_item, parent, false);
        return new EvaluateHolder(rootView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        EvaluateHolder eHolder = (EvaluateHolder) holder;
        // Both branches set a background, so a recycled holder never keeps the previous row's
        // selection look.
        if (list.get(position).isSelect){
            eHolder.evaluateText.setBackground(mContext.getResources().getDrawable(R.drawable.ye_evaluate));
        }else {
            eHolder.evaluateText.setBackground(mContext.getResources().getDrawable(R.drawable.gray_ask_evalua));
        }
    }

    @Override
    public int getContentItemViewType(int position) {
        // Returning the position gives each row a distinct content view type.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class EvaluateHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        public  TextView evaluateText;

        public EvaluateHolder(View itemView) {
            super(itemView);
            evaluateText = (TextView) itemView.findViewById(R.id.evalute);

        }
    }
}
