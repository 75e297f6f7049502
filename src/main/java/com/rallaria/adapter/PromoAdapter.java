/*
 * Lists promotions from a PromoDataList, inflating one promo_list_item row per entry of its
 * promoDatas list and showing the entry's status as the header and its message below. Each new row
 * is passed through Colorchange.ChangeColor before being wrapped in a holder.
 */
package com.rallaria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaria.R;
import com.rallaria.data.apiData.PromoDataList;
import com.rallaria.util.Colorchange;

public class PromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    PromoDataList data;

    public PromoAdapter(Context context, PromoDataList data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.promo_list_item, parent, false);
        // ChangeColor runs once per inflated row, so recycled rows keep that styling without
        // repeating it on bind.
        Colorchange.ChangeColor((ViewGroup) view,mContext);
        return new CustomViewHolder(view);
    }

    /**
     * The cast to CustomViewHolder holds because onCreateViewHolder returns only that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((CustomViewHolder) holder).header.setText(data.promoDatas.get(position).getStatus());
        ((CustomViewHolder) holder).message.setText(data.promoDatas.get(position).getMessage());

    }

    @Override
    public int getItemCount() {
        return data.promoDatas.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder{
        LinearLayout taxi__search_listitem;
        TextView header,message;

        public CustomViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            message = itemView.findViewById(R.id.message);
        }
    }

    public interface LocationListItemClick {
        public void onClick(int postion);
    }
}
