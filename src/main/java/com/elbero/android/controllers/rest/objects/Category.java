/*
 * Gson model of a category, with promotion counts in a nested Promotions object mapped from the
 * JSON promotions field.
 */
package com.elbero.android.controllers.rest.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A merchant category with the count of its current promotions.
 */
public class Category {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("image")
    private Image image;
    /**
     * This is a nested object, not a number: the count is read through
     * getPromotions().getCurrentCount().
     */
    @Expose
    @SerializedName("promotions")
    private Promotions promotions;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Image getImage() {
        return image;
    }

    public Promotions getPromotions() {
        return promotions;
    }

    /**
     * Promotion counts of the category.
     */
    public static class Promotions {
        @Expose
        @SerializedName("current")
        private Integer currentCount;

        public Integer getCurrentCount() {
            return currentCount;
        }
    }
}
