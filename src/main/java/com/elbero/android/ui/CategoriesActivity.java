/*
 * Screen that lists categories for either a bank or a mall, chosen by intent extras. The toolbar
 * title comes from bank_name when a bank_id extra is present and from mall_name otherwise. Both
 * ids are passed to the adapter, which starts loading straight away.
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
import com.elbero.android.adapters.CategoriesRecyclerViewAdapter;

/**
 * Lists the categories with current promotions of one bank (extras bank_id, bank_name) or one
 * mall (extras mall_id, mall_name).
 */
public class CategoriesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_categories);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.app_bar);
        // Blanks the built-in title so only the custom toolbar_title view shows text.
        toolbar.setTitle("");
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(this.getIntent().hasExtra("bank_id")
                ? this.getIntent().getStringExtra("bank_name") : this.getIntent().getStringExtra("mall_name"));
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.categories_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // getStringExtra returns null for an absent extra, so the id that was not sent reaches the
        // adapter as null; the adapter decides which filter applies.
        CategoriesRecyclerViewAdapter viewAdapter = new CategoriesRecyclerViewAdapter(this,
                (ProgressBar) this.findViewById(R.id.categories_progressbar),
                this.getIntent().getStringExtra("bank_id"), this.getIntent().getStringExtra("mall_id"));
        recyclerView.setAdapter(viewAdapter);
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
