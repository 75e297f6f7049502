/*
 * Gson model of a notifications reply: a message, a numeric status, and the "details" array read
 * into notificationList, each entry holding one notification's string fields.
 */
package com.rallaria.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationData {

    public String message;
    public Integer status;
    @SerializedName("details")
    public List<Notification> notificationList = new ArrayList<>();

    public class Notification {

        public String _id;
        public String driver_id;
        public String driver_profile_picture;
        public String passenger_id;
        public String message;
        public String message_type;
        public String trip_id;
        public String current_time;
        public String job_id;
        public String message_read_status;
        public String message_title;
    }
}
