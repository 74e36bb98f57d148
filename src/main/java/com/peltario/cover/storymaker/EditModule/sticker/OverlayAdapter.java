/*
 * Shows one image per drawable id, in array order, with the row count equal to the array length.
 * It only binds images and sets no click handling; FontAdapter extends it and adds selection and a
 * tap listener on top.
 */
package com.peltario.cover.storymaker.EditModule.sticker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltario.cover.storymaker.R;

/**
 * The overlay list: one image per drawable (position N is overlay "o(N+1)" for the editor). The
 * editor learns of a tap through its OverlayTouchListener.
 */
public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.ViewHolder> {
    private final Activity activity;
    private final int[] drawableIds;

    public OverlayAdapter(Activity activity, int[] drawableIds) {
        this.activity = activity;
        this.drawableIds = drawableIds;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached to it, so the RecyclerView
        // supplies the row's layout params.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.ui_row_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the image is set here; subclasses call this first and then bind their own state, as
        // FontAdapter does.
        holder.image.setImageResource(drawableIds[position]);
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ui_row_image);
        }
    }
}
