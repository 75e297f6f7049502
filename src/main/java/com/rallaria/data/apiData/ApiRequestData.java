/*
 * Holds request body classes. PastBookingRequest carries a passenger id, device type, booking type
 * and request type, each set through its own setter.
 */
package com.rallaria.data.apiData;

/**
 * Request bodies sent through CoreClient (as JSON; fields left unset are not sent).
 */
public class ApiRequestData {

    /**
     * There are no getters, so code outside this package can only write these values.
     */
    public static class PastBookingRequest {
        String passenger_id;
        String device_type;
        String booking_type;
        String type;

        public void setPassenger_id(String passenger_id) {
            this.passenger_id = passenger_id;
        }

        public void setDevice_type(String device_type) {
            this.device_type = device_type;
        }

        public void setBooking_type(String booking_type) {
            this.booking_type = booking_type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
