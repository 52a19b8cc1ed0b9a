/*
 * Shows a merchant's terms and conditions in a list, titled with the merchant's name. Everything
 * it shows comes from the starting Intent: merchant_name for the title, and merchant_tnc,
 * merchant_vt and merchant_tnc_html, which are passed unchanged to the adapter's updateItems. This
 * activity makes no network call of its own.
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
import android.widget.TextView;

import com.elbero.android.R;
import com.elbero.android.adapters.TermsAndConditionRecyclerViewAdapter;

public class TermsAndConditionActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;

    private RecyclerView recyclerView;
    private TermsAndConditionRecyclerViewAdapter recyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_terms_and_condition);

        this.toolbar = (Toolbar) this.findViewById(R.id.app_bar);
        this.toolbar.setTitle("");
        this.toolbarTitle = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
        // If merchant_name is absent, getStringExtra returns null and the title shows empty.
        this.toolbarTitle.setText(this.getIntent().getStringExtra("merchant_name"));

        this.setSupportActionBar(this.toolbar);

        ActionBar actionBar = this.getSupportActionBar();
        // getSupportActionBar is non-null here because the toolbar was just set as the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);

        this.recyclerView = (RecyclerView) this.findViewById(R.id.tnc_rv);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());

        this.recyclerViewAdapter = new TermsAndConditionRecyclerViewAdapter(this);
        this.recyclerView.setAdapter(this.recyclerViewAdapter);

        // Any of the three extras the caller omits reaches updateItems as null.
        this.recyclerViewAdapter.updateItems(this.getIntent().getStringArrayListExtra("merchant_tnc"), this.getIntent().getIntegerArrayListExtra("merchant_vt"), this.getIntent().getStringExtra("merchant_tnc_html"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The up arrow sends the home id and is consumed as a back press; other items go to the
        // superclass.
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
