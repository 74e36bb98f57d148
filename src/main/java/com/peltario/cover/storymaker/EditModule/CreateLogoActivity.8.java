package com.peltario.cover.storymaker.EditModule;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.EditModule.layers.LogoLayersFragment;
import com.peltario.cover.storymaker.EditModule.sticker.ElementAdapter;
import com.peltario.cover.storymaker.EditModule.sticker.PositionAdapter;
import com.peltario.cover.storymaker.ads.manager.ActivityRouter;
import com.peltario.cover.storymaker.ads.manager.BannerAdLoader;
import com.peltario.cover.storymaker.callback.PositionCallback;
import com.peltario.cover.storymaker.common.Callbacks;
import com.peltario.cover.storymaker.baseclass.BaseActivity;
import com.peltario.cover.storymaker.handler.BitmapScaler;
import com.peltario.cover.storymaker.handler.DbHelper;
import com.peltario.cover.storymaker.handler.ErrorReporter;
import com.peltario.cover.storymaker.handler.HoldRepeatListener;
import com.peltario.cover.storymaker.helper.StoryUtils;
import com.peltario.cover.storymaker.model.PosterCo;
import com.peltario.cover.storymaker.model.Sticker_info;
import com.peltario.cover.storymaker.model.TemplateInfo;
import com.peltario.cover.storymaker.model.Text_info;
import com.peltario.cover.storymaker.sticker.listener.OnPosterChangeListener;
import com.peltario.cover.storymaker.utils.AllConstants;
import com.peltario.cover.storymaker.utils.PreferenceClass;
import com.peltario.cover.storymaker.view.GridLine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import startup.core.AppInitializer;
import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

/**
 * Editor screen for a story cover. It builds the canvas from a passed template, from a user frame
 * or crop, or from a template saved in the database, and wires the color pickers, nudge arrows and
 * teardown.
 */
public class CreateLogoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnPosterChangeListener, Callbacks.ResultCallback {
    /**
     * Holds the most recently created instance. It is assigned near the end of the ad setup in
     * onCreate.
     */
    public static CreateLogoActivity instance;
    protected RecyclerView recyclerTop, recyclerBottom, elementList;
    private FrameLayout frameContainer2;
    private RelativeLayout rellative;
    private SeekBar alphaSeekBar, colorHueBar, backgroundSeekBar, blurSeekBar, shadowSeekBar, lineSpacingSeekBar, letterSpacingSeekBar, seekBarFive, seekBarSix;
    private LinearLayout effectsLayout, fontPanel3, bottomPanel, textOptionsPanel, blurPanel, fontsShowLayout, backgroundLayout, bgShowLayout, controlsShowLayout, fontOptionsLayout, colorOptionsLayout, controlLayout, colorControlLayout, bottomBar2, textControlsLayout, stickerControlsLayout;

    private GridLine gridLine;
    private RelativeLayout canvasContainer, adContainer;
    private RelativeLayout addTextLayout, addStickerLayout,
            handleTailsLayout, fontPanel2, centerLayout, textPanelLayout, backgroundPanelLayout, stickerPanelLayout,
            shadowPanelLayout, alphaPanel;
    private Animation animDown;
    private ImageView arrowRightX, arrowLeftX, arrowRightY, arrowLeftY, deleteButton, deleteButton2, closeButton,
            duplicateTextButton, decreaseStickerRotateButton, duplicateStickerButton, editButton, alphaImage;
    RelativeLayout relativeRoot;
    private LinearLayout gridPanel, captureLayout;
    private int textColor2Value;
    private Typeface headerTypeface, textTypeface;
    ScrollView scrollView;
    ElementAdapter toolPanel;
    private String folderPath, ratio, profileType, backImagePath, positionExtra, fallbackText;
    PosterCo poster;
    private ImageButton backButton;
    public ActivityRouter adHelper;

    int selectedPosition;
    private int templateId2, catId, mainId, selectedColor;

    private ArrayList<Text_info> textInfoList;
    private ArrayList<Sticker_info> stickerInfos;
    private List<TemplateInfo> savedTemplates;
    private HashMap<Integer, Object> cacheMap;
    private ConstraintLayout constraintRoot;
    private LineColorPicker textColorPicker, stickerColorPicker, colorPickerThree, bgColorPicker;
    private LogoLayersFragment adapterHolder;
    private boolean borderHidden;
    private PreferenceClass preferences;
    private Handler uiHandler;
    private Runnable hideBorderTask;
    private ProgressDialog progressDialog;
    /**
     * inScaled is set to false in onCreate, so bitmaps decoded with these options keep their pixel
     * size instead of being scaled for screen density.
     */
    private final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    private int textColor2, stickerColor;
    /**
     * Width and height start from the display metrics and are replaced with the measured size of
     * adContainer after the first layout pass.
     */
    private float backgroundWidth, backgroundHeight, lastTouchY;
    private String[] colorStrings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_poster_new);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Preferences are loaded here, before the ads branch reads isAdsDisabled.
        preferences = new PreferenceClass(getApplicationContext());
        preferences.getPrefernce();

        DisplayMetrics dis = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dis);
        backgroundWidth = dis.widthPixels;
        // A provisional height: the screen height less the pixel value BitmapScaler returns for
        // 105 dp. The global layout listener overwrites it.
        backgroundHeight = dis.heightPixels - BitmapScaler.dpToPx(this, 105.0f);

        initViews();
        setupLayouts();
        initViews();
        setupLayouts();

        // Interstitial and banner ads load only when StoryUtils allows ads and the isAdsDisabled
        // preference is not set. With the preference set, the ad row is hidden entirely.
        if (StoryUtils.shouldShowAds()) {
            if (!preferences.getBoolean("isAdsDisabled", false)) {
                showInterstitialAd();
                new BannerAdLoader(
                        this,
                        (RelativeLayout) findViewById(R.id.rl_ad),
                        (RelativeLayout) findViewById(R.id.rl_layout)
                ).loadAd();
            } else {
                findViewById(R.id.rl_layout).setVisibility(View.GONE);
            }
        }
        AppInitializer.init(getApplicationContext());
        instance = this;
        // Must be set before any decode that uses bitmapOptions.
        bitmapOptions.inScaled = false;

        adHelper = new ActivityRouter(this, null);
        adHelper.setEnabled(false);
        adHelper.load();

        headerTypeface = AllConstants.getHeaderTypeface(this);


        // Three entry modes follow. A nonzero catId means the template, text and sticker lists
        // come from intent extras. loadUserFrame means a blank or cropped frame described by
        // bundle strings. Otherwise a user template is read from the database by position.
        catId = getIntent().getIntExtra("catId", 0);
        mainId = getIntent().getIntExtra("pos_id", 0);
        if (catId != 0) {
            ArrayList<PosterCo> posterList = getIntent().getParcelableArrayListExtra("template");
            textInfoList = getIntent().getParcelableArrayListExtra("text");
            stickerInfos = getIntent().getParcelableArrayListExtra("sticker");
            profileType = getIntent().getStringExtra("profile");
            // Only the first poster is used. A missing or empty template list throws here.
            poster = posterList.get(0);
            folderPath = poster.getBackImage();
            templateId2 = poster.getId();
            backImagePath = poster.getBackImage();
            ratio = poster.getRatio();
            // The dialog cannot be cancelled by the user, so it stays up until the loading code
            // dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            if (getIntent().getBooleanExtra("loadUserFrame", false)) {
                Bundle bundle = getIntent().getExtras();
                ratio = bundle.getString("ratio");
                positionExtra = bundle.getString("position");
                profileType = bundle.getString("profile");
                fallbackText = bundle.getString("hex");
                // -1 is opaque white (0xFFFFFFFF), the starting background for a user frame.
                canvasContainer.setBackgroundColor(-1);
            } else {
                getIntent().getExtras().getString("Temp_Type");
                DbHelper dbHelper = DbHelper.getInstance(getApplicationContext());
                savedTemplates = dbHelper.getTemplateList("USER");
                // The list is read fully before the helper is closed. The position extra must be a
                // valid index into it, or get throws.
                dbHelper.close();
                selectedPosition = getIntent().getIntExtra("position", 0);
                ratio = savedTemplates.get(selectedPosition).getRATIO();
            }
        }

        // The ratio string becomes the dimension ratio of adContainer, pinned to the top, start
        // and bottom of the root. So the ratio must be in a form ConstraintLayout accepts, such as
        // "1:1".
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintRoot);
        constraintSet.setDimensionRatio(adContainer.getId(), ratio);
        constraintSet.connect(adContainer.getId(), ConstraintSet.TOP, constraintRoot.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(adContainer.getId(), ConstraintSet.START, constraintRoot.getId(), ConstraintSet.START, 0);
        constraintSet.connect(adContainer.getId(), ConstraintSet.BOTTOM, constraintRoot.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo(constraintRoot);

        // Loading waits for the first layout of adContainer, because only then do its width and
        // height reflect the ratio constraint applied above.
        ViewTreeObserver vto2 = adContainer.getViewTreeObserver();

        if (vto2.isAlive()) {
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the canvas is loaded once
                    // and not on every later layout change. Before API 16 only the older method
                    // name exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        adContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    rellative.invalidate();
                    // From here on, the canvas size is the measured container, not the screen
                    // estimate.
                    backgroundWidth = adContainer.getWidth();
                    backgroundHeight = adContainer.getHeight();
                    if (catId != 0) {
                        loadWithArgs(ratio, positionExtra, profileType, "created");
                    } else if (getIntent().getBooleanExtra("loadUserFrame", false)) {
                        Bundle bundle = getIntent().getExtras();
                        // In this branch the bundle must carry a non-null "ratio", or equals
                        // throws. "cropImg" means a cropped bitmap is scaled to the canvas instead
                        // of a plain ratio frame.
                        if (!bundle.getString("ratio").equals("cropImg")) {
                            loadWithRatio(ratio, positionExtra, profileType, "nonCreated");
                        } else if (bundle.getString("ratio").equals("cropImg")) {
                            // AllConstants.bitmap must already hold the cropped image when this
                            // runs.
                            loadCroppedBitmap(BitmapScaler.scaleBitmap(AllConstants.bitmap, (int) backgroundWidth, (int) backgroundHeight), "nonCreated");
                        }

                    } else {
                        // Posting to centerLayout queues the task on the UI thread after the
                        // current layout pass. The position is passed to the task as a string.
                        centerLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                new TemplateLoadTask().execute(String.valueOf(selectedPosition));
                            }
                        });
                    }
                }
            });
        }

        // The three color rows are horizontal lists. The top one recolors the selection,
        // elementList sets the shadow color and the bottom one sets the sticker background.
        recyclerTop.setLayoutManager(new LinearLayoutManager(CreateLogoActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recyclerTop.setHasFixedSize(true);
        recyclerTop.setAdapter(new PositionAdapter(this, new PositionCallback() {
            @Override
            public void onPositionChanged(int position) {
                applyColorToSelected(position);
            }
        }));

        elementList.setLayoutManager(new LinearLayoutManager(CreateLogoActivity.this, LinearLayoutManager.HORIZONTAL, false));
        elementList.setHasFixedSize(true);
        elementList.setAdapter(new PositionAdapter(this, new PositionCallback() {
            @Override
            public void onPositionChanged(int position) {
                applyShadowColor(position);
            }
        }));


        recyclerBottom.setLayoutManager(new LinearLayoutManager(CreateLogoActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recyclerBottom.setHasFixedSize(true);
        recyclerBottom.setAdapter(new PositionAdapter(this, new PositionCallback() {
            @Override
            public void onPositionChanged(int position) {
                setStickerBgColor(position);
            }
        }));


        // Every entry must be a format Color.parseColor accepts, or it throws
        // IllegalArgumentException. colorStrings must already be filled at this point.
        int[] colorIntegers = new int[colorStrings.length];
        for (int i = 0; i < colorIntegers.length; i++) {
            colorIntegers[i] = Color.parseColor(colorStrings[i]);
        }
        textColorPicker.setColors(colorIntegers);
        stickerColorPicker.setColors(colorIntegers);
        colorPickerThree.setColors(colorIntegers);
        bgColorPicker.setColors(colorIntegers);

        //Colors
        textColorPicker.setSelectedColor(textColor2);
        stickerColorPicker.setSelectedColor(stickerColor);
        // Index 5 is the default for shadow and background, so the palette needs at least six
        // colors.
        colorPickerThree.setSelectedColor(colorIntegers[5]);
        bgColorPicker.setSelectedColor(colorIntegers[5]);

        // The colors are read back from the pickers and applied once to set the initial state. The
        // change listeners are attached only afterwards, so these initial selections reach no
        // listener.
        int colorThree = textColorPicker.getColor();
        int colorFour = stickerColorPicker.getColor();
        int colorFive = colorPickerThree.getColor();
        int colorSix = bgColorPicker.getColor();

        applyColorToSelected(colorThree);
        applyColorToSelected(colorFour);
        applyShadowColor(colorFive);
        setStickerBgColor(colorSix);


        // The sticker and text pickers both go through applyColorToSelected, so the color lands on
        // whichever layer is selected.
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

        colorPickerThree.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int shadowColor) {
                applyShadowColor(shadowColor);
            }
        });

        bgColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int bgColor) {
                setStickerBgColor(bgColor);
            }
        });
        frameContainer2 = findViewById(R.id.viewall_layout);
        gridLine = findViewById(R.id.guidelines);
        rellative = findViewById(R.id.rellative);
        scrollView = findViewById(R.id.lay_scroll);
        // Any touch on the scroll area closes open panels. Returning true consumes the event, so
        // the ScrollView does not scroll from these touches.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetPanels();
                return true;
            }
        });
        arrowRightX.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelectedOffset("incrX");
            }
        }));

        arrowRightY.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelectedOffset("incrX");
            }
        }));


        arrowLeftX.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelectedOffset("decX");
            }
        }));

        arrowLeftY.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelectedOffset("decX");
            }
        }));


        deleteButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeStickerX("incrX");
            }
        }));

        deleteButton2.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeStickerX("incrX");
            }
        }));

        closeButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeStickerX("decX");
            }
        }));

        decreaseStickerRotateButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeStickerX("decX");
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
                nudgeSelected("incrX");
            }
        }));

        rightButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("decY");
            }
        }));

        downButton.setOnTouchListener(new HoldRepeatListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("incrY");
            }
        }));
        // A no-argument Handler binds to the looper of the creating thread, here the main thread,
        // so posted runnables touch views safely.
        uiHandler = new Handler();
        // Re-posts itself every 50 ms once started
        hideBorderTask = new Runnable() {
            @Override
            public void run() {
                ScrollView view = scrollView;
                uiHandler.postDelayed(this, 50);
            }
        };

    }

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
     * Teardown drops view, adapter and typeface references and empties the cached lists, so they
     * do not outlive the activity. The lists cleared here may be the ones taken from intent
     * extras.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any Throwable during teardown is reported rather than allowed to crash the finishing
        // activity.
        try {
            toolPanel = null;

            textPanelLayout = null;
            stickerPanelLayout = null;
            backgroundPanelLayout = null;
            addStickerLayout = null;
            captureLayout = null;
            addTextLayout = null;
            textControlsLayout = null;
            stickerControlsLayout = null;
            centerLayout = null;
            constraintRoot = null;
            fontPanel3 = null;
            rellative = null;
            effectsLayout = null;
            gridPanel = null;
            handleTailsLayout = null;
            fontPanel2 = null;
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
            if (cacheMap != null) {
                cacheMap.clear();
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
            toolPanel = null;
            backButton = null;
            adapterHolder = null;
            // Glide requires clearDiskCache off the main thread, so it runs on its own thread.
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
            // Glide requires clearMemory on the main thread, which is why it is not inside the
            // worker.
            Glide.get(this).clearMemory();
            releaseViews();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "InterruptedException");
        }
        // This runs whether or not the try block finished. On the normal path releaseViews is
        // called twice, so it must tolerate a repeat call.
        releaseViews();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
