package com.elbero.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbero.android.R;

import java.util.ArrayList;

/**
 * Shows a promotion's terms as rows of text; each row's type is 1 for the title, 2 for a section
 * heading and 3 for a body line.
 */
public class TermsAndConditionRecyclerViewAdapter extends RecyclerView.Adapter<TermsAndConditionRecyclerViewAdapter.ViewHolder> {

    private static final int TITLE_VIEW = 1;
    private static final int HEADING_VIEW = 2;
    private static final int BODY_VIEW = 3;

    private Context context;
    private ArrayList<CharSequence> contents;
    private ArrayList<Integer> viewTypes;

    public TermsAndConditionRecyclerViewAdapter(Context context) {
        this.context = context;
        this.contents = new ArrayList<>();
        this.viewTypes = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.terms_and_condition_item_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.updateView(contents.get(position), viewTypes.get(position));
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    /**
     * Rows and types are parallel lists. Without rows, the HTML terms are shown as one body row.
     */
    public void updateItems(ArrayList<String> rows, ArrayList<Integer> types, String html) {
        contents.clear();
        viewTypes.clear();
        if (rows != null && types != null) {
            contents.addAll(rows);
            viewTypes.addAll(types);
        } else if (html != null) {
            contents.add(Html.fromHtml(html));
            viewTypes.add(BODY_VIEW);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tnc_text);
        }

        public void updateView(CharSequence content, int viewType) {
            text.setText(content);
            text.setTypeface(null, viewType == BODY_VIEW ? Typeface.NORMAL : Typeface.BOLD);
            text.setTextSize(viewType == TITLE_VIEW ? 20 : viewType == HEADING_VIEW ? 16 : 14);
        }
    }
}
