/*
 * Shows upcoming trips as rows of a RecyclerView and turns a tap on a row into a booking-details
 * request. Each row view is inflated once, its holder looks up the views and sets fixed icons, and
 * each bind fills in the text, the map image and a click listener. A click passes the row's trip
 * id to ConfirmBooking, which builds a JSON body from session values and hands it to
 * confirmbookApi. That request's getResult reads the reply's status and opens the confirmation
 * screen, shows a dialog or shows a toast.
 */
package com.rallaria.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.rallaria.Shell.ConfirmationAct;
import com.rallaria.Shell.ShellMainHomeActivity;
import com.rallaria.Shell.UpcomingAct;
import com.rallaria.data.UpcomingData;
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

public class UpcomingAdapter extends RecyclerView.Adapter<UpcomingAdapter.CustomViewHolder> {
    /**
     * Serves as the Context for inflating rows, reading session values, loading drawables and
     * starting activities.
     */
    private UpcomingAct mContext;
    /**
     * Holds the caller's list by reference, so the caller must notify the adapter after changing
     * it; getItemCount reads its size, so it must not be null.
     */
    private List<UpcomingData.Upcoming> data;


    public UpcomingAdapter(UpcomingAct context, List<UpcomingData.Upcoming> datas) {
        this.mContext = context;
        this.data = datas;


    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.upcoming_list, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
// A null map_image throws here; a blank one clears the recycled holder's map.
if (!data.get(position).map_image.trim().equals("")){
    Picasso.get().load(data.get(position).map_image).into(holder.map_Image);
} else {
    Picasso.get().cancelRequest(holder.map_Image);
    holder.map_Image.setImageDrawable(null);
}
        holder.pickup_address.setText(data.get(position).current_location);
        holder.dropoff_address.setText(data.get(position).drop_location);
        holder.date_time.setText(data.get(position).pickup_time);
        // no_passengers is a String, so it is shown as text rather than looked up as a resource
        // id.
        holder.no_of_passenger.setText(data.get(position).no_passengers);
// The click reads the trip and route ids from the list at the position passed to this bind.
holder.itemClick.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        ConfirmBooking(data.get(position).trip_id,data.get(position).route_id);

    }
});

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Holds the views of one row so binding does not repeat the findViewById lookups.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemClick;
        TextView pickup_address, dropoff_address, date_time, no_of_passenger;
        ImageView map_Image;

        public CustomViewHolder(View itemView) {
            super(itemView);
            itemClick = itemView.findViewById(R.id.list_lay);
            pickup_address = itemView.findViewById(R.id.pickup_address);
            dropoff_address = itemView.findViewById(R.id.dropoff_address);
            date_time = itemView.findViewById(R.id.date_time);
            no_of_passenger = itemView.findViewById(R.id.no_of_passenger);
            map_Image = itemView.findViewById(R.id.map_image);
            // The icons are the same for every row, so they are set once here and not on each
            // bind.
            pickup_address.setCompoundDrawablesWithIntrinsicBounds(getImgDrawable(R.drawable.ic_circle_green), null, null, null);
            dropoff_address.setCompoundDrawablesWithIntrinsicBounds(getImgDrawable(R.drawable.ic_circle_red), null, null, null);
            date_time.setCompoundDrawablesWithIntrinsicBounds(getImgDrawable(R.drawable.ic_calendar), null, null, null);
        }
    }
    /**
     * The body carries the trip id plus the passenger id and device token saved in the session,
     * with device_type and booking_type both fixed at "1".
     */
    private void ConfirmBooking(String trip_id,String route_id){
        try {

            JSONObject params = new JSONObject();
            params.put("trip_id", trip_id);
            params.put("passenger_id", SessionSave.getSession("id", mContext));
            params.put("device_type", "1");
            params.put("booking_type", "1");
            params.put("device_token", SessionSave.getSession("device_token", mContext));
            // Building the object sends the request; the reply comes back later through its
            // getResult.
            new confirmbookApi("type=get_booking_details", params);
        }
        catch (Exception e){
            // Any exception from building the body is only printed, and no request is sent.
            e.printStackTrace();
        }


    }
    /**
     * Each instance sends one request from its constructor and receives the reply as its
     * APIResult.
     */
    private class confirmbookApi implements APIResult {
        private confirmbookApi(String url, JSONObject json) {

            // With a saved language of "en" the address is the base URL followed by
            // "/?lang=en&type=get_booking_details".
            APIService_Retrofit_JSON mAPIService = new APIService_Retrofit_JSON(mContext, this, json, false, TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", mContext) + "&" + url);
            mAPIService.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject jobject = new JSONObject(result);
                    // On status 1 the whole raw reply goes to ConfirmationAct as "result", with
                    // is_waiting "0" and is_From "2".
                    if (jobject.getInt("status") == 1) {
                        Intent intent = new Intent(mContext, ConfirmationAct.class);
                        intent.putExtra("result", result);
                        intent.putExtra("is_waiting", "0");
                        intent.putExtra("is_From","2");
                        mContext.startActivity(intent);
                    } else if (jobject.getInt("status") == 3) {
                        // The server message is shown in a dialog: OK goes back to the home
                        // screen, and the other button only closes the dialog.
                        Utility.alert_view_dialog(mContext, "", jobject.getString("message") + "", NC.getResources().getString(R.string.ok), "", true, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent i = new Intent(mContext, ShellMainHomeActivity.class);
                                mContext.startActivity(i);

                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, "");
                    } else if (jobject.getInt("status") == 5) {
                        // Status 5 gets the same dialog as status 3.
                        Utility.alert_view_dialog(mContext, "", jobject.getString("message") + "", NC.getResources().getString(R.string.ok), "", true, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent i = new Intent(mContext, ShellMainHomeActivity.class);
                                mContext.startActivity(i);

                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, "");
                    } else {
                        // Any other status shows the server's message as a short toast.
                        Toast.makeText(mContext, jobject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or has no status or message key is only printed,
                    // and the user sees nothing.
                    e.printStackTrace();
                }
            } else {
                // A failed request shows a generic error toast instead of any server text.
                Toast.makeText(mContext, NC.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private Drawable getImgDrawable(int imgId) {
        // ContextCompat loads the drawable in the same way on every Android version.
        return ContextCompat.getDrawable(mContext, imgId);
    }
}
