package com.peltario.cover.storymaker.EditModule.sticker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltario.cover.storymaker.R;

/**
 * The text-background list: one image per drawable (position N is drawable "btxtN" for the
 * editor). The selected position is framed; 500 (or any position outside the list) frames none.
 * A tap frames the tapped image; the editor learns of the tap through its OverlayTouchListener.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    private final Activity activity;
    private final int[] drawableIds;
    private int selectedPosition = 500;

    public FontAdapter(Activity activity, int[] drawableIds) {
        this.activity = activity;
        this.drawableIds = drawableIds;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.ui_row_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.image.setImageResource(drawableIds[position]);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(holder.getAdapterPosition());
            }
        });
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
