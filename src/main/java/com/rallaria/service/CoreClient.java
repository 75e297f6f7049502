package com.rallaria.service;

import com.rallaria.data.NotificationData;
import com.rallaria.data.OngoingData;
import com.rallaria.data.UpcomingData;
import com.rallaria.data.apiData.ApiRequestData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The server's list requests: each a POST of the request as JSON to the base address (plus the
 * given path, empty for the base itself) with its own type and the language as query parameters.
 */
public interface CoreClient {

    /**
     * Retrofit encodes the path value, so a "/" in it is escaped rather than adding a segment;
     * lang follows type in the query.
     */
    @POST("{path}?type=passengers_notifications_list")
    Call<NotificationData> notification(@Path("path") String path, @Body ApiRequestData.PastBookingRequest request, @Query("lang") String lang);

    @POST("{path}?type=passengers_ongoing_booking_list")
    Call<OngoingData> ongoing(@Path("path") String path, @Body ApiRequestData.PastBookingRequest request, @Query("lang") String lang);

    @POST("{path}?type=passengers_upcoming_booking_list")
    Call<UpcomingData> upcoming(@Path("path") String path, @Body ApiRequestData.PastBookingRequest request, @Query("lang") String lang);
}
