/*
 * Binds each font file name in the given list to a row and keeps a single selected position. A tap
 * moves the selection, rebinds only the old and the new rows, and then reports the choice to the
 * listener if one is set. The adapter holds the caller's list itself, so callers change that list
 * in place and then call refresh().
 */
package com.peltario.cover.storymaker.EditModule.sticker;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.callback.ResultCallback;

import java.util.ArrayList;

/**
 * The font list: one row per font name (a file in assets/fonts/), shown in that font. A tap
 * marks the row and hands the list, the position, the font name and the activity to the listener.
 */
public class ElementAdapter extends RecyclerView.Adapter<ElementAdapter.ViewHolder> {
    private final Activity activity;
    private final ArrayList<String> fonts;
    private ResultCallback<ArrayList<String>, Integer, String, Activity> listener;
    /**
     * NO_POSITION (-1) means nothing is selected, so no row starts out highlighted.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ElementAdapter(Activity activity, ArrayList<String> fonts) {
        this.activity = activity;
        this.fonts = fonts;
    }

    /**
     * Redraws every row, e.g. after the font names changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ResultCallback<ArrayList<String>, Integer, String, Activity> listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.ui_row_font, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String font = fonts.get(position);
        // "DejaVuSans.ttf" shows as "DejaVuSans"
        int dot = font.lastIndexOf('.');
        // The test dot > 0 keeps a name that starts with a dot, such as ".ttf", whole, and keeps a
        // name with no dot at all (lastIndexOf gives -1) unchanged.
        holder.name.setText(dot > 0 ? font.substring(0, dot) : font);
        // A new Typeface is created from the asset on every bind; nothing caches it between binds.
        holder.name.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + font));
        // This is set on every bind because rows are recycled; without it, a reused row would keep
        // its old highlight.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clicked = holder.getAdapterPosition();
                int previous = selectedPosition;
                selectedPosition = clicked;
                // Only the old and the new rows are rebound, so the highlight moves without
                // redrawing the whole list.
                notifyItemChanged(previous);
                notifyItemChanged(clicked);
                if (listener != null) {
                    // The listener receives the whole list and the index along with the name, so
                    // it can look at neighbouring fonts.
                    listener.onResult(fonts, clicked, fonts.get(clicked), activity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ui_font_name);
        }
    }
}
