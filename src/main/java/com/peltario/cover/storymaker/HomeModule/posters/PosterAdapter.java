/*
 * Backs a paged RecyclerView grid of posters that also holds native ad slots and a loading footer
 * in one list. The list mixes three kinds of entry: Poster objects, the string "Ads" and null.
 * getItemViewType maps these to types 1, 2 and 0, and onCreateViewHolder and onBindViewHolder use
 * that type to choose the holder and how to fill it. Pages arrive through setItems.
 * showLoadingMore and removeLoadingMore add a null footer at the end and take it off around each
 * load. Poster taps are passed to the hosting NewHomeActivity.
 */
package com.peltario.cover.storymaker.HomeModule.posters;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.peltario.cover.storymaker.AppMainApplication;
import com.peltario.cover.storymaker.HomeModule.NewHomeActivity;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.ads.AppConfig;
import com.peltario.cover.storymaker.ads.loader.NativeAdLoader;
import com.peltario.cover.storymaker.model.Poster;
import com.peltario.cover.storymaker.utils.PreferenceClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide, ad loading and click forwarding; clicks cast it to NewHomeActivity, so the
     * host must be one.
     */
    private final Activity activity;
    /**
     * The caller's own list, not a copy; the adapter appends to it and removes from it directly,
     * so caller and adapter see the same entries.
     */
    private final ArrayList<Object> items;

    public PosterAdapter(int catId, ArrayList<Object> items, String ratio, Activity activity, RecyclerView recyclerView) {
        this.items = items;
        this.activity = activity;
        new PreferenceClass(activity);
    }
    /** Appends the next page after the items already shown. */
    public void setItems(List<Object> list) {
        // The old size is the first new position: with 20 items and a page of 10, positions 20 to
        // 29 are announced.
        int start = this.items.size();
        this.items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }
    public void showLoadingMore() {
        // The footer is added on a later turn of the current thread's looper, not at once, so
        // removeLoadingMore must not run before this posted task has run.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                items.add(null);
                notifyItemInserted(items.size() - 1);
            }
        });
    }

    public void removeLoadingMore() {
        // Assumes the last entry is the null footer; after removal the old footer position equals
        // the new size, which is why size() is passed.
        items.remove(items.size() - 1);
        notifyItemRemoved(this.items.size());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it moves whenever entries are inserted before it.
        return position;
    }

    // 0 = loading footer (null item), 2 = native ad ("Ads" marker), 1 = poster
    @Override
    public int getItemViewType(int position) {
        if (this.items.get(position) == null) {
            return 0;
        }
        // Any non-null entry other than the "Ads" marker is treated as a poster and is later cast
        // to Poster.
        return this.items.get(position).equals("Ads") ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Footer rows (type 0) need no binding; only ad and poster rows are filled.
        if (itemViewType != 1) {
            if (itemViewType == 2 && this.items.get(position) == "Ads") {
                // A new loader is created on every bind of an ad row, and it fills that holder's
                // container.
                new NativeAdLoader(activity, ((AdHolder) holder).adContainer);
            }
        } else {
            final PosterHolder postersHolder = (PosterHolder) holder;
            final Poster poster = (Poster) this.items.get(position);

            // The existing constraints are copied from the holder's layout, and the dimension
            // ratio of mainLayout is then set from the poster's own ratio string, with the width
            // derived from the height.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(postersHolder.constraintLayout);
            constraintSet.setDimensionRatio(postersHolder.mainLayout.getId(),
                    "W," + poster.getRatio());
            constraintSet.applyTo(postersHolder.constraintLayout);
            // The thumbnail URL joins the media base URL, the thumb path and the poster's thumb
            // name.
            com.bumptech.glide.Glide.with(this.activity).load(AppMainApplication.mediaBaseUrl + AppMainApplication.thumbPath + poster.getPostThumb()).into(postersHolder.image);
            // Ads type "4" hides both badges. With no app info or any other type, a paid value of
            // 1 shows the pro badge and any other value shows the free badge.
            if (AppConfig.appInfo == null || !AppConfig.appInfo.getAdsType().equals("4")) {
                if (poster.getPaid().intValue() != 1) {
                    postersHolder.proBadge.setVisibility(View.GONE);
                    postersHolder.freeBadge.setVisibility(View.VISIBLE);
                } else {
                    postersHolder.proBadge.setVisibility(View.VISIBLE);
                    postersHolder.freeBadge.setVisibility(View.GONE);
                }
            } else {
                    postersHolder.proBadge.setVisibility(View.GONE);
                    postersHolder.freeBadge.setVisibility(View.GONE);
            }

            postersHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewHomeActivity activity = ((NewHomeActivity) PosterAdapter.this.activity);
                    // The choice is read back from the badge, so a poster counts as pro only while
                    // its pro badge is visible; under ads type "4", every poster goes to
                    // onPosterClick with its id.
                    if (postersHolder.proBadge.getVisibility() == View.VISIBLE) {
                        activity.onProPosterClick();
                    } else {
                        activity.onPosterClick(poster.getId());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_view, parent, false));
        } else if (viewType == 1) {
            return new PosterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_poster, parent, false));
        } else if (viewType == 2) {
            return new AdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_recyclerview, parent, false));
        } else {
            // Not reached for types from getItemViewType, which yields only 0, 1 or 2.
            return null;
        }
    }


    public class ProgressHolder extends RecyclerView.ViewHolder {

        public ProgressHolder(View view) {
            super(view);
        }
    }
    public class AdHolder extends RecyclerView.ViewHolder {

        FrameLayout adContainer;

        AdHolder(View view) {
            super(view);
            // The container that NativeAdLoader fills on each bind.
            this.adContainer = view.findViewById(R.id.frameLayout);

        }
    }

    public static class PosterHolder extends RecyclerView.ViewHolder {

        CircleImageView image;
        public ImageView proBadge, freeBadge;
        CardView card;

        RelativeLayout mainLayout;
        /**
         * Its constraint set is rewritten on every bind to size mainLayout.
         */
        ConstraintLayout constraintLayout;

        public PosterHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.iv_image);
            this.proBadge = view.findViewById(R.id.img_pro);
            this.freeBadge = view.findViewById(R.id.img_free);
            this.card = view.findViewById(R.id.cv_image);

            this.mainLayout = view.findViewById(R.id.rl_main);
            this.constraintLayout = view.findViewById(R.id.cost_main);
        }
    }
}
