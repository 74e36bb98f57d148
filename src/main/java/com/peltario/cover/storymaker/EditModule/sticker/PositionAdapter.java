/*
 * Parses the palette's hex strings into colour ints once, in the constructor, so binding a row and
 * answering a tap only index an int array. The palette's order is the row order.
 */
package com.peltario.cover.storymaker.EditModule.sticker;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.callback.PositionCallback;

/**
 * A row of colour swatches (R.array.ui_palette). A tap hands the swatch's colour int, not its
 * position, to the callback.
 */
public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.ViewHolder> {
    private final Activity activity;
    private final PositionCallback callback;
    private final int[] colors;

    public PositionAdapter(Activity activity, PositionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        String[] hex = activity.getResources().getStringArray(R.array.ui_palette);
        colors = new int[hex.length];
        for (int i = 0; i < hex.length; i++) {
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB"; "#FF0000" becomes 0xFFFF0000, an
            // opaque red, and a malformed entry throws IllegalArgumentException while the adapter
            // is being built.
            colors[i] = Color.parseColor(hex[i]);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.ui_row_color, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The colour is painted as the swatch's background; the row layout supplies the swatch's
        // size.
        holder.swatch.setBackgroundColor(colors[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the colour matches the row even after the
                // holder has been rebound.
                callback.onPositionChanged(colors[holder.getAdapterPosition()]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View swatch;

        ViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.ui_row_color);
        }
    }
}
