/*
 * Gson model of a merchant: text fields, two nested Image objects mapped from image and icon, and
 * one nested Promotion.
 */
package com.elbero.android.controllers.rest.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A merchant with its best matching promotion.
 */
public class Merchant {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * The Java name differs from the JSON key share_url; SerializedName does the mapping in both
     * directions.
     */
    @Expose
    @SerializedName("share_url")
    private String shareURL;
    @Expose
    @SerializedName("image")
    private Image image;
    @Expose
    @SerializedName("icon")
    private Image icon;
    /**
     * A single Promotion object, not a list; the bank, end date and apply locations are read from
     * it.
     */
    @Expose
    @SerializedName("promotion")
    private Promotion promotion;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getShareURL() {
        return shareURL;
    }

    public Image getImage() {
        return image;
    }

    public Image getIcon() {
        return icon;
    }

    public Promotion getPromotion() {
        return promotion;
    }
}
