package com.peltario.cover.storymaker.EditModule;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.android.gms.ads.InterstitialAd;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.EditModule.layers.LogoLayersFragment;
import com.peltario.cover.storymaker.EditModule.st_and_bg.BackgroundForEditActivity;
import com.peltario.cover.storymaker.EditModule.st_and_bg.StickerForActivity;
import com.peltario.cover.storymaker.baseclass.BaseActivity;
import com.peltario.cover.storymaker.text.TextStickerView;
import com.peltario.cover.storymaker.handler.IdGenerator;
import com.peltario.cover.storymaker.sticker.StickerView;
import com.peltario.cover.storymaker.model.ElementInfo;
import com.peltario.cover.storymaker.model.TemplateInfo;
import com.peltario.cover.storymaker.utils.PreferenceClass;
import com.peltario.cover.storymaker.view.GridLine;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Editor screen for a logo canvas. Text and sticker views live as children of canvasLayout, and
 * this one listener handles every button by view id.
 */
public class CreateLogoActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, StickerView.OnPosterChangeListener, TextStickerView.ResultCallback {

    /**
     * These views are static, so every instance shares them and other classes can reach them as
     * CreateLogoActivity fields without holding the activity.
     */
    public static CreateLogoActivity instance;
    public static ImageView previewImage2;
    public static FrameLayout frameContainer;
    public static RelativeLayout canvasLayout;

    ScrollView scrollView;
    private PreferenceClass preferences;
    private int scrollAdjust, mainId, catId;
    int templateId;
    private LogoLayersFragment adapterHolder;

    private LinearLayout fontsShowLayout, fontStyleShowLayout, fontsSpacingLayout, fontsCurveLayout, colorsShowLayout, shadowShowLayout, bgShowLayout, controlsShowLayout, sizeControlLayout, rotateControlLayout;
    private LinearLayout fontPanel, textOptionsPanel, effectsLayout, extraOptionsLayout, effectListLayout, filterListLayout;
    private LinearLayout stickerControlsLayout, stickerColorLayout, stickerOpacityLayout, stickerSizeLayout, stickerRotateLayout;
    private LinearLayout textTabLayout, stickerTabLayout, effectTabLayout, backgroundTabLayout;
    private RelativeLayout stickerOptionsPanel, stickerPanel, fontPanel2, headerLayout, footerLayout, canvasContainer;
    ImageView gridOverlay, gridButton;
    private ImageView closeButton, deleteButton, secondDeleteButton, arrowLeftButton, rotateDecreaseButton, rotateIncreaseButton;
    private TextView effectTabText, filterTabText;
    private LineColorPicker textColorPicker;
    CircleImageView previewImage;
    RelativeLayout previewContainer;
    ArrayList<ElementInfo> elementInfos;
    ArrayList<TemplateInfo> templateInfos;
    private String fontName;
    private Animation animDown;
    private String ratio;
    private ProgressDialog progressDialog;
    private GridLine gridLine;
    private FrameLayout frameContainer2;
    private InterstitialAd interstitialAd;
    RelativeLayout extraLayout, bgLayout, shadowSecondLayout, bgMoreLayout;


    @Override
    public void onBackPressed() {
        // Back is handled in a fixed priority order and stops at the first match. First, when
        // N().l0() is at least 1, only N().Q0() runs and no canvas or panel is touched. Next, a
        // selected text or sticker resets the panels. Then an open font panel is closed. Then an
        // open layers frame slides out. Only when none of these apply does back leave the editor.
        if (N().l0() >= 1) {
            N().Q0();
        }

        else if (canvasLayout != null) {

            int childCount = canvasLayout.getChildCount();
            View childAt;
            // Is any text or sticker on the canvas currently selected?
            boolean border = false;
            for (int p = 0; p < childCount; p++) {
                childAt = canvasLayout.getChildAt(p);

                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        border = true;
                    }
                }

                if (childAt instanceof StickerView) {
                    StickerView stickerView = (StickerView) childAt;
                    if (stickerView.getBorderVisbilty()) {
                        border = true;
                    }
                }
            }

            // With a selection on the canvas, back only clears it through resetPanels() and never
            // leaves the screen.
            if (border) {
                resetPanels();
            } else {
                // The font panel is hidden right after its down animation starts. The animation
                // still plays, but the view is already GONE.
                if (fontPanel.getVisibility() == View.VISIBLE) {
                    fontPanel.startAnimation(animDown);
                    fontPanel.setVisibility(View.GONE);
                } else {

                    if (frameContainer.getVisibility() == View.VISIBLE) {
                        // The slide-out takes 200 ms, and the Runnable below waits the same 200 ms
                        // before hiding the frame and showing previewImage2 again. If one duration
                        // changes, the other must change with it, or the frame disappears
                        // mid-slide or lingers after.
                        frameContainer.animate().translationX(-frameContainer.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frameContainer.setVisibility(View.GONE);
                                previewImage2.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    }
                    else {
                        exitEditor();
                    }
                }

            }

        } else {
            // canvasLayout is null here, so the selection check is skipped and the remaining steps
            // run in the same order as above.
            if (fontPanel.getVisibility() == View.VISIBLE) {
                fontPanel.startAnimation(animDown);
                fontPanel.setVisibility(View.GONE);
            } else if (frameContainer.getVisibility() == View.VISIBLE) {
                frameContainer.animate().translationX(-frameContainer.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        frameContainer.setVisibility(View.GONE);
                        previewImage2.setVisibility(View.VISIBLE);
                    }
                }, 200);
            } else {
                exitEditor();
            }
            }
    }

    @Override
    public void onClick(View v) {
        // Panel cases below keep one rule. Within a group (the ten font sub-layouts under
        // fontPanel2, or the five sticker sub-layouts under stickerOptionsPanel), a case shows
        // exactly one sub-layout and sets all others GONE. A new sub-layout must be set GONE in
        // every case of its group.
        switch (v.getId()) {

            case R.id.btn_bck1:
                // Scrolls vertically to scrollAdjust. The horizontal position is always reset to
                // 0.
                scrollView.smoothScrollTo(0, scrollAdjust);
                break;

            case R.id.btn_bckprass:
                onBackPressed();
                break;
            case R.id.btnUnderlineFont:
                toggleUnderline();
                break;
            // All three buttons open the same sticker image picker.
            case R.id.btnTakePicture:
            case R.id.btnImgSticker:
            case R.id.btnImgCameraSticker:
                pickStickerImage();
                break;

            case R.id.btnTakeSticker:
                takeStickerPicture();
                break;

            case R.id.btnImgBackground:
                pickBackgroundImage();
                break;
            case R.id.btnBoldFont:
                toggleBold();
                break;

            case R.id.btnItalicFont:
                toggleItalic();
                break;

            case R.id.btnRightFont:
                alignFontRight();
                break;

            case R.id.btnCenterFont:
                alignCenter();
                break;

            case R.id.btnAlignMentFont:
                toggleAlignment();
                break;

            case R.id.btnCapitalFont:
                toggleCapital();
                break;

            // Opening the background screen hides the sticker, text and extra panels first and
            // marks only the background tab as selected.
            case R.id.select_backgnd:
                hideImagePreview();
                stickerPanel.setVisibility(View.GONE);

                fontPanel2.setVisibility(View.GONE);
                textOptionsPanel.setVisibility(View.GONE);
                extraOptionsLayout.setVisibility(View.GONE);
                setRoundCornerBackgrounds();

                backgroundTabLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
                Intent backgroundIntent = new Intent(CreateLogoActivity.this, BackgroundForEditActivity.class);
                // The background screen reads these extras by key name, so renaming a key here
                // breaks the hand-off.
                backgroundIntent.putExtra("isRatio", ratio);
                backgroundIntent.putExtra("isActivityResult", true);
                // Request code 9082 tells the background result apart from the sticker result
                // (9092) when it comes back.
                startActivityForResult(backgroundIntent, 9082);
                break;

            case R.id.add_sticker:
                hideStickerBorders();
                hideImagePreview();
                stickerPanel.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                fontPanel2.setVisibility(View.GONE);
                textOptionsPanel.setVisibility(View.GONE);
                setRoundCornerBackgrounds();
                stickerTabLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
                startActivityForResult(new Intent(this, StickerForActivity.class), 9092);
                break;

            case R.id.add_text:
                hideStickerBorders();
                hideImagePreview();
                stickerPanel.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                fontPanel2.setVisibility(View.GONE);
                textOptionsPanel.setVisibility(View.GONE);
                extraOptionsLayout.setVisibility(View.GONE);
                setRoundCornerBackgrounds();

                // The text tab is highlighted after setRoundCornerBackgrounds() resets all tabs,
                // so this order keeps only one tab marked.
                textTabLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
                showAddTextDialog();
                break;

            case R.id.select_artwork:
                openPicker();
                break;

            case R.id.select_effect:
                hideStickerBorders();
                hideImagePreview();
                if (effectsLayout.getVisibility() != View.VISIBLE) {
                    effectsLayout.setVisibility(View.VISIBLE);
                }
                stickerPanel.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                fontPanel2.setVisibility(View.GONE);
                textOptionsPanel.setVisibility(View.GONE);
                extraOptionsLayout.setVisibility(View.GONE);
                setRoundCornerBackgrounds();
                effectTabLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
                break;

            // Closing effects also resets the tab backgrounds, so no tab stays highlighted.
            case R.id.close_effect:
                effectsLayout.setVisibility(View.GONE);
                setRoundCornerBackgrounds();

                break;

            // The options panel is only ever switched from GONE to VISIBLE here, so a second tap
            // on the same button keeps it open.
            case R.id.rl_color:
                if (stickerOptionsPanel.getVisibility() == View.GONE) {
                    stickerOptionsPanel.setVisibility(View.VISIBLE);
                }
                stickerControlsLayout.setVisibility(View.GONE);
                stickerColorLayout.setVisibility(View.VISIBLE);
                stickerOpacityLayout.setVisibility(View.GONE);
                stickerSizeLayout.setVisibility(View.GONE);
                stickerRotateLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_control:
                if (stickerOptionsPanel.getVisibility() == View.GONE) {
                    stickerOptionsPanel.setVisibility(View.VISIBLE);
                }
                stickerControlsLayout.setVisibility(View.VISIBLE);
                stickerColorLayout.setVisibility(View.GONE);
                stickerOpacityLayout.setVisibility(View.GONE);
                stickerSizeLayout.setVisibility(View.GONE);
                stickerRotateLayout.setVisibility(View.GONE);
                break;

            case R.id.rl_opacity:
                if (stickerOptionsPanel.getVisibility() == View.GONE) {
                    stickerOptionsPanel.setVisibility(View.VISIBLE);
                }
                stickerControlsLayout.setVisibility(View.GONE);
                stickerColorLayout.setVisibility(View.GONE);
                stickerOpacityLayout.setVisibility(View.VISIBLE);
                stickerSizeLayout.setVisibility(View.GONE);
                stickerRotateLayout.setVisibility(View.GONE);


                break;
            case R.id.edit_preview:

                // The grid overlay is hidden before the canvas is captured. Closing the preview
                // through pre_back does not show it again.
                previewContainer.setVisibility(View.VISIBLE);
                gridOverlay.setVisibility(View.GONE);
                // The preview is a one-time snapshot of canvasContainer. Later edits do not update
                // it until preview is tapped again.
                Bitmap bitmap = getViewBitmap(canvasContainer);
                previewImage.setImageBitmap(bitmap);

                break;
            case R.id.edit_grid:

                // The grid icon tracks the overlay: grid_ic while the overlay is visible,
                // grid_off_ic while it is hidden.
                if (gridOverlay.getVisibility() == View.VISIBLE) {
                    gridOverlay.setVisibility(View.GONE);
                    gridButton.setImageResource(R.drawable.grid_off_ic);
                } else {
                    gridOverlay.setVisibility(View.VISIBLE);
                    gridButton.setImageResource(R.drawable.grid_ic);
                }

                break;
            case R.id.pre_back:

                previewContainer.setVisibility(View.GONE);

                break;


            case R.id.edit_undo:
                undo();
                break;
            case R.id.edit_redo:
                redo();
                break;
            // Text and sticker panels are closed before the layers frame is toggled, so the frame
            // never opens over them.
            case R.id.btn_layControls:
                hideStickerBorders();
                if (fontPanel2.getVisibility() == View.VISIBLE) {
                    fontPanel2.setVisibility(View.GONE);
                    textOptionsPanel.setVisibility(View.GONE);
                }
                if (stickerPanel.getVisibility() == View.VISIBLE) {
                    stickerPanel.setVisibility(View.GONE);
                    stickerOptionsPanel.setVisibility(View.GONE);
                }

                if (frameContainer.getVisibility() == View.GONE) {
                    previewImage2.setVisibility(View.GONE);
                    // The layer list is reloaded only when the frame opens, so it reflects the
                    // canvas at that moment.
                    adapterHolder.reloadLayers();
                    frameContainer.setVisibility(View.VISIBLE);
                    // Slide-in moves by +getLeft() and slide-out by -getLeft(). The two must stay
                    // mirror images, or the frame ends up offset after a round trip.
                    frameContainer.animate().translationX(frameContainer.getLeft()).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                }
                else{
                    // The frame is forced to VISIBLE so the slide-out animation is seen even if
                    // the frame was INVISIBLE rather than GONE.
                    frameContainer.setVisibility(View.VISIBLE);
                    frameContainer.animate().translationX(-frameContainer.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            frameContainer.setVisibility(View.GONE);
                            previewImage2.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }

                break;
            case R.id.lay_edit:
                showEditOptions();
                break;
            case R.id.shadow_nxt:
                shadowSecondLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.shadow_pre:
                shadowSecondLayout.setVisibility(View.GONE);
                break;
            // bgLayout and bgMoreLayout are swapped together, so only one of them is visible at a
            // time.
            case R.id.shadow_nxt_bg:
                bgMoreLayout.setVisibility(View.VISIBLE);
                bgLayout.setVisibility(View.GONE);
                break;
            case R.id.shadow_nxt_bg_:
                bgLayout.setVisibility(View.VISIBLE);
                bgMoreLayout.setVisibility(View.GONE);
                break;
            case R.id.rvClose:
                // Only fontPanel2 is closed. textOptionsPanel keeps its current visibility.
                if (fontPanel2.getVisibility() == View.VISIBLE) {
                    fontPanel2.setVisibility(View.GONE);
                }
                break;

            case R.id.rvStClose:
                if (stickerOptionsPanel.getVisibility() == View.VISIBLE) {
                    stickerOptionsPanel.setVisibility(View.GONE);

                }
                break;


            // Both ids clear the same state, including the alignment gridLine, before
            // resetPanels() runs.
            case R.id.lay_remove:
            case R.id.center_rel:
                stickerPanel.setVisibility(View.GONE);
                gridLine.setVisibility(View.GONE);
                extraOptionsLayout.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);

                resetPanels();

                break;
            case R.id.lay_sticker_fonts_rotate:
                if (stickerOptionsPanel.getVisibility() == View.GONE) {
                    stickerOptionsPanel.setVisibility(View.VISIBLE);
                }
                stickerControlsLayout.setVisibility(View.GONE);
                stickerOpacityLayout.setVisibility(View.GONE);
                stickerColorLayout.setVisibility(View.GONE);
                stickerSizeLayout.setVisibility(View.GONE);
                stickerRotateLayout.setVisibility(View.VISIBLE);

                break;

            case R.id.lay_sticker_size_control:
                if (stickerOptionsPanel.getVisibility() == View.GONE) {
                    stickerOptionsPanel.setVisibility(View.VISIBLE);
                }
                stickerControlsLayout.setVisibility(View.GONE);
                stickerOpacityLayout.setVisibility(View.GONE);
                stickerColorLayout.setVisibility(View.GONE);
                stickerSizeLayout.setVisibility(View.VISIBLE);
                stickerRotateLayout.setVisibility(View.GONE);


                break;
            // Both up/down buttons behave the same way.
            case R.id.btn_up_down:
                resetPanels();
                break;
            case R.id.btn_up_down1:
                resetPanels();
                break;
            case R.id.lay_backgnd_control:
                if (fontPanel2.getVisibility() == View.GONE) {
                    fontPanel2.setVisibility(View.VISIBLE);
                }
                fontsShowLayout.setVisibility(View.GONE);
                fontStyleShowLayout.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorsShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.GONE);
                bgShowLayout.setVisibility(View.VISIBLE);
                controlsShowLayout.setVisibility(View.GONE);
                sizeControlLayout.setVisibility(View.GONE);
                rotateControlLayout.setVisibility(View.GONE);

                break;
            case R.id.lay_colors_control:
                if (fontPanel2.getVisibility() == View.GONE) {
                    fontPanel2.setVisibility(View.VISIBLE);
                }
                fontsShowLayout.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                fontStyleShowLayout.setVisibility(View.GONE);
                colorsShowLayout.setVisibility(View.VISIBLE);
                shadowShowLayout.setVisibility(View.GONE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.GONE);
                sizeControlLayout.setVisibility(View.GONE);
                rotateControlLayout.setVisibility(View.GONE);

                break;
            case R.id.lay_controls_control:
                if (fontPanel2.getVisibility() == View.GONE) {
                    fontPanel2.setVisibility(View.VISIBLE);
                }
                fontsShowLayout.setVisibility(View.GONE);
                fontStyleShowLayout.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorsShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.GONE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.VISIBLE);
                sizeControlLayout.setVisibility(View.GONE);
                rotateControlLayout.setVisibility(View.GONE);
                break;
            case R.id.lay_size_control:
                if (fontPanel2.getVisibility() == View.GONE) {
                    fontPanel2.setVisibility(View.VISIBLE);
                }
                fontsShowLayout.setVisibility(View.GONE);
                fontStyleShowLayout.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorsShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.GONE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.GONE);
                sizeControlLayout.setVisibility(View.VISIBLE);
                rotateControlLayout.setVisibility(View.GONE);
                break;
            case R.id.lay_shadow_control:
                if (fontPanel2.getVisibility() == View.GONE) {
                    fontPanel2.setVisibility(View.VISIBLE);
                }

                fontsShowLayout.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                fontStyleShowLayout.setVisibility(View.GONE);
                colorsShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.VISIBLE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.GONE);
                sizeControlLayout.setVisibility(View.GONE);
                rotateControlLayout.setVisibility(View.GONE);
                break;
            case R.id.lay_fonts_control:
                if (fontPanel2.getVisibility() == View.GONE) {
                    fontPanel2.setVisibility(View.VISIBLE);
                }
                fontsShowLayout.setVisibility(View.VISIBLE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorsShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.GONE);
                fontStyleShowLayout.setVisibility(View.GONE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.GONE);
                sizeControlLayout.setVisibility(View.GONE);
                rotateControlLayout.setVisibility(View.GONE);
                break;
            case R.id.lay_fonts_Spacing:
                if (fontPanel2.getVisibility() == View.GONE) {
                    fontPanel2.setVisibility(View.VISIBLE);
                }
                fontsSpacingLayout.setVisibility(View.VISIBLE);
                fontsCurveLayout.setVisibility(View.GONE);
                fontsShowLayout.setVisibility(View.GONE);
                colorsShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.GONE);
                fontStyleShowLayout.setVisibility(View.GONE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.GONE);
                sizeControlLayout.setVisibility(View.GONE);
                rotateControlLayout.setVisibility(View.GONE);
                break;

            case R.id.lay_fonts_Curve:
                if (fontPanel2.getVisibility() == View.GONE) {
                    fontPanel2.setVisibility(View.VISIBLE);
                }
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.VISIBLE);
                fontsShowLayout.setVisibility(View.GONE);
                colorsShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.GONE);
                fontStyleShowLayout.setVisibility(View.GONE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.GONE);
                sizeControlLayout.setVisibility(View.GONE);
                rotateControlLayout.setVisibility(View.GONE);
                break;

            case R.id.lay_fonts_rotate:
                if (fontPanel2.getVisibility() == View.GONE) {
                    fontPanel2.setVisibility(View.VISIBLE);
                }
                fontsShowLayout.setVisibility(View.GONE);
                fontStyleShowLayout.setVisibility(View.GONE);
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                colorsShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.GONE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.GONE);
                sizeControlLayout.setVisibility(View.GONE);
                rotateControlLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.lay_fonts_style:
                if (fontPanel2.getVisibility() == View.GONE) {
                    fontPanel2.setVisibility(View.VISIBLE);
                }
                fontsSpacingLayout.setVisibility(View.GONE);
                fontsCurveLayout.setVisibility(View.GONE);
                fontsShowLayout.setVisibility(View.GONE);
                colorsShowLayout.setVisibility(View.GONE);
                shadowShowLayout.setVisibility(View.GONE);
                fontStyleShowLayout.setVisibility(View.VISIBLE);
                bgShowLayout.setVisibility(View.GONE);
                controlsShowLayout.setVisibility(View.GONE);
                sizeControlLayout.setVisibility(View.GONE);
                rotateControlLayout.setVisibility(View.GONE);
                break;

            case R.id.lay_dupliStkr:

                // Every selected sticker among the existing children is copied. Copies are
                // appended after them, so each copy is drawn above the rest.
                if (canvasLayout != null) {
                    // Only the children present before duplicating are checked
                    int stickerCount = canvasLayout.getChildCount();
                    for (int i2 = 0; i2 < stickerCount; i2++) {
                        View childAt = canvasLayout.getChildAt(i2);
                        if (childAt instanceof StickerView && ((StickerView) childAt).getBorderVisbilty()) {
                            StickerView stickerView = new StickerView(this);
                            // The copy takes the original's component info but gets its own id
                            // below. Two views with the same id would clash inside canvasLayout.
                            stickerView.setComponentInfo(((StickerView) childAt).getComponentInfo());
                            stickerView.setId(IdGenerator.generateId());
                            // The canvas size is taken from canvasContainer at the time of
                            // duplication.
                            stickerView.setCanvasSize(canvasContainer.getWidth(), canvasContainer.getHeight());

                            canvasLayout.addView(stickerView);
                            // Borders are hidden before the copy's border is turned on, so
                            // hideStickerBorders() cannot clear the copy's selection. After this,
                            // the copy is the selected sticker.
                            hideStickerBorders();
                            stickerView.setPosterChangeListener(this);
                            stickerView.setBorderVisibility(true);
                        }
                    }
                }


                break;
            case R.id.lay_dupliText:

                // Text copies follow the same pattern as stickers. The one difference is that the
                // text view is added to the canvas before its text info is applied.
                if (canvasLayout != null) {
                    int textCount = canvasLayout.getChildCount();
                    for (int i2 = 0; i2 < textCount; i2++) {

                        View childAt = canvasLayout.getChildAt(i2);
                        if (childAt instanceof TextStickerView && ((TextStickerView) childAt).getBorderVisibility()) {
                            TextStickerView textStickerView = new TextStickerView(this);
                            // The view is attached first. Text info, canvas size and id are
                            // applied after it is already a child of canvasLayout.
                            canvasLayout.addView(textStickerView);
                            hideStickerBorders();
                            // The text info is copied from the selected view. The false argument
                            // is passed as is.
                            textStickerView.applyTextInfo(((TextStickerView) childAt).getTextInfo(), false);
                            textStickerView.setCanvasSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                            textStickerView.setId(IdGenerator.generateId());
                            textStickerView.setPosterChangeListener(this);
                            // The border is turned on after hideStickerBorders(), so the
                            // duplicated text stays selected.
                            textStickerView.setBorderVisibility(true);
                        }
                    }
                }


                break;

            case R.id.btnColorBackgroundPic:
                pickBackgroundColor(false);
                break;
            case R.id.btnEditControlBg:
                showTextColorDialog(false);
                break;
            case R.id.btnEditControlShadowColor:
                showShadowColorDialog(false);
                break;
            case R.id.btnEditControlColor:
            case R.id.btnEditStColor:
                showStickerColorDialog(false);
                break;
            case R.id.btnShadowTop:
                shadowTop();
                break;
            case R.id.btnShadowBottom:
                shadowBottom();
                break;
            case R.id.btnShadowRight:
                shadowRight();
                break;
            case R.id.btnShadowLeft:
                shadowLeft();
                break;
            // Filter and effect lists are exclusive. The visible list's tab text uses
            // tabtextcolor_selected, and the other tab uses tabtextcolor_normal.
            case R.id.btnLayoutFilter:
                effectListLayout.setVisibility(View.GONE);
                filterListLayout.setVisibility(View.VISIBLE);
                effectTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                filterTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));


                break;
            case R.id.btnLayoutEffect:
                filterListLayout.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.VISIBLE);

                effectTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
                filterTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
                break;
        }
    }

}
