/*
 * Builds one list of BackgroundImage items, all images in array order followed by all colours, and
 * gives it to a three-column grid whose cell height follows the requested ratio. The grid's
 * adapter calls back into the activity on a tap. The activity turns the tapped item into a result
 * intent when it was started for a result, and finishes in either case. An image item carries its
 * drawable's entry name and resource id with an empty hex; a colour item carries only its hex.
 */
package com.peltario.cover.storymaker.EditModule.st_and_bg;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.callback.BackgroundPickCallback;
import com.peltario.cover.storymaker.model.BackgroundImage;

import java.util.ArrayList;

/**
 * Lists the app's background images (R.array.ui_backgrounds), then its background colours
 * (R.array.ui_background_colors). Started for a result ("isActivityResult" true), a picked image
 * comes back as the result data (an android.resource Uri) and a picked colour as the String
 * extra "hex" ("#RRGGBB"), both with RESULT_OK. "isRatio" ("w:h", as the editor's ratio) shapes
 * the cells like the canvas.
 */
public class BackgroundForEditActivity extends AppCompatActivity
        implements BackgroundPickCallback<String, BackgroundImage, String, Activity, String> {
    /**
     * Read once in onCreate; when it is false, a pick just closes the screen and sets no result.
     */
    private boolean isActivityResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_for_edit);
        isActivityResult = getIntent().getBooleanExtra("isActivityResult", false);
        ArrayList<BackgroundImage> items = new ArrayList<>();
        // The entries are resource references, so each id is read with getResourceId, and the
        // array is recycled once every entry has been read.
        TypedArray images = getResources().obtainTypedArray(R.array.ui_backgrounds);
        for (int i = 0; i < images.length(); i++) {
            int resId = images.getResourceId(i, 0);
            // The entry name is stored so that the pick can find the drawable again through
            // getIdentifier; the empty hex is what onBackgroundsPicked later uses to tell an image
            // from a colour.
            items.add(new BackgroundImage(getResources().getResourceEntryName(resId), resId, ""));
        }
        images.recycle();
        // Colours come after all the images, so grid positions past the image count are swatches,
        // marked by an empty name and resId 0.
        for (String hex : getResources().getStringArray(R.array.ui_background_colors)) {
            items.add(new BackgroundImage("", 0, hex));
        }
        RecyclerView list = findViewById(R.id.ui_background_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        // The ratio extra is turned into a height-per-width factor once here and passed to the
        // adapter, which sizes every cell with it.
        list.setAdapter(new BackgroundAdapter(this, items, heightPerWidth(getIntent().getStringExtra("isRatio")), this));
    }

    /**
     * "9:16" gives 16/9; no ratio, or one without a colon, gives square cells.
     */
    private static float heightPerWidth(String ratio) {
        if (ratio == null || !ratio.contains(":")) {
            return 1f;
        }
        String[] parts = ratio.split(":");
        // For "4:5", parts is {"4","5"}, which gives 5/4 = 1.25, so each cell is 1.25 times as
        // tall as it is wide.
        return Float.parseFloat(parts[1]) / Float.parseFloat(parts[0]);
    }

    @Override
    public void onBackgroundsPicked(ArrayList<String> list, ArrayList<BackgroundImage> items, String hex,
                                    Activity activity, String selectedBackgroundImage) {
        if (isActivityResult) {
            Intent result = new Intent();
            // A colour arrives with its hex and an empty name, and an image with an empty hex, so
            // the hex alone decides which of the two result forms is sent.
            if (!hex.isEmpty()) {
                result.putExtra("hex", hex);
            } else {
                // The callback carries only the drawable's name, so the name is turned back into
                // an id by lookup.
                int resId = getResources().getIdentifier(selectedBackgroundImage, "drawable", getPackageName());
                result.setData(Uri.parse("android.resource://" + getPackageName() + "/" + resId));
            }
            setResult(RESULT_OK, result);
        }
        // The screen finishes whether or not a result was set; with no result set, the caller
        // receives RESULT_CANCELED.
        finish();
    }

    /**
     * Images and colour swatches in one grid. A tap hands every name, every item, the tapped
     * colour ("" for an image), the activity and the tapped image's name ("" for a colour) to the
     * callback.
     */
    private static class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {
        private final Activity activity;
        private final ArrayList<BackgroundImage> items;
        /**
         * Filled once in the constructor, in step with items: each position holds a colour's hex
         * or an image's name.
         */
        private final ArrayList<String> names = new ArrayList<>();
        private final float heightPerWidth;
        private final BackgroundPickCallback<String, BackgroundImage, String, Activity, String> callback;

        BackgroundAdapter(Activity activity, ArrayList<BackgroundImage> items, float heightPerWidth,
                          BackgroundPickCallback<String, BackgroundImage, String, Activity, String> callback) {
            this.activity = activity;
            this.items = items;
            this.heightPerWidth = heightPerWidth;
            this.callback = callback;
            for (BackgroundImage item : items) {
                names.add(item.isColor() ? item.getHex() : item.getName());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.ui_row_grid_image, parent, false);
            // Three columns across the screen, each as tall as the ratio asks
            int width = activity.getResources().getDisplayMetrics().widthPixels / 3;
            // On a screen 1080 pixels wide, each cell is 360 wide; the ratio 9:16 makes it
            // round(360 × 16/9) = 640 pixels tall.
            view.getLayoutParams().height = Math.round(width * heightPerWidth);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            BackgroundImage item = items.get(position);
            if (item.isColor()) {
                // A recycled view may still hold the other kind of item, so each branch clears
                // what the other branch set: the image for a colour, the background for an image.
                holder.image.setImageDrawable(null);
                holder.image.setBackgroundColor(Color.parseColor(item.getHex()));
            } else {
                holder.image.setBackgroundColor(Color.TRANSPARENT);
                holder.image.setImageResource(item.getResId());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at tap time, not taken from the bound
                    // position, so it still points at the right item after the list shifts.
                    BackgroundImage picked = items.get(holder.getAdapterPosition());
                    callback.onBackgroundsPicked(names, items, picked.getHex(), activity, picked.getName());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView image;

            ViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.ui_grid_image);
            }
        }
    }
}
