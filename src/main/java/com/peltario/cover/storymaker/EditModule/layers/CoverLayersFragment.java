/*
 * Lists the child views of CreateCoverActivityLand.editorLayout in a drag-to-reorder list and
 * writes a new list order back to the editor's stacking. reloadLayers refills layerPairs from the
 * editor's children, topmost first, and hands that list to a fresh LayerListAdapter. When a drag
 * ends at a new position, each view is brought to front from the last list entry to the first. The
 * close bar slides the shared layersPanel off to the left and, 200 ms later, hides it and shows
 * layersButton. hintView and noLayersLayout are static, so each onCreateView replaces the views
 * set by any earlier instance.
 */
package com.peltario.cover.storymaker.EditModule.layers;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.peltario.cover.storymaker.EditModule.CreateCoverActivityLand;
import com.peltario.cover.storymaker.EditModule.adapters.LayerListAdapter;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.helper.StoryUtils;
import com.peltario.cover.storymaker.utils.AllConstants;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

public class CoverLayersFragment extends Fragment {
    private DragListView dragListView;

    private ArrayList<View> layerViews = new ArrayList<>();

    /**
     * Each entry pairs a child's index in editorLayout at load time with the child itself; this
     * same list object goes to the adapter, and the drag handler reads it to restack the views.
     */
    private ArrayList<Pair<Long, View>> layerPairs = new ArrayList<>();
    public static View hintView;
    public static RelativeLayout noLayersLayout;


    /**
     * Builds a new adapter over layerPairs on every call, so dragListView must already be set by
     * onCreateView.
     */
    private void setupList() {
        dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        LayerListAdapter listAdapter = new LayerListAdapter(getActivity(), layerPairs, R.layout.list_item, R.id.img_updown, false);
        dragListView.setAdapter(listAdapter, true);
        dragListView.setCanDragHorizontally(false);
    }

    /**
     * Rebuilds both lists from scratch on every call. noLayersLayout is assigned in onCreateView, so
     * that must run before this method. A null or empty editor shows the no-layers text and leaves
     * the list empty.
     */
    public void reloadLayers() {
        layerViews.clear();
        layerPairs.clear();
        if (CreateCoverActivityLand.editorLayout == null || CreateCoverActivityLand.editorLayout.getChildCount() == 0) {
            noLayersLayout.setVisibility(View.VISIBLE);
        } else {
            noLayersLayout.setVisibility(View.GONE);
            // Topmost child first, so the list shows layers from front to back
            for (int i = CreateCoverActivityLand.editorLayout.getChildCount() - 1; i >= 0 ; i--) {
                // Example: with three children the entries are (2, top), (1, middle), (0, bottom);
                // the ids keep these load-time indexes after a drag until the next reload.
                layerPairs.add(new Pair<>((long) i, CreateCoverActivityLand.editorLayout.getChildAt(i)));
                layerViews.add(CreateCoverActivityLand.editorLayout.getChildAt(i));
            }

        }
        // Runs on both branches, so an empty editor still gets an adapter over the now-empty list,
        // which clears rows left from an earlier load.
        setupList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);
        StoryUtils.initialize();
        dragListView = view.findViewById(R.id.drag_list_view);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {

            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // A drop on the starting position changes nothing, so the editor is left as it
                // was.
                if (fromPosition != toPosition) {
                    // Re-stack the views in list order, the first list item ending up in front
                    for (int k = layerPairs.size() - 1; k >=0  ; k--) {
                        // Example: list [A, B, C] brings C, then B, then A to front, so A is drawn
                        // on top and C lowest.
                        layerPairs.get(k).second.bringToFront();
                    }
                    if (CreateCoverActivityLand.editorLayout != null) {
                        // Lays out and redraws the editor so the new stacking shows;
                        // postInvalidate queues the redraw rather than drawing at once.
                        CreateCoverActivityLand.editorLayout.requestLayout();
                        CreateCoverActivityLand.editorLayout.postInvalidate();
                    }
                }
            }
        });
        TextView noLayersText = view.findViewById(R.id.txt_Nolayers);
        noLayersText.setTypeface(AllConstants.getTextTypeface(getActivity()));
        // Stored in the static field that reloadLayers reads; a later instance of this fragment
        // overwrites it.
        noLayersLayout = view.findViewById(R.id.lay_text);
        hintView = view.findViewById(R.id.HintView);
        RelativeLayout closeBar = view.findViewById(R.id.lay_frame);
        closeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an editor the tap does nothing, even if the panel is showing.
                if (CreateCoverActivityLand.editorLayout == null) {
                    return;
                }
                // The panel slides left by its own left offset over 200 ms.
                if (CreateCoverActivityLand.layersPanel.getVisibility() == View.VISIBLE) {
                    // Example: a panel whose left edge sits 120 px into its parent gets
                    // translationX -120, which draws it starting at the parent's left edge.
                    CreateCoverActivityLand.layersPanel.animate()
                            .translationX(-CreateCoverActivityLand.layersPanel.getLeft())
                            .setDuration(200)
                            .setInterpolator(new AccelerateInterpolator())
                            .start();
                    // The delay equals the slide's 200 ms, so the panel is hidden once it has
                    // moved out; the no-argument Handler posts to the thread that handled the
                    // click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CreateCoverActivityLand.layersPanel.setVisibility(View.GONE);
                            CreateCoverActivityLand.layersButton.setVisibility(View.VISIBLE);
                        }
                    }, 200);

                }
            }
        });

        return view;
    }

}
