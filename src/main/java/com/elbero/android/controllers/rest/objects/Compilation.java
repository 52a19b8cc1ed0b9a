/*
 * Gson model of a compilation: heading fields plus a list of Banner entries. Banner has a
 * constructor that takes a Compilation and copies its title, subtitle and image, so the
 * compilation can be shown as a heading banner.
 */
package com.elbero.android.controllers.rest.objects;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A set of banners under one title.
 */
public class Compilation {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("subtitle")
    private String subtitle;
    @Expose
    @SerializedName("image")
    private Image image;
    /**
     * Null when the JSON has no contents field.
     */
    @Expose
    @SerializedName("contents")
    private ArrayList<Banner> contents;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Image getImage() {
        return image;
    }

    public ArrayList<Banner> getContents() {
        return contents;
    }
}
