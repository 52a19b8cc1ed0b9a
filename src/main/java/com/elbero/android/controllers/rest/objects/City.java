/*
 * Gson model of a city, read from the JSON fields id and name; both are strings and stay null when
 * a field is absent.
 */
package com.elbero.android.controllers.rest.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A city of the drawer list.
 */
public class City {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
