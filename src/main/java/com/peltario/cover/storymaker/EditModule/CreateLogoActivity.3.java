package com.peltario.cover.storymaker.EditModule;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.EditModule.sticker.ElementAdapter;
import com.peltario.cover.storymaker.EditModule.sticker.FontAdapter;
import com.peltario.cover.storymaker.callback.ResultCallback;
import com.peltario.cover.storymaker.baseclass.BaseActivity;
import com.peltario.cover.storymaker.common.callback.OnTouchCallbackListener;
import com.peltario.cover.storymaker.view.TextStickerView;
import com.peltario.cover.storymaker.handler.BitmapScaler;
import com.peltario.cover.storymaker.handler.OverlayTouchListener;
import com.peltario.cover.storymaker.utils.AllConstants;
import com.peltario.cover.storymaker.utils.GridDividerDecoration;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;

import uz.shift.colorpicker.LineColorPicker;

/**
 * This screen edits a logo canvas. It handles clicks, seek bars and touches for text stickers,
 * stickers and the background.
 */
public class CreateLogoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        OnTouchCallbackListener, TextStickerView.TouchEventListener {

    /**
     * These fields are static. Each call to initViews overwrites them with the views of the latest
     * instance.
     */
    public static CreateLogoActivity _instance;
    public static ImageView btn_layControls;
    public static FrameLayout layoutContainer;
    public static RelativeLayout canvasLayout;
    protected RecyclerView recycler_bottom;
    private LinearLayout sadowShow;
    ElementAdapter toolPanel;
    private LinearLayout ll_text_space;
    private Runnable dummyRunnable;
    private LinearLayout lay_effects;
    FontAdapter stickerFragment;
    private LinearLayout lay_textEdit;
    private Animation animDown;
    private RelativeLayout lay_StMain;
    RelativeLayout rl_shadow_second;
    RelativeLayout lv_bg_more;
    RelativeLayout rv_bg_;
    private LinearLayout logo_ll;
    private SeekBar seek_tailys;
    private LineColorPicker pickerBg;
    private LinearLayout seekbar_container;
    private LineColorPicker pickerShadow;
    private LinearLayout seekbar_handle;
    private LineColorPicker picker;
    private RelativeLayout lay_Main;
    private LineColorPicker picker1;
    private RelativeLayout lay_TextMain;
    private RelativeLayout lay_color;
    private LinearLayout rl_opacity;
    /**
     * This holds the background view's height as last read in resetBackground.
     */
    private float backgroundHeight;
    ImageView undo_icon;
    private LinearLayout rl_control;
    /**
     * This holds the background view's width as last read in resetBackground.
     */
    private float backgroundWidth;
    ImageView raduo_icon;
    private RelativeLayout lay_filter;
    RelativeLayout undoLayout;
    private RelativeLayout handle_tails_layout;
    RelativeLayout redo_button;
    private RelativeLayout lay_hue;
    private RelativeLayout adContainer;
    RelativeLayout preview_layout;
    private LinearLayout controlsShowSize;
    RelativeLayout grid_button;
    private RelativeLayout add_sticker;
    private LinearLayout controlsStickerShowSize;
    ImageView btnGrid;
    private RelativeLayout add_text;
    private LinearLayout fontsRotate;
    ImageView btn_grid_circal;
    private RelativeLayout center_rel;
    private LinearLayout fontsStickerRotate;
    RelativeLayout pre_back;
    private ConstraintLayout lay_remove;
    private ImageView decrease;
    CircleImageView preTemp;
    private ImageView increase;
    RelativeLayout rl_pre;
    private ImageView stickerDecrease;
    ProgressBar progress_undo;
    private RelativeLayout main_rel;
    private ImageView stickerIncrease;
    private RelativeLayout layoutA;
    private ImageView rotateDecrease;
    private ImageView bkgbluredimage;
    private RelativeLayout layoutB;
    private ImageView stickerDecreaseRotate;
    private ImageView background_img;
    private RelativeLayout layoutC;
    private ImageView rotateIncrease;
    private RelativeLayout colorBgLayout;
    private Typeface typeface;
    private ImageView stickerIncreaseRotate;
    private RelativeLayout takePictureLayout;
    private RelativeLayout background_circal;
    private ImageView camera_circal;
    private ImageView lay_dupliText;
    private ImageView lay_edit;
    private ImageView trans_img;
    private ImageView backgroundImages;
    private SeekBar seek;
    private String positionExtra;
    private LinearLayout bgShow;
    private SeekBar seekBar3;
    private String profileType;
    private LinearLayout colorShow;
    private SeekBar seekBar_shadow;
    private String ratio;
    private LinearLayout controlsShowLayout;
    private SeekBar letter_spacing_progress;
    private LinearLayout ll_show_st_control;
    private SeekBar line_spacing_progress;
    private LinearLayout fontsCurveLayout;
    private SeekBar seekShadowBlur;
    private LinearLayout fontsShowLayout;
    private SeekBar seekTextCurve;
    private FrameLayout frame_container2;
    private LinearLayout fontsSpacingLayout;
    private SeekBar seekBar2;
    private LinearLayout lay_background;
    private SeekBar alpha_seekBar;
    private LinearLayout rl_color;
    private SeekBar hue_Seekbar;
    private LinearLayout ll_show_opacity;
    private SeekBar seek_blur;
    private LinearLayout ll_show_color;
    protected RecyclerView recycler_top;
    private ImageView lay_dupliStkr;
    protected RecyclerView element_list;
    private LinearLayout lay_sticker;
    private boolean isImageCreated;
    /**
     * This is used as an image alpha in 0..255 for trans_img.
     */
    private int bgAlpha;
    private String bgdrawable;
    private String fontName;
    private String quotesManagment;
    private float xDown;
    private float yDown;
    /**
     * This is the initial value for seek_blur, which limits it to 0..255.
     */
    private int blur;

    private void initViews() {
        typeface = AllConstants.getTextTypeface(this);
        adContainer = (RelativeLayout) findViewById(R.id.relativeLayout);
        layoutContainer = (FrameLayout) findViewById(R.id.lay_container);
        center_rel = (RelativeLayout) findViewById(R.id.center_rel);
        camera_circal = (ImageView) findViewById(R.id.btnImgCameraSticker);
        background_circal = (RelativeLayout) findViewById(R.id.btnImgBackground);
        takePictureLayout = (RelativeLayout) findViewById(R.id.btnTakePicture);
        colorBgLayout = (RelativeLayout) findViewById(R.id.btnColorBackgroundPic);
        lay_remove = (ConstraintLayout) findViewById(R.id.lay_remove);
        lay_TextMain = (RelativeLayout) findViewById(R.id.lay_TextMain);
        lay_Main = (RelativeLayout) findViewById(R.id.lay_StkrMain);
        ImageView btnUpDown = (ImageView) findViewById(R.id.btn_up_down);
        backgroundImages = (ImageView) findViewById(R.id.close_effect);
        ImageView btnUpDown1 = (ImageView) findViewById(R.id.btn_up_down1);

        main_rel = (RelativeLayout) findViewById(R.id.main_rel);
        background_img = (ImageView) findViewById(R.id.background_img);
        bkgbluredimage = (ImageView) findViewById(R.id.background_blur);
        canvasLayout = (RelativeLayout) findViewById(R.id.txt_stkr_rel);
        layoutC = (RelativeLayout) findViewById(R.id.select_artwork);
        layoutA = (RelativeLayout) findViewById(R.id.select_backgnd);
        layoutB = (RelativeLayout) findViewById(R.id.select_effect);
        add_sticker = (RelativeLayout) findViewById(R.id.add_sticker);
        add_text = (RelativeLayout) findViewById(R.id.add_text);

        lay_effects = (LinearLayout) findViewById(R.id.lay_effects);
        lay_sticker = (LinearLayout) findViewById(R.id.lay_sticker);
        lay_background = (LinearLayout) findViewById(R.id.lay_background);
        handle_tails_layout = (RelativeLayout) findViewById(R.id.lay_handletails);
        seekbar_container = (LinearLayout) findViewById(R.id.seekbar_container);
        seekbar_handle = (LinearLayout) findViewById(R.id.seekbar_handle);
        RelativeLayout shapeRel = (RelativeLayout) findViewById(R.id.shape_rel);
        seek_tailys = (SeekBar) findViewById(R.id.seek_tailys);
        alpha_seekBar = (SeekBar) findViewById(R.id.alpha_seekBar);
        seekBar3 = (SeekBar) findViewById(R.id.seekBar3);
        seekBar_shadow = (SeekBar) findViewById(R.id.seekBar_shadow);
        seekTextCurve = (SeekBar) findViewById(R.id.seekTextCurve);
        hue_Seekbar = (SeekBar) findViewById(R.id.hue_seekBar);
        seekShadowBlur = (SeekBar) findViewById(R.id.seekShadowBlur);
        trans_img = (ImageView) findViewById(R.id.trans_img);
        // These five listeners are attached before their setProgress calls below. So the initial
        // values of hue_Seekbar, seekBar_shadow, seekBar3 and seek_tailys reach onProgressChanged
        // with fromUser false.
        alpha_seekBar.setOnSeekBarChangeListener(this);
        seekBar3.setOnSeekBarChangeListener(this);
        seekBar_shadow.setOnSeekBarChangeListener(this);
        hue_Seekbar.setOnSeekBarChangeListener(this);
        seek_tailys.setOnSeekBarChangeListener(this);
        seek = (SeekBar) findViewById(R.id.seek);
        lay_filter = (RelativeLayout) findViewById(R.id.lay_filter);
        lay_dupliText=(ImageView)findViewById(R.id.lay_dupliText);
        lay_dupliStkr=(ImageView) findViewById(R.id.lay_dupliStkr);
        lay_edit=(ImageView) findViewById(R.id.lay_edit);
        lay_dupliText.setOnClickListener(this);
        lay_dupliStkr.setOnClickListener(this);
        lay_edit.setOnClickListener(this);

        seek_blur = (SeekBar) findViewById(R.id.seek_blur);
        logo_ll = (LinearLayout) findViewById(R.id.logo_ll);
        btn_layControls = (ImageView) findViewById(R.id.btn_layControls);
        lay_textEdit = (LinearLayout) findViewById(R.id.lay_textEdit);
        lay_StMain = (RelativeLayout) findViewById(R.id.lay_StMain);
        seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
        picker = (LineColorPicker) findViewById(R.id.picker);
        picker1 = (LineColorPicker) findViewById(R.id.picker1);
        pickerShadow = (LineColorPicker) findViewById(R.id.pickerShadow);
        pickerBg = (LineColorPicker) findViewById(R.id.pickerBg);
        lay_color = (RelativeLayout) findViewById(R.id.lay_color);
        lay_hue = (RelativeLayout) findViewById(R.id.lay_hue);
        TextView txtControlText = (TextView) findViewById(R.id.txtControlText);
        TextView txtColorOpacity = (TextView) findViewById(R.id.txtColorOpacity);
        TextView txtStOpacity = (TextView) findViewById(R.id.txt_st_opacity);

        letter_spacing_progress = (SeekBar) findViewById(R.id.seekLetterSpacing);
        line_spacing_progress = (SeekBar) findViewById(R.id.seekLineSpacing);
        recycler_top = (RecyclerView) findViewById(R.id.text_color_recycler);

        element_list = (RecyclerView) findViewById(R.id.text_shadow_color_recycler);
        recycler_bottom = (RecyclerView) findViewById(R.id.text_bg_color_recycler);

        LinearLayout controlsControlLayout = (LinearLayout) findViewById(R.id.lay_controls_control);
        LinearLayout colorsControlLayout = (LinearLayout) findViewById(R.id.lay_colors_control);
        LinearLayout fontsControlLayout = (LinearLayout) findViewById(R.id.lay_fonts_control);
        LinearLayout fontsCurveControlLayout = (LinearLayout) findViewById(R.id.lay_fonts_Curve);
        LinearLayout fontsStyleLayout = (LinearLayout) findViewById(R.id.lay_fonts_style);
        rl_shadow_second = (RelativeLayout) findViewById(R.id.rl_shadow_second);
        lv_bg_more = (RelativeLayout) findViewById(R.id.lv_bg_more);
        rv_bg_ = (RelativeLayout) findViewById(R.id.rv_bg_);
        LinearLayout fontsSpacingControlLayout = (LinearLayout) findViewById(R.id.lay_fonts_Spacing);
        LinearLayout shadowControlLayout = (LinearLayout) findViewById(R.id.lay_shadow_control);
        LinearLayout backgroundControlLayout = (LinearLayout) findViewById(R.id.lay_backgnd_control);
        hue_Seekbar.setProgress(1);
        seek.setMax(255);
        seek.setProgress(80);
        // The max must be set before the progress. setProgress clamps to the current max, so blur
        // ends up within 0..255.
        seek_blur.setMax(255);
        seekBar_shadow.setProgress(0);
        seekBar3.setProgress(255);
        seek_blur.setProgress(blur);
        // setImageAlpha takes an int alpha in 0..255. Below API 16 the older setAlpha(int) gives
        // the same effect.
        if (Build.VERSION.SDK_INT >= 16) {
            trans_img.setImageAlpha(bgAlpha);
        } else {
            trans_img.setAlpha(bgAlpha);
        }
        // The max is raised to 290 before the progress is set to 90, so the initial value is never
        // clamped against an older max.
        seek_tailys.setMax(290);
        seek_tailys.setProgress(90);
        // seek and seek_blur get their listeners only after their initial progress is set. So the
        // values 80 and blur are not delivered to onProgressChanged.
        seek.setOnSeekBarChangeListener(this);
        seek_blur.setOnSeekBarChangeListener(this);
        btn_layControls.setOnClickListener(this);
        layoutC.setOnClickListener(this);
        layoutA.setOnClickListener(this);
        layoutB.setOnClickListener(this);
        add_sticker.setOnClickListener(this);
        add_text.setOnClickListener(this);
        lay_remove.setOnClickListener(this);
        center_rel.setOnClickListener(this);
        AllConstants.getAnimUp(this);
        animDown = AllConstants.getAnimDown(this);
        seekBar2.setOnSeekBarChangeListener(this);
        this.camera_circal.setOnClickListener(this);
        this.background_circal.setOnClickListener(this);
        this.colorBgLayout.setOnClickListener(this);
        this.takePictureLayout.setOnClickListener(this);
        this.backgroundImages.setOnClickListener(this);
        setupOverlayList();
        setupControls();
        letter_spacing_progress.setOnSeekBarChangeListener(this);
        line_spacing_progress.setOnSeekBarChangeListener(this);
        seekTextCurve.setOnSeekBarChangeListener(this);
        seekShadowBlur.setOnSeekBarChangeListener(this);
        decrease = (ImageView) findViewById(R.id.ivDecrease);
        stickerDecrease = (ImageView) findViewById(R.id.ivDecreaseSticker);
        rotateDecrease = (ImageView) findViewById(R.id.ivDecreaseRotate);
        stickerIncreaseRotate = (ImageView) findViewById(R.id.ivIncreaseRotateSticker);
        stickerDecreaseRotate = (ImageView) findViewById(R.id.ivDecreaseRotateSticker);
        increase = (ImageView) findViewById(R.id.ivIncrease);
        stickerIncrease = (ImageView) findViewById(R.id.ivIncreaseSticker);
        rotateIncrease = (ImageView) findViewById(R.id.ivIncreaseRotate);
        RelativeLayout close = (RelativeLayout) findViewById(R.id.rvClose);

        fontsShowLayout = (LinearLayout) findViewById(R.id.fontsShow);
        fontsSpacingLayout = (LinearLayout) findViewById(R.id.fontsSpacing);
        fontsCurveLayout = (LinearLayout) findViewById(R.id.fontsCurve);

        colorShow = (LinearLayout) findViewById(R.id.colorShow);
        sadowShow = (LinearLayout) findViewById(R.id.sadowShow);
        ll_text_space = (LinearLayout) findViewById(R.id.ll_text_space);
        bgShow = (LinearLayout) findViewById(R.id.bgShow);

        controlsStickerShowSize = (LinearLayout) findViewById(R.id.controlsStickerShowSize);
        fontsStickerRotate = (LinearLayout) findViewById(R.id.fontsStickerRotate);
        controlsShowSize = (LinearLayout) findViewById(R.id.controlsShowSize);
        fontsRotate = (LinearLayout) findViewById(R.id.fontsRotate);
        controlsShowLayout = (LinearLayout) findViewById(R.id.controlsShow);

        LinearLayout lay_size_control = (LinearLayout) findViewById(R.id.lay_size_control);
        LinearLayout lay_fonts_rotate = (LinearLayout) findViewById(R.id.lay_fonts_rotate);
        LinearLayout lay_sticker_size_control = (LinearLayout) findViewById(R.id.lay_sticker_size_control);
        LinearLayout lay_sticker_fonts_rotate = (LinearLayout) findViewById(R.id.lay_sticker_fonts_rotate);
        // The font names are copied in resource order. An adapter position therefore equals the
        // index in R.array.fonts_array.
        String[] arrayString = getResources().getStringArray(R.array.fonts_array);
        ArrayList<String> listBg = new ArrayList<>(arrayString.length);
        for (String value : arrayString) {
            listBg.add(value);
        }

        toolPanel = new ElementAdapter(CreateLogoActivity.this, listBg);
        RecyclerView filterRecylerView = (RecyclerView) findViewById(R.id.font_gridview);
        filterRecylerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterRecylerView.setHasFixedSize(true);
        filterRecylerView.addItemDecoration(new GridDividerDecoration(this));
        filterRecylerView.setAdapter(toolPanel);
        toolPanel.refresh();
        toolPanel.setOnItemClickListener(new ResultCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onResult(ArrayList<String> fonts, Integer position, String selectedFont, Activity activity) {
                // Only the font name is used here. The list, position and activity passed to the
                // callback are ignored.
                applyFont(selectedFont);
            }
        });
        stickerFragment = new FontAdapter(CreateLogoActivity.this, AllConstants.imageId);
        RecyclerView txtBgRecylerView = (RecyclerView) findViewById(R.id.txtBg_recylr);
        txtBgRecylerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        txtBgRecylerView.setHasFixedSize(true);
        txtBgRecylerView.setAdapter(stickerFragment);
        txtBgRecylerView.addOnItemTouchListener(
                new OverlayTouchListener(this, new OverlayTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The style key is built from the adapter position, so position 3 gives
                        // "btxt3". Reordering AllConstants.imageId changes which style each item
                        // applies.
                        applyTextStyle("btxt" + position);
                    }
                }));

        ll_show_st_control = (LinearLayout) findViewById(R.id.ll_show_st_control);
        ll_show_color = (LinearLayout) findViewById(R.id.ll_show_color);
        ll_show_opacity = (LinearLayout) findViewById(R.id.ll_show_opacity);

        rl_control = (LinearLayout) findViewById(R.id.rl_control);
        rl_color = (LinearLayout) findViewById(R.id.rl_color);
        rl_opacity = (LinearLayout) findViewById(R.id.rl_opacity);

        rl_color.setOnClickListener(this);
        rl_control.setOnClickListener(this);
        rl_opacity.setOnClickListener(this);
        progress_undo = (ProgressBar) findViewById(R.id.progress_undo);
        undo_icon = (ImageView) findViewById(R.id.btn_undo);
        raduo_icon = (ImageView) findViewById(R.id.btn_redo);

        redo_button = (RelativeLayout) findViewById(R.id.edit_redo);
        undoLayout = (RelativeLayout) findViewById(R.id.edit_undo);
        preview_layout = (RelativeLayout) findViewById(R.id.edit_preview);
        grid_button = (RelativeLayout) findViewById(R.id.edit_grid);
        btnGrid = (ImageView) findViewById(R.id.img_grid);
        btn_grid_circal = (ImageView) findViewById(R.id.btn_grid);

        rl_pre = (RelativeLayout) findViewById(R.id.rl_pre);
        pre_back = (RelativeLayout) findViewById(R.id.pre_back);
        preTemp = (CircleImageView) findViewById(R.id.image_pre);

        undoLayout.setOnClickListener(this);
        redo_button.setOnClickListener(this);
        preview_layout.setOnClickListener(this);
        grid_button.setOnClickListener(this);
        pre_back.setOnClickListener(this);

        // This runs last so it can rely on every view and adapter found above.
        applyDefaults();
    }



    /**
     * This replaces the background with a single colour and hides the background panel if it is
     * open.
     */
    private void resetBackground(int color) {
        // The slide-down animation plays only when the panel is visible. This avoids animating a
        // panel that is already gone.
        if (lay_background.getVisibility() == View.VISIBLE) {
            lay_background.startAnimation(this.animDown);
            lay_background.setVisibility(View.GONE);
        }
        // The plain colour is painted onto a fixed 720x1280 ARGB_8888 bitmap first and only then
        // scaled to the view's size. So the colour fills the whole background whatever the view
        // measures.
        Bitmap mutableBitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        mutableBitmap.eraseColor(color);
        try {
            // Both backgroundWidth and backgroundHeight are stored before scaling is attempted. If
            // scaling fails, they keep the new sizes while the canvas keeps the old image.
            this.backgroundWidth = (float) this.background_img.getWidth();
            // Scale the plain colour bitmap to the current background view size
            Bitmap scaledBitmap = AllConstants.bitmap = BitmapScaler.scale(mutableBitmap,
                    (int) (this.backgroundHeight = (float) this.background_img.getHeight()), (int) this.backgroundWidth);
            // These fields are reset before showCanvas so the canvas is shown as a fresh temp-path
            // background with no ratio or quote attached.
            this.isImageCreated = false;
            this.ratio = "";
            this.positionExtra = "1";
            this.profileType = "Temp_Path";
            this.quotesManagment = "";
            showCanvas(scaledBitmap, "nonCreated");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This applies the colour only to text stickers whose border is showing. Other children and
     * text stickers without a border are left alone. If none match, nothing is recorded.
     */
    private void setStickerBgColor(int bgColor) {
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = canvasLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView stv = (TextStickerView) view;
                if (stv.getBorderVisibility()) {
                    // The alpha is read from seekBar3, which initViews starts at 255, giving an
                    // opaque background. This local shadows the bgAlpha field.
                    int bgAlpha = seekBar3.getProgress();
                    stv.setBgAlpha(bgAlpha);
                    stv.setBgColor(bgColor);
                    bgdrawable = "0";
                    // State is recorded once per matching sticker. With two bordered stickers this
                    // records twice.
                    recordTemplateState();
                }
            }
        }
    }

}
