/*
 * Asks the backend for the categories on start, adds one button per category, and appends each
 * category's posters to a single list shared with the grid's adapter. A category button replaces
 * the fl_category container with a PosterGridFragment and puts that change on the back stack. A
 * poster tap first finds the poster's category by id, then fetches its template. It downloads the
 * background and sticker images into templates/<id>/ on a worker thread, rewrites their paths to
 * those local files, and starts CreateLogoActivity from the main looper. Every request is a POST
 * that carries the decoded api key, and every network error shows the same load-error toast.
 */
package com.peltario.cover.storymaker.HomeModule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.peltario.cover.storymaker.AppMainApplication;
import com.peltario.cover.storymaker.EditModule.CreateLogoActivity;
import com.peltario.cover.storymaker.EditModule.layers.PosterGridFragment;
import com.peltario.cover.storymaker.HomeModule.posters.PosterAdapter;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.ads.security.KeyDecoder;
import com.peltario.cover.storymaker.model.Poster;
import com.peltario.cover.storymaker.model.PosterCo;
import com.peltario.cover.storymaker.model.Sticker_info;
import com.peltario.cover.storymaker.model.Text_info;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The home screen: the backend's poster categories as buttons above all their posters. A button
 * opens that category's grid; a free poster opens the editor with its template.
 */
public class NewHomeActivity extends AppCompatActivity {
    /**
     * The adapter is given this same list instance, so the list is only ever appended to;
     * notifyDataSetChanged then makes the new posters show.
     */
    private final ArrayList<Object> posters = new ArrayList<>();
    /**
     * Replaced by the backend's list once it arrives and empty until then, so a poster tap before
     * that finds no category.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private PosterAdapter adapter;
    private LinearLayout categoryRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);
        categoryRow = findViewById(R.id.ll_categories);
        RecyclerView posterList = findViewById(R.id.rv_posters);
        posterList.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new PosterAdapter(0, posters, null, this, posterList);
        posterList.setAdapter(adapter);
        post("poster/category").build().getAsJSONObject(new Answer() {
            @Override
            public void onResponse(JSONObject json) {
                CategoryResponse response = new Gson().fromJson(json.toString(), CategoryResponse.class);
                // A reply whose data is null or missing is treated like a failed request.
                if (response.data == null) {
                    showLoadError();
                    return;
                }
                categories = response.data;
                for (final Category category : categories) {
                    Button button = new Button(NewHomeActivity.this);
                    button.setText(category.name);
                    // The lambda captures the final loop variable, so each button opens its own
                    // category.
                    button.setOnClickListener(v -> openCategory(category));
                    categoryRow.addView(button);
                    // The posters of every category are joined, in category order, into the one
                    // grid.
                    posters.addAll(category.posters);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void openCategory(Category category) {
        // addToBackStack lets Back remove the category grid and return to the full list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_category, PosterGridFragment.newInstance(category.posters, category.id, category.name, category.ratio))
                .addToBackStack(null)
                .commit();
    }

    public void onProPosterClick() {
        Toast.makeText(this, R.string.pro_poster, Toast.LENGTH_SHORT).show();
    }

    /** Fetches the poster's template, stores its images on the device and opens it in the editor. */
    public void onPosterClick(final int id) {
        // categoryId stays 0 when no category holds the id; if two categories hold the same id,
        // the later one wins, because the loop does not stop at a match.
        int categoryId = 0;
        for (Category category : categories) {
            for (Poster poster : category.posters) {
                if (poster.getId() == id) {
                    categoryId = category.id;
                }
            }
        }
        final int catId = categoryId;
        com.androidnetworking.common.ANRequest.PostRequestBuilder request = post("poster/template");
        request.addBodyParameter("post_id", String.valueOf(id));
        request.build().getAsJSONObject(new Answer() {
            @Override
            public void onResponse(JSONObject json) {
                // The template's fields are overwritten in place below, so the intent later
                // carries local file paths instead of backend paths.
                final Template template = new Gson().fromJson(json.toString(), TemplateResponse.class).data;
                final File folder = new File(getFilesDir(), "templates/" + id);
                new Thread(() -> {
                    try {
                        // Only the first PosterCo holds the background; an empty template list
                        // throws here and ends in the load error.
                        PosterCo poster = template.template.get(0);
                        // A missing or empty background path is left as it is, and nothing is
                        // downloaded for it.
                        if (poster.getBackImage() != null && !poster.getBackImage().isEmpty()) {
                            poster.setBackImage(download(poster.getBackImage(), new File(folder, "background.png")));
                        }
                        for (int i = 0; i < template.sticker.size(); i++) {
                            Sticker_info sticker = template.sticker.get(i);
                            // Sticker i is saved as sticker<i>.png, so the third sticker becomes
                            // sticker2.png, and its path is replaced by that file's absolute path.
                            sticker.setStImage(download(sticker.getStImage(), new File(folder, "sticker" + i + ".png")));
                        }
                        // Starting the editor is posted back to the main looper, since this code
                        // runs on the worker thread.
                        new Handler(Looper.getMainLooper()).post(() -> openEditor(catId, id, template));
                    } catch (Exception e) {
                        // Any failed download, or a null anywhere in the template, ends here, and
                        // the editor is not opened.
                        new Handler(Looper.getMainLooper()).post(() -> showLoadError());
                    }
                }).start();
            }
        });
    }

    private void openEditor(int catId, int id, Template template) {
        Intent intent = new Intent(this, CreateLogoActivity.class);
        intent.putExtra("catId", catId);
        intent.putExtra("pos_id", id);
        // putParcelableArrayListExtra requires Parcelable elements, so PosterCo, Text_info and
        // Sticker_info are all Parcelable.
        intent.putParcelableArrayListExtra("template", template.template);
        intent.putParcelableArrayListExtra("text", template.text);
        intent.putParcelableArrayListExtra("sticker", template.sticker);
        intent.putExtra("profile", "Background");
        startActivity(intent);
    }

    private static String download(String path, File target) throws Exception {
        // Creates templates/<id>/ before its first file is written.
        target.getParentFile().mkdirs();
        // The stored path is relative to mediaBaseUrl, so "a/b.png" is fetched from mediaBaseUrl +
        // "a/b.png"; FileOutputStream overwrites any file already at the target.
        try (InputStream in = new URL(AppMainApplication.mediaBaseUrl + path).openStream();
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; each chunk of up to 8192 bytes is written
            // as it is read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return target.getAbsolutePath();
    }

    private com.androidnetworking.common.ANRequest.PostRequestBuilder post(String endpoint) {
        // Every endpoint shares apiBaseUrl and the api_key body field; callers add their own
        // fields on top, as onPosterClick adds post_id.
        return AndroidNetworking.post(AppMainApplication.apiBaseUrl + endpoint)
                .addBodyParameter("api_key", KeyDecoder.decode(AppMainApplication.getInstance().encodedApiKey));
    }

    private void showLoadError() {
        Toast.makeText(this, R.string.load_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Gives every request the same error handling, so each request only has to supply onResponse.
     */
    private abstract class Answer implements JSONObjectRequestListener {
        @Override
        public void onError(ANError anError) {
            showLoadError();
        }
    }

    /**
     * Gson fills these fields from JSON keys with the same names: id, name, ratio and posters.
     */
    static class Category {
        int id;
        String name;
        String ratio;
        ArrayList<Poster> posters;
    }

    static class CategoryResponse {
        ArrayList<Category> data;
    }

    /**
     * Mirrors the data object of the template reply; its three lists go straight into the editor's
     * intent.
     */
    static class Template {
        ArrayList<PosterCo> template;
        ArrayList<Text_info> text;
        ArrayList<Sticker_info> sticker;
    }

    static class TemplateResponse {
        Template data;
    }
}
