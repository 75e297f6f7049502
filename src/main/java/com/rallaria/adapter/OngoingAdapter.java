/*
 * Shows ongoing trips as rows of the upcoming_list layout, each with a map image loaded by
 * Picasso, the pickup and drop addresses, the pickup time and the passenger count. Tapping a row
 * opens ShellOngoingDetails with that trip's trip_id and job_id. The holder makes the tag visible
 * and sets the circle and calendar icons once at creation through getImgDrawable, so binding only
 * changes text, the image and the click listener.
 */
package com.rallaria.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaria.R;
import com.rallaria.Shell.ShellOngoingDetails;
import com.rallaria.data.OngoingData;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OngoingAdapter extends RecyclerView.Adapter<OngoingAdapter.CustomViewHolder> {
    private Context mContext;
    private List<OngoingData.Ongoing> data;
    String tripId,jobId,routeId,driverName,taxiId,taxiNo,rating,pickup,dropoff,map,sosContact,routeName,driverId;

    public OngoingAdapter(Context mCon, List<OngoingData.Ongoing> ongoingDat) {
        this.mContext = mCon;
        this.data = ongoingDat;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.upcoming_list, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, final int position) {
        // A blank map_image skips loading and clears the ImageView, so a recycled row does not
        // show the map of an earlier trip.
        if (!data.get(position).map_image.trim().equals("")){
            Picasso.get().load(data.get(position).map_image).into(holder.map_Image);
        } else {
            Picasso.get().cancelRequest(holder.map_Image);
            holder.map_Image.setImageDrawable(null);
        }
        holder.pickup_address.setText(data.get(position).current_location);
        holder.dropoff_address.setText(data.get(position).drop_location);
        holder.date_time.setText(data.get(position).pickup_time);
        holder.no_of_passenger.setText(data.get(position).no_passengers);

        // The click reads data.get(position) at click time with the position captured at bind, so
        // it uses whatever record sits at that index in the list when the tap happens.
        holder.itemClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ShellOngoingDetails.class);
                // Only trip_id and job_id are handed to the details screen; it receives no other
                // field of the row.
                intent.putExtra("trip_id",data.get(position).trip_id);
                intent.putExtra("job_id",data.get(position).job_id);
                mContext.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Resolves a drawable resource through ContextCompat using the adapter's context; the holder
     * calls it while it is being created.
     */
    private Drawable getImgDrawable(int res_id) {
        return ContextCompat.getDrawable(mContext, res_id);

    }

    /**
     * Holds the row views of upcoming_list; the same layout is used by ShellPastBookingAdapter,
     * which differs in hiding the tag.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView map_Image;
        TextView txt_tag, pickup_address,dropoff_address,date_time,no_of_passenger;
        LinearLayout itemClick;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_tag=itemView.findViewById(R.id.txt_tag);
            itemClick= itemView.findViewById(R.id.list_lay);
            pickup_address= itemView.findViewById(R.id.pickup_address);
            dropoff_address= itemView.findViewById(R.id.dropoff_address);
            date_time= itemView.findViewById(R.id.date_time);
            no_of_passenger= itemView.findViewById(R.id.no_of_passenger);
            map_Image= itemView.findViewById(R.id.map_image);

            // The tag is always visible in this list, set once here rather than on each bind.
            txt_tag.setVisibility(View.VISIBLE);

            // The drawable goes in the left slot and is sized to its intrinsic bounds; the three
            // nulls leave the top, right and bottom slots empty.
            pickup_address.setCompoundDrawablesWithIntrinsicBounds(getImgDrawable(R.drawable.ic_circle_green), null, null, null);
            dropoff_address.setCompoundDrawablesWithIntrinsicBounds(getImgDrawable(R.drawable.ic_circle_red), null, null, null);
            date_time.setCompoundDrawablesWithIntrinsicBounds(getImgDrawable(R.drawable.ic_calendar), null, null, null);


        }
    }
}
