/*
 * Gson model of the privacy policy response, whose single content field holds the policy text.
 */
package com.elbero.android.controllers.rest.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The privacy policy page.
 */
public class PrivacyPolicy {
    @Expose
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}
