/*
 * Lists past bookings in the same upcoming_list rows as OngoingAdapter, with the tag hidden. A row
 * tap copies that trip's ids, driver name, taxi number, rating and comments into adapter fields,
 * then pastbookingDetails shows a progress dialog and sends a get_booking_details request through
 * pastBookingDetailApi. When the reply arrives, getResult closes the progress dialog and, on
 * status 1, opens ShellPastBookingDetail with the raw JSON plus the saved fields; another status
 * shows the server's message and a failed call shows a generic error toast. The shared fields hold
 * only the most recent tap, so the reply to an earlier tap reads whatever the latest tap stored.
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
import android.widget.Toast;

import com.rallaria.R;
import com.rallaria.Shell.ShellPastBookingDetail;
import com.rallaria.data.OngoingData;
import com.rallaria.interfaces.APIResult;
import com.rallaria.service.APIService_Retrofit_JSON;
import com.rallaria.util.NC;
import com.rallaria.util.SessionSave;
import com.rallaria.util.TaxiUtil;
import com.rallaria.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShellPastBookingAdapter extends RecyclerView.Adapter<ShellPastBookingAdapter.CustomViewHolder>{

    private Context mContext;
    private List<OngoingData.Ongoing> data;
    /**
     * Written by each row tap and read later in getResult; these fields carry the row's values
     * across the asynchronous request.
     */
    String tripId,routeId,driverName,Rating,ratingComments,taxiNo;

    public ShellPastBookingAdapter(Context mCon, List<OngoingData.Ongoing> ongoingDat) {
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
        // As in OngoingAdapter, a blank map_image clears the recycled ImageView.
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

        holder.itemClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These assignments happen before the request is sent, so the callback finds them
                // already set.
                tripId = data.get(position).trip_id;
                routeId = data.get(position).route_id;
                driverName= data.get(position).driver_name;
                taxiNo= data.get(position).taxi_no;
                ratingComments = data.get(position).rating_comments;
                Rating = data.get(position).ratings;

                // Only the trip and route ids go into the request; the other copied values are
                // used only when opening the detail screen.
                pastbookingDetails(tripId,routeId);
            }
        });

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Builds the JSON body from the two ids, the passenger id and device token stored in
     * SessionSave, and the fixed strings "1" for device_type and "2" for booking_type; an
     * exception while building or sending is printed.
     */
    private void pastbookingDetails(String tripId,String routeId) {
        try {
            Utility.showProgess(mContext);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trip_id", tripId);
            jsonObject.put("route_id", routeId);
            jsonObject.put("passenger_id", SessionSave.getSession("id", mContext));
            jsonObject.put("device_type", "1");
            jsonObject.put("booking_type", "2");
            jsonObject.put("device_token", SessionSave.getSession("device_token", mContext));
            // The constructor itself starts the request, so the new instance needs no reference
            // kept here; it is passed as the result callback.
            new pastBookingDetailApi("type=get_booking_details", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Drawable getImgDrawable(int res_id) {
        return ContextCompat.getDrawable(mContext, res_id);

    }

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

            txt_tag.setVisibility(View.GONE);

            pickup_address.setCompoundDrawablesWithIntrinsicBounds(getImgDrawable(R.drawable.ic_circle_green), null, null, null);
            dropoff_address.setCompoundDrawablesWithIntrinsicBounds(getImgDrawable(R.drawable.ic_circle_red), null, null, null);
            date_time.setCompoundDrawablesWithIntrinsicBounds(getImgDrawable(R.drawable.ic_calendar), null, null, null);


        }
    }

    /**
     * Sends one request when constructed and receives its outcome in getResult.
     */
    private class pastBookingDetailApi implements APIResult {
        private pastBookingDetailApi(String url, JSONObject queryString) {
            // The URL is the base plus "/?lang=", the session language and "&" plus the given
            // query, for example language "en" gives API_BASE_URL +
            // "/?lang=en&type=get_booking_details".
            APIService_Retrofit_JSON api = new APIService_Retrofit_JSON(mContext, this, queryString, false, TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", mContext) + "&" + url);
            api.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            // The progress dialog is closed on both branches; on success it is closed before
            // parsing, so a JSONException still leaves it closed.
            if (isSuccess) {
                try {
                    Utility.closeProgress();
                    JSONObject jpb = new JSONObject(result);
                    // getInt throws a JSONException if status is missing or not numeric; that is
                    // caught below and only printed, with no toast.
                    if (jpb.getInt("status") == 1) {

                        Intent i = new Intent(mContext, ShellPastBookingDetail.class);
                        // The whole response string is passed on, and the detail screen parses it
                        // itself.
                        i.putExtra("result", result);
                        i.putExtra("driverName", driverName);
                        i.putExtra("taxiNo", taxiNo);
                        i.putExtra("rating_comments", ratingComments);
                        i.putExtra("ratings", Rating);
                        mContext.startActivity(i);

                    }else{
                        // Non-1 statuses show the server's own message text; a missing message key
                        // throws and is caught below.
                        Toast.makeText(mContext, jpb.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Utility.closeProgress();
                Toast.makeText(mContext, NC.getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show();
            }

        }
    }
}
