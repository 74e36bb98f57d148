package com.peltario.cover.storymaker.EditModule;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.peltario.cover.storymaker.EditModule.sticker.OverlayAdapter;
import com.peltario.cover.storymaker.EditModule.sticker.FontAdapter;
import com.peltario.cover.storymaker.baseclass.BaseActivity;
import com.peltario.cover.storymaker.sticker.StickerView;
import com.peltario.cover.storymaker.text.TextStickerView;
import com.peltario.cover.storymaker.handler.OverlayTouchListener;
import com.peltario.cover.storymaker.utils.AllConstants;
import com.peltario.cover.storymaker.view.GridLine;

import uz.shift.colorpicker.LineColorPicker;

public class CreateLogoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.OnPosterChangeListener, TextStickerView.TouchEventListener {
    public static CreateLogoActivity instance;
    public static FrameLayout frameContainer;
    public static ImageView previewImage2;
    RelativeLayout mainLayout;
    OverlayAdapter overlayAdapter;
    FontAdapter stickerFragment;
    private String overlayName;
    private View selectedView;
    private String fontName;

    private LinearLayout textOptionsPanel;

    private int stickerColor;
    private int textColor2;

    private LineColorPicker stickerColorPicker, textColorPicker;
    private RelativeLayout stickerPanel, coloredPanel, alphaPanel, fontPanel;

    private int selectedColorK;
    private int savedOpacity;

    private RelativeLayout fontPanel2;
    private int shadowProgress;
    private int textAlpha;
    private String bgDrawable;
    private int bgAlpha2;

    private SeekBar  shadowSeekBar;
    private SeekBar backgroundSeekBar;
    private SeekBar opacitySeekBar;
    private SeekBar colorHueBar;
    private SeekBar alphaSeekBar;

    private ImageView deleteButton;
    private ImageView closeButton;
    private int borderVisible;
    private GridLine gridLine;
    private float lastTouchX;

    private ImageView decreaseStickerRotateButton;


    private void hideImagePreview() {
        if (frameContainer.getVisibility() == View.VISIBLE) {
            // Shifting by minus getLeft() slides the container until its left edge sits at the
            // parent's left edge.
            frameContainer.animate()
                    .translationX(-frameContainer.getLeft())
                    .setDuration(200L)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();

            // The 200 ms delay matches the 200 ms animation, so the container is hidden and the
            // preview image shown only after the slide ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameContainer.setVisibility(View.GONE);
                    previewImage2.setVisibility(View.VISIBLE);

                }
            }, 200);
        }

    }

    /**
     * Selection makes the sticker or text panels match the chosen view and loads its colour,
     * alpha, hue, shadow and background into the controls.
     */
    private void selectView(final View view, final String type) {

        this.selectedView = view;

        // The "hideboder" type clears the sticker borders before the new view becomes selected.
        if (type.equals("hideboder")) {
            hideStickerBorders();
        }

        // The border and colour selection state resets on every selection.
        this.borderVisible = 0;
        this.selectedColorK = 0;
        this.selectedView = view;
        hideImagePreview();
        if (view instanceof StickerView) {
            fontPanel2.setVisibility(View.GONE);
            textOptionsPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.VISIBLE);

            StickerView stickerView = (StickerView) view;
            this.stickerColor = stickerView.getColor();
            stickerColorPicker.setSelectedColor(stickerColor);

            alphaSeekBar.setProgress(stickerView.getAlphaProg());
            colorHueBar.setProgress(stickerView.getHueProg());


        }

        if (view instanceof TextStickerView) {

            stickerPanel.setVisibility(View.GONE);
            textOptionsPanel.setVisibility(View.VISIBLE);
            fontPanel.setVisibility(View.GONE);
            TextStickerView textStickerView = (TextStickerView) view;
            this.textColor2 = textStickerView.getTextColor();
            textColorPicker.setSelectedColor(textColor2);

            this.fontName = textStickerView.getFontName();

            textStickerView.getTextColor();
            textStickerView.getTextShadowColor();
            this.shadowProgress = textStickerView.getTextShadowProg();
            this.textAlpha = textStickerView.getTextAlpha();
            this.bgDrawable = textStickerView.getBgDrawable();
            this.bgAlpha2 = textStickerView.getBgAlpha();
            view.getRotation();
            textStickerView.getBgColor();


            // 500 is passed when the text has no background image
            int colorPos = 500;
            if (bgDrawable.equals("0") || bgAlpha2 == 0) {
                stickerFragment.setSelectedPosition(500);

            } else {
                // Only a "btxt" name followed by digits parses here. For example, "btxt12" selects
                // position 12, while any other form throws NumberFormatException.
                colorPos = Integer.parseInt(bgDrawable.replace("btxt", ""));
                stickerFragment.setSelectedPosition(colorPos);
            }


            opacitySeekBar.setProgress(this.textAlpha);
            shadowSeekBar.setProgress(this.shadowProgress);
            backgroundSeekBar.setProgress(this.bgAlpha2);

        }

        // Selecting a view shows the grid, and showOptionsForView hides it again.
        if (gridLine.getVisibility() == View.GONE)
            gridLine.setVisibility(View.VISIBLE);
    }

    private void updateStickerControls(View view, MotionEvent event) {


        // Touching any view other than a StickerView closes the sticker panel.
        if (view instanceof StickerView) {

            StickerView stickerView = (StickerView) view;
            alphaSeekBar.setProgress(stickerView.getAlphaProg());
            colorHueBar.setProgress(stickerView.getHueProg());
        } else
            stickerPanel.setVisibility(View.GONE);


    }

    private void setupOverlayList() {

        overlayAdapter = new OverlayAdapter(CreateLogoActivity.this, AllConstants.overlayArr);
        RecyclerView overlayRecylr = (RecyclerView) findViewById(com.peltario.cover.storymaker.R.id.overlay_recylr);
        overlayRecylr.setLayoutManager(new LinearLayoutManager(CreateLogoActivity.this, LinearLayoutManager.HORIZONTAL, false));
        overlayRecylr.setHasFixedSize(true);
        overlayRecylr.setAdapter(this.overlayAdapter);
        overlayRecylr.addOnItemTouchListener(new OverlayTouchListener(CreateLogoActivity.this, new OverlayTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions start at 0 but overlay drawables start at o1, so position 2
                // loads "o3". getIdentifier returns 0 when no drawable has that name.
                CreateLogoActivity.this.overlayName = "o" + (position + 1);

                CreateLogoActivity.this.applyOverlay(CreateLogoActivity.this.getResources().getIdentifier(CreateLogoActivity.this.overlayName, "drawable", CreateLogoActivity.this.getPackageName()));
            }
        }));
    }


    /**
     * Opens the option panel for the touched view and scrolls to it, then hides the grid.
     */
    private void showOptionsForView(final View view, MotionEvent event) {

        if (view instanceof TextStickerView) {

            view.getRotation();

            if (textOptionsPanel.getVisibility() == View.GONE) {

                textOptionsPanel.setVisibility(View.VISIBLE);
                fontPanel.setVisibility(View.GONE);

                // Posting defers the scroll until the panel that was just made visible has been
                // laid out.
                textOptionsPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(view);
                    }
                });
            }

            // A saved opacity of 0 counts as nothing saved, so a real 0 is never restored here.
            if (this.savedOpacity != 0) {
                opacitySeekBar.setProgress(this.savedOpacity);
            }


        }


        // The check on the panel being gone means repeated touches on the same sticker do not redo
        // the panel setup.
        if (view instanceof StickerView && stickerPanel.getVisibility() == View.GONE) {

            // Concatenating with "" turns a null colour type into "null", so equals cannot throw.
            // Every type other than "white" shows the coloured panel.
            String typeC = "" + ((StickerView) view).getColorType();

            if (typeC.equals("white")) {
                alphaPanel.setVisibility(View.VISIBLE);
                coloredPanel.setVisibility(View.GONE);
            } else {
                alphaPanel.setVisibility(View.GONE);
                coloredPanel.setVisibility(View.VISIBLE);

            }

            fontPanel2.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.VISIBLE);
            stickerPanel.post(new Runnable() {
                @Override
                public void run() {
                    stickerScrollView(view);
                }
            });

        }

        if (gridLine.getVisibility() == View.VISIBLE)
            gridLine.setVisibility(View.GONE);

    }

}
