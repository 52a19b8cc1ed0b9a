/*
 * Gson model of one FAQ entry; question and answer are strings mapped from the JSON fields of the
 * same names.
 */
package com.elbero.android.controllers.rest.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A question and its answer, both HTML.
 */
public class FAQ {
    @Expose
    @SerializedName("question")
    private String question;
    @Expose
    @SerializedName("answer")
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
