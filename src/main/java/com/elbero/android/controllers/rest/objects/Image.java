/*
 * Gson model of an image given as two URL strings, mapped from the JSON fields medium and large;
 * either is null when absent.
 */
package com.elbero.android.controllers.rest.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An image served in two sizes.
 */
public class Image {
    @Expose
    @SerializedName("medium")
    private String mediumURL;
    @Expose
    @SerializedName("large")
    private String largeURL;

    public String getMediumURL() {
        return mediumURL;
    }

    public String getLargeURL() {
        return largeURL;
    }
}
