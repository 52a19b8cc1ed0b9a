/*
 * Screen that lists FAQ entries. It connects a vertical RecyclerView to an adapter that loads the
 * entries itself and is given the progress bar to manage. The toolbar shows the app name, and the
 * up arrow acts as back.
 */
package com.elbero.android.ui;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbero.android.R;
import com.elbero.android.adapters.FaqRecyclerViewAdapter;

/**
 * Lists the FAQ as collapsible cards.
 */
public class FaqsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_faqs);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.app_bar);
        // Blanks the built-in title so only the custom toolbar_title view shows text.
        toolbar.setTitle("");
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.app_name);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.faqs_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        FaqRecyclerViewAdapter viewAdapter = new FaqRecyclerViewAdapter(this,
                (ProgressBar) this.findViewById(R.id.faqs_progressbar));
        recyclerView.setAdapter(viewAdapter);
        // Loading starts only after the adapter is attached, so the response is bound to a list
        // that is already on screen.
        viewAdapter.updateItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reports android.R.id.home and simply goes back.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
