package com.peltario.cover.storymaker.EditModule;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peltario.cover.storymaker.EditModule.layers.CoverLayersFragment;
import com.peltario.cover.storymaker.R;

/**
 * The landscape editor (the manifest fixes its orientation): the same editor as
 * CreateLogoActivity, with a CoverLayersFragment in its layers panel. editorLayout, layersPanel
 * and layersButton are the canvas, layers panel and layers button that fragment works on.
 */
public class CreateCoverActivityLand extends CreateLogoActivity {
    public static RelativeLayout editorLayout;
    public static FrameLayout layersPanel;
    public static ImageView layersButton;
    private CoverLayersFragment layersFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These copy the parent's fields after super.onCreate returns, so they get whatever it has
        // set by then. Being static, they hold the views of the most recently created editor.
        editorLayout = canvasLayout;
        layersPanel = frameContainer;
        layersButton = layerControlsButton;
    }

    @Override
    protected void addLayersFragment() {
        layersFragment = new CoverLayersFragment();
        // replace swaps out any fragment already in lay_container. commit() runs later, so the
        // fragment's views do not exist yet when this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.lay_container, layersFragment, "fragment").commit();
    }

    @Override
    protected void updateLayers() {
        // Relies on addLayersFragment having run first, since layersFragment is set nowhere else.
        layersFragment.reloadLayers();
    }
}
