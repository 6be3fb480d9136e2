/*
 * Holds a PNR status reply as parsed by Gson. It has a top-level status and message, then a result
 * with one journey block and a list of passengers, each with a nested booking status. Every field
 * takes its JSON key from @SerializedName, so a Java field can be renamed freely, but changing an
 * annotation string breaks the mapping.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PnrStatusV2 {

    @SerializedName("status") @Expose public String status;
    /**
     * The JSON key "message" is stored here under a different field name.
     */
    @SerializedName("message") @Expose public String errorMessage;
    @SerializedName("result") @Expose public Result result;

    public class Result {
        @SerializedName("journey_details") @Expose public JourneyDetails journeyDetails;
        /**
         * Left null when the key is absent from the reply, so callers must check it before
         * iterating.
         */
        @SerializedName("passenger_details") @Expose public ArrayList<PassengerDetail> passengerDetails;
    }

    public class JourneyDetails {
        @SerializedName("to") @Expose public String to;
        @SerializedName("reserved_upto") @Expose public String reserved_upto;
        @SerializedName("train_no") @Expose public String train_no;
        @SerializedName("boarding_date") @Expose public String boarding_date;
        @SerializedName("boarding_point") @Expose public String boarding_point;
        /**
         * "class" is a Java keyword, so the key is mapped to journey_class instead.
         */
        @SerializedName("class") @Expose public String journey_class;
        @SerializedName("from") @Expose public String from;
        @SerializedName("train_name") @Expose public String train_name;
    }

    public class PassengerDetail {
        @SerializedName("booking_status") @Expose public BookingStatus booking_status;
        @SerializedName("current_status") @Expose public String current_status;
        @SerializedName("s_no") @Expose public String s_no;
    }

    public class BookingStatus {
        @SerializedName("berth_no") @Expose public String berth_no;
        @SerializedName("coach_no") @Expose public String coach_no;
        @SerializedName("quota") @Expose public String quota;
        @SerializedName("wl_status") @Expose public String wl_status;
        /**
         * A primitive, so it reads false when the key is missing, while the String fields read
         * null.
         */
        @SerializedName("waiting") @Expose public boolean waiting;
        @SerializedName("wl_no") @Expose public String wl_no;
    }
}
