package com.peltario.cover.storymaker.EditModule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.InterstitialAd;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.EditModule.layers.LogoLayersFragment;
import com.peltario.cover.storymaker.EditModule.sticker.ElementAdapter;
import com.peltario.cover.storymaker.EditModule.sticker.FontAdapter;
import com.peltario.cover.storymaker.EditModule.sticker.OverlayAdapter;
import com.peltario.cover.storymaker.baseclass.BaseActivity;
import com.peltario.cover.storymaker.callback.ResultCallback;
import com.peltario.cover.storymaker.editor.navigation.ActivityRouter;
import com.peltario.cover.storymaker.handler.BitmapScaler;
import com.peltario.cover.storymaker.model.ElementInfo;
import com.peltario.cover.storymaker.model.PosterCo;
import com.peltario.cover.storymaker.model.Sticker_info;
import com.peltario.cover.storymaker.model.TemplateInfo;
import com.peltario.cover.storymaker.model.TextInfo;
import com.peltario.cover.storymaker.model.Text_info;
import com.peltario.cover.storymaker.textsticker.TextStickerView;
import com.peltario.cover.storymaker.utils.PreferenceClass;
import com.peltario.cover.storymaker.view.GridLine;
import com.peltario.cover.storymaker.widget.StickerView;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Editor screen for a logo canvas. canvasLayout holds the layers, and tool panels change the
 * TextStickerView children whose border is showing. canvasLayout, frameContainer, previewImage2
 * and instance are static, so they are shared by every instance of this activity.
 */
public class CreateLogoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        StickerView.OnPosterChangeListener, ResultCallback {
    public static CreateLogoActivity instance;
    public static ImageView previewImage2;
    public static FrameLayout frameContainer;
    public static RelativeLayout canvasLayout;
    protected RecyclerView recyclerBottom;
    private LinearLayout opacityLayout;
    FontAdapter fontAdapter;
    private LinearLayout bgShowLayout;
    private Runnable hideBorderTask;
    OverlayAdapter overlayAdapter;
    private LinearLayout effectsLayout;
    ElementAdapter elementAdapter;
    private LinearLayout textOptionsPanel;
    private Animation animDown;
    ScrollView scrollView;
    private RelativeLayout canvasContainer;
    private boolean pendingAlphaAdjust;
    private View selectedView;
    RelativeLayout previewBackLayout;
    private LinearLayout effectViewLayout;
    private File outputFile;
    RelativeLayout previewLayout;
    private LinearLayout filterViewLayout;
    private int colorIndex;
    private Uri outputUri;
    RelativeLayout previewContainer;
    private LinearLayout alphaPanel;
    private SeekBar sizeSeekBar;
    private LineColorPicker bgColorPicker;
    PosterCo poster;
    private LinearLayout optionsPanel;
    private PreferenceClass preferences;
    private LineColorPicker stickerColorPicker;
    private LinearLayout seekbarHandle;
    private float rotation;
    private LineColorPicker shadowColorPicker;
    private RelativeLayout textColorButton;
    private int alignValue;
    private LineColorPicker textColorPicker;
    private RelativeLayout backgroundButton;
    private float scrollOffset;
    private RelativeLayout colorBackgroundButton;
    private float viewScale;
    private LinearLayout spacingPanel;
    private float backgroundHeight;
    ImageView gridButton;
    private LinearLayout stylePanel;
    private float backgroundWidth;
    private int adCount;
    ImageView gridOffButton;
    private RelativeLayout effectsButton;
    private Handler uiHandler;
    RelativeLayout gridLayout;
    private RelativeLayout fontsAdjustButton;
    private InterstitialAd interstitialAd;
    RelativeLayout undoLayout;
    private RelativeLayout fontsSpacingButton;
    private RelativeLayout controlColorButton;
    RelativeLayout overlayLayout;
    private RelativeLayout fontsCurveButton;
    private LinearLayout shadowLayout;
    RelativeLayout deleteLayout;
    private RelativeLayout alignButton;
    private int mainId;
    private LinearLayout controlsShowLayout;
    ImageView undoButton;
    private RelativeLayout backgroundTabButton;
    private int catId;
    private LinearLayout fontsShowLayout;
    ImageView redoButton;
    private RelativeLayout filterTabButton;
    private int selectedColor;
    private LinearLayout fontsSpacingLayout;
    RelativeLayout flipHorizontalLayout;
    private ConstraintLayout constraintRoot;
    private int textCurve;
    private ImageView decreaseStickerRotateButton;
    CircleImageView previewImage;
    private RelativeLayout shadowLayout1;
    private ImageView increaseStickerRotateButton;
    RelativeLayout flipVerticalLayout;
    private RelativeLayout shadowLayout2;
    private ImageView duplicateTextButton;
    ProgressBar loadingBar;
    private RelativeLayout effectTabButton;
    private ImageView duplicateStickerButton;
    private RelativeLayout stickerColorButton;
    private ImageView deleteButton;
    private ImageView backgroundImage;
    private RelativeLayout removeBackgroundButton;
    private int scrollTopY;
    private ImageView flipHorizontalButton;
    private ImageView alphaImage;
    private RelativeLayout takePictureButton;
    private int scrollAdjust;
    private ImageView flipVerticalButton;
    private RelativeLayout bgMoreLayout;
    private Typeface textTypeface;
    private ImageView deleteTextButton;
    private RelativeLayout alphaShowLayout;
    private Typeface headerTypeface;
    private RelativeLayout controlSizeButton;
    private TextView effectTabText;
    private ImageView arrowLeftX;
    private TextView filterTabText;
    private ImageView arrowRightX;
    private LinearLayout textMenu;
    private String stickerColorMode;
    private ImageView arrowLeftY;
    private LinearLayout stickerMenu;
    private ImageView arrowRightY;
    private LinearLayout saveMenu;
    private ImageView shadowTabButton;
    private LinearLayout effectMenu;
    private ImageView backgroundBlurImage;
    private LinearLayout bgMenu;
    private ImageButton backButton;
    private SeekBar mainSeekBar;
    private String positionExtra;
    private LinearLayout colorPanel;
    private SeekBar backgroundSeekBar;
    private String profileType;
    private LinearLayout fontPanel;
    private SeekBar shadowSeekBar;
    private String ratio;
    private LinearLayout bottomBar;
    private SeekBar letterSpacingSeekBar;
    private LinearLayout filterLayout;
    private SeekBar lineSpacingSeekBar;
    private ProgressDialog progressDialog;
    private LinearLayout addTextLayout;
    private SeekBar shadowBlurSeekBar;
    private GridLine gridLine;
    private LinearLayout addStickerLayout;
    private SeekBar textSizeSeekBar;
    private FrameLayout contentFrame;
    private LinearLayout centerLayout;
    private SeekBar opacitySeekBar;
    private LogoLayersFragment layersFragment;
    private LinearLayout backgroundLayout;
    private SeekBar stickerAlphaSeekBar;
    private LinearLayout fontsCurveLayout;
    private SeekBar hueSeekBar;
    private HashMap<Integer, Object> cacheMap;
    public Bitmap mainBitmap;
    private LinearLayout seekLayout;
    private SeekBar blurSeekBar;
    private int selectedPosition;
    public ActivityRouter activityRouter;
    private LinearLayout toolbarContainer;
    private Bitmap backgroundBitmap;
    private int stickerCount;
    protected RecyclerView recyclerTop;
    private ImageView editButton;
    protected RecyclerView recyclerMiddle;
    private LinearLayout gridPanel;
    private boolean bgTabSelected;
    private final int accentColor = Color.parseColor("#4149b6");
    private final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    ArrayList<ElementInfo> elementInfos;
    ArrayList<TextInfo> textInfos;
    ArrayList<TemplateInfo> templateInfos;
    ArrayList<TemplateInfo> redoList;
    int templateId;
    int viewIdCounter;
    private boolean loadingStarted;
    private boolean exitAfterSave;
    private boolean usingTempImage;
    private boolean allLoaded;
    private boolean isImageCreated;
    private boolean pendingTextEdit;
    private int seekValue;
    private int shadowTabState;
    private int bgAlpha;
    private int bgAlpha2;
    private int blurProgress;
    private int shadowProgress;
    private int stickerColor;
    private int textAlpha;
    private int textColor;
    private int topBottomShadow;
    private int leftRightShadow;
    private String bgDrawable;
    private String fontName;
    private String textValue;
    private String imagePath;
    private String fallbackText;
    private String folderPath;
    private String[] colorStrings;
    private ArrayList<Text_info> textInfoList;
    private ArrayList<Sticker_info> stickerInfos;
    private List<TemplateInfo> templateList;
    private boolean borderHidden;
    private float lastTouchX;
    private float lastTouchY;
    private int loadedCount;

    /**
     * Starting state for a fresh editor. Text and sticker colors start white, textAlpha starts
     * fully opaque on the 0–255 scale, and shadow offsets start at 0. templateId starts at 1001.
     */
    public CreateLogoActivity() {
        elementInfos = new ArrayList<>();
        textInfos = new ArrayList<>();
        templateInfos = new ArrayList<>();
        redoList = new ArrayList<>();
        templateId = 1001;
        viewIdCounter = 0;
        loadingStarted = true;
        exitAfterSave = false;
        usingTempImage = false;
        allLoaded = true;
        isImageCreated = false;
        pendingTextEdit = false;
        seekValue = 90;
        shadowTabState = 0;
        bgAlpha = 80;
        bgAlpha2 = 0;
        blurProgress = 0;
        shadowProgress = 0;
        stickerColor = Color.parseColor("#ffffff");
        textAlpha = 255;
        textColor = Color.parseColor("#ffffff");
        topBottomShadow = 0;
        leftRightShadow = 0;
        bgDrawable = "0";
        fontName = "";
        textValue = "";
        imagePath = "";
        fallbackText = "";
        folderPath = "";
        // There are 29 "#rrggbb" strings, grouped as greys, then yellows, greens, teals and reds.
        // Color.parseColor accepts this form. Inserting an entry shifts the position of every
        // color after it.
        colorStrings = new String[]{
                "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
                "#ffee90", "#ffd700", "#daa520", "#b8860b",
                "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
                "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666",
                "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"
        };
        textInfoList = new ArrayList<>();
        stickerInfos = new ArrayList<>();
        templateList = new ArrayList<>();
        borderHidden = false;
        lastTouchX = 0f;
        lastTouchY = 0f;
        loadedCount = 0;
    }

    /**
     * Error popup with two choices. Exit finishes the activity. Continue, the back key or a tap
     * outside only closes the dialog and keeps editing.
     */
    private void showErrorDialog() {
        Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.error_dialog);

        TextView errorText = dialog.findViewById(R.id.txterorr);
        errorText.setTypeface(headerTypeface);

        TextView messageText = dialog.findViewById(R.id.txt);
        messageText.setTypeface(textTypeface);

        Button exitButton = dialog.findViewById(R.id.btn_ok_e);
        exitButton.setTypeface(textTypeface);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateLogoActivity.this.finish();
            }
        });

        final Button continueButton = dialog.findViewById(R.id.btn_conti);
        continueButton.setTypeface(textTypeface);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Hides the border on every text sticker that shows one. Images and other non-TextStickerView
     * children are left alone. canvasLayout is static, so this silently does nothing when it is
     * null.
     */
    private void hideCanvasBorders() {
        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            int childCount = relativeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.hideBorder();
                    }
                }
            }
        }
    }

    /**
     * setOnClickListener also makes each view clickable. With an empty listener, taps on these
     * panels and seek bars are consumed there and never reach the views underneath.
     */
    private void disableToolListeners() {
        View.OnClickListener noOpListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        effectsLayout.setOnClickListener(noOpListener);
        textOptionsPanel.setOnClickListener(noOpListener);
        optionsPanel.setOnClickListener(noOpListener);
        seekbarHandle.setOnClickListener(noOpListener);
        letterSpacingSeekBar.setOnClickListener(noOpListener);
        lineSpacingSeekBar.setOnClickListener(noOpListener);
        opacitySeekBar.setOnClickListener(noOpListener);
        shadowSeekBar.setOnClickListener(noOpListener);
        shadowBlurSeekBar.setOnClickListener(noOpListener);
        backgroundSeekBar.setOnClickListener(noOpListener);
        blurSeekBar.setOnClickListener(noOpListener);
        mainSeekBar.setOnClickListener(noOpListener);
    }

    /**
     * The offset lives in one field shared by all text stickers, not per sticker. It grows by 4 on
     * each call, even when no sticker has a visible border. Three taps give 12, and that value is
     * pushed to every bordered TextStickerView. Nothing happens while canvasLayout is null.
     */
    private void increaseLeftRightShadow() {
        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            leftRightShadow += 4;
            int childCount = relativeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.setLeftRightShadow(leftRightShadow);
                    }
                }
            }
        }
    }

    /**
     * Binds the back button, the shadow page toggle and the effect, filter and menu views. Each
     * lookup must match an id in the current layout, or the field stays null.
     */
    private void bindShadowControls() {
        backButton = findViewById(R.id.btn_bck1);
        backButton.setOnClickListener(this);
        TextView textControlsTab = findViewById(R.id.txt_text_controls);
        TextView fontsControlTab = findViewById(R.id.txt_fonts_control);
        TextView fontsStyleTab = findViewById(R.id.txt_fonts_Style);
        LinearLayout fontsSpacingTab = findViewById(R.id.lay_fonts_Spacing);
        TextView fontsSpacingText = findViewById(R.id.txt_fonts_Spacing);
        TextView fontsCurveTab = findViewById(R.id.txt_fonts_curve);
        TextView colorsControlTab = findViewById(R.id.txt_colors_control);
        TextView shadowControlTab = findViewById(R.id.txt_shadow_control);
        TextView bgControlTab = findViewById(R.id.txt_bg_control);
        ImageView editControlColor = findViewById(R.id.btnEditControlColor);
        ImageView editControlShadowColor = findViewById(R.id.btnEditControlShadowColor);
        ImageView editControlBg = findViewById(R.id.btnEditControlBg);
        ImageView increaseShadowLeft = findViewById(R.id.btnShadowLeft);
        ImageView increaseShadowRight = findViewById(R.id.btnShadowRight);
        ImageView increaseShadowTop = findViewById(R.id.btnShadowTop);
        ImageView increaseShadowBottom = findViewById(R.id.btnShadowBottom);
        effectTabText = findViewById(R.id.txtEffectText);
        filterTabText = findViewById(R.id.txtFilterText);
        effectViewLayout = findViewById(R.id.layoutEffectView);
        filterViewLayout = findViewById(R.id.layoutFilterView);
        shadowTabButton = findViewById(R.id.btnShadowTabChange);
        shadowLayout1 = findViewById(R.id.layoutShadow1);
        shadowLayout2 = findViewById(R.id.layoutShadow2);
        textMenu = findViewById(R.id.ll_text);
        stickerMenu = findViewById(R.id.ll_sticker);
        saveMenu = findViewById(R.id.ll_save);
        effectMenu = findViewById(R.id.ll_effect);
        bgMenu = findViewById(R.id.ll_bg);
        // Toggles between the two shadow control pages
        shadowTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout relativeLayout;
                // shadowTabState is expected to be 0 or 1. 0 switches to page 2 and 1 switches
                // back to page 1. Any other value returns early and leaves both pages as they are.
                if (shadowTabState == 0) {
                    shadowTabState = 1;
                    shadowLayout2.setVisibility(View.VISIBLE);
                    relativeLayout = shadowLayout1;
                } else {
                    if (shadowTabState != 1) {
                        return;
                    }
                    shadowTabState = 0;
                    shadowLayout1.setVisibility(View.VISIBLE);
                    relativeLayout = shadowLayout2;
                }
                // The page being left is hidden only after the other page is made visible.
                relativeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets a named drawable as the background of every bordered text sticker. The name is written
     * both to the view and to its TextInfo, so the stored info matches what is drawn. Alpha is
     * taken from backgroundSeekBar at the moment of the call.
     */
    private void applyBgDrawable(String drawableName) {
        if (canvasLayout != null) {
            getResources().getIdentifier(drawableName, "drawable", getPackageName());
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.setBgDrawable(drawableName);
                        textStickerView.setBgAlpha(backgroundSeekBar.getProgress());
                        ((TextStickerView) canvasLayout.getChildAt(i)).getTextInfo().setBG_DRAWABLE(drawableName);
                        // With several bordered stickers, the last one visited decides the
                        // remembered drawable and alpha.
                        bgDrawable = textStickerView.getBgDrawable();
                        bgAlpha2 = backgroundSeekBar.getProgress();
                    }
                }
            }
        }
    }

    /**
     * fontName is stored even when the canvas is null or no sticker is bordered, so the field can
     * differ from what is drawn.
     */
    private void applyTextFont(String fontName) {
        this.fontName = fontName;
        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            int childCount = relativeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.setTextFont(fontName);
                        // The template state is recorded once per changed sticker, not once per
                        // call.
                        recordTemplateState();
                    }
                }
            }
        }
    }

    /**
     * Same rule as the left/right offset, but decreasing by 4 with no lower bound. Starting from
     * 0, two taps give -8.
     */
    private void decreaseTopBottomShadow() {
        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            topBottomShadow -= 4;
            int childCount = relativeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.setTopBottomShadow(topBottomShadow);
                    }
                }
            }
        }
    }

    /**
     * Redraws the border only on text stickers whose border is visible. The visible border is the
     * selection test used by all canvas loops in this class.
     */
    private void refreshStickerBorders() {
        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            int childCount = relativeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.refreshBorder();
                    }
                }
            }
        }
    }

    /**
     * Confirmation shown before leaving the editor. The loading area rv_lay is hidden, so only the
     * question and the two buttons show.
     */
    private void showLeaveDialog() {
        Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.leave_popup);

        TextView freeText = dialog.findViewById(R.id.txt_free);
        Button yesButton = dialog.findViewById(R.id.btn_yes);
        Button noButton = dialog.findViewById(R.id.btn_no);
        RelativeLayout relativeLayout = dialog.findViewById(R.id.rv_lay);

        TextView loadingText = dialog.findViewById(R.id.tv_loading);
        loadingText.setTypeface(getAppTypeface());
        relativeLayout.setVisibility(View.GONE);

        TextView errorText = dialog.findViewById(R.id.txterorr);
        errorText.setTypeface(getAppTypeface());
        freeText.setTypeface(getAppTypeface());
        yesButton.setTypeface(getAppTypeface());
        noButton.setTypeface(getAppTypeface());

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished before the dialog is dismissed. No save happens on this
                // path.
                CreateLogoActivity.this.finish();
                dialog.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Each call creates a new LogoLayersFragment and overwrites layersFragment. It is placed in
     * lay_container under the tag "fragment".
     */
    private void addLayersFragment() {
        layersFragment = new LogoLayersFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.o(R.id.lay_container, layersFragment, "fragment");
        transaction.h();
    }

    /**
     * Handles the cropped image returned by UCrop. The background panel is hidden first in every
     * case. If UCrop.getOutput gives null, nothing is loaded and usingTempImage keeps its value
     * for the next result.
     */
    private void handleCropResult(Intent data) {
        backgroundLayout.setVisibility(View.GONE);
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().Q0();
        }
        Uri croppedImageUri = UCrop.getOutput(data);
        if (croppedImageUri != null) {
            // This path replaces the background. Otherwise the crop is added as a colored image
            // layer.
            if (usingTempImage) {
                profileType = "no";
                if ("no".equals(profileType)) {
                    isImageCreated = false;
                    positionExtra = "1";
                    profileType = "Temp_Path";
                    fallbackText = "";
                    try {
                        String ratio2 = ratio;
                        float width = backgroundWidth;
                        float height = backgroundHeight;
                        // Scale to the larger side of the background
                        float max = width > height ? width : height;
                        Bitmap scaledBitmap = BitmapScaler.getScaledBitmap(
                                croppedImageUri, this, (int) max);
                        loadImageWithTemp(ratio2, "Temp_Path", scaledBitmap, "nonCreated");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The grid panel is animated out before the image loads, so it does not cover the
                // new layer.
                if (gridPanel.getVisibility() == View.VISIBLE) {
                    gridPanel.startAnimation(animDown);
                    gridPanel.setVisibility(View.GONE);
                }
                stickerColorMode = "colored";
                loadImageResult("", croppedImageUri.getPath(), null);
            }
            // The flag is reset only when a crop URI was returned, so each temp crop must set it
            // again.
            usingTempImage = false;
        }
    }

    /**
     * Shown after a permission is refused. Going to settings cancels the dialog and then opens the
     * app settings page. No result comes back here, so the feature must be tried again after the
     * user grants access.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Need Permissions");
        builder1.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder1.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                CreateLogoActivity.this.openAppSettings();
            }
        });
        builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder1.show();
    }
}
