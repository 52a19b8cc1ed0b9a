/*
 * Gson model of a bank. Its name is shown as text, for example as a bank filter row's title, and
 * logo holds the image URLs.
 */
package com.elbero.android.controllers.rest.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A bank that offers promotions.
 */
public class Bank {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("logo")
    private Image logo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Image getLogo() {
        return logo;
    }
}
