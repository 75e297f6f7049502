/*
 * Gson model of an ongoing-trips reply: a message, a numeric status, and the "details" array read
 * into ongoingList. Each entry holds one trip's string fields, covering route, driver, taxi,
 * timing, rating, SOS contact and map image.
 */
package com.rallaria.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OngoingData {

    public String message;
    public Integer status;
    @SerializedName("details")
    public List<Ongoing> ongoingList = new ArrayList<>();

    public class Ongoing {

        public String trip_id;
        public String driver_id;
        public String current_location;
        public String drop_location;
        public String journey_date;
        public String journey_time;
        public String no_passengers;
        public String pickup_time;
        public String ratings;
        public String rating_comments;
        public String route_id;
        public String route_name;
        public String job_id;
        public String driver_name;
        public String sos_contact_number;
        public String map_image;
        public String taxi_id;
        public String taxi_no;
    }
}
