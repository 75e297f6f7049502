/*
 * Holds a list of promos, each with a message, a status and an expiry time stored as a long.
 */
package com.rallaria.data.apiData;

import java.util.ArrayList;
import java.util.List;

/**
 * The promos received by push message, kept as JSON in the session ("promo_list").
 */
public class PromoDataList {

    public List<PromoData> promoDatas = new ArrayList<>();

    /**
     * PromoData is an inner class, so each one needs an outer list; this creates one tied to this
     * list but does not add it to promoDatas.
     */
    public PromoData getPromoData() {
        return new PromoData();
    }

    public class PromoData {
        String message;
        String status;
        /**
         * Write-only here: there is a setter but no getter.
         */
        long expiry_date;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setExpiry_date(long expiry_date) {
            this.expiry_date = expiry_date;
        }
    }
}
