/*
 * Gson model of an upcoming-trips reply, whose "details" array fills upcomingList. Each entry's
 * locations, pickup time, passenger count and map image are what UpcomingAdapter displays on a
 * row.
 */
package com.rallaria.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UpcomingData {

    public String message;
    public Integer status;
    @SerializedName("details")
    public List<Upcoming> upcomingList = new ArrayList<>();

    public class Upcoming {

        public String trip_id;
        public String current_location;
        public String drop_location;
        public String journey_date;
        public String journey_time;
        public String no_passengers;
        public String pickup_time;
        /**
         * route_id is passed on a row click together with trip_id.
         */
        public String route_id;
        public String map_image;
    }
}
