/*
 * Reads the sticker drawable ids into an array and shows them in a three-column grid. On a tap, it
 * copies the chosen drawable's raw resource bytes into stickers/<name>.png under the app's files
 * directory, then finishes with that file's absolute path. The adapter reports only the drawable's
 * entry name, and onItemSelected resolves that name back to an id with getIdentifier before
 * copying. A given name always maps to the same file, so picking a sticker a second time
 * overwrites the earlier copy.
 */
package com.peltario.cover.storymaker.EditModule.st_and_bg;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.callback.StringIndexCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lists the app's stickers (R.array.ui_stickers). The picked sticker is copied to a PNG file and
 * its path comes back in the String extra "sticker" with RESULT_OK; the editor adds that file as
 * a sticker layer (its STKR_PATH). "" comes back when the file cannot be written.
 */
public class StickerForActivity extends AppCompatActivity implements StringIndexCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_for);
        TypedArray array = getResources().obtainTypedArray(R.array.ui_stickers);
        // The ids are copied out into a plain array before recycle(), because the TypedArray
        // cannot be read after it is recycled.
        int[] stickerIds = new int[array.length()];
        for (int i = 0; i < stickerIds.length; i++) {
            stickerIds[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        RecyclerView list = findViewById(R.id.ui_sticker_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new StickerAdapter(this, stickerIds, this));
    }

    @Override
    public void onItemSelected(int index, String item) {
        // The callback carries only the position and the name, so the name is turned back into a
        // resource id here.
        int resId = getResources().getIdentifier(item, "drawable", getPackageName());
        File dir = new File(getFilesDir(), "stickers");
        File file = new File(dir, item + ".png");
        // The path is taken before any writing, so it can be returned on success and replaced by
        // "" if the copy fails.
        String path = file.getAbsolutePath();
        // The return value is ignored because a folder that cannot be created surfaces as an
        // IOException from FileOutputStream.
        dir.mkdirs();
        // Try-with-resources closes both streams, also when the copy fails partway through.
        try (InputStream in = getResources().openRawResource(resId);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; until then, each chunk of up to 8192 bytes
            // is written as it is read.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failed copy still returns RESULT_OK, so callers tell failure apart by the empty
            // path, not by the result code.
            path = "";
        }
        setResult(RESULT_OK, new Intent().putExtra("sticker", path));
        finish();
    }

    /**
     * One image per sticker; a tap hands the position and the drawable's name to the callback.
     */
    private static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
        private final Activity activity;
        private final int[] stickerIds;
        private final StringIndexCallback callback;

        StickerAdapter(Activity activity, int[] stickerIds, StringIndexCallback callback) {
            this.activity = activity;
            this.stickerIds = stickerIds;
            this.callback = callback;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.ui_row_grid_image, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.image.setImageResource(stickerIds[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clicked = holder.getAdapterPosition();
                    // The entry name is passed instead of the id; for a drawable
                    // res/drawable/star.png it is "star".
                    callback.onItemSelected(clicked, activity.getResources().getResourceEntryName(stickerIds[clicked]));
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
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
