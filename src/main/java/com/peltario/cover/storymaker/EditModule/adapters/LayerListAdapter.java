package com.peltario.cover.storymaker.EditModule.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.text.TextStickerView;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

/**
 * The layers list: one row per canvas view, keyed by the Long of its pair. A row shows a small
 * picture of the view and, for a text layer, its text. The list passed in is the one the drag
 * reorders, so the caller reads the new order from it.
 */
public class LayerListAdapter extends DragItemAdapter<Pair<Long, View>, LayerListAdapter.ViewHolder> {
    private final Activity activity;
    private final int layoutId;
    private final int grabHandleId;
    private final boolean dragOnLongPress;

    public LayerListAdapter(Activity activity, ArrayList<Pair<Long, View>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        setItemList(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The drag library's bind runs first; the lines below only fill in the row's content.
        super.onBindViewHolder(holder, position);
        View layer = mItemList.get(position).second;
        // snapshot may return null for a view not laid out yet, which leaves the preview empty.
        holder.preview.setImageBitmap(snapshot(layer, activity.getResources().getDimensionPixelSize(R.dimen.ui_layer_preview)));
        if (layer instanceof TextStickerView) {
            holder.name.setText(((TextStickerView) layer).getTextInfo().getTEXT());
        } else {
            holder.name.setText(R.string.ui_layer_image);
        }
    }

    @Override
    public long getUniqueItemId(int position) {
        // Each Long must be unique, because the drag list tracks rows by this id. Two layers with
        // the same key would be mixed up while dragging.
        return mItemList.get(position).first;
    }

    /**
     * The view drawn into a bitmap whose longer side is size pixels; null for a view not laid out
     * yet.
     */
    private static Bitmap snapshot(View view, int size) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        // A 1080x1920 view with size 96 gives scale 0.05 and a 54x96 bitmap.
        float scale = (float) size / Math.max(view.getWidth(), view.getHeight());
        // Math.max keeps each side at least 1 pixel for a very thin view, because createBitmap
        // rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(view.getWidth() * scale)),
                Math.max(1, Math.round(view.getHeight() * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets the view draw at its own size and land shrunk in the bitmap.
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {
        final ImageView preview;
        final TextView name;

        ViewHolder(View itemView) {
            // Every row takes its grab handle and long-press mode from the adapter, so all rows
            // drag the same way.
            super(itemView, grabHandleId, dragOnLongPress);
            preview = itemView.findViewById(R.id.layer_preview);
            name = itemView.findViewById(R.id.layer_name);
        }
    }
}
