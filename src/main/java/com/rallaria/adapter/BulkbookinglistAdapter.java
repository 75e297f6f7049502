/*
 * Lists the passengers of a bulk booking from a JSONArray, with one row per array element, each
 * inflated from bulk_booking_list. Binding a row reads four string fields from its element
 * (passenger type, name, phone and department) and writes each with a ":   " prefix. Empty name,
 * phone and department values show "-" instead. The array passed to the constructor is stored as
 * given, and its length is the item count, so it must not be null.
 */
package com.rallaria.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaria.R;

import org.json.JSONArray;
import org.json.JSONException;

public class BulkbookinglistAdapter extends RecyclerView.Adapter<BulkbookinglistAdapter.CustomViewHolder>{

    private Context mContext;
    private JSONArray data;

    public BulkbookinglistAdapter(Context mContext, JSONArray data) {
        this.mContext = mContext;
        this.data = data;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bulk_booking_list, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        try {
            // getString throws JSONException when a key is missing; the catch below then logs it,
            // and the row keeps only the texts already set before the throw.
            String pass_type = data.getJSONObject(position).getString("passenger_type");
            String pass_name = data.getJSONObject(position).getString("passenger_name");
            String pass_phone = data.getJSONObject(position).getString("passenger_phone");
            String pass_department = data.getJSONObject(position).getString("department_name");

            // Passenger type has no placeholder, so an empty value shows as the bare prefix ":
            // ".
            holder.txt_pass_type.setText(":   "+pass_type);

            // For example, an empty name shows ":   -" and a name value N shows ":   N"; the same
            // rule applies to phone and department.
            if (pass_name.equalsIgnoreCase("")){
                holder.txt_name.setText(":   "+"-");
            }else {
                holder.txt_name.setText(":   "+pass_name);
            }
            if (pass_phone.equalsIgnoreCase("")){
                holder.txt_mobile_no.setText(":   "+"-");
            }else {
                holder.txt_mobile_no.setText(":   "+pass_phone);
            }
            if (pass_department.equalsIgnoreCase("")){
                holder.txt_department.setText(":   "+"-");
            }else {
                holder.txt_department.setText(":   "+pass_department);
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // RecyclerView reads this to size the list; a null array would throw here.
        return data.length();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        LinearLayout lay_pass_type,lay_name,lay_mobile_no, lay_department;
        TextView txt_pass_type,txt_name,txt_mobile_no, txt_department;

        /**
         * Looks up the row's views once per holder, so each later bind on a recycled row reuses
         * them.
         */
        public CustomViewHolder(View itemView) {
            super(itemView);

            lay_pass_type = itemView.findViewById(R.id.lay_pass_type);
            lay_name = itemView.findViewById(R.id.lay_name);
            lay_mobile_no = itemView.findViewById(R.id.lay_mobile_no);
            lay_department = itemView.findViewById(R.id.lay_department);

            txt_pass_type = itemView.findViewById(R.id.txt_pass_type);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_mobile_no = itemView.findViewById(R.id.txt_mobile_no);
            txt_department = itemView.findViewById(R.id.txt_department);

        }
    }
}
