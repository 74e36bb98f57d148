package com.peltario.cover.storymaker.EditModule.sticker;

import android.app.Activity;
import android.view.View;

/**
 * The text-background list: one image per drawable (position N is drawable "btxtN" for the
 * editor), shown as the overlay list shows its images. The selected position is framed; 500 (or
 * any position outside the list) frames none. A tap frames the tapped image; the editor learns of
 * the tap through its OverlayTouchListener.
 */
public class FontAdapter extends OverlayAdapter {
    /**
     * 500 frames nothing while the list has at most 500 images, that is positions 0 to 499.
     */
    private int selectedPosition = 500;

    public FontAdapter(Activity activity, int[] drawableIds) {
        super(activity, drawableIds);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full redraw clears the old frame wherever it was.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setSelected(position == selectedPosition);
        // Set after the parent's bind, so this is the row's only click listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(holder.getAdapterPosition());
            }
        });
    }
}
