package com.elbero.android.controllers.rest.objects;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A merchant's promotion. The description is HTML and the end date is in the api_date_format; a
 * null apply_at list means the promotion applies at every outlet.
 */
public class Promotion {
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * HTML, so it must be rendered or stripped before it is shown.
     */
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * Kept as the raw string. Parse it with the api_date_format pattern before comparing dates.
     */
    @Expose
    @SerializedName("end_at")
    private String endAt;
    @Expose
    @SerializedName("bank")
    private Bank bank;
    /**
     * Null means every outlet, so check for null before iterating.
     */
    @Expose
    @SerializedName("apply_at")
    private ArrayList<ApplyLocation> applyAt;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEndAt() {
        return endAt;
    }

    public Bank getBank() {
        return bank;
    }

    public ArrayList<ApplyLocation> getApplyAt() {
        return applyAt;
    }

    /**
     * A place where the promotion applies.
     */
    public static class ApplyLocation {
        @Expose
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }
}
