/*
 * Shows address search results held in the static TaxiUtil.SEARCH_LIST_ITEM, each row with a title
 * from getAdd1 and a subtitle from getAdd2. No list is passed in, so both the item count and the
 * row contents come from that shared static list, and whoever changes it must notify this adapter
 * for the rows to update. Row taps are sent to the hosting context through LocationListItemClick
 * with the tapped position.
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
import com.rallaria.util.Colorchange;
import com.rallaria.util.TaxiUtil;

public class Taxi_searchList_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;

    public Taxi_searchList_adapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.taxi__search_list_item, parent, false);
        // Color changes are applied once per inflated row, not on each bind.
        Colorchange.ChangeColor((ViewGroup) view,mContext);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((CustomViewHolder) holder).title.setText(TaxiUtil.SEARCH_LIST_ITEM.get(position).getAdd1());
        ((CustomViewHolder) holder).sub_title.setText(TaxiUtil.SEARCH_LIST_ITEM.get(position).getAdd2());

    }

    @Override
    public int getItemCount() {
        // The count is read from the static list on every call, so it reflects that list's size at
        // that moment.
        return TaxiUtil.SEARCH_LIST_ITEM.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView title, sub_title;
        LinearLayout taxi__search_listitem;

        public CustomViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.taxi__search_listitem_textview_title);
            sub_title = itemView.findViewById(R.id.taxi__search_listitem_textview_subtitle);
            taxi__search_listitem = itemView.findViewById(R.id.taxi__search_listitem);
            // The listener is attached once per holder; getAdapterPosition is read at click time,
            // so it gives the row's current position, or RecyclerView.NO_POSITION (-1) while the
            // row is being removed. A context that does not implement this interface fails the
            // cast with a ClassCastException.
            taxi__search_listitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The hosting context is expected to handle the selected position
                    ((LocationListItemClick) mContext).onClick(getAdapterPosition());
                }
            });

        }
    }

    /**
     * This nested interface is a separate type from the identically shaped one inside
     * PromoAdapter, so a context must implement this one to receive these clicks.
     */
    public interface LocationListItemClick {
        public void onClick(int postion);
    }
}
