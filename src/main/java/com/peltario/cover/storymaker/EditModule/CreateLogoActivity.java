/*
 * Runs an editor where a background bitmap fills canvasContainer and canvasLayout stacks text
 * (TextStickerView) and sticker (StickerView) layers above it. Tool methods such as applyTextFont,
 * nudgeSelected and setTextBgColor loop over canvasLayout's children and change only those whose
 * border is visible, so a visible border is what marks a layer as selected. Undoable edits call
 * recordTemplateState, which appends a full TemplateInfo snapshot to templateInfos; undo and redo
 * move snapshots between templateInfos and redoList and rebuild the canvas through loadTemplate
 * and PopulateLayersTask. onCreate reads the intent, and after adContainer's first layout it loads
 * a background; a "created" background starts ClearViewsTask, which starts LoadElementsTask to
 * create the layers. Saving captures canvasContainer, writes it to DCIM on a worker thread, stores
 * the template and its layers through DbHelper and opens ShareImageActivity.
 */
package com.peltario.cover.storymaker.EditModule;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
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
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.peltario.cover.storymaker.EditModule.layers.LogoLayersFragment;
import com.peltario.cover.storymaker.EditModule.st_and_bg.BackgroundForEditActivity;
import com.peltario.cover.storymaker.EditModule.st_and_bg.StickerForActivity;
import com.peltario.cover.storymaker.EditModule.sticker.ElementAdapter;
import com.peltario.cover.storymaker.EditModule.sticker.FontAdapter;
import com.peltario.cover.storymaker.EditModule.sticker.OverlayAdapter;
import com.peltario.cover.storymaker.EditModule.sticker.PositionAdapter;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.ShareModule.ShareImageActivity;
import com.peltario.cover.storymaker.ads.manager.ActivityRouter;
import com.peltario.cover.storymaker.ads.manager.BannerAdLoader;
import com.peltario.cover.storymaker.baseclass.BaseActivity;
import com.peltario.cover.storymaker.callback.PositionCallback;
import com.peltario.cover.storymaker.callback.ResultCallback;
import com.peltario.cover.storymaker.handler.BitmapScaler;
import com.peltario.cover.storymaker.handler.DbHelper;
import com.peltario.cover.storymaker.handler.ErrorReporter;
import com.peltario.cover.storymaker.handler.HoldRepeatListener;
import com.peltario.cover.storymaker.handler.IdGenerator;
import com.peltario.cover.storymaker.handler.OverlayTouchListener;
import com.peltario.cover.storymaker.helper.StoryUtils;
import com.peltario.cover.storymaker.model.ElementInfo;
import com.peltario.cover.storymaker.model.PosterCo;
import com.peltario.cover.storymaker.model.Sticker_info;
import com.peltario.cover.storymaker.model.TemplateInfo;
import com.peltario.cover.storymaker.model.TextInfo;
import com.peltario.cover.storymaker.model.Text_info;
import com.peltario.cover.storymaker.sticker.StickerView;
import com.peltario.cover.storymaker.text.TextStickerView;
import com.peltario.cover.storymaker.utils.AllConstants;
import com.peltario.cover.storymaker.utils.GridDividerDecoration;
import com.peltario.cover.storymaker.utils.PreferenceClass;
import com.peltario.cover.storymaker.view.FitEditText;
import com.peltario.cover.storymaker.view.GridLine;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.listener.DismissListener;
import startup.core.AppInitializer;
import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Editor screen for a logo canvas. canvasLayout holds the layers, and tool panels change the
 * TextStickerView children whose border is showing. canvasLayout, frameContainer, layerControlsButton
 * and instance are static, so they are shared by every instance of this activity.
 */
public class CreateLogoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        StickerView.OnPosterChangeListener {
    /**
     * Assigned in onCreate to the newest activity; saveCanvasImage passes it to
     * AllConstants.saveBitmapObject when writing the thumbnail. Being static, it points at the
     * last created instance until another onCreate replaces it.
     */
    public static CreateLogoActivity instance;
    /**
     * Swapped with frameContainer: hideLayersPanel, onBackPressed and the btn_layControls case
     * show this button again 200 ms after the frame starts sliding out, so once a slide ends only
     * one of the two is visible.
     */
    public static ImageView layerControlsButton;
    public static FrameLayout frameContainer;
    /**
     * The index of each child is its layer order. recordTemplateState and saveCanvasChildren write
     * that index as ORDER, and the load tasks add views back in ascending ORDER, so adding or
     * removing a child renumbers every later layer.
     */
    public static RelativeLayout canvasLayout;
    protected RecyclerView bgColorRecycler;
    private LinearLayout opacityLayout;
    FontAdapter textBgAdapter;
    private LinearLayout bgShowLayout;
    /**
     * Posted from onTouchUp when borderHidden is set and removed in onMainClick. Once it runs it
     * re-posts itself, so it stays queued until removeCallbacks is called on uiHandler.
     */
    private Runnable hideBorderTask;
    OverlayAdapter overlayAdapter;
    private LinearLayout effectsLayout;
    ElementAdapter fontListAdapter;
    private LinearLayout textOptionsPanel;
    private Animation animDown;
    ScrollView scrollView;
    private RelativeLayout canvasContainer;
    private boolean pendingAlphaAdjust;
    private View selectedView;
    RelativeLayout previewBackLayout;
    private LinearLayout effectListLayout;
    private File outputFile;
    RelativeLayout previewLayout;
    private LinearLayout filterListLayout;
    private int colorIndex;
    private Uri outputUri;
    RelativeLayout previewContainer;
    private RelativeLayout alphaPanel;
    private SeekBar sizeSeekBar;
    private LineColorPicker bgColorPicker;
    /**
     * Set only when catId is non-zero, from the first entry of the "template" extra. When present,
     * loadBackgroundFromColorOrFile uses its back colour instead of the backColor field.
     */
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
    /**
     * scrollTopY minus 50 dp, written by stickerScrollView. Overlaps smaller than this move the
     * ScrollView; larger ones shrink it and scroll instead.
     */
    private float scrollOffset;
    private RelativeLayout colorBackgroundButton;
    private float viewScale;
    private LinearLayout effectTabLayout;
    /**
     * Starts as the display height minus 105 dp in onCreate and is replaced by adContainer's
     * measured height after the first layout. Background bitmaps, sticker background sizes and
     * thumbnails are all derived from it.
     */
    private float backgroundHeight;
    ImageView gridButton;
    private LinearLayout saveMenu;
    /**
     * This holds the background view's width as last read in resetBackground.
     * Width and height start from the display metrics and are replaced with the measured size of
     * adContainer after the first layout pass.
     */
    private float backgroundWidth;
    /**
     * Last progress delivered by seekBar2. showOptionsForView pushes it back onto opacitySeekBar
     * unless it is 0, which counts as not yet set.
     */
    private int textOpacity;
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
    /**
     * The "pos_id" intent extra. LoadElementsTask uses it as the template id of every TextInfo and
     * ElementInfo it builds from the intent lists.
     */
    private int mainId;
    private LinearLayout controlsShowLayout;
    ImageView undoButton;
    private RelativeLayout backgroundTabButton;
    /**
     * The "catId" intent extra. Non-zero means the template, text and sticker lists arrive in the
     * intent; 0 means a user frame or a template saved in DbHelper, chosen by the "loadUserFrame"
     * extra.
     */
    private int catId;
    private LinearLayout fontsShowLayout;
    ImageView redoButton;
    private RelativeLayout filterTabButton;
    private int selectedColor;
    private LinearLayout fontsSpacingLayout;
    RelativeLayout flipHorizontalLayout;
    private ConstraintLayout constraintRoot;
    private int textCurve;
    private ImageView decreaseStickerButton;
    CircleImageView previewImage;
    private RelativeLayout shadowLayout1;
    private ImageView increaseRotateStickerButton;
    RelativeLayout flipVerticalLayout;
    private RelativeLayout shadowLayout2;
    private ImageView duplicateTextButton;
    ProgressBar loadingBar;
    private RelativeLayout effectTabButton;
    private ImageView duplicateStickerButton;
    private RelativeLayout stickerColorButton;
    private ImageView increaseButton;
    private ImageView backgroundImage;
    private RelativeLayout removeBackgroundButton;
    private float scrollTopY;
    private ImageView flipHorizontalButton;
    private ImageView alphaImage;
    private RelativeLayout takePictureButton;
    /**
     * Scroll target computed by stickerScrollView. The btn_bck1 click, which stickerScrollView
     * triggers, scrolls the ScrollView to this y, and removeScrollViewPosition subtracts it when
     * locating a child on screen.
     */
    private int scrollAdjust;
    private ImageView flipVerticalButton;
    private RelativeLayout bgMoreLayout;
    private Typeface textTypeface;
    private ImageView deleteTextButton;
    private RelativeLayout alphaShowLayout;
    private Typeface headerTypeface;
    private RelativeLayout controlSizeButton;
    private TextView effectTabText;
    private ImageView decreaseRotateButton;
    private TextView filterTabText;
    private ImageView increaseRotateButton;
    private LinearLayout textTabLayout;
    /**
     * Written as "colored" before a sticker is added and stored as the element's COLORTYPE.
     * showOptionsForView shows the alpha panel only for a colour type of "white" and the hue panel
     * for anything else.
     */
    private String stickerColorMode;
    private ImageView decreaseRotateStickerButton;
    private LinearLayout stickerTabLayout;
    private ImageView shadowTabButton;
    private ImageView backgroundBlurImage;
    private LinearLayout backgroundTabLayout;
    private ImageButton backButton;
    private SeekBar mainSeekBar;
    /**
     * Position string from the "position" extra. Each path that installs a plain or picked
     * background resets it to "1".
     */
    private String positionExtra;
    private SeekBar backgroundSeekBar;
    /**
     * Background kind. Paths that install a plain or picked background set it to "Temp_Path"; the
     * texture branch of applyTemplateFromIntent tests for "Texture". It is stored with each
     * snapshot and each saved template.
     */
    private String profileType;
    private RelativeLayout fontPanel;
    private SeekBar shadowSeekBar;
    /**
     * Aspect ratio string given to ConstraintSet.setDimensionRatio for adContainer in onCreate and
     * saved with every snapshot. In the user-frame path the value "cropImg" selects the cropped
     * bitmap instead of a blank white one.
     */
    private String ratio;
    private SeekBar letterSpacingSeekBar;
    private RelativeLayout filterLayout;
    private SeekBar lineSpacingSeekBar;
    private ProgressDialog progressDialog;
    private RelativeLayout addTextLayout;
    private SeekBar shadowBlurSeekBar;
    private GridLine gridLine;
    private RelativeLayout addStickerLayout;
    private SeekBar textSizeSeekBar;
    private FrameLayout contentFrame;
    private RelativeLayout centerLayout;
    private SeekBar opacitySeekBar;
    private LogoLayersFragment layersFragment;
    private LinearLayout backgroundLayout;
    private SeekBar alphaSeekBar;
    private LinearLayout fontsCurveLayout;
    private SeekBar colorHueBar;
    /**
     * Maps a layer ORDER to its TextInfo or ElementInfo. PopulateLayersTask and LoadElementsTask
     * rebuild it, and StickerLoadTask compares its size with loadedCount to decide when loading is
     * complete.
     */
    private HashMap<Integer, Object> layersByOrder;
    /**
     * Current background bitmap, replaced by applyCanvasBitmap, setCanvasBitmap and the Glide
     * callbacks. saveCanvasImage stores it as the template's background file, and
     * applyTiledBackground tiles over it.
     */
    public Bitmap bitmap;
    private LinearLayout gridPanel;
    private SeekBar blurSeekBar;
    private int selectedPosition;
    /**
     * Created disabled in onCreate. saveCanvasImage opens the share screen through it whenever it
     * is non-null, and through startActivity otherwise.
     */
    public ActivityRouter adHelper;
    private LinearLayout toolbarContainer;
    /**
     * Capture of canvasContainer taken by captureLayoutSnapshot after all borders and panels are
     * hidden; this is the image saveCanvasImage writes to the gallery.
     */
    private Bitmap backgroundBitmap;
    private int stickerCount;
    protected RecyclerView colorRecycler;
    private ImageView editButton;
    protected RecyclerView shadowColorRecycler;
    private boolean bgTabSelected;
    /**
     * Starting colour of every AmbilWarna dialog in this class, so the dialogs open on this colour
     * whatever the selected layer's colour is.
     */
    private final int accentColor = Color.parseColor("#4149b6");
    private final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    ArrayList<ElementInfo> elementInfos;
    /**
     * Layer lists of the snapshot being rebuilt. loadTemplate replaces them from a snapshot and
     * PopulateLayersTask reads them to build layersByOrder.
     */
    ArrayList<TextInfo> textInfos;
    /**
     * Undo history. Each entry is a full snapshot from recordTemplateState, and the last entry is
     * the current state, so undo needs at least two entries to go back.
     */
    ArrayList<TemplateInfo> templateInfos;
    /**
     * Snapshots removed by undo, newest last; redo moves the last one back onto templateInfos.
     * recordTemplateState appends to templateInfos without touching this list.
     */
    ArrayList<TemplateInfo> redoList;
    /**
     * Starts at 1001 and goes up by one per snapshot, giving each snapshot its own TEMPLATE_ID.
     * loadTemplate resets it to the loaded snapshot's id, so later snapshots continue counting
     * from there.
     */
    int templateId;
    int viewIdCounter;
    /**
     * True until the first missing-sticker error dialog of a load. The load tasks clear it right
     * after calling showErrorDialog, so one dialog appears however many files are missing.
     */
    private boolean loadingStarted;
    private boolean exitAfterSave;
    /**
     * Chooses the background branch of handleCropResult instead of the sticker branch; it is reset
     * to false after every crop that returns an output URI.
     */
    private boolean usingTempImage;
    /**
     * Cleared when a sticker must be fetched by StickerLoadTask. LoadElementsTask dismisses the
     * progress dialog only while it is true and every layer has been counted; StickerLoadTask sets
     * it again once all layers are counted.
     */
    private boolean allLoaded;
    /**
     * When true, resetPanels shows handleTailsLayout, the panel that holds the tile seek bar.
     */
    private boolean isImageCreated;
    /**
     * Set by editSelectedText before the text dialog opens. While set, the dialog and a
     * SELECT_EDIT_TEXT result replace an existing text instead of adding a new one.
     */
    private boolean pendingTextEdit;
    /**
     * Tile value, 90 to match tailsSeekBar's initial progress. The seek_tailys handler updates it
     * and snapshots store it as SEEK_VALUE.
     */
    private int seekValue;
    /**
     * 0 while shadowLayout1 is the visible page, 1 while shadowLayout2 is.
     */
    private int shadowTabState;
    /**
     * This is used as an image alpha in 0..255 for alphaImage.
     */
    private int bgAlpha;
    /**
     * Background alpha of the selected text, 0 to 255. selectView treats 0 as no background
     * drawable chosen.
     */
    private int textBgAlpha;
    /**
     * This is the initial value for blurSeekBar, which limits it to 0..255.
     */
    private int blurProgress;
    private int shadowProgress;
    private int stickerColor;
    private int textAlpha;
    private int textColor;
    /**
     * Shadow offsets shared by all texts. The four shadow buttons change them in steps of 4 and
     * apply the new total to every selected text, so the value carries over from one text to the
     * next.
     */
    private int leftRightShadow;
    private int topBottomShadow;
    /**
     * Background drawable key of the selected text: "0" means none, otherwise "btxt" followed by a
     * list position, which selectView parses back into a number.
     */
    private String bgDrawable;
    private String fontName;
    private String textValue;
    private String imagePath;
    /**
     * Hex colour of a picked background, kept with each snapshot. The image and plain-colour
     * background paths reset it to an empty string.
     */
    private String tempColor;
    /**
     * Path of the background image file. An empty value makes ClearViewsTask start
     * LoadElementsTask without checking the sticker folder, and saveCanvasImage overwrites it with
     * the path of the saved background.
     */
    private String folderPath;
    /**
     * Palette for the four LineColorPickers: 29 entries, parsed once into ints in onCreate. Index
     * 5, "#000000", is the starting shadow and background choice.
     */
    private String[] colorStrings;
    private ArrayList<Text_info> textInfoList;
    private ArrayList<Sticker_info> stickerInfos;
    private List<TemplateInfo> savedTemplates;
    /**
     * Set by the runnable onTouchUp posts and cleared by onMainClick, which also removes
     * hideBorderTask.
     */
    private boolean borderHidden;
    /**
     * Filled from the spacing seek bars by integer division, so both hold whole numbers: progress
     * 10 gives a letter spacing of 3 and a line spacing of 5.
     */
    private float letterSpacing;
    private float lineSpacing;
    /**
     * Number of layers handled in the current load, skipped and failed ones included.
     * ClearViewsTask resets it to 0 before each load, and the load tasks compare it with
     * layersByOrder's size.
     */
    private int loadedCount;
    RelativeLayout mainLayout;
    private String overlayName;
    private RelativeLayout stickerPanel;
    private RelativeLayout coloredPanel;
    private int selectedColorK;
    private RelativeLayout textMainPanel;
    private ImageView decreaseButton;
    private int borderVisible;
    private LinearLayout shadowShowLayout;
    private LinearLayout fontStyleShowLayout;
    private Runnable dummyRunnable;
    RelativeLayout shadowSecondLayout;
    RelativeLayout bgLayout;
    private LinearLayout captureLayout;
    private SeekBar tailsSeekBar;
    private RelativeLayout stickerOptionsPanel;
    private LinearLayout rl_opacity;
    private LinearLayout rl_control;
    private RelativeLayout handleTailsLayout;
    RelativeLayout redoLayout;
    private RelativeLayout adContainer;
    private LinearLayout sizeControlLayout;
    private LinearLayout stickerSizeLayout;
    ImageView gridOverlay;
    private LinearLayout rotateControlLayout;
    private LinearLayout stickerRotateLayout;
    private ImageView increaseStickerButton;
    private RelativeLayout selectBackgroundLayout;
    private RelativeLayout selectEffectLayout;
    private RelativeLayout selectArtworkLayout;
    private ImageView cameraStickerButton;
    private ImageView backgroundImages;
    private LinearLayout colorsShowLayout;
    private LinearLayout stickerControlsLayout;
    private SeekBar seekTextCurve;
    private FrameLayout viewAllLayout;
    private LinearLayout rl_color;
    private LinearLayout stickerOpacityLayout;
    private LinearLayout stickerColorLayout;
    private LinearLayout extraOptionsLayout;
    RelativeLayout rootLayout;
    private String frameName;
    /**
     * templateSaved becomes true after a template row is inserted. saved holds the result of the
     * last gallery write and decides, in the dismiss listener, between opening the share screen
     * and showing the memory error.
     */
    private boolean templateSaved;
    private boolean saved;
    /**
     * File URI of the last saved image, set by saveBitmapToGallery and passed as the "uri" extra
     * to ShareImageActivity.
     */
    private Uri shareUri;
    private RelativeLayout toolsLayout;
    private LinearLayout controlsLayout;
    /**
     * Database id of the template being edited. LoadElementsTask reads layers by it when catId is
     * 0, and recordTemplateState stamps it on every layer info.
     */
    private int sourceTemplateId;
    private LinearLayout fontToolbar;
    private LinearLayout alignToolbar;
    private LinearLayout filterToolbar;
    private RelativeLayout fontSubPanel;
    private LinearLayout cameraPanel;
    /**
     * Colour of a plain background. An empty value makes loadBackgroundFromColorOrFile load
     * folderPath as an image instead.
     */
    private String backColor;
    private LinearLayout layoutBottomSheet;
    private LinearLayout bottomBar2;
    /**
     * Request codes for startActivityForResult; onActivityResult routes each result by them.
     * PICTURE_CAMERA and SELECT_PICTURE lead to the crop screen, PICTURE_GALLERY and
     * SELECT_BACKGROUND to the background, SELECT_STICKER to a new sticker, SELECT_EDIT_TEXT to a
     * text layer.
     */
    private final int PICTURE_CAMERA = 805;
    private final int PICTURE_GALLERY = 809;
    private final int SELECT_PICTURE = 807;
    private final int SELECT_EDIT_TEXT = 808;
    private final int TEMPLATE_CREATE = 4;
    private final int SELECT_STICKER = 9092;
    private final int SELECT_BACKGROUND = 9082;
    private LinearLayout pictureLayout;
    RelativeLayout contentLayout;
    private LinearLayout bottomToolbar;
    private RelativeLayout headerLayout;
    private RelativeLayout footerLayout;
    RelativeLayout extraLayout;
    private RelativeLayout rellative;
    private SeekBar seekBarFive;
    private SeekBar seekBarSix;
    private LinearLayout bottomPanel;
    private LinearLayout blurPanel;
    private LinearLayout fontOptionsLayout;
    private LinearLayout colorOptionsLayout;
    private LinearLayout controlLayout;
    private LinearLayout colorControlLayout;
    private LinearLayout textControlsLayout;
    private RelativeLayout backgroundPanelLayout;
    private RelativeLayout shadowPanelLayout;
    RelativeLayout relativeRoot;
    private String backImagePath;
    private int shadowColor;
    private int bgColor;
    private int overlayOpacity;
    private int overlayBlur;

    /**
     * Lists start empty. The flags start so that the first missing sticker shows an error dialog
     * (loadingStarted true) and loading counts as complete until a sticker has to be fetched
     * (allLoaded true).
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
        // 80 matches mainSeekBar's initial progress, which initViews sets before attaching the
        // listener, so alphaImage starts at the same alpha the bar shows.
        bgAlpha = 80;
        textBgAlpha = 0;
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
        tempColor = "";
        folderPath = "";
        colorStrings = new String[]{
                "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
                "#ffee90", "#ffd700", "#daa520", "#b8860b",
                "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
                "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666",
                "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"
        };
        textInfoList = new ArrayList<>();
        stickerInfos = new ArrayList<>();
        savedTemplates = new ArrayList<>();
        borderHidden = false;
        letterSpacing = 0f;
        lineSpacing = 0f;
        loadedCount = 0;
    }

    /**
     * Shown by the layer loaders when a sticker file is missing. Exit finishes the editor;
     * continue only dismisses the dialog, keeping the layers already added.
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
     * Clears the border of every text layer but, unlike hideStickerBorders, leaves sticker borders
     * and gridLine as they are.
     */
    private void hideCanvasBorders() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.setBorderVisibility(false);
                    }
                }
            }
        }
    }

    private void disableToolListeners() {
        // Setting a click listener makes each view clickable, so taps on these panels and seek
        // bars are consumed there instead of reaching the views behind them.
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
     * The shared counter goes up even when no text is selected. From 0, two taps give 8, and 8 is
     * applied to every text whose border is visible at that moment.
     */
    private void increaseLeftRightShadow() {
        if (canvasLayout != null) {
            leftRightShadow += 4;
            int childCount = canvasLayout.getChildCount();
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
     * Finds the shadow, colour and tab views, routes their clicks to onClick, and wires the button
     * that switches between the two shadow pages. initViews must run first so the views it reaches
     * are already bound.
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
        editControlColor.setOnClickListener(this);
        editControlShadowColor.setOnClickListener(this);
        editControlBg.setOnClickListener(this);
        increaseShadowLeft.setOnClickListener(this);
        increaseShadowRight.setOnClickListener(this);
        increaseShadowTop.setOnClickListener(this);
        increaseShadowBottom.setOnClickListener(this);
        effectTabText = findViewById(R.id.txtEffectText);
        filterTabText = findViewById(R.id.txtFilterText);
        effectListLayout = findViewById(R.id.layoutEffectView);
        filterListLayout = findViewById(R.id.layoutFilterView);
        shadowTabButton = findViewById(R.id.btnShadowTabChange);
        shadowLayout1 = findViewById(R.id.layoutShadow1);
        shadowLayout2 = findViewById(R.id.layoutShadow2);
        textTabLayout = findViewById(R.id.ll_text);
        stickerTabLayout = findViewById(R.id.ll_sticker);
        saveMenu = findViewById(R.id.ll_save);
        effectTabLayout = findViewById(R.id.ll_effect);
        backgroundTabLayout = findViewById(R.id.ll_bg);
        saveMenu.setOnClickListener(this);
        // Toggles between the two shadow control pages
        shadowTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 shows layout2 and hides layout1; state 1 shows layout1 and hides
                // layout2. Any other state returns without changing either page.
                RelativeLayout relativeLayout;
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
                relativeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Gives each selected text the drawable key and backgroundSeekBar's current alpha, stores the
     * key in its TextInfo, and mirrors both into bgDrawable and textBgAlpha. With the bar at 0 the
     * alpha set is 0, and selectView will then treat that text as having no drawable.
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
                        textStickerView.getTextInfo().setBG_DRAWABLE(drawableName);
                        bgDrawable = textStickerView.getBgDrawable();
                        textBgAlpha = backgroundSeekBar.getProgress();
                    }
                }
            }
        }
    }

    /**
     * Remembers the font for later new texts, then applies it to each selected text and records
     * one snapshot per changed text, so changing two selected texts adds two undo steps.
     */
    private void applyTextFont(String fontName) {
        this.fontName = fontName;
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.setTextFont(fontName);
                        recordTemplateState();
                    }
                }
            }
        }
    }

    /**
     * The shared counter can go below zero: from 0, one tap gives -4, and that value is applied to
     * every selected text.
     */
    private void decreaseTopBottomShadow() {
        if (canvasLayout != null) {
            topBottomShadow -= 4;
            int childCount = canvasLayout.getChildCount();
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
     * Redraws only the texts whose border is visible.
     */
    private void refreshStickerBorders() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        textStickerView.invalidate();
                    }
                }
            }
        }
    }

    /**
     * The rv_lay loading row is hidden, so only the question and the two buttons show. Yes
     * finishes the activity, no only closes the dialog.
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
     * The fragment replaces whatever lay_container holds and is committed without addToBackStack,
     * so it does not count in onBackPressed's back-stack check.
     */
    protected void addLayersFragment() {
        layersFragment = new LogoLayersFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.lay_container, layersFragment, "fragment");
        transaction.commit();
    }

    /**
     * Handles the UCrop result. A crop started for the background replaces the background; any
     * other crop becomes a new sticker. A null output URI changes nothing, usingTempImage
     * included.
     */
    private void handleCropResult(Intent data) {
        backgroundLayout.setVisibility(View.GONE);
        // One fragment is popped if the back stack holds any, before the result is applied.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
        }
        Uri croppedImageUri = UCrop.getOutput(data);
        if (croppedImageUri != null) {
            if (usingTempImage) {
                // profileType is set to "no" and then tested, so the block runs; inside it the
                // fields are set as for a plain temp-path background before the bitmap is
                // installed.
                profileType = "no";
                if ("no".equals(profileType)) {
                    isImageCreated = false;
                    positionExtra = "1";
                    profileType = "Temp_Path";
                    tempColor = "";
                    try {
                        // Scale to the larger side of the background
                        float max = backgroundWidth > backgroundHeight ? backgroundWidth : backgroundHeight;
                        Bitmap scaledBitmap = BitmapScaler.getScaledBitmap(
                                croppedImageUri, this, (int) max);
                        // The bitmap goes through applyBackgroundBitmap with "nonCreated", so the
                        // layers are resized but not reloaded. An IOException while decoding is
                        // printed and the old background stays.
                        applyBackgroundBitmap(ratio, "Temp_Path", scaledBitmap, "nonCreated");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The grid panel is hidden with animDown when it is showing.
                if (gridPanel.getVisibility() == View.VISIBLE) {
                    gridPanel.startAnimation(animDown);
                    gridPanel.setVisibility(View.GONE);
                }
                stickerColorMode = "colored";
                // UCrop writes to a file URI, so its path is the sticker image path; the resource
                // id is empty and no bitmap is passed.
                addStickerElement("", croppedImageUri.getPath(), null);
            }
            usingTempImage = false;
        }
    }

    /**
     * Shown after a permanent denial, when only the settings screen can grant the permission. Both
     * buttons cancel the dialog; the positive one then opens the app's settings page.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                CreateLogoActivity.this.openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Slides the layers frame left by its own left offset over 200 ms, then after the same 200 ms
     * hides it and shows layerControlsButton. Does nothing when the frame is not visible.
     */
    private void hideLayersPanel() {
        if (frameContainer.getVisibility() == View.VISIBLE) {
            frameContainer.animate()
                    .translationX(-frameContainer.getLeft())
                    .setDuration(200L)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameContainer.setVisibility(View.GONE);
                    layerControlsButton.setVisibility(View.VISIBLE);

                }
            }, 200);
        }

    }

    /**
     * Called on touch down, touch up and rotate down. Stores the view as the selection, closes the
     * layers frame, and copies the view's colour, alpha, shadow and background values into the
     * pickers and seek bars so the controls show this layer's state.
     */
    private void selectView(final View view, final String type) {

        this.selectedView = view;

        // Only "hideboder" clears every border first; "viewboder" from onRotateDown keeps the
        // current borders.
        if (type.equals("hideboder")) {
            hideStickerBorders();
        }

        this.borderVisible = 0;
        this.selectedColorK = 0;
        this.selectedView = view;
        hideLayersPanel();
        if (view instanceof StickerView) {
            textMainPanel.setVisibility(View.GONE);
            textOptionsPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.VISIBLE);

            StickerView stickerView = (StickerView) view;
            this.stickerColor = stickerView.getColor();
            stickerColorPicker.setSelectedColor(stickerColor);

            // setProgress fires onProgressChanged when the value changes, which applies it to
            // every sticker whose border is visible.
            alphaSeekBar.setProgress(stickerView.getAlphaProg());
            colorHueBar.setProgress(stickerView.getHueProg());


        }

        if (view instanceof TextStickerView) {

            stickerPanel.setVisibility(View.GONE);
            textOptionsPanel.setVisibility(View.VISIBLE);
            fontPanel.setVisibility(View.GONE);
            TextStickerView textStickerView = (TextStickerView) view;
            this.textColor = textStickerView.getTextColor();
            textColorPicker.setSelectedColor(textColor);

            this.fontName = textStickerView.getFontName();

            textStickerView.getTextColor();
            textStickerView.getTextShadowColor();
            this.shadowProgress = textStickerView.getTextShadowProg();
            this.textAlpha = textStickerView.getTextAlpha();
            this.bgDrawable = textStickerView.getBgDrawable();
            this.textBgAlpha = textStickerView.getBgAlpha();
            view.getRotation();
            textStickerView.getBgColor();


            // 500 is passed when the text has no background image
            int colorPos = 500;
            // 500 is given when the key is "0" or the background alpha is 0. Otherwise the number
            // is cut from the key, so "btxt3" gives 3; a key in any other form makes parseInt
            // throw NumberFormatException.
            if (bgDrawable.equals("0") || textBgAlpha == 0) {
                textBgAdapter.setSelectedPosition(500);

            } else {
                colorPos = Integer.parseInt(bgDrawable.replace("btxt", ""));
                textBgAdapter.setSelectedPosition(colorPos);
            }


            // These calls reach onProgressChanged as well and apply the values to every text whose
            // border is visible.
            opacitySeekBar.setProgress(this.textAlpha);
            shadowSeekBar.setProgress(this.shadowProgress);
            backgroundSeekBar.setProgress(this.textBgAlpha);

        }

        // gridLine shows while a layer is selected; showOptionsForView and hideStickerBorders hide
        // it again.
        if (gridLine.getVisibility() == View.GONE)
            gridLine.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the sticker seek bars in step while a sticker is moved, rotated or scaled. For any
     * other view the sticker panel is hidden.
     */
    private void updateStickerControls(View view, MotionEvent event) {


        if (view instanceof StickerView) {

            StickerView stickerView = (StickerView) view;
            alphaSeekBar.setProgress(stickerView.getAlphaProg());
            colorHueBar.setProgress(stickerView.getHueProg());
        } else
            stickerPanel.setVisibility(View.GONE);


    }

    /**
     * Overlay items map to drawables by position: position 0 gives "o1", position 4 gives "o5".
     * The name is kept in overlayName and saved with each snapshot.
     */
    private void setupOverlayList() {

        overlayAdapter = new OverlayAdapter(CreateLogoActivity.this, AllConstants.overlayIds);
        RecyclerView overlayRecylr = findViewById(R.id.overlay_recylr);
        overlayRecylr.setLayoutManager(new LinearLayoutManager(CreateLogoActivity.this, LinearLayoutManager.HORIZONTAL, false));
        overlayRecylr.setHasFixedSize(true);
        overlayRecylr.setAdapter(this.overlayAdapter);
        overlayRecylr.addOnItemTouchListener(new OverlayTouchListener(CreateLogoActivity.this, new OverlayTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CreateLogoActivity.this.overlayName = "o" + (position + 1);

                CreateLogoActivity.this.setAlphaImageFromResource(CreateLogoActivity.this.getResources().getIdentifier(CreateLogoActivity.this.overlayName, "drawable", CreateLogoActivity.this.getPackageName()));
            }
        }));
    }

    /**
     * Runs after a tap, scale or rotation ends. Opens the panel for the view's type and, once the
     * panel is shown, calls stickerScrollView so the layer is not hidden by it. The post is needed
     * because the panel's screen position is only valid after it has been laid out.
     */
    private void showOptionsForView(final View view, MotionEvent event) {

        if (view instanceof TextStickerView) {

            view.getRotation();

            if (textOptionsPanel.getVisibility() == View.GONE) {

                textOptionsPanel.setVisibility(View.VISIBLE);
                fontPanel.setVisibility(View.GONE);

                textOptionsPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(view);
                    }
                });
            }

            // A textOpacity of 0 counts as not yet set, so the seek bar keeps its value.
            if (this.textOpacity != 0) {
                opacitySeekBar.setProgress(this.textOpacity);
            }


        }


        if (view instanceof StickerView && stickerPanel.getVisibility() == View.GONE) {

            // Concatenating with "" turns a null colour type into "null", so the check below
            // cannot throw and a null type counts as coloured.
            String typeC = "" + ((StickerView) view).getColorType();

            if (typeC.equals("white")) {
                alphaPanel.setVisibility(View.VISIBLE);
                coloredPanel.setVisibility(View.GONE);
            } else {
                alphaPanel.setVisibility(View.GONE);
                coloredPanel.setVisibility(View.VISIBLE);

            }

            textMainPanel.setVisibility(View.GONE);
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

    /**
     * Finds every editor view and wires its listeners. Order matters for the seek bars: listeners
     * attached before setProgress receive the initial values, those attached after do not. It also
     * builds the font and text background lists and adds the layers fragment.
     */
    private void initViews() {
        textTypeface = AllConstants.getTextTypeface(this);
        adContainer = findViewById(R.id.relativeLayout);
        frameContainer = findViewById(R.id.lay_container);
        centerLayout = findViewById(R.id.center_rel);
        cameraStickerButton = findViewById(R.id.btnImgCameraSticker);
        backgroundButton = findViewById(R.id.btnImgBackground);
        takePictureButton = findViewById(R.id.btnTakePicture);
        colorBackgroundButton = findViewById(R.id.btnColorBackgroundPic);
        constraintRoot = findViewById(R.id.lay_remove);
        textMainPanel = findViewById(R.id.lay_TextMain);
        stickerOptionsPanel = findViewById(R.id.lay_StkrMain);
        ImageView btnUpDown = findViewById(R.id.btn_up_down);
        backgroundImages = findViewById(R.id.close_effect);
        ImageView btnUpDown1 = findViewById(R.id.btn_up_down1);
        btnUpDown.setOnClickListener(this);
        btnUpDown1.setOnClickListener(this);

        canvasContainer = findViewById(R.id.main_rel);
        backgroundImage = findViewById(R.id.background_img);
        backgroundBlurImage = findViewById(R.id.background_blur);
        canvasLayout = findViewById(R.id.txt_stkr_rel);
        selectArtworkLayout = findViewById(R.id.select_artwork);
        selectBackgroundLayout = findViewById(R.id.select_backgnd);
        selectEffectLayout = findViewById(R.id.select_effect);
        addStickerLayout = findViewById(R.id.add_sticker);
        addTextLayout = findViewById(R.id.add_text);

        effectsLayout = findViewById(R.id.lay_effects);
        extraOptionsLayout = findViewById(R.id.lay_sticker);
        backgroundLayout = findViewById(R.id.lay_background);
        handleTailsLayout = findViewById(R.id.lay_handletails);
        gridPanel = findViewById(R.id.seekbar_container);
        seekbarHandle = findViewById(R.id.seekbar_handle);
        fontSubPanel = findViewById(R.id.shape_rel);
        fontPanel = findViewById(R.id.font_panel);
        optionsPanel = findViewById(R.id.options_panel);
        tailsSeekBar = findViewById(R.id.seek_tailys);
        alphaSeekBar = findViewById(R.id.alpha_seekBar);
        backgroundSeekBar = findViewById(R.id.seekBar3);
        shadowSeekBar = findViewById(R.id.seekBar_shadow);
        seekTextCurve = findViewById(R.id.seekTextCurve);
        colorHueBar = findViewById(R.id.hue_seekBar);
        shadowBlurSeekBar = findViewById(R.id.seekShadowBlur);
        alphaImage = findViewById(R.id.trans_img);
        // These five listeners are attached before their setProgress calls below. So the initial
        // values of colorHueBar, shadowSeekBar, backgroundSeekBar and tailsSeekBar reach
        // onProgressChanged with fromUser false.
        alphaSeekBar.setOnSeekBarChangeListener(this);
        backgroundSeekBar.setOnSeekBarChangeListener(this);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        colorHueBar.setOnSeekBarChangeListener(this);
        tailsSeekBar.setOnSeekBarChangeListener(this);
        mainSeekBar = findViewById(R.id.seek);
        filterLayout = findViewById(R.id.lay_filter);
        duplicateTextButton=(ImageView)findViewById(R.id.lay_dupliText);
        duplicateStickerButton=(ImageView) findViewById(R.id.lay_dupliStkr);
        editButton=(ImageView) findViewById(R.id.lay_edit);
        duplicateTextButton.setOnClickListener(this);
        duplicateStickerButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        blurSeekBar = findViewById(R.id.seek_blur);
        captureLayout = findViewById(R.id.logo_ll);
        layerControlsButton = findViewById(R.id.btn_layControls);
        textOptionsPanel = findViewById(R.id.lay_textEdit);
        stickerPanel = findViewById(R.id.lay_StMain);
        opacitySeekBar = findViewById(R.id.seekBar2);
        textColorPicker = findViewById(R.id.picker);
        stickerColorPicker = findViewById(R.id.picker1);
        shadowColorPicker = findViewById(R.id.pickerShadow);
        bgColorPicker = findViewById(R.id.pickerBg);
        alphaPanel = findViewById(R.id.lay_color);
        coloredPanel = findViewById(R.id.lay_hue);
        TextView txtControlText = findViewById(R.id.txtControlText);
        TextView txtColorOpacity = findViewById(R.id.txtColorOpacity);
        TextView txtStOpacity = findViewById(R.id.txt_st_opacity);

        letterSpacingSeekBar = findViewById(R.id.seekLetterSpacing);
        lineSpacingSeekBar = findViewById(R.id.seekLineSpacing);
        colorRecycler = findViewById(R.id.text_color_recycler);

        shadowColorRecycler = findViewById(R.id.text_shadow_color_recycler);
        bgColorRecycler = findViewById(R.id.text_bg_color_recycler);

        LinearLayout controlsControlLayout = findViewById(R.id.lay_controls_control);
        LinearLayout colorsControlLayout = findViewById(R.id.lay_colors_control);
        LinearLayout fontsControlLayout = findViewById(R.id.lay_fonts_control);
        LinearLayout fontsCurveControlLayout = findViewById(R.id.lay_fonts_Curve);
        LinearLayout fontsStyleLayout = findViewById(R.id.lay_fonts_style);
        shadowSecondLayout = findViewById(R.id.rl_shadow_second);
        bgMoreLayout = findViewById(R.id.lv_bg_more);
        bgLayout = findViewById(R.id.rv_bg_);
        LinearLayout fontsSpacingControlLayout = findViewById(R.id.lay_fonts_Spacing);
        LinearLayout shadowControlLayout = findViewById(R.id.lay_shadow_control);
        LinearLayout backgroundControlLayout = findViewById(R.id.lay_backgnd_control);
        controlsControlLayout.setOnClickListener(this);
        colorsControlLayout.setOnClickListener(this);
        fontsControlLayout.setOnClickListener(this);
        fontsCurveControlLayout.setOnClickListener(this);
        fontsStyleLayout.setOnClickListener(this);
        fontsSpacingControlLayout.setOnClickListener(this);
        shadowControlLayout.setOnClickListener(this);
        backgroundControlLayout.setOnClickListener(this);
        // Hue starts at 1; addStickerElement resets it to 1 for each new sticker too.
        colorHueBar.setProgress(1);
        mainSeekBar.setMax(255);
        mainSeekBar.setProgress(80);
        // The max must be set before the progress. setProgress clamps to the current max, so
        // blurProgress ends up within 0..255.
        blurSeekBar.setMax(255);
        shadowSeekBar.setProgress(0);
        backgroundSeekBar.setProgress(255);
        blurSeekBar.setProgress(blurProgress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            alphaImage.setImageAlpha(bgAlpha);
        } else {
            alphaImage.setAlpha(bgAlpha);
        }
        // tailsSeekBar runs 0 to 290 and starts at 90, the same as seekValue; this call reaches
        // onProgressChanged because the listener is already attached.
        tailsSeekBar.setMax(290);
        tailsSeekBar.setProgress(90);
        // mainSeekBar and blurSeekBar get their listeners only after their initial progress is set.
        // So the values 80 and blurProgress are not delivered to onProgressChanged.
        mainSeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        layerControlsButton.setOnClickListener(this);
        selectArtworkLayout.setOnClickListener(this);
        selectBackgroundLayout.setOnClickListener(this);
        selectEffectLayout.setOnClickListener(this);
        addStickerLayout.setOnClickListener(this);
        addTextLayout.setOnClickListener(this);
        constraintRoot.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        AllConstants.getAnimUp(this);
        animDown = AllConstants.getAnimDown(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        this.cameraStickerButton.setOnClickListener(this);
        this.backgroundButton.setOnClickListener(this);
        this.colorBackgroundButton.setOnClickListener(this);
        this.takePictureButton.setOnClickListener(this);
        this.backgroundImages.setOnClickListener(this);
        // The overlay list reads its drawables through getIdentifier at tap time, so only the
        // names "o1", "o2" and so on must exist as drawables.
        setupOverlayList();
        // Only click listeners are replaced here; the change listeners on these seek bars stay, so
        // dragging still works.
        disableToolListeners();
        letterSpacingSeekBar.setOnSeekBarChangeListener(this);
        lineSpacingSeekBar.setOnSeekBarChangeListener(this);
        seekTextCurve.setOnSeekBarChangeListener(this);
        shadowBlurSeekBar.setOnSeekBarChangeListener(this);
        decreaseButton = findViewById(R.id.ivDecrease);
        decreaseStickerButton = findViewById(R.id.ivDecreaseSticker);
        decreaseRotateButton = findViewById(R.id.ivDecreaseRotate);
        increaseRotateStickerButton = findViewById(R.id.ivIncreaseRotateSticker);
        decreaseRotateStickerButton = findViewById(R.id.ivDecreaseRotateSticker);
        increaseButton = findViewById(R.id.ivIncrease);
        increaseStickerButton = findViewById(R.id.ivIncreaseSticker);
        increaseRotateButton = findViewById(R.id.ivIncreaseRotate);
        RelativeLayout close = findViewById(R.id.rvClose);
        close.setOnClickListener(this);

        fontsShowLayout = findViewById(R.id.fontsShow);
        fontsSpacingLayout = findViewById(R.id.fontsSpacing);
        fontsCurveLayout = findViewById(R.id.fontsCurve);

        colorsShowLayout = findViewById(R.id.colorShow);
        shadowShowLayout = findViewById(R.id.sadowShow);
        fontStyleShowLayout = findViewById(R.id.ll_text_space);
        bgShowLayout = findViewById(R.id.bgShow);

        stickerSizeLayout = findViewById(R.id.controlsStickerShowSize);
        stickerRotateLayout = findViewById(R.id.fontsStickerRotate);
        sizeControlLayout = findViewById(R.id.controlsShowSize);
        rotateControlLayout = findViewById(R.id.fontsRotate);
        controlsShowLayout = findViewById(R.id.controlsShow);

        LinearLayout lay_size_control = findViewById(R.id.lay_size_control);
        LinearLayout lay_fonts_rotate = findViewById(R.id.lay_fonts_rotate);
        LinearLayout lay_sticker_size_control = findViewById(R.id.lay_sticker_size_control);
        LinearLayout lay_sticker_fonts_rotate = findViewById(R.id.lay_sticker_fonts_rotate);
        lay_size_control.setOnClickListener(this);
        lay_fonts_rotate.setOnClickListener(this);
        lay_sticker_size_control.setOnClickListener(this);
        lay_sticker_fonts_rotate.setOnClickListener(this);
        // Font names come from the fonts_array resource in resource order; the tapped name goes to
        // applyTextFont.
        String[] arrayString = getResources().getStringArray(R.array.fonts_array);
        ArrayList<String> fontNames = new ArrayList<>(arrayString.length);
        for (String value : arrayString) {
            fontNames.add(value);
        }

        fontListAdapter = new ElementAdapter(CreateLogoActivity.this, fontNames);
        RecyclerView fontRecyclerView = findViewById(R.id.font_gridview);
        fontRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontRecyclerView.setHasFixedSize(true);
        fontRecyclerView.addItemDecoration(new GridDividerDecoration(this));
        fontRecyclerView.setAdapter(fontListAdapter);
        // The adapter is refreshed once after it is attached so the list shows its first contents.
        fontListAdapter.refresh();
        fontListAdapter.setOnItemClickListener(new ResultCallback<ArrayList<String>, Integer, String, Activity>() {
            @Override
            public void onResult(ArrayList<String> fonts, Integer position, String selectedFont, Activity activity) {
                applyTextFont(selectedFont);
            }
        });
        textBgAdapter = new FontAdapter(CreateLogoActivity.this, AllConstants.textBgIds);
        RecyclerView txtBgRecylerView = findViewById(R.id.txtBg_recylr);
        txtBgRecylerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        txtBgRecylerView.setHasFixedSize(true);
        txtBgRecylerView.setAdapter(textBgAdapter);
        txtBgRecylerView.addOnItemTouchListener(
                new OverlayTouchListener(this, new OverlayTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The style key is built from the adapter position, so position 3 gives
                        // "btxt3". Reordering AllConstants.textBgIds changes which style each item
                        // applies.
                        applyBgDrawable("btxt" + position);
                    }
                }));

        stickerControlsLayout = findViewById(R.id.ll_show_st_control);
        stickerColorLayout = findViewById(R.id.ll_show_color);
        stickerOpacityLayout = findViewById(R.id.ll_show_opacity);

        rl_control = findViewById(R.id.rl_control);
        rl_color = findViewById(R.id.rl_color);
        rl_opacity = findViewById(R.id.rl_opacity);

        rl_color.setOnClickListener(this);
        rl_control.setOnClickListener(this);
        rl_opacity.setOnClickListener(this);
        loadingBar = findViewById(R.id.progress_undo);
        undoButton = findViewById(R.id.btn_undo);
        redoButton = findViewById(R.id.btn_redo);

        redoLayout = findViewById(R.id.edit_redo);
        undoLayout = findViewById(R.id.edit_undo);
        previewLayout = findViewById(R.id.edit_preview);
        gridLayout = findViewById(R.id.edit_grid);
        gridOverlay = findViewById(R.id.img_grid);
        gridButton = findViewById(R.id.btn_grid);

        previewContainer = findViewById(R.id.rl_pre);
        previewBackLayout = findViewById(R.id.pre_back);
        previewImage = findViewById(R.id.image_pre);

        undoLayout.setOnClickListener(this);
        redoLayout.setOnClickListener(this);
        previewLayout.setOnClickListener(this);
        gridLayout.setOnClickListener(this);
        previewBackLayout.setOnClickListener(this);
        // The remaining onClick ids have no field here, so they are wired by id.
        int[] clickIds = {R.id.btn_bckprass, R.id.btnUnderlineFont, R.id.btnImgSticker, R.id.btnTakeSticker,
                R.id.btnBoldFont, R.id.btnItalicFont, R.id.btnRightFont, R.id.btnCenterFont, R.id.btnAlignMentFont,
                R.id.btnCapitalFont, R.id.shadow_nxt, R.id.shadow_pre, R.id.shadow_nxt_bg, R.id.shadow_nxt_bg_,
                R.id.rvStClose, R.id.btnEditStColor, R.id.btnLayoutFilter, R.id.btnLayoutEffect};
        // Each id must exist in the inflated layout, or findViewById returns null and
        // setOnClickListener throws NullPointerException.
        for (int clickId : clickIds) {
            findViewById(clickId).setOnClickListener(this);
        }

        // Runs last, after lay_container has been bound as frameContainer.
        addLayersFragment();
    }

    /**
     * Paints a solid colour as the background. A 720x1280 bitmap is filled with the colour, scaled
     * to the background view's current size, stored in AllConstants.bitmap and installed without
     * reloading layers. Any exception is printed and the background stays as it was.
     */
    private void resetBackground(int color) {
        if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.startAnimation(this.animDown);
            backgroundLayout.setVisibility(View.GONE);
        }
        Bitmap mutableBitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Filling the whole bitmap with one colour keeps it uniform after scaling to any size.
        mutableBitmap.eraseColor(color);
        try {
            // Both background size fields are overwritten with the image view's current size here,
            // so later loads and new stickers use it as well; height is passed before width to
            // BitmapScaler.scale.
            this.backgroundWidth = this.backgroundImage.getWidth();
            // Scale the plain colour bitmap to the current background view size
            Bitmap scaledBitmap = AllConstants.bitmap = BitmapScaler.scale(mutableBitmap,
                    (int) (this.backgroundHeight = this.backgroundImage.getHeight()), (int) this.backgroundWidth);
            // These fields are reset before applyCanvasBitmap so the canvas is shown as a fresh
            // temp-path background with no ratio or quote attached.
            this.isImageCreated = false;
            this.ratio = "";
            this.positionExtra = "1";
            this.profileType = "Temp_Path";
            this.tempColor = "";
            applyCanvasBitmap(scaledBitmap, "nonCreated");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the colour and backgroundSeekBar's current alpha on each selected text and clears
     * bgDrawable to "0", so selectView later shows no drawable chosen. One snapshot is recorded
     * per changed text. canvasLayout must be non-null here.
     */
    private void setTextBgColor(int bgColor) {
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = canvasLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView stv = (TextStickerView) view;
                if (stv.getBorderVisibility()) {
                    // The alpha is read from backgroundSeekBar, which initViews starts at 255, giving
                    // an opaque background. This local shadows the bgAlpha field.
                    int bgAlpha = backgroundSeekBar.getProgress();
                    stv.setBgAlpha(bgAlpha);
                    stv.setBgColor(bgColor);
                    bgDrawable = "0";
                    recordTemplateState();
                }
            }
        }
    }

    /**
     * OK passes the colour to setTextBgColor; cancel leaves everything unchanged. The picker
     * always opens on accentColor, not on the current colour.
     */
    private void showTextBgColorDialog(boolean alpha) {

        new AmbilWarnaDialog(this, accentColor, alpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                setTextBgColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

        }).show();
    }

    /**
     * This dialog recolours both selected texts and selected stickers through
     * applyColorToSelected; btnEditControlColor and btnEditStColor both open it.
     */
    private void showStickerColorDialog(boolean alpha) {

        new AmbilWarnaDialog(this, accentColor, alpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                applyColorToSelected(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }


        }).show();
    }

    /**
     * OK applies the colour as the shadow of every selected text; stickers are not affected and
     * cancel changes nothing.
     */
    private void showShadowColorDialog(boolean alpha) {

        new AmbilWarnaDialog(this, accentColor, alpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                applyShadowColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }


        }).show();
    }

    /**
     * Every text or sticker layer whose border is visible gets the colour. The colour pickers, the
     * colour list and the dialogs all end here, and each changed layer adds a snapshot.
     */
    private void applyColorToSelected(int color) {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View view = canvasLayout.getChildAt(i);



                if (view instanceof TextStickerView) {
                    TextStickerView tv = (TextStickerView) view;
                    // Each matching text view also updates textColor and the picker, so the
                    // picker ends up showing the colour of the last selected text.
                    if (tv.getBorderVisibility()) {
                        tv.setTextColor(color);
                        textColor = color;
                        textColorPicker.setSelectedColor(color);
                        recordTemplateState();
                    }
                }

                if (view instanceof StickerView) {
                    StickerView sv = (StickerView) view;
                    if (sv.getBorderVisibility()) {
                        sv.setColor(color);
                        stickerColor = color;
                        stickerColorPicker.setSelectedColor(color);
                        recordTemplateState();
                    }
                }
            }
        }
    }

    /**
     * canvasLayout must be non-null. With no text selected nothing changes and no snapshot is
     * recorded.
     */
    private void applyShadowColor(int color) {
        int childCount = canvasLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = canvasLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                TextStickerView tv = (TextStickerView) view;
                if (tv.getBorderVisibility()) {
                    tv.setTextShadowColor(color);
                    recordTemplateState();
                }
            }
        }
    }

    /**
     * Moves each selected layer one step in the named direction, then checks whether its centre
     * sits on the canvas centre to show guide lines. Directions are "incrX", "decX", "incrY" and
     * "decY"; any other string moves nothing but still runs the guide check for selected layers.
     */
    private void nudgeSelected(String direction) {
        int childCount = canvasLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = canvasLayout.getChildAt(i);
            // Only a moved (selected) view sets the centre guides.
            boolean moved = false;

            if (view instanceof TextStickerView) {
                TextStickerView tv = (TextStickerView) view;
                if (tv.getBorderVisibility()) {
                    moved = true;
                    if (direction.equals("incrX")) {
                        tv.moveRight();

                    }
                    if (direction.equals("decX")) {
                        tv.moveLeft();

                    }
                    if (direction.equals("incrY")) {
                        tv.moveDown();
                    }
                    if (direction.equals("decY")) {
                        tv.moveUp();
                    }
                }
            }
            if (view instanceof StickerView) {
                StickerView sv = (StickerView) view;
                if (sv.getBorderVisibility()) {
                    moved = true;
                    if (direction.equals("incrX")) {
                        sv.moveRight();

                    }
                    if (direction.equals("decX")) {
                        sv.moveLeft();
                    }
                    if (direction.equals("incrY")) {
                        sv.moveDown();
                    }
                    if (direction.equals("decY")) {
                        sv.moveUp();
                    }
                }
            }
            // Unselected children skip the guide check, so they cannot change the lines.
            if (!moved) {
                continue;
            }

            int imageHeight = canvasContainer.getHeight();
            int imageWidth = canvasContainer.getWidth();
            int viewHeight = view.getHeight();
            int viewWidth = view.getWidth();


            // viewWidth / 2 is integer division before adding. With a 1080 px container the test
            // is 539 < x < 541, which only x = 540 passes, so alignment must be exact to the
            // pixel.
            int viewCenterX = (int)(view.getX() + viewWidth / 2);
            int viewCenterY = (int)(view.getY() + viewHeight / 2);
            boolean horizontallyAligned = viewCenterX > (imageWidth / 2f) - 1 && viewCenterX < (imageWidth / 2f) + 1;
            boolean verticallyAligned = viewCenterY > (imageHeight / 2f) - 1 && viewCenterY < (imageHeight / 2f) + 1;

            // Both centres show both lines, one centre shows its line, and neither hides both.
            if (horizontallyAligned && verticallyAligned) {
                gridLine.showCenterLines(true, true);
            } else if (horizontallyAligned) {
                gridLine.showCenterLines(true, false);
            } else if (verticallyAligned) {
                gridLine.showCenterLines(false, true);
            } else {
                gridLine.showCenterLines(false, false);
            }
        }
    }

    /**
     * Rotates selected texts by 2 per step and selected stickers by 1; "incrX" turns one way and
     * "decX" the other, and any other string turns nothing.
     */
    private void rotateSelected(String direction) {
        int childCount = canvasLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = canvasLayout.getChildAt(i);

            if (view instanceof TextStickerView) {
                TextStickerView tv = (TextStickerView) view;
                if (tv.getBorderVisibility()) {
                    if (direction.equals("incrX")) {
                        tv.adjustRotation(2);

                    }
                    if (direction.equals("decX")) {
                        tv.adjustRotation(-2);

                    }
                }
            }
            if (view instanceof StickerView) {
                StickerView sv = (StickerView) view;
                if (sv.getBorderVisibility()) {
                    if (direction.equals("incrX")) {
                        sv.adjustRotation(1);

                    }
                    if (direction.equals("decX")) {
                        sv.adjustRotation(-1);

                    }
                }
            }

            int imageHeight = canvasContainer.getHeight();
            int imageWidth = canvasContainer.getWidth();
            int viewHeight = view.getHeight();
            int viewWidth = view.getWidth();


            int viewCenterX = (int)(view.getX() + viewWidth / 2);
            int viewCenterY = (int)(view.getY() + viewHeight / 2);
            boolean horizontallyAligned = viewCenterX > (imageWidth / 2f) - 1 && viewCenterX < (imageWidth / 2f) + 1;
            boolean verticallyAligned = viewCenterY > (imageHeight / 2f) - 1 && viewCenterY < (imageHeight / 2f) + 1;

            if (horizontallyAligned && verticallyAligned) {
                gridLine.showCenterLines(true, true);
            } else if (horizontallyAligned) {
                gridLine.showCenterLines(true, false);
            } else if (verticallyAligned) {
                gridLine.showCenterLines(false, true);
            } else {
                gridLine.showCenterLines(false, false);
            }
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. A view with zero width or
     * height makes Bitmap.createBitmap throw IllegalArgumentException, which reaches the caller
     * because there is no catch.
     */
    private Bitmap getViewBitmap(View view) {
        Bitmap returnedBitmap = null;
        try {
            // Define a bitmap with the same size as the view
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

            // Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);

            // Draw the view on the canvas
            view.draw(canvas);
        } finally {
            view.destroyDrawingCache();
        }
        return returnedBitmap;
    }

    /**
     * Closes the effect, text and font panels, clears every layer border and slides the layers
     * frame out. Tab backgrounds are reset first. The tile panel is shown again only when
     * isImageCreated is true.
     */
    private void resetPanels() {
        setRoundCornerBackgrounds();


        if (effectsLayout.getVisibility() == View.VISIBLE) {
            effectsLayout.setVisibility(View.GONE);
        }


        if (textOptionsPanel.getVisibility() == View.VISIBLE) {
            textOptionsPanel.setVisibility(View.GONE);
        }
        if (fontPanel.getVisibility() == View.VISIBLE) {
            fontPanel.setVisibility(View.GONE);
        }

        if (fontSubPanel.getVisibility() == View.VISIBLE) {
            fontSubPanel.setVisibility(View.GONE);
            // Closing fontSubPanel closes fontPanel with it, and closing textMainPanel closes
            // textOptionsPanel.
            fontPanel.setVisibility(View.GONE);
        }


        if (textMainPanel.getVisibility() == View.VISIBLE) {
            textMainPanel.setVisibility(View.GONE);
            textOptionsPanel.setVisibility(View.GONE);
        }

        if (isImageCreated) {
            handleTailsLayout.setVisibility(View.VISIBLE);
        }
        // Animations are cleared so a running slide cannot show a panel again after it was set
        // GONE.
        fontSubPanel.clearAnimation();
        textMainPanel.clearAnimation();
        hideStickerBorders();

        hideLayersPanel();
    }

    /**
     * Camera and storage write access are both requested. The camera opens only when both are
     * granted; a permanent denial of either shows the settings dialog. Both checks run, so a
     * partial grant with one permanent denial shows only the dialog.
     */
    private void requestPermissionsThenOpenCamera() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing lets the system request go ahead instead of showing a custom
                        // rationale first.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            openCamera();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();

                        }
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Same permission pair and handling as the camera request; when both are granted the gallery
     * chooser opens for a background image.
     */
    private void requestPermissionsThenOpenGallery() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            openGallery();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();

                        }
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Same permission pair and handling; when both are granted the picture picker opens, and its
     * result goes to the crop screen.
     */
    private void requestPermissionsThenOpenPicker() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            openPicker();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();

                        }
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Builds a request and loads it into interstitialAd, which showInterstitialAd must have
     * created first.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("D74E89079B1B417C9509F4A95321015F")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Read and write storage are requested; when both are granted the captured image is saved as
     * JPEG.
     */
    private void requestStoragePermissionThenSaveJpg() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            CreateLogoActivity.this.saveCanvasImage(false);
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();

                        }
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Writes backgroundBitmap to the gallery on a worker thread while a non-cancelable progress
     * dialog shows. The dismiss listener then runs on the UI thread: on success it stores the
     * template, its thumbnail and every layer through DbHelper and opens the share screen;
     * otherwise it shows the memory error. captureLayoutSnapshot must have filled backgroundBitmap
     * first.
     */
    private void saveCanvasImage(boolean png) {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.plzwait));

        // Not cancelable, so it closes only through the dismiss() calls the worker thread makes.
        pd.setCancelable(false);
        pd.show();
        // Reset before each save so a success from an earlier save cannot carry over.
        saved = false;
        new Thread(new Runnable() {
            @SuppressLint("WrongConstant")
            public void run() {
                try {


                    // The millisecond time stamp keeps file names distinct between saves; png
                    // picks the .png or .jpg extension.
                    String timeStamp = "Photo_" + System.currentTimeMillis();
                    String imageFileName = timeStamp + (png ? ".png" : ".jpg");


                    try {
                        // If saveBitmapToGallery throws, saved keeps the false set before this save.
                        saved = saveBitmapToGallery(backgroundBitmap, imageFileName, png);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // The dialog stays up one more second after the write before it is dismissed.
                    Thread.sleep(1000);
                    pd.dismiss();

                } catch (Exception e) {
                    // Any other exception, an interrupted sleep included, shows the directory
                    // error on the UI thread and dismisses the dialog, which runs the dismiss
                    // listener with saved unchanged.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
                            pd.dismiss();
                        }
                    });
                }


            }
        }).start();


        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {


                // Runs on the UI thread for every dismissal, whichever path closed the dialog.
                if (saved) {

                    DbHelper dbHelper = null;
                    // The drawing cache is copied into a new bitmap so the thumbnail does not
                    // depend on the cache, which is released on the next line.
                    canvasContainer.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(canvasContainer.getDrawingCache());
                    canvasContainer.setDrawingCacheEnabled(false);

                    String thumbPath ;

                    try {
                        // The background bitmap is saved as its own file, and its path becomes
                        // folderPath and the template's TEMP_PATH.
                        folderPath = AllConstants.saveBackground(CreateLogoActivity.this, CreateLogoActivity.this.bitmap);
                        // The thumbnail is scaled to a third of backgroundWidth and
                        // backgroundHeight: 1080 by 1350 gives 360 by 450.
                        thumbPath = AllConstants.saveBitmapObject(CreateLogoActivity.instance, BitmapScaler.scaleBitmap
                                (bitmap, (int)backgroundWidth/3, (int)backgroundHeight/3));

                        // A null thumbnail path skips the database work entirely, so no template
                        // row is written.
                        if (thumbPath != null) {
                            TemplateInfo template=new TemplateInfo();
                            template.setTHUMB_URI(thumbPath);
                            template.setFRAME_NAME(frameName);
                            template.setRATIO(ratio);
                            template.setPROFILE_TYPE(profileType);
                            template.setSEEK_VALUE(String.valueOf(seekValue));
                            template.setTYPE("USER");
                            template.setTEMP_PATH(folderPath);
                            template.setTEMPCOLOR(tempColor);
                            template.setOVERLAY_NAME(overlayName);
                            template.setOVERLAY_OPACITY(mainSeekBar.getProgress());
                            template.setOVERLAY_BLUR(blurSeekBar.getProgress());


                            dbHelper = DbHelper.getInstance(getApplicationContext());

                            // The returned row id becomes the TEMPLATE_ID of every layer row that
                            // saveCanvasChildren writes.
                            long id = dbHelper.insertTemplate(template);

                            saveCanvasChildren(id, dbHelper);

                            // Any exception above is printed and leaves templateSaved unchanged;
                            // the share screen still opens below.
                            templateSaved = true;
                        }


                    } catch (Exception e) {

                        e.printStackTrace();
                    } catch (Throwable e) {
                    } finally {
                        // dbHelper is only set once thumbPath is non-null, so it is closed only
                        // when it was opened.
                        if (dbHelper != null) {
                            dbHelper.close();
                        }

                    }


                    // Clearing exitAfterSave does not stop the block below, so the share screen
                    // opens after every successful write.
                    if (exitAfterSave) {
                        exitAfterSave = false;
                    }
                    {
                        Intent intent = new Intent(CreateLogoActivity.this, ShareImageActivity.class);
                        intent.putExtra("uri", shareUri);
                        intent.putExtra("way", "Poster");
                        if (adHelper!=null)
                            adHelper.startWithAd(intent);
                        else
                            startActivity(intent);
                    }

                } else {

                    // Reached when saved is false, which covers a failed compress as well as an
                    // exception during the write.
                    new AlertDialog.Builder(CreateLogoActivity.this, android.R.style.Theme_DeviceDefault_Dialog)

                            .setMessage(AllConstants.getSpannableString(CreateLogoActivity.this, Typeface.DEFAULT, R.string.memoryerror))
                            .setPositiveButton(AllConstants.getSpannableString(CreateLogoActivity.this, Typeface.DEFAULT, R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            }
        });
    }

    /**
     * Opens this app's details page in system settings, where the user can grant the denied
     * permissions.
     */
    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Appends a snapshot of the editor to templateInfos: background settings plus one TextInfo or
     * ElementInfo per canvas child, each stamped with its child index as ORDER. Undoable edits
     * call this afterwards. Any failure is caught and the snapshot is dropped.
     */
    private void recordTemplateState() {
        try {
            // Incremented first, so the first snapshot after the initial 1001 gets id 1002.
            templateId++;
            TemplateInfo snapshot = new TemplateInfo();
            snapshot.setTHUMB_URI("");
            snapshot.setTEMPLATE_ID(templateId);
            snapshot.setFRAME_NAME(frameName);
            snapshot.setRATIO(ratio);
            snapshot.setPROFILE_TYPE(profileType);
            snapshot.setSEEK_VALUE(String.valueOf(seekValue));
            snapshot.setTYPE("USER");
            snapshot.setTEMP_PATH(folderPath);
            snapshot.setTEMPCOLOR(tempColor);
            snapshot.setOVERLAY_NAME(overlayName);
            snapshot.setOVERLAY_OPACITY(mainSeekBar.getProgress());
            snapshot.setOVERLAY_BLUR(blurSeekBar.getProgress());
            ArrayList<TextInfo> textInfos = new ArrayList<TextInfo>();
            ArrayList<ElementInfo> elementInfos = new ArrayList<ElementInfo>();
            View view;
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                view = canvasLayout.getChildAt(i);


                if (view instanceof TextStickerView) {
                    TextInfo textInfo = ((TextStickerView) view).getTextInfo();

                    // Layers are stamped with sourceTemplateId, not with the snapshot's own
                    // templateId.
                    textInfo.setTEMPLATE_ID(sourceTemplateId);

                    textInfo.setORDER(i);
                    textInfo.setTYPE("TEXT");

                    textInfos.add(textInfo);

                } else {
                    // Every child that is not a TextStickerView is cast to StickerView; a view of
                    // another type throws ClassCastException, which the catch below swallows,
                    // dropping this snapshot.
                    ElementInfo elementInfo = ((StickerView) canvasLayout.getChildAt(i)).getComponentInfo();
                    elementInfo.setTEMPLATE_ID(sourceTemplateId);

                    elementInfo.setTYPE("STICKER");
                    elementInfo.setORDER(i);


                    elementInfos.add(elementInfo);

                }

            }

            // The snapshot keeps texts and stickers in separate lists; ORDER is what lets the
            // loaders interleave them again.
            snapshot.setTextInfoArrayList(textInfos);
            snapshot.setElementInfoArrayList(elementInfos);
            // The entry is appended last, then updateUndoRedoIcons is called, so the refresh sees
            // the new state.
            templateInfos.add(snapshot);
            // The icons are refreshed after the append, so undo becomes available as soon as a
            // second snapshot exists.
            updateUndoRedoIcons();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
    }

    /**
     * Writes each canvas child as a layer row of the inserted template, using its child index as
     * ORDER; stickers go through saveStickerInfo.
     */
    private void saveCanvasChildren(long inserted, DbHelper dbHelper) {
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof TextStickerView) {
                TextInfo info = ((TextStickerView) child).getTextInfo();
                // The long row id is narrowed to int for TEMPLATE_ID.
                info.setTEMPLATE_ID((int) inserted);
                info.setORDER(i);
                info.setTYPE("TEXT");
                dbHelper.insertTextInfo(info);
            } else {
                saveStickerInfo(inserted, i, 8072, dbHelper);
            }
        }
    }

    /**
     * Compresses the bitmap at quality 100 into DCIM/Highlights, records its file URI in shareUri
     * and asks the media scanner to index the folder. Returns compress's result; an IOException
     * from opening or writing the file reaches the caller.
     */
    private boolean saveBitmapToGallery(Bitmap source, String fileName, boolean isPng) throws IOException {
        boolean success;
        String outputDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).toString()
                + File.separator + "Highlights";
        File dir = new File(outputDir);
        // mkdir creates only the Highlights level. If it does not exist afterwards, opening the
        // FileOutputStream throws FileNotFoundException, an IOException.
        if (!dir.exists()) {
            dir.mkdir();
        }
        File imageFile = new File(outputDir, fileName);
        OutputStream fos = new FileOutputStream(imageFile);
        // The stream is closed in finally even when compress or flush throws.
        try {
            success = source.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        this.shareUri = Uri.fromFile(imageFile);
        // The folder, not the file, is passed to the scanner, and the completion callback does
        // nothing.
        MediaScannerConnection.scanFile(this, new String[]{outputDir}, null,
                (path, uri) -> {
                });
        // The broadcast URI comes from the app's FileProvider, whose authority is the package name
        // plus ".provider".
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(outputDir))));
        return success;
    }

    /**
     * Shows a drawable as the overlay image. If decoding at full size runs out of memory, the
     * bounds are read first and the image is decoded again with a sample size computed for the
     * smaller side of canvasContainer.
     */
    private void setAlphaImageFromResource(int resId) {
        filterLayout.setVisibility(View.VISIBLE);
        alphaImage.setVisibility(View.VISIBLE);
        try {
            alphaImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeResource fills only outWidth and outHeight and
            // returns no bitmap.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, opts);
            BitmapFactory.Options sizeOpts = new BitmapFactory.Options();
            sizeOpts.inSampleSize = BitmapScaler.calculateInSampleSize(opts.outWidth, opts.outHeight,
                    canvasContainer.getWidth() < canvasContainer.getHeight() ? canvasContainer.getWidth() : canvasContainer.getHeight());
            opts.inJustDecodeBounds = false;
            alphaImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId, sizeOpts));
        }
    }

    private void alignSelectedTextLeft() {
        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView sticker = (TextStickerView) child;
                    if (sticker.getBorderVisibility()) {
                        sticker.alignTextLeft();
                    }
                }
            }
        }
    }

    private void increaseShadowTopBottom() {
        if (canvasLayout != null) {
            topBottomShadow += 4;
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView sticker = (TextStickerView) child;
                    if (sticker.getBorderVisibility()) {
                        sticker.setTopBottomShadow(topBottomShadow);
                    }
                }
            }
        }
    }

    /**
     * Installs a background bitmap: adContainer is resized to the bitmap's pixel size, the image
     * view shows it and every layer gets the new parent size. Only the "created" state starts
     * ClearViewsTask, which clears the canvas and reloads layers; any other state keeps the
     * current layers.
     */
    private void applyCanvasBitmap(Bitmap newBitmap, String state) {
        adContainer.getLayoutParams().width = newBitmap.getWidth();
        adContainer.getLayoutParams().height = newBitmap.getHeight();
        adContainer.postInvalidate();
        adContainer.requestLayout();
        backgroundImage.setImageBitmap(newBitmap);
        bitmap = newBitmap;
        // Layers get the bitmap size right away, before the requested layout has run.
        resizeComponents(newBitmap.getWidth(), newBitmap.getHeight());
        if (state.equals("created")) {
            new ClearViewsTask(this, null, backgroundBlurImage).execute("");
        }
    }

    private void alignSelectedTextCenter() {
        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView sticker = (TextStickerView) child;
                    if (sticker.getBorderVisibility()) {
                        sticker.alignTextCenter();
                    }
                }
            }
        }
    }

    /**
     * Adds a sticker layer 140 dp square centred in adContainer and selects it. With a 1080 px
     * wide container at density 3, 140 dp is 420 px and POS_X is 540 - 210 = 330. stickerColorMode
     * must be set before the call; a snapshot is recorded at the end.
     */
    private void addStickerElement(String resId, String imagePath, Bitmap stickerBitmap) {
        if (stickerOptionsPanel.getVisibility() == View.GONE) {
            stickerOptionsPanel.setVisibility(View.VISIBLE);
            fontPanel.setVisibility(View.GONE);
        }
        // The hue is reset before it is read into STC_HUE, so every new sticker starts at hue 1.
        colorHueBar.setProgress(1);
        hideStickerBorders();
        ElementInfo element = new ElementInfo();
        element.setPOS_X(adContainer.getWidth() / 2 - BitmapScaler.dpToPx(this, 70.0F));
        element.setPOS_Y(adContainer.getHeight() / 2 - BitmapScaler.dpToPx(this, 70.0F));
        element.setWIDTH(BitmapScaler.dpToPx(this, 140.0F));
        element.setHEIGHT(BitmapScaler.dpToPx(this, 140.0F));
        element.setROTATION(0.0F);
        element.setRES_ID(resId);
        element.setBITMAP(stickerBitmap);
        element.setCOLORTYPE(stickerColorMode);
        element.setTYPE("STICKER");
        element.setSTC_OPACITY(255);
        element.setSTC_COLOR(0);
        element.setSTKR_PATH(imagePath);
        element.setSTC_HUE(colorHueBar.getProgress());
        element.setFIELD_ONE(1);
        element.setFIELD_TWO("0,0");
        StickerView stickerView = new StickerView(this);
        // The sticker gets the background size and canvasContainer's size as its parent size, the
        // same values the loaders pass.
        stickerView.setBackgroundSize(backgroundWidth, backgroundHeight);
        stickerView.setParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());
        stickerView.setFromAddText(true);
        stickerView.setComponentInfo(element);
        stickerView.setId(IdGenerator.generateViewId());
        canvasLayout.addView(stickerView);
        stickerView.setListener(this);
        // Borders were cleared above, so the new sticker is the only selected layer.
        stickerView.setBorderVisibility(true);
        recordTemplateState();
    }

    private void alignSelectedTextRight() {
        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView sticker = (TextStickerView) child;
                    if (sticker.getBorderVisibility()) {
                        sticker.alignTextRight();
                    }
                }
            }
        }
    }

    /**
     * Shifts selected layers one unit horizontally; only "incrX" and "decX" move anything. The
     * centre test below uses the same 1 px window as nudgeSelected.
     */
    private void moveSelectedElements(String direction) {
        int count = canvasLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof TextStickerView) {
                TextStickerView sticker = (TextStickerView) child;
                if (sticker.getBorderVisibility()) {
                    if (direction.equals("incrX")) {
                        sticker.moveHorizontally(1);
                    }
                    if (direction.equals("decX")) {
                        sticker.moveHorizontally(-1);
                    }
                }
            }
            if (child instanceof StickerView) {
                StickerView sticker = (StickerView) child;
                if (sticker.getBorderVisibility()) {
                    if (direction.equals("incrX")) {
                        sticker.moveHorizontally(1);
                    }
                    if (direction.equals("decX")) {
                        sticker.moveHorizontally(-1);
                    }
                }
            }
            // Show the center guide lines when the element's center lies within 1px of the canvas center
            float canvasHeight = canvasContainer.getHeight();
            int childX = (int) (child.getX() + (child.getWidth() / 2));
            int childY = (int) (child.getY() + (child.getHeight() / 2));
            boolean horizontalCentered = (childX > (canvasContainer.getWidth() / 2.0F - 1.0F)) && (childX < (canvasContainer.getWidth() / 2.0F + 1.0F));
            boolean verticalCentered = (childY > (canvasHeight / 2.0F - 1.0F)) && (childY < (canvasHeight / 2.0F + 1.0F));
            if (horizontalCentered && verticalCentered) {
                gridLine.showCenterLines(true, true);
            } else if (horizontalCentered) {
                gridLine.showCenterLines(true, false);
            } else {
                gridLine.showCenterLines(false, verticalCentered);
            }
        }
    }

    /**
     * Unlike applyCanvasBitmap, this sizes canvasContainer and neither calls resizeComponents nor
     * clears views.
     */
    private void setCanvasBitmap(Bitmap newBitmap) {
        canvasContainer.getLayoutParams().width = newBitmap.getWidth();
        canvasContainer.getLayoutParams().height = newBitmap.getHeight();
        canvasContainer.postInvalidate();
        canvasContainer.requestLayout();
        backgroundImage.setImageBitmap(newBitmap);
        bitmap = newBitmap;
    }

    /**
     * A texture of 0 returns without changes; any other texture is tiled over the current bitmap
     * with the tile seek bar and installed without reloading layers.
     */
    private void applyTiledBackground(int texture) {
        if (texture != 0) {
            Bitmap tiled = AllConstants.getTiledBitmap(this, texture, bitmap, tailsSeekBar);
            setCanvasBitmap(tiled);
        }
    }

    private void toggleSelectedTextBold() {
        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView sticker = (TextStickerView) child;
                    if (sticker.getBorderVisibility()) {
                        sticker.toggleBold();
                    }
                }
            }
        }
    }

    /**
     * Scales any incoming background to backgroundWidth by backgroundHeight, tiles it when the
     * type is "Texture", and installs it. state is passed through, so "created" also reloads the
     * layers.
     */
    private void applyBackgroundBitmap(String category, String backgroundType, Bitmap bmp, String state) {
        bmp = BitmapScaler.scaleBitmap(bmp, (int) backgroundWidth, (int) backgroundHeight);
        Bitmap filteredBitmap = bmp;
        if (state.equals("created")) {
            if (backgroundType.equals("Texture")) {
                filteredBitmap = AllConstants.getTiledBitmap(CreateLogoActivity.this, 0, bmp, tailsSeekBar);
                applyCanvasBitmap(filteredBitmap, "created");
            } else {
                applyCanvasBitmap(filteredBitmap, "created");
            }
        } else if (backgroundType.equals("Texture")) {
            filteredBitmap = AllConstants.getTiledBitmap(CreateLogoActivity.this, 0, bmp, tailsSeekBar);
            applyCanvasBitmap(filteredBitmap, "nonCreated");
        } else {
            applyCanvasBitmap(filteredBitmap, "nonCreated");
        }
    }

    private void toggleSelectedTextItalic() {
        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView sticker = (TextStickerView) child;
                    if (sticker.getBorderVisibility()) {
                        sticker.toggleItalic();
                    }
                }
            }
        }
    }

    /**
     * Toggles underline on every selected text.
     */
    private void toggleUnderline() {
        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView && ((TextStickerView) child).getBorderVisibility()) {
                    ((TextStickerView) child).toggleUnderline();
                }
            }
        }
    }

    /**
     * Toggles capitals on every selected text.
     */
    private void toggleCapital() {
        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView && ((TextStickerView) child).getBorderVisibility()) {
                    ((TextStickerView) child).toggleCapital();
                }
            }
        }
    }

    /**
     * A blank user frame: a white bitmap of the measured canvas size becomes the background.
     */
    private void loadWithRatio(String ratio, String position, String profile, String state) {
        // Bitmap.createBitmap throws IllegalArgumentException when either size is 0, so this needs
        // the measured canvas size; onCreate calls it from the layout listener after the size is
        // read.
        Bitmap blank = Bitmap.createBitmap((int) backgroundWidth, (int) backgroundHeight, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        applyCanvasBitmap(blank, state);
    }

    /**
     * OK paints the chosen colour as a new background through resetBackground; cancel leaves the
     * background unchanged.
     */
    private void openColorPicker(boolean withAlpha) {
        final AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, accentColor, withAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog,
                             int color) {
                resetBackground(color);
            }
        });
        dialog.show();
    }

    private void decreaseShadowLeftRight() {
        if (canvasLayout != null) {
            leftRightShadow -= 4;
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView sticker = (TextStickerView) child;
                    if (sticker.getBorderVisibility()) {
                        sticker.setLeftRightShadow(leftRightShadow);
                    }
                }
            }
        }
    }

    /**
     * Opens the edit dialog pre-filled from each selected text's TextInfo. pendingTextEdit is set
     * before the loop, so the dialog replaces the text instead of adding one; with no text
     * selected the flag stays set and no dialog opens.
     */
    private void editSelectedText() {
        pendingTextEdit = true;
        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView sticker = (TextStickerView) child;
                    if (sticker.getBorderVisibility()) {
                        TextInfo info = sticker.getTextInfo();
                        effectsLayout.setVisibility(View.GONE);
                        stickerOptionsPanel.setVisibility(View.GONE);
                        textMainPanel.setVisibility(View.GONE);
                        showAddTextDialog(info);
                    }
                }
            }
        }
    }

    /**
     * Uses the last letter spacing set by its seek bar.
     */
    private void applyLetterSpacing() {
        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView sticker = (TextStickerView) child;
                    if (sticker.getBorderVisibility()) {
                        sticker.setLetterSpacing(letterSpacing);
                    }
                }
            }
        }
    }

    /**
     * Loads a template's background. With poster set, the poster's back colour decides; otherwise
     * backColor does. An empty colour loads folderPath through Glide sized to the larger canvas
     * side and returns early if the file is missing. A colour fills a new bitmap and starts
     * ClearViewsTask directly, without applyCanvasBitmap.
     */
    private void loadBackgroundFromColorOrFile(final String category, final String value, final String backgroundType, final String state) {
        RequestBuilder<Bitmap> backgroundRequest;
        SimpleTarget<Bitmap> backgroundTarget;
        backgroundLayout.setVisibility(View.GONE);
        if (poster != null) {
            if (poster.getBackColor() == null || poster.getBackColor().isEmpty() || poster.getBackColor().equalsIgnoreCase("")) {
                backColor = "";
                // A missing background file returns before ClearViewsTask, so no layers are loaded
                // on this path.
                if (!new File(folderPath).exists()) {
                    return;
                }
                // skipMemoryCache(true) makes Glide decode again instead of reusing a cached
                // bitmap; override limits the size to the larger side, for example 1350 for a 1080
                // by 1350 canvas.
                backgroundRequest = Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true)).load(folderPath).apply(new RequestOptions().override((int) (backgroundWidth > backgroundHeight ? backgroundWidth : backgroundHeight)));
                backgroundTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bmp, Transition<? super Bitmap> transition) {
                        applyBackgroundBitmap(category, backgroundType, bmp, state);
                    }
                };
            } else {
                backColor = poster.getBackColor();
                // Color.parseColor throws IllegalArgumentException for a string that is not a
                // valid colour.
                backgroundImage.setBackgroundColor(Color.parseColor(backColor));
                // The bitmap is filled but not installed through applyCanvasBitmap; the image
                // view's background colour shows the colour, and the bitmap is what
                // saveCanvasImage stores.
                bitmap = Bitmap.createBitmap((int) backgroundWidth, (int) backgroundHeight, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.parseColor(backColor));
                new ClearViewsTask(CreateLogoActivity.this, null, backgroundBlurImage).execute("");
                return;
            }
        } else if (backColor == null || backColor.length() == 0 || backColor.equals("")) {
            if (!new File(folderPath).exists()) {
                return;
            }
            backgroundRequest = Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true)).load(folderPath).apply(new RequestOptions().override((int) (backgroundWidth > backgroundHeight ? backgroundWidth : backgroundHeight)));
            backgroundTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bmp, Transition<? super Bitmap> transition) {
                    applyBackgroundBitmap(category, backgroundType, bmp, state);
                }
            };
        } else {
            backgroundImage.setBackgroundColor(Color.parseColor(backColor));
            bitmap = Bitmap.createBitmap((int) backgroundWidth, (int) backgroundHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor(backColor));
            new ClearViewsTask(CreateLogoActivity.this, null, backgroundBlurImage).execute("");
            return;
        }
        // Only the file branches reach this line; the colour branches have already returned.
        backgroundRequest.into(backgroundTarget);
    }

    /**
     * Applies the last line spacing from its seek bar to every selected text.
     */
    private void applyLineSpacing() {
        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView sticker = (TextStickerView) child;
                    if (sticker.getBorderVisibility()) {
                        sticker.setLineSpacing(lineSpacing);
                    }
                }
            }
        }
    }

    /**
     * imagePath must be non-null. An existing local file is decoded here, scaled to the
     * larger background side. Otherwise the background argument itself is loaded as the image
     * source.
     */
    private void loadBackgroundFromUri(final String category, final String value, final String background, final String state) {
        SimpleTarget<Bitmap> backgroundTarget;
        backgroundLayout.setVisibility(View.GONE);
        // With the default empty imagePath, new File("").exists() is false and the Glide branch
        // runs.
        if (new File(imagePath).exists()) {
            try {
                Uri imageUri = Uri.parse(imagePath);
                int maxSize = (int) (backgroundWidth > backgroundHeight ? backgroundWidth : backgroundHeight);
                Bitmap decodedBitmap = BitmapScaler.getScaledBitmap(imageUri, CreateLogoActivity.this, maxSize);
                applyBackgroundBitmap(category, background, decodedBitmap, state);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Glide loads the background string as its source, at most the larger canvas side;
                // the result replaces bitmap and is installed as type "Background", which is not
                // tiled.
                RequestBuilder<Bitmap> backgroundRequest = Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true))
                        .load(background).apply(new RequestOptions().override((int) (backgroundWidth > backgroundHeight ? backgroundWidth : backgroundHeight)));
                backgroundTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bmp, Transition<? super Bitmap> transition) {
                        bitmap = bmp;
                        applyBackgroundBitmap(category, "Background", bmp, state);
                    }
                };
                backgroundRequest.into(backgroundTarget);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests finalization and garbage collection; the runtime may treat these calls as hints.
     */
    public void forceGarbageCollection() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Percent span of adContainer's height, truncated to int: with a height of 1000, from 10 to 30
     * gives 200.
     */
    int rangeHeight(float from, float to) {
        return (int) (this.adContainer.getHeight() * (to - from) / 100.0F);
    }

    /**
     * Percent span of adContainer's width: with a width of 1080, from 0 to 50 gives 540.
     */
    int rangeWidth(float from, float to) {
        return (int) (this.adContainer.getWidth() * (to - from) / 100.0F);
    }

    /**
     * Percent of adContainer's width as a float: 25 of 1080 gives 270.0. Before the container is
     * measured the result is 0.
     */
    float widthPercent(float percent) {
        return this.adContainer.getWidth() * percent / 100.0F;
    }

    /**
     * Percent of adContainer's height as a float, used for y positions and heights.
     */
    float heightPercent(float percent) {
        return this.adContainer.getHeight() * percent / 100.0F;
    }

    /**
     * Undo shows as available when templateInfos holds more than one snapshot, because the last
     * entry is the current state; redo shows as available when redoList holds any.
     */
    public void updateUndoRedoIcons() {
        this.undoButton.setImageResource(this.templateInfos.size() > 1 ? R.drawable.undo_1 : R.drawable.undo_2);
        this.redoButton.setImageResource(this.redoList.size() > 0 ? R.drawable.redo_1 : R.drawable.redo_2);
    }

    /**
     * Closes the text and sticker panels, then restores the previous snapshot. With [A, B, C] in
     * templateInfos, B is loaded, C moves to redoList and templateInfos becomes [A, B]. With one
     * entry or fewer nothing changes.
     */
    public void undo() {
        if (this.textMainPanel.getVisibility() == View.VISIBLE) {
            this.textMainPanel.setVisibility(View.GONE);
            this.textOptionsPanel.setVisibility(View.GONE);
        }
        if (this.stickerOptionsPanel.getVisibility() == View.VISIBLE) {
            this.stickerOptionsPanel.setVisibility(View.GONE);
        }
        // This icon is set again by updateUndoRedoIcons below, from the sizes after the change.
        this.undoButton.setImageResource(this.templateInfos.size() > 2 ? R.drawable.undo_1 : R.drawable.undo_2);
        if (this.templateInfos.size() > 1) {
            loadTemplate(this.templateInfos.get(this.templateInfos.size() - 2));
            this.redoList.add(this.templateInfos.get(this.templateInfos.size() - 1));
            this.templateInfos.remove(this.templateInfos.get(this.templateInfos.size() - 1));
        }
        updateUndoRedoIcons();
    }

    /**
     * Creates the interstitial ad and loads it; closing it opens the share screen with shareUri
     * and loads the next ad.
     */
    public void showInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(CreateLogoActivity.this, ShareImageActivity.class);
                intent.putExtra("uri", shareUri);
                intent.putExtra("way", "Poster");
                startActivity(intent);
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {

            }
        });
        loadInterstitialAd();
    }

    /**
     * Copies the template's fields into activity state, then rebuilds the layers in
     * PopulateLayersTask. templateId and sourceTemplateId both receive the same id. The overlay opacity
     * and blur values are read but not kept.
     */
    public void loadTemplate(final TemplateInfo templateInfo) {
        this.sourceTemplateId = templateInfo.getTEMPLATE_ID();
        this.frameName = templateInfo.getFRAME_NAME();
        this.folderPath = templateInfo.getTEMP_PATH();
        this.ratio = templateInfo.getRATIO();
        this.profileType = templateInfo.getPROFILE_TYPE();
        this.templateId = templateInfo.getTEMPLATE_ID();
        String seekValueText = templateInfo.getSEEK_VALUE();
        this.tempColor = templateInfo.getTEMPCOLOR();
        this.overlayName = templateInfo.getOVERLAY_NAME();
        templateInfo.getOVERLAY_OPACITY();
        templateInfo.getOVERLAY_BLUR();
        // SEEK_VALUE must be an integer string; anything else throws NumberFormatException before
        // the layers are rebuilt.
        this.seekValue = Integer.parseInt(seekValueText);
        this.textInfos = templateInfo.getTextInfoArrayList();
        this.elementInfos = templateInfo.getElementInfoArrayList();
        // Undo and redo are hidden until PopulateLayersTask finishes and shows them again, so
        // another step cannot start mid-rebuild.
        this.loadingBar.setVisibility(View.VISIBLE);
        this.redoButton.setVisibility(View.GONE);
        this.undoButton.setVisibility(View.GONE);
        new PopulateLayersTask().execute(this.templateId + "");
    }

    /**
     * Asks the camera to write to .temp.jpg in the external storage root through the app's
     * FileProvider. onActivityResult reads outputFile again for PICTURE_CAMERA, so the field must
     * still hold this file when the result arrives.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        outputFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");


        Uri photoURI = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", outputFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(intent, PICTURE_CAMERA);
    }

    /**
     * Any image from the content chooser; the result becomes the background under PICTURE_GALLERY.
     */
    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), PICTURE_GALLERY);
    }

    /**
     * Image pick under SELECT_PICTURE; the result goes to the crop screen before it is used.
     */
    public void openPicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), SELECT_PICTURE);
    }

    /**
     * Installs AllConstants.bitmap, scaled to the canvas size, as a plain temp-path background
     * without reloading layers.
     */
    public void applyTemplateFromIntent(Bundle bundle, Intent intent) {
        // The result may come back with no intent; only the ratio branch below reads extras.
        Bundle extras = intent != null ? intent.getExtras() : null;
        profileType = "no";
        // The profile type is fixed to "no", so the first branch is always taken.
        if ("no".equals("no")) {
            this.isImageCreated = false;
            this.ratio = "";
            this.positionExtra = "1";
            this.profileType = "Temp_Path";
            this.tempColor = "";
            applyCanvasBitmap(BitmapScaler.scaleBitmap(AllConstants.bitmap, (int) this.backgroundWidth, (int) this.backgroundHeight), "nonCreated");
        } else {
            if (this.profileType.equals("Texture")) {
                this.isImageCreated = true;
                this.handleTailsLayout.setVisibility(View.VISIBLE);
            } else {
                this.isImageCreated = false;
                this.handleTailsLayout.setVisibility(View.GONE);
            }
            this.ratio = extras.getString("ratio");
            String position = extras.getString("position");
            this.tempColor = extras.getString("color");
            loadWithRatio(this.ratio, position, this.profileType, "nonCreated");
        }
    }

    /**
     * Reapplies the newest undone snapshot. With redoList [C], C is loaded and moved back, so
     * templateInfos gains C and redoList becomes empty. The icon set here reflects the size before
     * removal and is then replaced by updateUndoRedoIcons.
     */
    public void redo() {
        if (this.textMainPanel.getVisibility() == View.VISIBLE) {


            this.textMainPanel.setVisibility(View.GONE);
            this.textOptionsPanel.setVisibility(View.GONE);
        }


        if (stickerOptionsPanel.getVisibility() == View.VISIBLE) {
            stickerOptionsPanel.setVisibility(View.GONE);
        }
        if (redoList.size() > 1) {
            redoButton.setImageResource(R.drawable.redo_1);
        } else {
            redoButton.setImageResource(R.drawable.redo_2);
        }

        if (redoList.size() > 0) {
            loadTemplate(redoList.get(redoList.size() - 1));

            templateInfos.add(redoList.get(redoList.size() - 1));
            redoList.remove(redoList.get(redoList.size() - 1));
        }
        updateUndoRedoIcons();

    }

    /**
     * Sticker seek bars follow a layer while it is dragged.
     */
    @Override
    public void onTouchMove(View view, MotionEvent motionEvent) {
        updateStickerControls(view, motionEvent);
    }

    /**
     * Clears the border of every text and sticker layer, which deselects them all, and hides the
     * guide lines.
     */
    public void hideStickerBorders() {


        this.gridLine.setVisibility(View.GONE);


        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = canvasLayout.getChildAt(i);
                if (childAt instanceof TextStickerView) {
                    ((TextStickerView) childAt).setBorderVisibility(false);
                }
                if (childAt instanceof StickerView) {
                    ((StickerView) childAt).setBorderVisibility(false);
                }

            }
        }
    }

    @Override
    public void onTouchDown(View view, MotionEvent motionEvent) {
        // Touching a layer deselects the others and selects it.
        selectView(view, "hideboder");
    }

    @Override
    public void onRotateDown(View view, MotionEvent motionEvent) {
        selectView(view, "viewboder");
    }

    /**
     * Closes both panels and removes every selected layer, then records a snapshot so the deletion
     * can be undone. After a removal, getChildAt returns null for indices past the new child
     * count, and instanceof is false for null, so the loop ends without a cast error.
     */
    @Override
    public void onDelete() {

        if (stickerOptionsPanel.getVisibility() == View.VISIBLE) {
            stickerOptionsPanel.setVisibility(View.GONE);
            fontPanel.setVisibility(View.GONE);
        }


        if (textMainPanel.getVisibility() == View.VISIBLE) {
            textMainPanel.setVisibility(View.GONE);
            textOptionsPanel.setVisibility(View.GONE);
        }


        gridLine.setVisibility(View.GONE);


        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = canvasLayout.getChildAt(i);
            if ((childAt instanceof TextStickerView)) {
                if (((TextStickerView) childAt).getBorderVisibility()) {
                    canvasLayout.removeView(childAt);
                }
            }
            if ((childAt instanceof StickerView)) {
                if (((StickerView) childAt).getBorderVisibility()) {
                    canvasLayout.removeView(childAt);
                }
            }

        }
        recordTemplateState();

    }

    /**
     * Selects the view as on touch down. When borderHidden is set, hideBorderTask is started on a
     * later pass of the UI queue through the sticker panel's post.
     */
    @Override
    public void onTouchUp(View view, MotionEvent motionEvent) {
        selectView(view, "hideboder");
        if (this.borderHidden) {
            this.stickerOptionsPanel.post(new Runnable() {
                @Override
                public void run() {
                    CreateLogoActivity.this.borderHidden = true;


                    CreateLogoActivity.this.uiHandler.post(CreateLogoActivity.this.hideBorderTask);
                }
            });
        }
    }

    @Override
    public void onRotateMove(View view, MotionEvent motionEvent) {
        updateStickerControls(view, motionEvent);
    }

    @Override
    public void onScaleMove(View view, MotionEvent motionEvent) {
        updateStickerControls(view, motionEvent);
    }

    @Override
    public void onScaleUp(View view, MotionEvent motionEvent) {
        showOptionsForView(view, motionEvent);
    }

    /**
     * A plain tap stops hideBorderTask and clears borderHidden before opening the options.
     */
    @Override
    public void onMainClick(View view, MotionEvent motionEvent) {
        this.borderHidden = false;
        this.uiHandler.removeCallbacks(this.hideBorderTask);
        showOptionsForView(view, motionEvent);
    }

    /**
     * Hides the layers frame, grid, panels, borders and guide lines so none of them appear in the
     * capture, then captures canvasContainer into backgroundBitmap and asks for storage
     * permission, which leads to saveCanvasImage.
     */
    public void captureLayoutSnapshot() {


        hideLayersPanel();
        gridOverlay.setVisibility(View.GONE);
        gridButton.setImageResource(R.drawable.grid_off_ic);
        effectsLayout.setVisibility(View.GONE);
        stickerOptionsPanel.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.GONE);

        this.textMainPanel.setVisibility(View.GONE);
        this.textOptionsPanel.setVisibility(View.GONE);

        this.gridPanel.setVisibility(View.GONE);
        hideStickerBorders();
        if (this.textMainPanel.getVisibility() == View.VISIBLE) {


            this.textMainPanel.setVisibility(View.GONE);
            this.textOptionsPanel.setVisibility(View.GONE);
        }


        if (stickerOptionsPanel.getVisibility() == View.VISIBLE) {
            stickerOptionsPanel.setVisibility(View.GONE);
        }


        this.gridLine.setVisibility(View.GONE);
        // The capture must come after every hide call above, or borders and guides would be drawn
        // into the saved image.
        this.backgroundBitmap = getViewBitmap(this.canvasContainer);
        this.captureLayout.setVisibility(View.GONE);
        this.captureLayout.setDrawingCacheEnabled(true);
        Bitmap.createBitmap(this.captureLayout.getDrawingCache());
        this.captureLayout.setDrawingCacheEnabled(false);
        this.captureLayout.setVisibility(View.INVISIBLE);


        requestStoragePermissionThenSaveJpg();
    }

    @Override
    public void onRotateUp(View view, MotionEvent motionEvent) {
        showOptionsForView(view, motionEvent);
    }

    /**
     * The child at order must be a StickerView, or the cast throws ClassCastException; the row
     * gets the template id, type "STICKER" and that order.
     */
    public void saveStickerInfo(long id, int order, int total, DbHelper dbHelper) {
        ElementInfo componentInfo = ((StickerView) canvasLayout.getChildAt(order)).getComponentInfo();
        componentInfo.setTEMPLATE_ID((int) id);
        componentInfo.setTYPE("STICKER");
        componentInfo.setORDER(order);
        dbHelper.insertComponentInfo(componentInfo);
    }

    /**
     * Routes every activity result by request code. Camera and picker images go to UCrop, whose
     * result becomes a sticker or background. Gallery images, picked backgrounds and colours
     * become the background, stickers are added, and text results add or replace a text layer.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        Bundle bundle = null;
        super.onActivityResult(requestCode, resultCode, intent);
        // Tab backgrounds are reset for every result, cancelled ones included.
        setRoundCornerBackgrounds();



        // Cancelled results skip everything below except the text-edit reset at the end.
        if (resultCode == RESULT_OK) {

            stickerOptionsPanel.setVisibility(View.GONE);
            // A null intent is accepted only for the camera, template and text codes; any other
            // code without an intent shows the picUpImg message.
            if (intent != null || requestCode == PICTURE_CAMERA || requestCode == TEMPLATE_CREATE || requestCode == SELECT_EDIT_TEXT) {
                if (requestCode == SELECT_EDIT_TEXT && intent == null) {
                    // No text came back: nothing is added or edited, as when the edit is cancelled.
                    this.pendingTextEdit = false;
                } else if (requestCode == SELECT_EDIT_TEXT) {
                    bundle = intent.getExtras();

                    TextInfo textInfo = new TextInfo();
                    // Each key falls back to a default: position 0,0, a 200 dp square, empty text,
                    // text colour #4149b6 at alpha 255, shadow colour #7641b6 at progress 5, and
                    // background alpha 255.
                    textInfo.setPOS_X(bundle.getFloat("X", 0));
                    textInfo.setPOS_Y(bundle.getFloat("Y", 0));
                    textInfo.setWIDTH(bundle.getInt("wi", BitmapScaler.dpToPx(this, 200)));
                    textInfo.setHEIGHT(bundle.getInt("he", BitmapScaler.dpToPx(this, 200)));
                    textInfo.setTEXT(bundle.getString("text", ""));
                    textInfo.setFONT_NAME(bundle.getString("font_Name", ""));
                    textInfo.setTEXT_COLOR(bundle.getInt("textColor", Color.parseColor("#4149b6")));
                    textInfo.setTEXT_ALPHA(bundle.getInt("textAlpha", 255));
                    textInfo.setSHADOW_COLOR(bundle.getInt("textShadowColor", Color.parseColor("#7641b6")));
                    textInfo.setSHADOW_PROG(bundle.getInt("textShadowProg", 5));
                    textInfo.setBG_COLOR(bundle.getInt("backgroundColor", 0));
                    textInfo.setBG_DRAWABLE(bundle.getString("backgroundDrawable", "0"));
                    textInfo.setBG_ALPHA(bundle.getInt("backgroundAlpha", 255));
                    textInfo.setROTATION(bundle.getFloat("rotation", 0));
                    textInfo.setFIELD_TWO(bundle.getString("field_two", ""));
                    this.fontName = bundle.getString("font_Name", "");
                    bundle.getInt("textColor", Color.parseColor("#4149b6"));
                    bundle.getInt("textShadowColor", Color.parseColor("#7641b6"));
                    this.shadowProgress = bundle.getInt("textShadowProg", 0);
                    this.textAlpha = bundle.getInt("textAlpha", 255);
                    this.bgDrawable = bundle.getString("backgroundDrawable", "0");
                    this.textBgAlpha = bundle.getInt("backgroundAlpha", 255);
                    bundle.getFloat("rotation", 0.0f);
                    bundle.getInt("backgroundColor", 0);
                    // An edit replaces the last child of canvasLayout, which must be a
                    // TextStickerView; otherwise a new text layer is added and selected.
                    if (this.pendingTextEdit) {

                        ((TextStickerView) canvasLayout.getChildAt(canvasLayout.getChildCount() - 1)).setTextInfo(textInfo, false);
                        ((TextStickerView) canvasLayout.getChildAt(canvasLayout.getChildCount() - 1)).setBorderVisibility(true);
                        this.pendingTextEdit = false;
                    } else {


                        // These calls fire onProgressChanged for any text still selected, before
                        // the new text exists.
                        this.opacitySeekBar.setProgress(255);


                        this.shadowSeekBar.setProgress(0);


                        this.backgroundSeekBar.setProgress(255);


                        TextStickerView textStickerView = new TextStickerView(CreateLogoActivity.this);
                        canvasLayout.addView(textStickerView);
                        textStickerView.setFromAddText(true);
                        textStickerView.setTextInfo(textInfo, false);
                        textStickerView.setParentSize(this.canvasContainer.getWidth(), this.canvasContainer.getHeight());
                        textStickerView.setId(IdGenerator.generateViewId());

                        textStickerView.setListener(CreateLogoActivity.this);

                        textStickerView.setBorderVisibility(true);
                    }

                    // The text panels open so the new or edited text can be styled right away.
                    if (this.textMainPanel.getVisibility() == View.GONE) {


                        this.textMainPanel.setVisibility(View.VISIBLE);
                        this.textOptionsPanel.setVisibility(View.VISIBLE);
                    }
                }
                if (requestCode == SELECT_PICTURE) {
                    try {
                        // The crop output is a new PNG in the cache folder, named with the current
                        // time so crops do not overwrite each other.
                        String fileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                        Uri destination = Uri.fromFile(new File(getCacheDir(), fileName));
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                        // The first argument 0 selects the first entry, 1:1, as the starting
                        // aspect; free-style cropping is allowed as well.
                        options.setAspectRatioOptions(0, new AspectRatio("1:1", 1.0f, 1.0f), new AspectRatio("3:2", 3.0f, 2.0f), new AspectRatio("2:3", 2.0f, 3.0f), new AspectRatio("4:3", 4.0f, 3.0f), new AspectRatio("3:4", 3.0f, 4.0f), new AspectRatio("16:9", 16.0f, 9.0f), new AspectRatio("5:4", 5.0f, 4.0f), new AspectRatio("4:5", 4.0f, 5.0f));
                        options.setFreeStyleCropEnabled(true);
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                        UCrop uCrop = UCrop.of(intent.getData(), destination);
                        uCrop.withOptions(options);
                        uCrop.start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (requestCode == PICTURE_CAMERA) {
                    try {
                        String fileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                        Uri destination = Uri.fromFile(new File(getCacheDir(), fileName));
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                        options.setAspectRatioOptions(0, new AspectRatio("1:1", 1.0f, 1.0f), new AspectRatio("3:2", 3.0f, 2.0f), new AspectRatio("2:3", 2.0f, 3.0f), new AspectRatio("4:3", 4.0f, 3.0f), new AspectRatio("3:4", 3.0f, 4.0f), new AspectRatio("16:9", 16.0f, 9.0f), new AspectRatio("5:4", 5.0f, 4.0f), new AspectRatio("4:5", 4.0f, 5.0f));
                        options.setFreeStyleCropEnabled(true);
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                        // The camera wrote to outputFile, so the same FileProvider URI is the crop
                        // source.
                        Uri uriForFile = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", this.outputFile);
                        UCrop uCrop = UCrop.of(uriForFile, destination);
                        uCrop.withOptions(options);
                        uCrop.start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (requestCode == PICTURE_GALLERY) {
                    try {
                        if (this.backgroundLayout.getVisibility() == View.VISIBLE) {

                            this.backgroundLayout.startAnimation(this.animDown);
                            this.backgroundLayout.setVisibility(View.GONE);
                        }
                        // The view size is read again here, so the picked image fits the
                        // background as it is laid out now.
                        this.backgroundWidth = this.backgroundImage.getWidth();
                        this.backgroundHeight = this.backgroundImage.getHeight();
                        Bitmap bitmapFromUri = AllConstants.getBitmapFromUri(this, intent.getData(), this.backgroundWidth, this.backgroundHeight);
                        Bitmap scaledBitmap = BitmapScaler.scaleToFit(bitmapFromUri, (int) this.backgroundHeight, (int) this.backgroundWidth);
                        AllConstants.bitmap = scaledBitmap;
                        this.isImageCreated = false;
                        this.positionExtra = "1";
                        this.profileType = "Temp_Path";
                        this.tempColor = "";
                        applyCanvasBitmap(scaledBitmap, "nonCreated");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (requestCode == SELECT_STICKER) {
                    if (resultCode == RESULT_OK) {
                        String stringExtra = intent.getStringExtra("sticker");
                        // An empty path means no sticker was chosen; a missing extra returns null
                        // and equals would then throw.
                        if (!stringExtra.equals("")) {
                            this.stickerColorMode = "colored";
                            addStickerElement("", stringExtra, null);
                        }
                    }
                } else if (requestCode == SELECT_BACKGROUND && resultCode == RESULT_OK) {
                    // A URI means an image was picked; it is loaded through Glide and then scaled
                    // by applyBackgroundBitmap without reloading layers.
                    Uri data = intent.getData();
                    if (data != null) {
                        this.positionExtra = "1";
                        this.profileType = "Temp_Path";
                        this.tempColor = "";
                        Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true)).load(data).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                CreateLogoActivity.this.bitmap = bitmap;
                                CreateLogoActivity.this.applyBackgroundBitmap(CreateLogoActivity.this.ratio, "", bitmap, "nonCreated");
                            }
                        });
                    } else {
                        // No URI means a colour was picked instead; it is painted as the colour
                        // dialog paints one (resetBackground, which empties tempColor again).
                        String hexColor = intent.getStringExtra("hex");
                        this.tempColor = hexColor;
                        if (!hexColor.equals("")) {
                            resetBackground(Color.parseColor(hexColor));
                        }
                    }
                }
                // The UCrop result is checked here whatever other code matched above.
                if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                    handleCropResult(intent);
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    UCrop.getError(intent);
                }
                if (requestCode == TEMPLATE_CREATE) {
                    // The template result needs no bundle; applyTemplateFromIntent installs
                    // AllConstants.bitmap.
                    applyTemplateFromIntent(bundle, intent);
                }
            } else {
                new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog).setMessage(AllConstants.getSpannableString(this, Typeface.DEFAULT, R.string.picUpImg)).setPositiveButton(AllConstants.getSpannableString(this, Typeface.DEFAULT, R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                }).create().show();
            }
        } else if (requestCode == SELECT_EDIT_TEXT) {
            this.pendingTextEdit = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in a fixed priority order and stops at the first match. First, when the
        // fragment back stack holds at least 1 entry, only popBackStack() runs and no canvas or
        // panel is touched. Next, a selected text or sticker resets the panels. Then an open font
        // panel is closed. Then an open layers frame slides out. Only when none of these apply does
        // back leave the editor.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
        }

        else if (canvasLayout != null) {

            int childCount = canvasLayout.getChildCount();
            View childAt;
            // Is any text or sticker on the canvas currently selected?
            boolean hasSelection = false;
            // Any layer with a visible border counts; the loop does not stop at the first one.
            for (int p = 0; p < childCount; p++) {
                childAt = canvasLayout.getChildAt(p);

                if (childAt instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) childAt;
                    if (textStickerView.getBorderVisibility()) {
                        hasSelection = true;
                    }
                }

                if (childAt instanceof StickerView) {
                    StickerView stickerView = (StickerView) childAt;
                    if (stickerView.getBorderVisibility()) {
                        hasSelection = true;
                    }
                }
            }

            if (hasSelection) {
                // With a selection, back only deselects and closes panels.
                resetPanels();
            } else {
                if (fontPanel.getVisibility() == View.VISIBLE) {
                    fontPanel.startAnimation(animDown);
                    fontPanel.setVisibility(View.GONE);
                } else {

                    if (frameContainer.getVisibility() == View.VISIBLE) {
                        // The slide-out takes 200 ms, and the Runnable below waits the same 200 ms
                        // before hiding the frame and showing layerControlsButton again. If one duration
                        // changes, the other must change with it, or the frame disappears
                        // mid-slide or lingers after.
                        frameContainer.animate().translationX(-frameContainer.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frameContainer.setVisibility(View.GONE);
                                layerControlsButton.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    }
                    else {
                        showLeaveDialog();
                    }
                }

            }

        } else {
            // With no canvasLayout, the selection step is skipped and the font panel and layers
            // frame are checked as above.
            if (fontPanel.getVisibility() == View.VISIBLE) {
                fontPanel.startAnimation(animDown);
                fontPanel.setVisibility(View.GONE);
            } else if (frameContainer.getVisibility() == View.VISIBLE) {
                frameContainer.animate().translationX(-frameContainer.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        frameContainer.setVisibility(View.GONE);
                        layerControlsButton.setVisibility(View.VISIBLE);
                    }
                }, 200);
            } else {
                showLeaveDialog();
            }
            }
    }

    @Override
    public void onClick(View v) {
        // Panel cases below keep one rule. Within a group (the ten font sub-layouts under
        // textMainPanel, or the five sticker sub-layouts under stickerOptionsPanel), a case shows
        // exactly one sub-layout and sets all others GONE. A new sub-layout must be set GONE in
        // every case of its group.
        switch (v.getId()) {

            case R.id.btn_bck1:
                // stickerScrollView clicks this button after computing scrollAdjust, so the scroll
                // lands where the selected layer clears the panel.
                scrollView.smoothScrollTo(0, scrollAdjust);
                break;

            case R.id.btn_bckprass:
                onBackPressed();
                break;
            case R.id.ll_save:
                captureLayoutSnapshot();
                break;
            case R.id.btnUnderlineFont:
                toggleUnderline();
                break;
            case R.id.btnTakePicture:
            case R.id.btnImgSticker:
            case R.id.btnImgCameraSticker:
                // These three buttons all go through the permission request to the picker, whose
                // result goes to the crop screen.
                requestPermissionsThenOpenPicker();
                break;

            case R.id.btnTakeSticker:
                requestPermissionsThenOpenCamera();
                break;

            case R.id.btnImgBackground:
                // Background image from the gallery chooser after the permission request.
                requestPermissionsThenOpenGallery();
                break;
            case R.id.btnBoldFont:
                toggleSelectedTextBold();
                break;

            case R.id.btnItalicFont:
                toggleSelectedTextItalic();
                break;

            case R.id.btnRightFont:
                alignSelectedTextRight();
                break;

            case R.id.btnCenterFont:
                alignSelectedTextCenter();
                break;

            case R.id.btnAlignMentFont:
                alignSelectedTextLeft();
                break;

            case R.id.btnCapitalFont:
                toggleCapital();
                break;

            case R.id.select_backgnd:
                hideLayersPanel();
                stickerPanel.setVisibility(View.GONE);

                textMainPanel.setVisibility(View.GONE);
                textOptionsPanel.setVisibility(View.GONE);
                extraOptionsLayout.setVisibility(View.GONE);
                // All tab backgrounds are reset first so only the tab set on the next line is
                // highlighted.
                setRoundCornerBackgrounds();

                backgroundTabLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
                Intent backgroundIntent = new Intent(CreateLogoActivity.this, BackgroundForEditActivity.class);
                // The current ratio goes along as the "isRatio" extra, and "isActivityResult"
                // marks the screen as started for a result.
                backgroundIntent.putExtra("isRatio", ratio);
                backgroundIntent.putExtra("isActivityResult", true);
                // SELECT_BACKGROUND tells the background result apart from the sticker result
                // (SELECT_STICKER) when it comes back.
                startActivityForResult(backgroundIntent, SELECT_BACKGROUND);
                break;

            case R.id.add_sticker:
                hideStickerBorders();
                hideLayersPanel();
                stickerPanel.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                textMainPanel.setVisibility(View.GONE);
                textOptionsPanel.setVisibility(View.GONE);
                setRoundCornerBackgrounds();
                stickerTabLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
                // The sticker screen answers under SELECT_STICKER with a "sticker" path extra.
                startActivityForResult(new Intent(this, StickerForActivity.class), SELECT_STICKER);
                break;

            case R.id.add_text:
                hideStickerBorders();
                hideLayersPanel();
                stickerPanel.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                textMainPanel.setVisibility(View.GONE);
                textOptionsPanel.setVisibility(View.GONE);
                extraOptionsLayout.setVisibility(View.GONE);
                setRoundCornerBackgrounds();

                textTabLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
                // Opens the add-text dialog with no TextInfo; a new text is added unless
                // pendingTextEdit is still set from an earlier edit.
                showAddTextDialog();
                break;

            case R.id.select_artwork:
                // Unlike the image buttons, this opens the picker without a permission request.
                openPicker();
                break;

            case R.id.select_effect:
                hideStickerBorders();
                hideLayersPanel();
                // The effects panel opens and the text, sticker and font panels close, so only one
                // bottom panel shows.
                if (effectsLayout.getVisibility() != View.VISIBLE) {
                    effectsLayout.setVisibility(View.VISIBLE);
                }
                stickerPanel.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                textMainPanel.setVisibility(View.GONE);
                textOptionsPanel.setVisibility(View.GONE);
                extraOptionsLayout.setVisibility(View.GONE);
                setRoundCornerBackgrounds();
                effectTabLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
                break;

            case R.id.close_effect:
                effectsLayout.setVisibility(View.GONE);
                setRoundCornerBackgrounds();

                break;

            case R.id.rl_color:
                // Each sticker tab opens stickerOptionsPanel if needed and shows only its own
                // sub-layout.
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

                // The grid overlay is hidden before the canvas is captured, and the grid button
                // shows it off. Closing the preview through pre_back does not show it again.
                previewContainer.setVisibility(View.VISIBLE);
                // The preview is captured from canvasContainer as it is now, including any visible
                // layer borders.
                gridOverlay.setVisibility(View.GONE);
                gridButton.setImageResource(R.drawable.grid_off_ic);
                Bitmap bitmap = getViewBitmap(canvasContainer);
                previewImage.setImageBitmap(bitmap);

                break;
            case R.id.edit_grid:

                // The grid toggle swaps the overlay's visibility and the button icon together.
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
            // Toggles the layers frame. Opening refreshes the layer list before the slide-in;
            // closing slides out and, after 200 ms, hides the frame and shows the button again.
            case R.id.btn_layControls:
                hideStickerBorders();
                if (textMainPanel.getVisibility() == View.VISIBLE) {
                    textMainPanel.setVisibility(View.GONE);
                    textOptionsPanel.setVisibility(View.GONE);
                }
                if (stickerPanel.getVisibility() == View.VISIBLE) {
                    stickerPanel.setVisibility(View.GONE);
                    stickerOptionsPanel.setVisibility(View.GONE);
                }

                if (frameContainer.getVisibility() == View.GONE) {
                    layerControlsButton.setVisibility(View.GONE);
                    updateLayers();
                    frameContainer.setVisibility(View.VISIBLE);
                    frameContainer.animate().translationX(frameContainer.getLeft()).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                }
                else{
                    frameContainer.setVisibility(View.VISIBLE);
                    frameContainer.animate().translationX(-frameContainer.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            frameContainer.setVisibility(View.GONE);
                            layerControlsButton.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }

                break;
            case R.id.lay_edit:
                editSelectedText();
                break;
            case R.id.shadow_nxt:
                shadowSecondLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.shadow_pre:
                shadowSecondLayout.setVisibility(View.GONE);
                break;
            case R.id.shadow_nxt_bg:
                bgMoreLayout.setVisibility(View.VISIBLE);
                bgLayout.setVisibility(View.GONE);
                break;
            case R.id.shadow_nxt_bg_:
                bgLayout.setVisibility(View.VISIBLE);
                bgMoreLayout.setVisibility(View.GONE);
                break;
            case R.id.rvClose:
                // Only textMainPanel is closed. textOptionsPanel keeps its current visibility.
                if (textMainPanel.getVisibility() == View.VISIBLE) {
                    textMainPanel.setVisibility(View.GONE);
                }
                break;

            case R.id.rvStClose:
                if (stickerOptionsPanel.getVisibility() == View.VISIBLE) {
                    stickerOptionsPanel.setVisibility(View.GONE);

                }
                break;


            // Tapping the empty area or the canvas centre closes all panels and deselects every
            // layer.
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
            case R.id.btn_up_down:
                resetPanels();
                break;
            case R.id.btn_up_down1:
                resetPanels();
                break;
            case R.id.lay_backgnd_control:
                if (textMainPanel.getVisibility() == View.GONE) {
                    // Each text tab opens textMainPanel if needed and shows only its own
                    // sub-layout.
                    textMainPanel.setVisibility(View.VISIBLE);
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
                if (textMainPanel.getVisibility() == View.GONE) {
                    textMainPanel.setVisibility(View.VISIBLE);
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
                if (textMainPanel.getVisibility() == View.GONE) {
                    textMainPanel.setVisibility(View.VISIBLE);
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
                if (textMainPanel.getVisibility() == View.GONE) {
                    textMainPanel.setVisibility(View.VISIBLE);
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
                if (textMainPanel.getVisibility() == View.GONE) {
                    textMainPanel.setVisibility(View.VISIBLE);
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
                if (textMainPanel.getVisibility() == View.GONE) {
                    textMainPanel.setVisibility(View.VISIBLE);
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
                if (textMainPanel.getVisibility() == View.GONE) {
                    textMainPanel.setVisibility(View.VISIBLE);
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
                if (textMainPanel.getVisibility() == View.GONE) {
                    textMainPanel.setVisibility(View.VISIBLE);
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
                if (textMainPanel.getVisibility() == View.GONE) {
                    textMainPanel.setVisibility(View.VISIBLE);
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
                if (textMainPanel.getVisibility() == View.GONE) {
                    textMainPanel.setVisibility(View.VISIBLE);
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

                if (canvasLayout != null) {
                    // Only the children present before duplicating are checked
                    int stickerCount = canvasLayout.getChildCount();
                    for (int i = 0; i < stickerCount; i++) {
                        View childAt = canvasLayout.getChildAt(i);
                        if (childAt instanceof StickerView && ((StickerView) childAt).getBorderVisibility()) {
                            // The copy is built from the original's component info, so it starts
                            // at the same spot; hideStickerBorders then clears the original's
                            // border, leaving only the copy selected.
                            StickerView stickerView = new StickerView(this);
                            stickerView.setComponentInfo(((StickerView) childAt).getComponentInfo());
                            stickerView.setId(IdGenerator.generateViewId());
                            stickerView.setParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());

                            canvasLayout.addView(stickerView);
                            hideStickerBorders();
                            stickerView.setListener(this);
                            stickerView.setBorderVisibility(true);
                        }
                    }
                }


                break;
            case R.id.lay_dupliText:

                if (canvasLayout != null) {
                    // The copy is added before its TextInfo is set, and hideStickerBorders runs in
                    // between, so only the copy stays selected; copies appended to the end are not
                    // visited because the count was fixed first.
                    int textCount = canvasLayout.getChildCount();
                    for (int i = 0; i < textCount; i++) {

                        View childAt = canvasLayout.getChildAt(i);
                        if (childAt instanceof TextStickerView && ((TextStickerView) childAt).getBorderVisibility()) {
                            TextStickerView textStickerView = new TextStickerView(this);
                            canvasLayout.addView(textStickerView);
                            hideStickerBorders();
                            textStickerView.setTextInfo(((TextStickerView) childAt).getTextInfo(), false);
                            textStickerView.setParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                            textStickerView.setId(IdGenerator.generateViewId());
                            textStickerView.setListener(this);
                            textStickerView.setBorderVisibility(true);
                        }
                    }
                }


                break;

            case R.id.btnColorBackgroundPic:
                // The background colour dialog opens without an alpha slider.
                openColorPicker(false);
                break;
            case R.id.btnEditControlBg:
                showTextBgColorDialog(false);
                break;
            case R.id.btnEditControlShadowColor:
                showShadowColorDialog(false);
                break;
            case R.id.btnEditControlColor:
            case R.id.btnEditStColor:
                showStickerColorDialog(false);
                break;
            // Top and bottom change topBottomShadow by 4, left and right change leftRightShadow by
            // 4; each new total goes to every selected text.
            case R.id.btnShadowTop:
                decreaseTopBottomShadow();
                break;
            case R.id.btnShadowBottom:
                increaseShadowTopBottom();
                break;
            case R.id.btnShadowRight:
                increaseLeftRightShadow();
                break;
            case R.id.btnShadowLeft:
                decreaseShadowLeftRight();
                break;
            // Switches the effect panel to its filter list and swaps the tab text colours;
            // btnLayoutEffect does the reverse.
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

    /**
     * Sets up the editor. The screen size gives a first canvas estimate, views are bound, ads and
     * intent extras are read, and the ratio is applied to adContainer. The layout listener then
     * reads the measured size and starts one of three background loads, each leading to the
     * layers. Colour lists, pickers and hold-to-repeat buttons are wired last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_poster_new);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preferences = new PreferenceClass(getApplicationContext());
        preferences.getPreference();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        backgroundWidth = displayMetrics.widthPixels;
        // 105 dp is taken off the screen height: on a 2340 px screen at density 3 that is 2340 -
        // 315 = 2025 px.
        backgroundHeight = displayMetrics.heightPixels - BitmapScaler.dpToPx(this, 105.0f);

        initViews();
        bindShadowControls();
        initViews();
        bindShadowControls();

        // When StoryUtils allows ads they load unless the isAdsDisabled preference is true, in
        // which case rl_layout is hidden; otherwise nothing is loaded or hidden.
        if (StoryUtils.shouldShowAds()) {
            if (!preferences.getBoolean("isAdsDisabled", false)) {
                showInterstitialAd();
                new BannerAdLoader(
                        this,
                        findViewById(R.id.rl_ad),
                        findViewById(R.id.rl_layout)
                ).loadAd();
            } else {
                findViewById(R.id.rl_layout).setVisibility(View.GONE);
            }
        }
        AppInitializer.init(getApplicationContext());
        instance = this;
        // Decoding with bitmapOptions keeps resource bitmaps at their pixel size instead of
        // scaling them for screen density.
        bitmapOptions.inScaled = false;

        // The router is loaded but disabled.
        adHelper = new ActivityRouter(this, null);
        adHelper.setEnabled(false);
        adHelper.load();

        // headerTypeface is used by showErrorDialog, which the layer loaders may call later.
        headerTypeface = AllConstants.getHeaderTypeface(this);


        catId = getIntent().getIntExtra("catId", 0);
        mainId = getIntent().getIntExtra("pos_id", 0);
        // A non-zero catId means the template arrives as lists in the intent; the first template
        // entry supplies the background path, id and ratio, and a progress dialog shows until the
        // layers load. A missing "template" list gives null, and get(0) then throws.
        if (catId != 0) {
            ArrayList<PosterCo> posterList = getIntent().getParcelableArrayListExtra("template");
            textInfoList = getIntent().getParcelableArrayListExtra("text");
            stickerInfos = getIntent().getParcelableArrayListExtra("sticker");
            profileType = getIntent().getStringExtra("profile");
            poster = posterList.get(0);
            folderPath = poster.getBackImage();
            sourceTemplateId = poster.getId();
            backImagePath = poster.getBackImage();
            ratio = poster.getRatio();
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            // A user frame starts from a white container; its ratio, position, profile and colour
            // come from the extras.
            if (getIntent().getBooleanExtra("loadUserFrame", false)) {
                Bundle bundle = getIntent().getExtras();
                ratio = bundle.getString("ratio");
                positionExtra = bundle.getString("position");
                profileType = bundle.getString("profile");
                tempColor = bundle.getString("hex");
                // Opaque white is the starting background for a user frame.
                canvasContainer.setBackgroundColor(Color.WHITE);
            } else {
                // Otherwise a saved USER template is opened: the list is read from DbHelper and
                // "position" picks the entry, which must be a valid index.
                getIntent().getExtras().getString("Temp_Type");
                DbHelper dbHelper = DbHelper.getInstance(getApplicationContext());
                savedTemplates = dbHelper.getTemplateList("USER");
                dbHelper.close();
                selectedPosition = getIntent().getIntExtra("position", 0);
                ratio = savedTemplates.get(selectedPosition).getRATIO();
            }
        }

        // adContainer keeps the template's aspect ratio and is pinned to the top, start and bottom
        // of constraintRoot.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintRoot);
        constraintSet.setDimensionRatio(adContainer.getId(), ratio);
        constraintSet.connect(adContainer.getId(), ConstraintSet.TOP, constraintRoot.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(adContainer.getId(), ConstraintSet.START, constraintRoot.getId(), ConstraintSet.START, 0);
        constraintSet.connect(adContainer.getId(), ConstraintSet.BOTTOM, constraintRoot.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo(constraintRoot);

        ViewTreeObserver observer = adContainer.getViewTreeObserver();

        if (observer.isAlive()) {
            // The listener removes itself first so the loading below runs once, after adContainer
            // has its real size.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        // Below API 16 only the older method name exists.
                        adContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // rellative is bound near the end of onCreate, which finishes before this
                    // listener fires.
                    rellative.invalidate();
                    // From here on the background size is the measured container size rather than
                    // the screen estimate.
                    backgroundWidth = adContainer.getWidth();
                    backgroundHeight = adContainer.getHeight();
                    // catId templates load their background as "created", which reloads the
                    // layers; user frames get a blank or cropped bitmap without layers; saved
                    // templates go through TemplateLoadTask.
                    if (catId != 0) {
                        loadBackgroundFromColorOrFile(ratio, positionExtra, profileType, "created");
                    } else if (getIntent().getBooleanExtra("loadUserFrame", false)) {
                        Bundle bundle = getIntent().getExtras();
                        // The "ratio" extra must be present, or equals throws
                        // NullPointerException.
                        if (!bundle.getString("ratio").equals("cropImg")) {
                            loadWithRatio(ratio, positionExtra, profileType, "nonCreated");
                        } else if (bundle.getString("ratio").equals("cropImg")) {
                            applyCanvasBitmap(BitmapScaler.scaleBitmap(AllConstants.bitmap, (int) backgroundWidth, (int) backgroundHeight), "nonCreated");
                        }

                    } else {
                        centerLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted so the task starts after the current layout pass.
                                new TemplateLoadTask().execute(String.valueOf(selectedPosition));
                            }
                        });
                    }
                }
            });
        }

        // The three color rows are horizontal lists. The top one recolors the selection,
        // shadowColorRecycler sets the shadow color and the bottom one sets the sticker background.
        colorRecycler.setLayoutManager(new LinearLayoutManager(CreateLogoActivity.this, LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setHasFixedSize(true);
        // Each list passes a colour to the same method its picker uses, so list and picker choices
        // behave alike.
        colorRecycler.setAdapter(new PositionAdapter(this, new PositionCallback() {
            @Override
            public void onPositionChanged(int position) {
                applyColorToSelected(position);
            }
        }));

        shadowColorRecycler.setLayoutManager(new LinearLayoutManager(CreateLogoActivity.this, LinearLayoutManager.HORIZONTAL, false));
        shadowColorRecycler.setHasFixedSize(true);
        shadowColorRecycler.setAdapter(new PositionAdapter(this, new PositionCallback() {
            @Override
            public void onPositionChanged(int position) {
                applyShadowColor(position);
            }
        }));


        bgColorRecycler.setLayoutManager(new LinearLayoutManager(CreateLogoActivity.this, LinearLayoutManager.HORIZONTAL, false));
        bgColorRecycler.setHasFixedSize(true);
        bgColorRecycler.setAdapter(new PositionAdapter(this, new PositionCallback() {
            @Override
            public void onPositionChanged(int position) {
                setTextBgColor(position);
            }
        }));


        // The 29 palette strings are parsed once and shared by all four pickers.
        int[] colorIntegers = new int[colorStrings.length];
        for (int i = 0; i < colorIntegers.length; i++) {
            colorIntegers[i] = Color.parseColor(colorStrings[i]);
        }
        textColorPicker.setColors(colorIntegers);
        stickerColorPicker.setColors(colorIntegers);
        shadowColorPicker.setColors(colorIntegers);
        bgColorPicker.setColors(colorIntegers);

        //Colors
        textColorPicker.setSelectedColor(textColor);
        stickerColorPicker.setSelectedColor(stickerColor);
        // Index 5 is "#000000", so the shadow and background pickers start on black.
        shadowColorPicker.setSelectedColor(colorIntegers[5]);
        bgColorPicker.setSelectedColor(colorIntegers[5]);

        int textPickerColor = textColorPicker.getColor();
        int stickerPickerColor = stickerColorPicker.getColor();
        int shadowPickerColor = shadowColorPicker.getColor();
        int bgPickerColor = bgColorPicker.getColor();

        // These act only on layers with a visible border, so they change the canvas only if a
        // layer is already selected.
        applyColorToSelected(textPickerColor);
        applyColorToSelected(stickerPickerColor);
        applyShadowColor(shadowPickerColor);
        setTextBgColor(bgPickerColor);


        stickerColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int stickerColor) {
                applyColorToSelected(stickerColor);
            }
        });

        textColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int textColor) {
                applyColorToSelected(textColor);
            }
        });

        shadowColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int shadowColor) {
                applyShadowColor(shadowColor);
            }
        });

        bgColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int bgColor) {
                setTextBgColor(bgColor);
            }
        });
        viewAllLayout = findViewById(R.id.viewall_layout);
        gridLine = findViewById(R.id.guidelines);
        rellative = findViewById(R.id.rellative);
        scrollView = findViewById(R.id.lay_scroll);
        // Returning true consumes every touch on the ScrollView, so it does not scroll by
        // dragging; any touch there closes the panels and deselects the layers.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetPanels();
                return true;
            }
        });
        // Each arrow and rotate button repeats its action while held, with HoldRepeatListener
        // calling the OnClickListener for each repeat. Text and sticker buttons share the same
        // actions.
        increaseRotateButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateSelected("incrX");
            }
        }));

        increaseRotateStickerButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateSelected("incrX");
            }
        }));


        decreaseRotateButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateSelected("decX");
            }
        }));

        decreaseRotateStickerButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateSelected("decX");
            }
        }));


        increaseButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedElements("incrX");
            }
        }));

        increaseStickerButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedElements("incrX");
            }
        }));

        decreaseButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedElements("decX");
            }
        }));

        decreaseStickerButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedElements("decX");
            }
        }));

        //Arrow Sticker
        ImageView rightButton = findViewById(R.id.btnRight);
        ImageView upButton = findViewById(R.id.btnUp);
        ImageView downButton = findViewById(R.id.btnDown);

        ImageView leftButtonS = findViewById(R.id.btnLeftS);
        ImageView rightButtonS = findViewById(R.id.btnRightS);
        ImageView upButtonS = findViewById(R.id.btnUpS);
        ImageView downButtonS = findViewById(R.id.btnDownS);

        leftButtonS.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("decX");
            }
        }));

        rightButtonS.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("incrX");
            }
        }));
        downButtonS.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("incrY");
            }
        }));

        upButtonS.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("decY");
            }
        }));
        //arrow layout
        ImageView leftButton = findViewById(R.id.btnLeft);
        leftButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("decX");
            }
        }));

        upButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("decY");
            }
        }));

        rightButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("incrX");
            }
        }));

        downButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("incrY");
            }
        }));
        // uiHandler runs hideBorderTask; it must exist before any touch callback posts to it.
        uiHandler = new Handler();
        // Re-posts itself every 50 ms once started
        hideBorderTask = new Runnable() {
            @Override
            public void run() {
                uiHandler.postDelayed(this, 50);
            }
        };

    }

    /**
     * Layer callbacks when its centre meets a canvas centre line; each shows the matching guides.
     */
    @Override
    public void onMidX(View view) {
        gridLine.showCenterLines(true, false);
    }

    @Override
    public void onMidXY(View view) {
        gridLine.showCenterLines(true, true);
    }

    @Override
    public void onMidY(View view) {
        gridLine.showCenterLines(false, true);
    }

    /**
     * Releases views, lists and adapters and clears Glide's caches. The disk cache is cleared on a
     * new thread because Glide requires clearDiskCache off the main thread, while clearMemory must
     * run on the main thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            fontListAdapter = null;

            stickerOptionsPanel = null;
            backgroundPanelLayout = null;
            addStickerLayout = null;
            captureLayout = null;
            addTextLayout = null;
            textControlsLayout = null;
            stickerControlsLayout = null;
            centerLayout = null;
            constraintRoot = null;
            stickerTabLayout = null;
            rellative = null;
            effectsLayout = null;
            gridPanel = null;
            handleTailsLayout = null;
            textMainPanel = null;
            shadowPanelLayout = null;
            animDown = null;
            alphaSeekBar = null;
            colorHueBar = null;
            backgroundSeekBar = null;
            letterSpacingSeekBar = null;
            lineSpacingSeekBar = null;
            seekBarFive = null;
            shadowSeekBar = null;
            seekBarSix = null;
            textOptionsPanel = null;
            blurPanel = null;
            blurSeekBar = null;
            backgroundLayout = null;
            alphaImage = null;
            gridLine = null;
            textTypeface = null;
            headerTypeface = null;
            colorStrings = null;
            scrollView = null;
            // The maps and lists are emptied before this activity goes away.
            if (layersByOrder != null) {
                layersByOrder.clear();
            }
            if (textInfoList != null) {
                textInfoList.clear();
            }
            if (stickerInfos != null) {
                stickerInfos.clear();
            }
            if (savedTemplates != null) {
                savedTemplates.clear();
            }
            fontsShowLayout = null;
            bottomPanel = null;
            fontOptionsLayout = null;
            colorOptionsLayout = null;
            bgShowLayout = null;
            controlsShowLayout = null;
            alphaPanel = null;
            bottomBar2 = null;
            colorControlLayout = null;
            controlLayout = null;
            duplicateStickerButton = null;
            editButton = null;
            duplicateTextButton = null;
            fontListAdapter = null;
            backButton = null;
            layersFragment = null;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(CreateLogoActivity.this).clearDiskCache();
                        Thread.sleep(100);
                    } catch (Throwable th) {
                        th.printStackTrace();
                        ErrorReporter.report(th, "Unexpected Exception.");
                    }
                }
            });
            thread.start();
            Glide.get(this).clearMemory();
            forceGarbageCollection();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "InterruptedException");
        }
        // This runs whether or not the try block finished. On the normal path
        // forceGarbageCollection is called twice, so it must tolerate a repeat call.
        forceGarbageCollection();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Applies a seek bar's value to its target. It runs for programmatic setProgress calls too,
     * not only for user drags, so setting a bar in code also changes every selected layer.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (seekBar.getId()) {

            case R.id.alpha_seekBar:

                // Alpha and hue go only to selected stickers.
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View v = canvasLayout.getChildAt(i);
                    if (v instanceof StickerView) {
                        StickerView stickerView = (StickerView) v;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.setAlphaProg(progress);
                        }
                    }
                }
                break;

            case R.id.hue_seekBar:

                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View v = canvasLayout.getChildAt(i);
                    if (v instanceof StickerView) {
                        StickerView stickerView = (StickerView) v;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.setHueProg(progress);
                        }
                    }
                }
                break;

            case R.id.seek_blur:
                // 0 hides the blur image; any other value shows it with that alpha, 1 to 255, and
                // keeps it in blurProgress.
                if (progress != 0) {
                    backgroundBlurImage.setVisibility(View.VISIBLE);
                    blurProgress = progress;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        backgroundBlurImage.setImageAlpha(progress);
                    } else {
                        backgroundBlurImage.setAlpha(progress);
                    }
                } else {
                    backgroundBlurImage.setVisibility(View.GONE);
                }
                break;
            case R.id.seekBar_shadow:
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View view = canvasLayout.getChildAt(i);
                    if (view instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) view;
                        if (textView.getBorderVisibility()) {
                            // shadowProgress follows the value only while a text is selected.
                            textView.setTextShadowProg(progress);
                            shadowProgress = progress;

                        }
                    }
                }
                break;
            case R.id.seekLetterSpacing:
                // Integer division happens before the float assignment: progress 10 gives 3.0,
                // progress 2 gives 0.0.
                letterSpacing = progress / 3;
                applyLetterSpacing();
                break;
            case R.id.seekLineSpacing:
                // Progress 7 gives 3.0.
                lineSpacing = progress / 2;
                applyLineSpacing();
                break;

            case R.id.seek_tailys:
                // The tile bar hides the blur image while it moves and stores its value;
                // onStopTrackingTouch shows the blur again if blurProgress is non-zero.
                backgroundBlurImage.setVisibility(View.GONE);
                seekValue = progress;
                applyTiledBackground(0);
                break;
            case R.id.seekShadowBlur:
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View view = canvasLayout.getChildAt(i);
                    if (view instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) view;
                        if (textView.getBorderVisibility()) {
                            // The shadow blur bar sets shadow opacity on selected texts and keeps
                            // no field.
                            textView.setTextShadowOpacity(progress);
                        }
                    }
                }
                break;
            case R.id.seekTextCurve:

                // Progress is shifted by 360, and results from -8 to 0 become -8. Progress 355
                // gives -5, sent as -8; 300 gives -60 and 400 gives 40, sent as they are.
                textCurve = seekBar.getProgress() - 360;
                if (textCurve <= 0) {
                    if (textCurve >= -8) {
                        textCurve = -8;
                    }
                }
                for (int j = 0; j < canvasLayout.getChildCount(); j++) {
                    View view = canvasLayout.getChildAt(j);
                    if (view instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) view;
                        if (textView.getBorderVisibility()) {

                            textView.applyCurve(textCurve);
                        }
                    }
                }
                break;
            case R.id.seekBar2:
                // Text opacity is also kept in textOpacity for showOptionsForView.
                textOpacity = progress;
                for (int k = 0; k < canvasLayout.getChildCount(); k++) {
                    View v = canvasLayout.getChildAt(k);
                    if (v instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) v;
                        if (textView.getBorderVisibility()) {
                            textView.setTextAlpha(progress);
                        }
                    }
                }
                break;
            case R.id.seekBar3:

                for (int j = 0; j < canvasLayout.getChildCount(); j++) {
                    View view = canvasLayout.getChildAt(j);
                    if (view instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) view;
                        if (textView.getBorderVisibility()) {
                            // textBgAlpha follows the value only while a text is selected.
                            textView.setBgAlpha(progress);
                            textBgAlpha = progress;
                        }
                    }
                }
                break;
            case R.id.seek:
                // The overlay alpha follows the main bar and is kept in bgAlpha.
                bgAlpha = progress;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    alphaImage.setImageAlpha(progress);
                } else {
                    alphaImage.setAlpha(progress);
                }
                break;
            default:

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Only the hue, alpha, tile and text-opacity bars record a snapshot when a drag ends; the
     * other bars change layers without adding an undo step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {

            case R.id.hue_seekBar:
                recordTemplateState();
                break;

            case R.id.alpha_seekBar:
                recordTemplateState();
                break;

            case R.id.seek_tailys:
                // The blur image hidden during the drag is shown again only when a blur amount is
                // set.
                if (blurProgress != 0) {
                    backgroundBlurImage.setVisibility(View.VISIBLE);
                } else {
                    backgroundBlurImage.setVisibility(View.GONE);
                }
                recordTemplateState();
                break;
            case R.id.seekBar2:
                recordTemplateState();
                break;
            case R.id.seek_blur:

                break;

        }
    }

    @Override
    public void onTouchMoveUpClick(View v) {
        recordTemplateState();
    }

    @Override
    public void onXY(View v) {
        gridLine.showCenterLines(false, false);
    }

    /**
     * Resets the five bottom tabs to the plain white background; callers then highlight one.
     */
    void setRoundCornerBackgrounds() {

        textTabLayout.setBackgroundResource(R.drawable.round_corner_bg_white);
        stickerTabLayout.setBackgroundResource(R.drawable.round_corner_bg_white);

        saveMenu.setBackgroundResource(R.drawable.round_corner_bg_white);
        effectTabLayout.setBackgroundResource(R.drawable.round_corner_bg_white);

        backgroundTabLayout.setBackgroundResource(R.drawable.round_corner_bg_white);
    }

    /**
     * Scrolls the ScrollView back when a layer's rotated top edge lies above the ScrollView's top.
     * The layer's bounds are rotated about its centre, after shifting y by the ScrollView's screen
     * y minus scrollAdjust.
     */
    public void removeScrollViewPosition(View child) {
        boolean isSticker = child instanceof StickerView;

        // The position of the ScrollView
        final int[] scrollPos = {-1, -1};
        scrollView.getLocationOnScreen(scrollPos);
        float scrollY = scrollPos[1];

        float w = child.getWidth();
        float h = child.getHeight();
        float x = child.getX();
        float y = child.getY() + scrollY - scrollAdjust;
        float rotation = child.getRotation();

        Matrix matrix = new Matrix();
        RectF r = new RectF(x, y, x + w, y + h);
        // apply rotation
        matrix.postRotate(rotation, x + w / 2, y + h / 2);

        // set matrix to RectF
        matrix.mapRect(r);

        float topLeft = r.top;
        float bottomLeft = r.bottom;
        float fY = Math.min(topLeft, bottomLeft);
        // The top of the ScrollView
        float scrollTop = scrollY;

        // Scrolls back by a quarter of the overlap: an overlap of 80 with a scroll of 100 gives
        // 100 - 20 = 80, with lessDiff / 4 as integer division. A result below 0 resets
        // scrollAdjust and the layout height instead.
        if (scrollTop > fY) {
            float diff = scrollTop - fY;
            int lessDiff = (int) diff;
            // Scroll back up by a quarter of the overlap
            try {
                float previousScrollY = scrollView.getScrollY();
                if (previousScrollY > 0) {
                    float temp = previousScrollY - lessDiff / 4;
                    if (temp >= 0) {
                        scrollView.smoothScrollTo(0, (int) temp);
                        // The height grows by a quarter of the shifted y, so the content can
                        // scroll that far.
                        scrollView.getLayoutParams().height = (int) (scrollView.getHeight() + (y / 4));
                        scrollView.postInvalidate();
                        scrollView.requestLayout();
                    } else {
                        scrollAdjust = 0;
                        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                        scrollView.postInvalidate();
                        scrollView.requestLayout();
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();

                ErrorReporter.report(e, "Unexpected Exception");

            }
        }
    }

    /**
     * Dialog for a new text. A non-blank entry becomes a text layer 200 dp square centred in
     * canvasLayout, in the last chosen font, which is selected and added to the undo history. A
     * blank or whitespace-only entry only shows a toast and keeps the dialog open.
     */
    public void showAddTextDialog() {
        final Dialog dialog = new Dialog(CreateLogoActivity.this, R.style.ThemeWithCorners);

        dialog.setContentView(R.layout.add_text_popup);
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        final FitEditText etTextMessage = dialog.findViewById(R.id.auto_fit_edit_text);
        etTextMessage.setImeActionLabel(getString(R.string.home_done),
                EditorInfo.IME_ACTION_SEND);
        Button btnCancelDialog = dialog.findViewById(R.id.btnCancelDialog);
        Button btnAddTextSDialog = dialog.findViewById(R.id.btnAddTextSDialog);

        etTextMessage.setText("");
        txtTitle.setTypeface(getTitleTypeface());
        etTextMessage.setTypeface(getTextTypeface());
        btnCancelDialog.setTypeface(getTextTypeface());
        btnAddTextSDialog.setTypeface(getTextTypeface());
        // Handle button click
        btnCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setRoundCornerBackgrounds();

            }
        });

        btnAddTextSDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etTextMessage.getText().toString().trim().length() > 0) {

                    // Line breaks become spaces, so a two-line entry is added as one line joined
                    // by a space.
                    String text = etTextMessage.getText().toString().replace("\n", " ");

                    final TextInfo textInfo = new TextInfo();
                    textInfo.setTEXT(text);
                    textInfo.setFONT_NAME(fontName);

                    // Opaque black is used for text, shadow and background, and the background
                    // alpha is 0.
                    textInfo.setTEXT_COLOR(Color.BLACK);
                    textInfo.setTEXT_ALPHA(255);
                    textInfo.setSHADOW_COLOR(Color.BLACK);
                    textInfo.setSHADOW_PROG(0);
                    textInfo.setBG_COLOR(Color.BLACK);
                    textInfo.setBG_DRAWABLE("0");
                    textInfo.setBG_ALPHA(0);
                    textInfo.setROTATION(0f);
                    textInfo.setFIELD_TWO("");
                    // Keep the new text around the center of the canvas.
                    textInfo.setPOS_X((canvasLayout.getWidth() / 2)-BitmapScaler.dpToPx(CreateLogoActivity.this, 100f));
                    textInfo.setPOS_Y((canvasLayout.getHeight() / 2)-BitmapScaler.dpToPx(CreateLogoActivity.this, 100f));
                    textInfo.setWIDTH(BitmapScaler.dpToPx(CreateLogoActivity.this, 200f));
                    textInfo.setHEIGHT(BitmapScaler.dpToPx(CreateLogoActivity.this, 200f));
                    textInfo.setFontAlignment(1);
                    try {
                        // These calls fire onProgressChanged for any text still selected, before
                        // the new text is added.
                        opacitySeekBar.setProgress(255);
                        shadowSeekBar.setProgress(0);
                        backgroundSeekBar.setProgress(255);
                        final TextStickerView textStickerView = new TextStickerView(CreateLogoActivity.this);
                        canvasLayout.addView(textStickerView);
                        textStickerView.setFromAddText(true);
                        textStickerView.setTextInfo(textInfo, false);

                        textStickerView.setParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                        int id = IdGenerator.generateViewId();
                        textStickerView.setId(id);
                        textStickerView.setListener(CreateLogoActivity.this);
                        textStickerView.setBorderVisibility(true);
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    }
                    if (textOptionsPanel.getVisibility() == View.GONE) {
                        textOptionsPanel.setVisibility(View.VISIBLE);
                    }
                    // Recorded even if adding the view failed, so the snapshot always reflects the
                    // canvas after the attempt.
                    recordTemplateState();

                    dialog.dismiss();
                } else {
                    Toast.makeText(CreateLogoActivity.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.show();


    }

    /**
     * Moves or shrinks the ScrollView so a selected layer is not hidden behind the options panel.
     * The layer's rotated bounds give its lowest screen edge; if that edge is below the panel's
     * top, the overlap becomes scrollAdjust. A small overlap moves the ScrollView up; a larger one
     * shrinks it and scrolls. The posted runnable keeps y at 0 or more and clicks btn_bck1.
     */
    public void stickerScrollView(View child) {
        if (child != null) {
            int[] stickerViewLocation = new int[2];
            child.getLocationOnScreen(stickerViewLocation);

            float w = child.getWidth();
            float h = child.getHeight();

            boolean isSticker = child instanceof StickerView;

            float rotation = child.getRotation();

            int[] scrollViewLocation = new int[2];
            scrollView.getLocationOnScreen(scrollViewLocation);
            scrollTopY = scrollViewLocation[1];

            float _x = child.getX();
            float _y = child.getY() + scrollTopY;

            // scrollOffset is the threshold between moving the view and resizing it.
            scrollOffset = scrollTopY - BitmapScaler.dpToPx(CreateLogoActivity.this, 50f);

            Matrix matrix = new Matrix();
            RectF r = new RectF(_x, _y, _x + w, _y + h);
            matrix.postRotate(rotation, _x + w / 2, _y + h / 2);
            matrix.mapRect(r);
            float top = r.top;
            float bottom = r.bottom;
            int stickerY = stickerViewLocation[1];

            // The lowest edge of the rotated view on screen.
            float highestBottom = Math.max(top, bottom);

            float scrollY = scrollView.getScrollY();

            float relativeHighestBottom = highestBottom;
            if (scrollY > 0) {
                // Account for the current scroll offset.
                relativeHighestBottom -= scrollY;
            }

            // The top of the options panel below the canvas
            int[] bottomBarLocation = new int[2];
            // The panel checked is the one for the layer's type.
            View bottomView = isSticker ? stickerOptionsPanel : textOptionsPanel;
            bottomView.getLocationOnScreen(bottomBarLocation);
            float bottomBarTop = bottomBarLocation[1];

            float absoluteScrollBottom = scrollTopY + scrollView.getHeight();

            // The edge is clamped to the bottom of the ScrollView.
            if (absoluteScrollBottom < relativeHighestBottom) {
                relativeHighestBottom = absoluteScrollBottom;
            }

            if (relativeHighestBottom > bottomBarTop) {

                // With the edge at 1500 and the panel top at 1400, toScroll is 100.
                float toScroll = relativeHighestBottom - bottomBarTop;

                scrollAdjust = (int) toScroll;

                if (scrollAdjust < scrollOffset) {

                    // A small overlap moves the whole ScrollView up by 50 dp plus the overlap from
                    // its screen position.
                    scrollView.setY(scrollTopY - BitmapScaler.dpToPx(CreateLogoActivity.this, 50f) - scrollAdjust);

                } else {

                    int previousScroll = scrollView.getScrollY();

                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    scrollView.postInvalidate();
                    scrollView.requestLayout();

                    // The part beyond scrollOffset comes off the height and is added to the
                    // scroll: edge 1500, panel 1400 and offset 50 reduce the height by 50 and add
                    // 50 to the scroll.
                    float toReduce = relativeHighestBottom - scrollOffset - bottomBarTop;

                    int neededHeight = scrollView.getHeight() - (int) toReduce;
                    int needScroll = previousScroll + (int) toReduce;

                    scrollAdjust = needScroll;

                    scrollView.getLayoutParams().height = neededHeight;
                    scrollView.postInvalidate();
                    scrollView.requestLayout();
                }

                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollView.getY() < 0) {
                            scrollView.setY(0);
                        }
                        // btn_bck1 scrolls to scrollAdjust once the new layout is in place.
                        backButton.performClick();
                    }
                });


            }
        }
    }

    /**
     * Dialog for adding or editing text. With pendingTextEdit set, the entry replaces the text of
     * every selected layer, keeping the other TextInfo values when textInfo is given; otherwise a
     * new default text layer is added as in the dialog without arguments. Either way a snapshot is
     * recorded.
     */
    public void showAddTextDialog(TextInfo textInfo) {
        final Dialog dialogText = new Dialog(this, R.style.ThemeWithCorners);
        dialogText.setContentView(R.layout.add_text_popup);
        dialogText.setCancelable(false);
        TextView txtTitle = dialogText.findViewById(R.id.txtTitle);
        final FitEditText inputText = dialogText.findViewById(R.id.auto_fit_edit_text);
        inputText.setImeActionLabel(getString(R.string.home_done), EditorInfo.IME_ACTION_SEND);

        Button btnCancel = dialogText.findViewById(R.id.btnCancelDialog);
        Button btnDone = dialogText.findViewById(R.id.btnAddTextSDialog);
        // A null textInfo opens the dialog empty.
        inputText.setText((textInfo != null) ? textInfo.getTEXT() : "");

        txtTitle.setTypeface(getTitleTypeface());
        inputText.setTypeface(getTextTypeface());
        btnCancel.setTypeface(getTextTypeface());
        btnDone.setTypeface(getTextTypeface());

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogText.dismiss();
                setRoundCornerBackgrounds();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputText.getText().toString().trim().length() > 0) {
                    String inputStr = inputText.getText().toString().replace("\n", " ");

                    TextInfo textInfoData = new TextInfo();

                    // The flag is read when Done is tapped, so an edit started before the dialog
                    // opened still applies.
                    boolean isPendingEdit = pendingTextEdit;
                    textInfoData.setTEXT(inputStr);

                    if (isPendingEdit) {
                        try {
                            if (textInfo != null) {
                                textInfoData.setTEXT(inputStr);
                                textInfoData.setFONT_NAME(textInfo.getFONT_NAME());
                                textInfoData.setTEXT_COLOR(textInfo.getTEXT_COLOR());
                                textInfoData.setTEXT_ALPHA(textInfo.getTEXT_ALPHA());
                                textInfoData.setSHADOW_COLOR(textInfo.getSHADOW_COLOR());
                                textInfoData.setSHADOW_PROG(textInfo.getSHADOW_PROG());
                                textInfoData.setBG_COLOR(textInfo.getBG_COLOR());
                                textInfoData.setBG_DRAWABLE(textInfo.getBG_DRAWABLE());
                                textInfoData.setBG_ALPHA(textInfo.getBG_ALPHA());
                                textInfoData.setROTATION(textInfo.getROTATION());
                                textInfoData.setFIELD_TWO("");
                                textInfoData.setPOS_X(textInfo.getPOS_X());
                                textInfoData.setPOS_Y(textInfo.getPOS_Y());
                                textInfoData.setWIDTH(textInfo.getWIDTH());
                                textInfoData.setHEIGHT(textInfo.getHEIGHT());
                                textInfoData.setFontAlignment(textInfo.getFontAlignment());
                            } else {
                                textInfoData.setFONT_NAME(fontName);
                                // Opaque black; with BG_ALPHA 0 the background starts fully
                                // transparent.
                                textInfoData.setTEXT_COLOR(Color.BLACK);
                                textInfoData.setTEXT_ALPHA(255);
                                textInfoData.setSHADOW_COLOR(Color.BLACK);
                                textInfoData.setSHADOW_PROG(0);
                                textInfoData.setBG_COLOR(Color.BLACK);
                                textInfoData.setBG_DRAWABLE("0");
                                textInfoData.setBG_ALPHA(0);
                                textInfoData.setROTATION(0);
                                textInfoData.setFIELD_TWO("");
                                textInfoData.setPOS_X(canvasLayout.getWidth() / 2 - BitmapScaler.dpToPx(CreateLogoActivity.this, 100.0F));
                                textInfoData.setPOS_Y(canvasLayout.getHeight() / 2 - BitmapScaler.dpToPx(CreateLogoActivity.this, 100.0F));
                                textInfoData.setWIDTH(BitmapScaler.dpToPx(CreateLogoActivity.this, 200.0F));
                                textInfoData.setHEIGHT(BitmapScaler.dpToPx(CreateLogoActivity.this, 200.0F));
                                textInfoData.setFontAlignment(1);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            textInfoData.setFONT_NAME(fontName);
                            textInfoData.setTEXT_COLOR(Color.BLACK);
                            textInfoData.setTEXT_ALPHA(255);
                            textInfoData.setSHADOW_COLOR(Color.BLACK);
                            textInfoData.setSHADOW_PROG(0);
                            textInfoData.setBG_COLOR(Color.BLACK);
                            textInfoData.setBG_DRAWABLE("0");
                            textInfoData.setBG_ALPHA(0);
                            textInfoData.setROTATION(0);
                            textInfoData.setFIELD_TWO("");
                            textInfoData.setPOS_X(canvasLayout.getWidth() / 2 - BitmapScaler.dpToPx(CreateLogoActivity.this, 100.0F));
                            textInfoData.setPOS_Y(canvasLayout.getHeight() / 2 - BitmapScaler.dpToPx(CreateLogoActivity.this, 100.0F));
                            textInfoData.setWIDTH(BitmapScaler.dpToPx(CreateLogoActivity.this, 200.0F));
                            textInfoData.setHEIGHT(BitmapScaler.dpToPx(CreateLogoActivity.this, 200.0F));
                            textInfoData.setFontAlignment(1);
                        }

                        int viewCount = canvasLayout.getChildCount();
                        for (int i = 0; i < viewCount; i++) {
                            View childView = canvasLayout.getChildAt(i);
                            if (childView instanceof TextStickerView) {
                                TextStickerView textSticker = (TextStickerView) childView;
                                if (textSticker.getBorderVisibility()) {
                                    textSticker.setTextInfo(textInfoData, false);
                                    textSticker.setBorderVisibility(true);
                                    // The flag is cleared only when a selected text was found.
                                    pendingTextEdit = false;
                                }
                            }
                        }
                    } else {
                        textInfoData.setFONT_NAME(fontName);
                        textInfoData.setTEXT_COLOR(Color.BLACK);
                        textInfoData.setTEXT_ALPHA(255);
                        textInfoData.setSHADOW_COLOR(Color.BLACK);
                        textInfoData.setSHADOW_PROG(0);
                        textInfoData.setBG_COLOR(Color.BLACK);
                        textInfoData.setBG_DRAWABLE("0");
                        textInfoData.setBG_ALPHA(0);
                        textInfoData.setROTATION(0);
                        textInfoData.setFIELD_TWO("");
                        textInfoData.setPOS_X(canvasLayout.getWidth() / 2 - BitmapScaler.dpToPx(CreateLogoActivity.this, 100.0F));
                        textInfoData.setPOS_Y(canvasLayout.getHeight() / 2 - BitmapScaler.dpToPx(CreateLogoActivity.this, 100.0F));
                        textInfoData.setWIDTH(BitmapScaler.dpToPx(CreateLogoActivity.this, 200.0F));
                        textInfoData.setHEIGHT(BitmapScaler.dpToPx(CreateLogoActivity.this, 200.0F));
                        textInfoData.setFontAlignment(1);

                        try {
                            opacitySeekBar.setProgress(255);
                            shadowSeekBar.setProgress(0);
                            backgroundSeekBar.setProgress(255);

                            TextStickerView textStickerView = new TextStickerView(CreateLogoActivity.this);
                            canvasLayout.addView(textStickerView);
                            textStickerView.setFromAddText(true);
                            textStickerView.setTextInfo(textInfoData, false);
                            textStickerView.setParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                            textStickerView.setId(IdGenerator.generateViewId());
                            textStickerView.setListener(CreateLogoActivity.this);
                            textStickerView.setBorderVisibility(true);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }

                    if (textOptionsPanel.getVisibility() == View.GONE) {
                        textOptionsPanel.setVisibility(View.VISIBLE);
                    }

                    // A snapshot is recorded for both the edit and the add path.
                    recordTemplateState();
                    dialogText.dismiss();
                } else {
                    Toast.makeText(CreateLogoActivity.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialogText.show();
    }

    @Override
    public void onUpdateLayers() {
        updateLayers();
    }

    /**
     * Asks the layers fragment to reload its list; addLayersFragment must have created it.
     */
    protected void updateLayers() {
        layersFragment.reloadLayers();
    }

    /**
     * Gives every text and sticker layer the new parent size in pixels.
     */
    public void resizeComponents(int width, int height) {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = canvasLayout.getChildAt(i);

                if (childView instanceof TextStickerView) {
                    ((TextStickerView) childView).setParentSize(width, height);
                }

                if (childView instanceof StickerView) {
                    ((StickerView) childView).setParentSize(width, height);
                }
            }
        }
    }

    /**
     * Rebuilds the canvas from textInfos and elementInfos, keyed by ORDER. Both lists share
     * one key space. If a text and an element have the same ORDER, the element wins because it is
     * put into the map last.
     */
    private class PopulateLayersTask extends AsyncTask<String, String, Boolean> {

        /**
         * Builds the order map off the UI thread from the lists loadTemplate set just before.
         */
        @Override
        protected Boolean doInBackground(String[] strings) {
            layersByOrder = new HashMap<>();

            for (TextInfo textInfo : textInfos) {
                layersByOrder.put(textInfo.getORDER(), textInfo);
            }

            for (ElementInfo elementInfo : elementInfos) {
                layersByOrder.put(elementInfo.getORDER(), elementInfo);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);

            // The canvas is emptied and layers are added in ascending ORDER, so the lowest ORDER
            // ends up at the bottom.
            canvasLayout.removeAllViews();
            ArrayList<Integer> tempList = new ArrayList<>(layersByOrder.keySet());
            Collections.sort(tempList);

            int count = tempList.size();
            for (int i = 0; i < count; i++) {
                Object info = layersByOrder.get(tempList.get(i));

                if (info instanceof ElementInfo) {
                    ElementInfo elementInfo = (ElementInfo) info;
                    StickerView stickerView;
                    String path = elementInfo.getSTKR_PATH();

                    // An empty sticker path means the element carries its own image; a path must
                    // exist as a file to be shown.
                    if (!path.equals("")) {
                        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".CoverMK Stickers/category1");

                        // The folder is created when missing; if that fails, the rebuild stops
                        // with a toast and the undo buttons stay hidden.
                        if (directory.exists() || directory.mkdirs()) {
                            if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".CoverMK Stickers/category1").exists()) {
                                File stickerFile = new File(path);
                                if (stickerFile.exists()) {
                                    stickerView = new StickerView(CreateLogoActivity.this, true);
                                } else {
                                    // Short names are skipped without being counted; others trigger the missing-sticker handling once
                                    String fileName = stickerFile.getName().replace(".png", "");
                                    if (fileName.length() < 7) {
                                        allLoaded = false;
                                        continue;
                                    }
                                    // loadingStarted makes showErrorDialog run at most once
                                    // per rebuild, however many sticker files are missing.
                                    if (loadingStarted) {
                                        allLoaded = true;
                                        showErrorDialog();
                                        loadingStarted = false;
                                    }
                                    // A missing long-named sticker is counted and skipped without
                                    // a view.
                                    loadedCount++;
                                    continue;
                                }
                            } else {
                                File stickerFile = new File(path);
                                if (stickerFile.exists()) {
                                    stickerView = new StickerView(CreateLogoActivity.this, true);
                                } else {
                                    String fileName = stickerFile.getName().replace(".png", "");
                                    if (fileName.length() < 7) {
                                        allLoaded = false;
                                        continue;
                                    }
                                    if (loadingStarted) {
                                        allLoaded = true;
                                        showErrorDialog();
                                        loadingStarted = false;
                                    }
                                    loadedCount++;
                                    continue;
                                }
                            }
                        } else {
                            Log.d("", "Can't create directory to save image.");
                            Toast.makeText(CreateLogoActivity.this, getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        stickerView = new StickerView(CreateLogoActivity.this, true);
                    }

                    canvasLayout.addView(stickerView);
                    stickerView.setBackgroundSize(backgroundWidth, backgroundHeight);
                    stickerView.setParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                    stickerView.setComponentInfo(elementInfo);
                    stickerView.setId(IdGenerator.generateViewId());
                    stickerView.setScale(1.0f, 1.0f);
                    stickerView.setListener(CreateLogoActivity.this);
                    // Rebuilt layers start unselected.
                    stickerView.setBorderVisibility(false);
                } else {
                    TextStickerView textStickerView = new TextStickerView(CreateLogoActivity.this, true);
                    canvasLayout.addView(textStickerView);
                    TextInfo textInfo = (TextInfo) info;
                    textStickerView.setTextInfo(textInfo, false);
                    textStickerView.setId(IdGenerator.generateViewId());
                    textStickerView.setScale(1.0f, 1.0f);
                    textStickerView.setListener(CreateLogoActivity.this);
                    textStickerView.setBorderVisibility(false);

                    // The text fields take each text's values in turn, so they end on the last
                    // text added.
                    fontName = textInfo.getFONT_NAME();
                    textColor = textInfo.getTEXT_COLOR();
                    shadowColor = textInfo.getSHADOW_COLOR();
                    shadowProgress = textInfo.getSHADOW_PROG();
                    textAlpha = textInfo.getTEXT_ALPHA();
                    bgDrawable = textInfo.getBG_DRAWABLE();
                    textBgAlpha = textInfo.getBG_ALPHA();
                    rotation = textInfo.getROTATION();
                    bgColor = textInfo.getBG_COLOR();
                }

                loadedCount++;
            }

            loadingBar.setVisibility(View.GONE);
            redoButton.setVisibility(View.VISIBLE);
            undoButton.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Saves a drawable resource as a sticker file for an element and then adds the sticker.
     * strings[0] is used as the drawable name; if no bitmap is decoded or saving fails, the result
     * is false and no view is added, but the layer is still counted.
     */
    private class StickerLoadTask extends AsyncTask<String, String, Boolean> {
        String stickerPath;
        Object element;

        public StickerLoadTask(Object element) {
            this.element = element;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String imageId = strings[0];
            stickerPath = ((ElementInfo) element).getSTKR_PATH();

            try {
                Resources resources = CreateLogoActivity.this.getResources();
                // getIdentifier returns 0 for a name with no matching drawable.
                int imageRes = resources.getIdentifier(imageId, "drawable", CreateLogoActivity.this.getPackageName());
                Bitmap stickerBitmap = BitmapFactory.decodeResource(resources, imageRes);
                if (stickerBitmap != null) {
                    return AllConstants.saveBitmapObject(CreateLogoActivity.this, stickerBitmap, stickerPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The counter goes up whether or not the save worked, so failed stickers still move
            // loading toward completion. layersByOrder must already be built by PopulateLayersTask.
            loadedCount++;

            // Loading counts as complete once every entry of layersByOrder has been counted.
            if (layersByOrder.size() == loadedCount) {
                allLoaded = true;
            }

            if (success) {
                StickerView stickerView = new StickerView(CreateLogoActivity.this);
                canvasLayout.addView(stickerView);
                stickerView.setBackgroundSize(backgroundWidth, backgroundHeight);
                stickerView.setParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                stickerView.setComponentInfo((ElementInfo) element);
                stickerView.setId(IdGenerator.generateViewId());
                stickerView.setScale(1.0f, 1.0f);
                stickerView.setListener(CreateLogoActivity.this);
                stickerView.setBorderVisibility(false);
            }

            // progressDialog must exist; the load that started this task created it.
            if (allLoaded) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Reads one saved template's settings into the activity fields in the background, then loads
     * its background; the background load reloads the layers. A progress dialog shows from
     * onPreExecute until the layers finish.
     */
    public class TemplateLoadTask extends AsyncTask<String, String, Boolean> {
        int templateIndex = 0;
        String order = "1";

        private TemplateLoadTask() {
        }

        @Override
        protected Boolean doInBackground(String[] strings) {

            // With catId 0 the index comes from the argument; otherwise the first template is
            // used.
            if (catId == 0) {
                templateIndex = Integer.parseInt(strings[0]);
            } else {
                templateIndex = 0;
            }

            TemplateInfo templateInfo = savedTemplates.get(templateIndex);
            sourceTemplateId = templateInfo.getTEMPLATE_ID();
            frameName = templateInfo.getFRAME_NAME();
            folderPath = templateInfo.getTEMP_PATH();
            ratio = templateInfo.getRATIO();
            profileType = templateInfo.getPROFILE_TYPE();
            String seekValueStr = templateInfo.getSEEK_VALUE();
            tempColor = templateInfo.getTEMPCOLOR();
            overlayName = templateInfo.getOVERLAY_NAME();
            overlayOpacity = templateInfo.getOVERLAY_OPACITY();
            overlayBlur = templateInfo.getOVERLAY_BLUR();
            // SEEK_VALUE must be an integer string, or parseInt throws on the background thread.
            seekValue = Integer.parseInt(seekValueStr);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);

            // order is "1", so imagePosition is "1".
            String imagePosition = String.valueOf(Integer.parseInt(order));

            // Only templates of type USER load a background here.
            if (savedTemplates.get(templateIndex).getTYPE().equals("USER")) {
                if (catId != 0) {
                    loadBackgroundFromColorOrFile(ratio, imagePosition, frameName, "created");
                } else {
                    loadBackgroundFromUri(ratio, imagePosition, folderPath, "created");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CreateLogoActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * The layer map is built off the UI thread, and the views are created in onPostExecute on the
     * UI thread. A catId of 0 reads the template from DbHelper by sourceTemplateId; any other catId
     * converts stickerInfos and textInfoList instead.
     */
    private class LoadElementsTask extends AsyncTask<String,String,Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            DbHelper dbHelper = DbHelper.getInstance(getApplicationContext());
            ArrayList<TextInfo> textInfos = null;
            ArrayList<ElementInfo> elementInfos = null;
            // catId 0 reads layers stored for sourceTemplateId; otherwise the intent lists are
            // converted from percentages to pixels.
            if (catId == 0) {
                textInfos = dbHelper.getTextInfoList(sourceTemplateId);
                elementInfos = dbHelper.getComponentInfoList(sourceTemplateId, "STICKER");
            }else {

                textInfos = new ArrayList<>();
                elementInfos = new ArrayList<>();
                for (int i = 0; i < stickerInfos.size(); i++) {

                    // Stored sizes and positions are percentages of adContainer: a width of 20 on
                    // a 1080 px container gives 216 px.
                    int width = (int) widthPercent(Float.parseFloat(stickerInfos.get(i).getStWidth()));
                    int height = (int) heightPercent(Float.parseFloat(stickerInfos.get(i).getStHeight()));
                    String color  = "";
                    if(stickerInfos.get(i).getStField2()!=null){
                        color  = stickerInfos.get(i).getStField2();
                    }

                    float rotate = 0f;
                    // A missing or empty rotation counts as 0 degrees.
                    if(stickerInfos.get(i).getStRotation()!=null
                            && !stickerInfos.get(i).getStRotation().equals("")) {
                        rotate = Float.parseFloat(stickerInfos.get(i).getStRotation());
                    }

                    elementInfos.add(new ElementInfo(mainId, widthPercent(Float.parseFloat(stickerInfos.get(i).getStXPos())),
                            heightPercent(Float.parseFloat(stickerInfos.get(i).getStYPos())),  width, height,rotate, 0f,"",
                            "STICKER", Integer.parseInt(stickerInfos.get(i).getStOrder()),
                            0,255,0,0,0,0, stickerInfos.get(i).getStImage(),
                            "colored",
                            1,
                            0,
                            color,
                            "",
                            "",
                            null,
                            null,
                            1));

                }

                for (int i = 0; i < textInfoList.size(); i++) {
                    // Text positions and sizes are percentages too; the colour string goes through
                    // Color.parseColor, and the shadow colour is fixed to black.
                    textInfos.add(new TextInfo(mainId,
                            Integer.parseInt(textInfoList.get(i).getTxtOrder()),
                            textInfoList.get(i).getText(),
                            0f,
                            textInfoList.get(i).getTxtCaps(),
                            0,
                            Integer.parseInt(textInfoList.get(i).getTxtAlpha()),
                            widthPercent(Float.valueOf(textInfoList.get(i).getTxtXPos())), heightPercent(
                            Float.valueOf(textInfoList.get(i).getTxtYPos())), rangeWidth(0f,
                            Float.valueOf(textInfoList.get(i).getTxtWidth())), rangeHeight(0f,
                            Float.valueOf(textInfoList.get(i).getTxtHeight())),
                            Float.parseFloat(textInfoList.get(i).getTxtRotation()),
                            textInfoList.get(i).getFontFamily(),
                            Color.parseColor(textInfoList.get(i).getTxtColor()),
                            Color.parseColor("#000000"),
                            0,
                            1.0f,
                            0.0f,
                            textInfoList.get(i).getTxtAlign(),
                            0,

                            " ",
                            " ",
                            " "
                            ));

                }
            }

            dbHelper.close();

            // As in PopulateLayersTask, an element replaces a text with the same ORDER.
            layersByOrder = new HashMap<>();
            for (TextInfo textInfo : textInfos) {
                layersByOrder.put(textInfo.getORDER(), textInfo);
            }

            for (ElementInfo elementInfo : elementInfos) {
                layersByOrder.put(elementInfo.getORDER(), elementInfo);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);

            try {
                // A null progressDialog or other failure is only printed.
                progressDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
            List<Integer> sortedKeys = new ArrayList<>(layersByOrder.keySet());

            Collections.sort(sortedKeys);

            for (int i = 0,size  = sortedKeys.size();i<size;i++) {

                Object info = layersByOrder.get(sortedKeys.get(i));

                if (info instanceof ElementInfo) {
                    ElementInfo elementInfo = (ElementInfo) info;

                    String path = elementInfo.getSTKR_PATH();


                    // An empty path means the element has no file and is added directly.
                    if(path.equals("")){
                        try {

                            StickerView stickerView = new StickerView(CreateLogoActivity.this);
                            canvasLayout.addView(stickerView);
                            stickerView.setBackgroundSize(backgroundWidth, backgroundHeight);
                            stickerView.setParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());

                            stickerView.setFromAddText(false);
                            stickerView.setComponentInfo(elementInfo);
                            stickerView.setId(IdGenerator.generateViewId());
                            stickerView.setScale(1.0f, 1.0f);
                            stickerView.setListener(CreateLogoActivity.this);
                            stickerView.setBorderVisibility(false);
                            loadedCount++;
                        }catch (ArrayIndexOutOfBoundsException e){
                            e.printStackTrace();
                        }
                        continue;
                    }

                    // The sticker folder under DCIM is created when missing; if that fails, this
                    // sticker is counted and skipped.
                    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            ".Covermaker Design Stickers/category1");
                    if (!folder.exists()) {
                        if (!folder.mkdirs()) {
                            Toast.makeText(CreateLogoActivity.this,getResources().getString(R.string.create_dir_err),Toast.LENGTH_SHORT).show();
                            // Only this sticker is skipped; it is still counted once.
                            loadedCount++;
                            continue;
                        }
                    }

                    if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            ".Covermaker Design Stickers/category1").exists())
                    {


                        File file = new File(path);
                        if (!file.exists()) {
                            // short file names are fetched by StickerLoadTask
                            if (file.getName().replace(".png", "").length() < 7) {
                                allLoaded = false;
                                // allLoaded was cleared above, so the dialog stays until
                                // StickerLoadTask counts the last layer.
                                new StickerLoadTask(info).execute(path);
                                continue;
                            }else if (loadingStarted) {
                                allLoaded = true;
                                showErrorDialog();
                                loadingStarted = false;
                            }
                            loadedCount++;
                            continue;
                        }

                        // The file exists, so the sticker is added unselected at its stored place.
                        StickerView stickerView = new StickerView(CreateLogoActivity.this);
                        canvasLayout.addView(stickerView);
                        stickerView.setBackgroundSize(backgroundWidth, backgroundHeight);
                        stickerView.setParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());

                        stickerView.setFromAddText(false);
                        stickerView.setComponentInfo(elementInfo);
                        stickerView.setId(IdGenerator.generateViewId());
                        stickerView.setScale(1.0f, 1.0f);
                        stickerView.setListener(CreateLogoActivity.this);
                        stickerView.setBorderVisibility(false);

                    } else {
                        File file = new File(path);
                        if (!file.exists()) {
                            if (file.getName().replace(".png", "").length() < 7) {
                                allLoaded = false;
                                new StickerLoadTask(info).execute(path);
                                continue;
                            }else if (loadingStarted) {
                                allLoaded = true;
                                showErrorDialog();
                                loadingStarted = false;

                            }
                            loadedCount++;
                            continue;
                        }

                        StickerView stickerView = new StickerView(CreateLogoActivity.this);
                        canvasLayout.addView(stickerView);
                        stickerView.setBackgroundSize(backgroundWidth, backgroundHeight);
                        stickerView.setParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());

                        stickerView.setFromAddText(false);
                        stickerView.setComponentInfo(elementInfo);
                        stickerView.setId(IdGenerator.generateViewId());
                        stickerView.setScale(1.0f, 1.0f);
                        stickerView.setListener(CreateLogoActivity.this);
                        stickerView.setBorderVisibility(false);

                    }


                }
                else {

                    TextStickerView textStickerView = new TextStickerView(CreateLogoActivity.this);
                    canvasLayout.addView(textStickerView);
                    textStickerView.setParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                    textStickerView.setFromAddText(false);
                    textStickerView.setTextInfo((TextInfo)info,false);
                    textStickerView.setId(IdGenerator.generateViewId());
                    textStickerView.setScale(1.0f, 1.0f);
                    textStickerView.setListener(CreateLogoActivity.this);
                    textStickerView.setBorderVisibility(false);
                    // The text fields take each text's values in turn, ending on the last text
                    // added.
                    CreateLogoActivity.this.fontName = ((TextInfo) info).getFONT_NAME();
                    CreateLogoActivity.this.textColor = ((TextInfo) info).getTEXT_COLOR();
                    CreateLogoActivity.this.shadowColor = ((TextInfo) info).getSHADOW_COLOR();
                    CreateLogoActivity.this.shadowProgress = ((TextInfo) info).getSHADOW_PROG();
                    CreateLogoActivity.this.textAlpha = ((TextInfo) info).getTEXT_ALPHA();
                    CreateLogoActivity.this.bgDrawable = ((TextInfo) info).getBG_DRAWABLE();
                    CreateLogoActivity.this.textBgAlpha = ((TextInfo) info).getBG_ALPHA();
                    CreateLogoActivity.this.rotation = ((TextInfo) info).getROTATION();
                    CreateLogoActivity.this.bgColor = ((TextInfo) info).getBG_COLOR();

                }

                loadedCount++;
            }

            // The dialog closes and the canvas shakes only when every layer was counted and no
            // sticker is still being fetched; otherwise StickerLoadTask closes the dialog later.
            if(layersByOrder.size()==loadedCount&&allLoaded) {
                progressDialog.dismiss();
                YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(canvasLayout);
            }

            // The loaded state becomes the first undo snapshot.
            recordTemplateState();


            // The intro keeps showing on each load until onSkipped stores isIntro as true.
            if (!preferences.getBoolean("isIntro", false)) {
                FancyShowCaseView.Builder showcase = new FancyShowCaseView.Builder(CreateLogoActivity.this);
                showcase.focusOn(layerControlsButton);
                showcase.title("Tap to Open Layer");
                showcase.dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String shotId) {
                        // onDismiss opens the layer panel by clicking the preview image.
                        layerControlsButton.performClick();
                    }

                    @Override
                    public void onSkipped(String shotId) {
                        // Skipping stores isIntro as true through the preference editor, and apply
                        // writes it asynchronously.
                        preferences.getBoolean("isIntro", false);
                        SharedPreferences.Editor editor = preferences.getPreference().edit();
                        editor.putBoolean("isIntro", true);
                        editor.apply();
                    }
                });
                showcase.build().show();
            }
        }
    }

    /**
     * Clears the canvas and starts LoadElementsTask for sourceTemplateId on the UI thread after an
     * empty background step.
     */
    public class ClearViewsTask extends AsyncTask<String, Void, String> {
        public ClearViewsTask(CreateLogoActivity createLogoActivity, Bitmap bitmap, ImageView imageView) {

        }
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            return "yes";
        }

        @Override
        protected void onPostExecute(String s) {

            // The canvas is emptied first so reloaded layers do not stack on top of the previous
            // ones, and their count starts again.
            canvasLayout.removeAllViews();
            loadedCount = 0;

            // Load the template
            if(folderPath.equals("")) {
                // An empty folderPath skips the folder checks below.
                new LoadElementsTask().execute(sourceTemplateId + "");
                return;
            }
            // Every branch below starts LoadElementsTask with sourceTemplateId.
            File folder = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    ".Covermaker Design Stickers/category1");

            if (folder.exists()) {
                // If the folder cannot be listed, listFiles returns null.
                File[] stickerFiles = folder.listFiles();
                if (stickerFiles != null && stickerFiles.length >= 7) {
                    new LoadElementsTask().execute(sourceTemplateId + "");
                } else {
                    if(new File(folderPath).exists()){
                        new LoadElementsTask().execute(sourceTemplateId + "");
                    }else {
                        new LoadElementsTask().execute(sourceTemplateId + "");
                    }
                }
            } else {
                if(new File(folderPath).exists()){
                    new LoadElementsTask().execute(sourceTemplateId + "");
                }else {
                    new LoadElementsTask().execute(sourceTemplateId + "");
                }
            }
        }
    }
}
