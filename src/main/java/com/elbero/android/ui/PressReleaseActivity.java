/*
 * Shows a scrolling list of press releases under a toolbar with an up arrow. onCreate wires a
 * vertical LinearLayoutManager and the adapter to the RecyclerView, then starts the adapter's
 * updateItems. The progress bar is handed to the adapter and never hidden here. The up arrow
 * behaves as the back button.
 */
package com.elbero.android.ui;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbero.android.R;
import com.elbero.android.adapters.PressReleaseRecyclerViewAdapter;

public class PressReleaseActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private PressReleaseRecyclerViewAdapter viewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_press_release);

        this.toolbar = (Toolbar) this.findViewById(R.id.app_bar);
        // The built-in title is blanked so only the custom toolbar_title text shows the app name.
        this.toolbar.setTitle("");
        this.toolbarTitle = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
        this.toolbarTitle.setText(R.string.app_name);

        this.setSupportActionBar(this.toolbar);

        // Non-null here because setSupportActionBar has just installed the toolbar.
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        this.progressBar = (ProgressBar) this.findViewById(R.id.press_progressbar);

        this.recyclerView = (RecyclerView) this.findViewById(R.id.press_recycler_view);
        // Tells the RecyclerView its own size does not depend on the adapter's contents, so item
        // changes need not trigger a full relayout.
        this.recyclerView.setHasFixedSize(true);

        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);

        this.recyclerView.setItemAnimator(new DefaultItemAnimator());

        this.viewAdapter = new PressReleaseRecyclerViewAdapter(this, this.progressBar);
        this.recyclerView.setAdapter(this.viewAdapter);

        this.viewAdapter.updateItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The home id is what the up arrow sends; returning true marks it handled, and every other
        // item falls to the superclass.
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
