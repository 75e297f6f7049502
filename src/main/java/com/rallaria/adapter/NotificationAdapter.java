/*
 * Binds a list of notification records into rows of the notication_lay layout, filling each row's
 * message, title and time text. For message types "2" and "5" it also shows a driver picture
 * loaded with Glide and a view button that opens UpcomingAct with the trip id and a "from" extra
 * of "notify". The adapter keeps a reference to the list given to its constructor and reads rows
 * from it, so the item count follows that list's current size.
 */
package com.rallaria.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.rallaria.R;
import com.rallaria.Shell.NotificationAct;
import com.rallaria.Shell.UpcomingAct;
import com.rallaria.data.NotificationData;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.CustomViewHolder> {

    private NotificationAct mContext;

    private List<NotificationData.Notification> datas;

    public NotificationAdapter(NotificationAct mcont, List<NotificationData.Notification> datas) {
        this.mContext = mcont;
        this.datas = datas;
    }


    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.notication_lay, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {
        // Any exception while binding, for example a null message_type reaching equalsIgnoreCase,
        // is printed and swallowed, so the row keeps whatever was set before the failure.
        try {
            final NotificationData.Notification item = datas.get(position);
            holder.expTv1.setText(item.message);
            holder.txtTitle.setText(item.message_title);
            holder.txtDate.setText(item.current_time);


            // Only types "2" and "5", compared ignoring case, show the button and picture; every
            // other type sets both to GONE so a recycled row does not keep them from an earlier
            // item.
            if (item.message_type.equalsIgnoreCase("2") || item.message_type.equalsIgnoreCase("5")){
                holder.viewBtn.setVisibility(View.VISIBLE);
                holder.display_img.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(item.driver_profile_picture).into(holder.display_img);
            }else {
                holder.viewBtn.setVisibility(View.GONE);
                holder.display_img.setVisibility(View.GONE);
            }

            // The listener is set on every bind, even when the button is hidden, and captures the
            // final item, so a click uses the trip_id of the record bound here.
            holder.viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in=new Intent(mContext,UpcomingAct.class);
                    in.putExtra("from","notify");
                    in.putExtra("tripId",item.trip_id);
                    mContext.startActivity(in);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        ExpandableTextView expTv1;
        TextView txtTitle,txtDate,viewBtn;
        ImageView expand_collapse,display_img;
        LinearLayout card_lay;

        /**
         * Views are looked up by id once per inflated row and reused on every later bind of that
         * holder.
         */
        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.title);
            txtDate = itemView.findViewById(R.id.date);
            viewBtn = itemView.findViewById(R.id.view_btn);
            expTv1 =  itemView.findViewById(R.id.expand_text_view);
            expand_collapse = itemView.findViewById(R.id.expand_collapse);
            display_img = itemView.findViewById(R.id.display_img);
        }
    }
}
