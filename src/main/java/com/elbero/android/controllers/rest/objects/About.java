/*
 * Gson model of the About response; its single content field holds HTML text.
 */
package com.elbero.android.controllers.rest.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The About page.
 */
public class About {
    @Expose
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}
