/*
 * Screen that shows one compilation. The toolbar title comes from the compilation_title extra, and
 * the adapter loads the contents using compilation_id. The adapter is given the progress bar so it
 * can manage it around the request.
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
import com.elbero.android.adapters.CompilationRecyclerViewAdapter;

/**
 * Shows one compilation: the extras compilation_id and compilation_title name it.
 */
public class CompilationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_compilation);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.app_bar);
        // Blanks the built-in title so only the custom toolbar_title view shows text.
        toolbar.setTitle("");
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(this.getIntent().getStringExtra("compilation_title"));
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.compilation_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        CompilationRecyclerViewAdapter viewAdapter = new CompilationRecyclerViewAdapter(this,
                (ProgressBar) this.findViewById(R.id.compilation_progressbar));
        recyclerView.setAdapter(viewAdapter);
        // The id is passed when loading starts rather than to the constructor; a missing extra
        // passes null.
        viewAdapter.updateItems(this.getIntent().getStringExtra("compilation_id"));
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
