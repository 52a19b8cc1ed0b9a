/*
 * Shows the privacy policy text fetched from the server under a toolbar with an up arrow. onCreate
 * sets up the toolbar and views, then starts one asynchronous getPrivacyPolicy call through
 * REST_Controller. Its callback either fills the text view or shows a short failure toast. The up
 * arrow behaves as the back button.
 */
package com.elbero.android.ui;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elbero.android.R;
import com.elbero.android.controllers.rest.REST_Controller;
import com.elbero.android.controllers.rest.objects.PrivacyPolicy;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;

    private ProgressBar progressBar;
    private TextView privacyPolicyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_privacy_policy);

        this.toolbar = (Toolbar) this.findViewById(R.id.app_bar);
        // Blank built-in title so only the custom toolbar_title shows the app name.
        this.toolbar.setTitle("");
        this.toolbarTitle = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
        this.toolbarTitle.setText(R.string.app_name);

        this.setSupportActionBar(this.toolbar);

        ActionBar actionBar = this.getSupportActionBar();
        // getSupportActionBar is non-null here because the toolbar was just set as the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);

        this.privacyPolicyText = (TextView) this.findViewById(R.id.privacy_policy_content);
        this.progressBar = (ProgressBar) this.findViewById(R.id.privacy_policy_progressbar);

        // The request runs without blocking onCreate; both callbacks hide the progress bar, so it
        // stops spinning whatever the outcome.
        REST_Controller.CLIENT.V1.getPrivacyPolicy(new Callback<PrivacyPolicy>() {
            @Override
            public void success(PrivacyPolicy privacyPolicy, Response response) {
                PrivacyPolicyActivity.this.progressBar.setVisibility(View.GONE);
                // The content is trimmed, then parsed as HTML so its tags become styled text
                // rather than showing literally.
                PrivacyPolicyActivity.this.privacyPolicyText.setText(Html.fromHtml(privacyPolicy.getContent().trim()));
            }

            @Override
            public void failure(RetrofitError error) {
                PrivacyPolicyActivity.this.progressBar.setVisibility(View.GONE);
                // On failure the text view keeps whatever the layout gave it, and only the toast
                // reports the problem.
                Toast.makeText(PrivacyPolicyActivity.this, "Failed to load privacy policies.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The up arrow sends the home id; it is consumed as a back press, and other items go to
        // the superclass.
        if(item.getItemId() == android.R.id.home){
            this.onBackPressed();
            result = true;
        }
        else{
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
