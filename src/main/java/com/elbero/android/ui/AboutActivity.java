/*
 * Screen that fetches the About content once in onCreate and renders it as HTML in a text view.
 * The progress bar stays visible until the asynchronous request finishes, whatever the result.
 * Success fills the text, and failure shows a fixed toast instead of the server's error. The
 * toolbar's up arrow just goes back.
 */
package com.elbero.android.ui;

import android.os.Bundle;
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
import com.elbero.android.controllers.rest.objects.About;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the About text fetched from the server.
 */
public class AboutActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView aboutText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.app_bar);
        // Blanks the built-in title so only the custom toolbar_title view shows text.
        toolbar.setTitle("");
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.app_name);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.aboutText = (TextView) this.findViewById(R.id.about_content);
        this.progressBar = (ProgressBar) this.findViewById(R.id.about_progressbar);

        // The callback runs later, after onCreate has returned, so the screen first shows only the
        // progress bar.
        REST_Controller.CLIENT.V1.getAbout(new Callback<About>() {
            @Override
            public void success(About about, Response response) {
                AboutActivity.this.progressBar.setVisibility(View.GONE);
                // Whitespace at either end is trimmed before HTML parsing, so padding in the
                // response adds no blank space around the text.
                AboutActivity.this.aboutText.setText(Html.fromHtml(about.getContent().trim()));
            }

            @Override
            public void failure(RetrofitError error) {
                AboutActivity.this.progressBar.setVisibility(View.GONE);
                Toast.makeText(AboutActivity.this, "Failed to load about.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the up arrow reports; any other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
