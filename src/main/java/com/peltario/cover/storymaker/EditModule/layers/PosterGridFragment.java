/*
 * Shows one category's posters in a two-column grid with ad slots and paged loading. onCreateView
 * reads the posters from the arguments, copies them into items, inserts "Ads" placeholders unless
 * the ads type is "4", and gives items to a YourDataProvider; the PosterAdapter is built from that
 * provider's load-more list. When the EndlessScrollListener asks for more, loadMore shows a
 * loading row, waits three seconds, swaps in the provider's next items and marks loading as done.
 * Column widths come from the adapter's view types, so the grid's layout depends on the adapter
 * being assigned.
 */
package com.peltario.cover.storymaker.EditModule.layers;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltario.cover.storymaker.EditModule.adapters.EndlessScrollListener;
import com.peltario.cover.storymaker.HomeModule.posters.PosterAdapter;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.callback.LoadMoreListener;
import com.peltario.cover.storymaker.ads.AppConfig;
import com.peltario.cover.storymaker.model.Poster;
import com.peltario.cover.storymaker.model.YourDataProvider;
import com.peltario.cover.storymaker.utils.PreferenceClass;
import com.peltario.cover.storymaker.view.GridSpacingItemDecoration;

import java.util.ArrayList;

public class PosterGridFragment extends Fragment {
    public GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    TextView toolbarTitle;
    RelativeLayout backButton;
    PosterAdapter adapter;
    YourDataProvider dataProvider;
    int catId;
    String categoryName, ratio;
    ArrayList<Poster> posters;
    /**
     * Holds Poster objects mixed with "Ads" strings, hence the Object element type; onCreateView
     * replaces this initial empty list.
     */
    ArrayList<Object> items = new ArrayList<>();
    private EndlessScrollListener endlessScrollListener;
    /**
     * Set by initAds to the poster count divided by six, rounded down; it lengthens the insertion
     * loop so slots can fall past the original end of the list.
     */
    public int adCount;

    /**
     * Called through the scroll listener; the adapter update runs 3000 ms later on the thread that
     * called it, via the no-argument Handler.
     */
    private void loadMore() {
        adapter.showLoadingMore();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.removeLoadingMore();
                adapter.setItems(dataProvider.getNextPosterItems());
                endlessScrollListener.setLoaded();
            }
        }, 3000);
    }

    /**
     * Number of entries in items before any ad slot is inserted; set by initAds.
     */
    private int itemCount = 0;

    // Inserts an "Ads" placeholder at every seventh position
    private void insertAdSlots() {

        // skipCount always equals i + 1, so the test hits indexes 6, 13, 20 and so on.
        int skipCount = 1;

        // Example: 14 posters give adCount 2 and 16 passes; slots go in at 6 and 13, giving 6
        // posters, Ads, 6 posters, Ads, 2 posters. Each insert index is within the list's size at
        // that moment.
        for (int i = 0; i < itemCount + adCount; i++) {

            if (skipCount % 7 ==0) {
                try {
                    items.add(i, "Ads");
                } catch (IndexOutOfBoundsException e) {
                    items.add(i, "Ads");
                    e.printStackTrace();
                }
            }

            skipCount++;
        }
    }


    /**
     * Must run after items holds the posters and before items reaches the data provider, since it
     * counts and edits that list in place.
     */
    private void initAds() {
        itemCount = items.size();
        adCount = itemCount / 6;
        insertAdSlots();
    }

    /**
     * The argument keys written here must match the ones read back in onCreateView.
     */
    public static PosterGridFragment newInstance(ArrayList<Poster> posters, int catId, String categoryName, String ratio) {
        PosterGridFragment fragment = new PosterGridFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", posters);
        bundle.putInt("cat_id", catId);
        bundle.putString("cateName", categoryName);
        bundle.putString("ratio", ratio);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row on return; guarded because adapter is only set in onCreateView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_poster_fragment, container, false);

        recyclerView = view.findViewById(R.id.rv_list);
        backButton = view.findViewById(R.id.btn_back);
        toolbarTitle = view.findViewById(R.id.txt_toolbar);

        // Arguments must exist and hold the keys written by newInstance; the posters are copied
        // into a new items list, so ad slots never go into the argument list.
        posters = getArguments().getParcelableArrayList("data");
        catId = getArguments().getInt("cat_id");
        categoryName = getArguments().getString("cateName");
        ratio = getArguments().getString("ratio");

        items = new ArrayList<>();
        items.addAll(posters);

        new PreferenceClass(getActivity());

        dataProvider = new YourDataProvider();

        int spanCount = 2;
        int spacing = 6;

        gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setHasFixedSize(true);

        // Capitalises only the first letter, e.g. "hORROR" becomes "Horror"; categoryName needs at
        // least one character, since substring(0, 1) throws on an empty string.
        toolbarTitle.setText(categoryName.substring(0, 1).toUpperCase() + categoryName.substring(1).toLowerCase());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // With ads type "4" the list keeps posters only; otherwise, including when appInfo is
        // null, slots are added.
        if (AppConfig.appInfo != null && AppConfig.appInfo.getAdsType().equals("4")) {

        } else {
            initAds();
        }

        // Must follow initAds so the provider gets the list with its ad slots.
        dataProvider.setPosterList(items);

        // View types 0 and 1 take one column, all others the full row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads adapter, which is assigned further down; the lookup is only called during
                // layout, which happens after setAdapter has run.
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 0:
                    case 1:
                        return 1;
                    default:
                        return 2;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, true));

        endlessScrollListener = new EndlessScrollListener(gridLayoutManager);
        endlessScrollListener.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        recyclerView.addOnScrollListener(endlessScrollListener);

        recyclerView.setLayoutManager(gridLayoutManager);
        if ((items != null) && (recyclerView != null)) {
            // The adapter gets the provider's load-more list rather than items directly; loadMore
            // later replaces its contents with getNextPosterItems.
            adapter = new PosterAdapter(catId, dataProvider.getLoadMorePosterItems(), ratio, getActivity(), recyclerView);
            recyclerView.setAdapter(adapter);
        }

        return view;
    }
}
