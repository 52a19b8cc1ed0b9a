/*
 * Renders a list of text rows whose styling depends on a type number per row, using one item
 * layout for every type. The texts and their types sit in two parallel lists that updateItems
 * replaces together before redrawing; both start empty. Each bind hands the row's text and type to
 * the holder, which picks bold or normal weight and a text size from the type.
 */
package com.elbero.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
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

    /**
     * These values serve both as RecyclerView view types through getItemViewType and as the style
     * switch in updateView.
     */
    static final int TITLE_VIEW = 1;
    static final int HEADING_VIEW = 2;
    static final int BODY_VIEW = 3;

    private ArrayList<String> contents;
    private ArrayList<Integer> viewTypes;

    public TermsAndConditionRecyclerViewAdapter(Context context) {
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
     * Rows and types are parallel lists, built by the promotion row from its HTML terms, which
     * come along as html.
     */
    public void updateItems(ArrayList<String> rows, ArrayList<Integer> types, String html) {
        // The lists are taken as given, not copied, and must have the same length: getItemCount
        // counts contents, while binding reads viewTypes at the same position.
        contents = rows;
        viewTypes = types;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tnc_text);
        }

        public void updateView(String content, int viewType) {
            text.setText(content);
            // Only body rows are plain; titles, headings and any unknown type are bold.
            text.setTypeface(null, viewType == BODY_VIEW ? Typeface.NORMAL : Typeface.BOLD);
            // Type 1 gives 20, type 2 gives 16, and any other value, including 3, gives 14;
            // setTextSize reads these numbers as scaled pixels.
            text.setTextSize(viewType == TITLE_VIEW ? 20 : viewType == HEADING_VIEW ? 16 : 14);
        }
    }
}
