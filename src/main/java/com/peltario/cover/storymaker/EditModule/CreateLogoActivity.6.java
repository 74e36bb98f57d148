package com.peltario.cover.storymaker.EditModule;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.core.content.FileProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.ShareModule.ShareImageActivity;
import com.peltario.cover.storymaker.baseclass.BaseActivity;
import com.peltario.cover.storymaker.handler.BitmapScaler;
import com.peltario.cover.storymaker.handler.DbHelper;
import com.peltario.cover.storymaker.handler.IdGenerator;
import com.peltario.cover.storymaker.model.ElementInfo;
import com.peltario.cover.storymaker.model.TemplateInfo;
import com.peltario.cover.storymaker.model.TextInfo;
import com.peltario.cover.storymaker.model.Text_info;
import com.peltario.cover.storymaker.sticker.StickerView;
import com.peltario.cover.storymaker.text.TextStickerView;
import com.peltario.cover.storymaker.utils.AllConstants;
import com.peltario.cover.storymaker.view.GridLine;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Editor screen where text and image stickers are placed on a canvas over a background. Both
 * sticker kinds report their touches here, and picker, camera, crop and text-editor results come
 * back through onActivityResult.
 */
public class CreateLogoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.OnPosterChangeListener, TextStickerView.TouchEventListener {
    public static CreateLogoActivity instance = null;
    public static ImageView previewImage2;
    public static FrameLayout frameContainer;
    public static RelativeLayout
            canvasLayout;
    /**
     * Request codes for startActivityForResult. onActivityResult branches on each value, so they
     * must stay distinct from one another and from the crop result code checked there.
     */
    private final int PICTURE_CAMERA = 805;
    private final int PICTURE_GALLERY = 809;
    private final int SELECT_PICTURE = 807;
    private final int SELECT_EDIT_TEXT = 808;
    private final int TEMPLATE_CREATE = 4;
    private final int SELECT_STICKER = 9092;
    private final int SELECT_BACKGROUND = 9082;
    private Runnable hideBorderTask;
    private LinearLayout effectsLayout;
    private LinearLayout textOptionsPanel;
    private Animation animDown;
    private RelativeLayout fontPanel;
    private File outputFile;
    private LinearLayout pictureLayout;
    private Uri shareUri;
    RelativeLayout bgLayout;
    private LinearLayout captureLayout;
    private LineColorPicker stickerColorPicker;
    private LineColorPicker textColorPicker;
    private RelativeLayout stickerOptionsPanel;
    private LineColorPicker colorPickerThree;
    private RelativeLayout fontPanel2;
    private RelativeLayout alphaPanel;
    private float backgroundHeight;
    ImageView undoButton;
    private float backgroundWidth;
    private int adCount;
    ImageView redoButton;
    private Handler uiHandler;
    private RelativeLayout handleTailsLayout;
    private InterstitialAd interstitialAd;
    RelativeLayout contentLayout;
    private LinearLayout fontsShowLayout;
    ImageView gridButton;
    private LinearLayout toolsLayout;
    ImageView gridButton2;
    private LinearLayout gridLayout;
    private ImageView cameraButton;
    ProgressBar loadingBar;
    private RelativeLayout canvasContainer;
    private ImageView decreaseStickerRotateButton;
    private ImageView arrowLeftImage;
    private ImageView backgroundImage;
    private int templateId2;
    private String stickerColorMode;
    private String positionExtra;
    private SeekBar backgroundSeekBar;
    private String profileType;
    private SeekBar shadowSeekBar;
    private String ratio;
    private LinearLayout bottomToolbar;
    private ProgressDialog progressDialog;
    private GridLine gridLine;
    private LinearLayout alignToolbar;
    private FrameLayout frameContainer2;
    private SeekBar opacitySeekBar;
    private LinearLayout backgroundLayout;
    private HashMap<Integer, Object> cacheMap;
    public Bitmap bitmap;
    private int catId;
    private Bitmap backgroundBitmap;
    private LinearLayout gridPanel;
    private final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    ArrayList<ElementInfo> elementInfos;
    ArrayList<TextInfo> textInfoList2;
    ArrayList<TemplateInfo> templateInfos;
    ArrayList<TemplateInfo> redoList;
    int templateId;
    private boolean isImageCreated;
    private boolean pendingTextEdit;
    private int seekValue;
    private int bgAlpha2;
    private int shadowProgress;
    private int textAlpha;
    private int textColor2Value;
    private String bgDrawable;
    private String fontName;
    private String frameName;
    private String overlayName;
    private String fallbackText;
    private String folderPath;
    private ArrayList<Text_info> textInfoList;
    private boolean borderHidden;

    /**
     * Builds a new ad object on every call. The share screen is opened only from onAdClosed, with
     * shareUri as it is at that moment. If loading fails, nothing is opened from here.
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
     * PopulateLayersTask. templateId and templateId2 both receive the same id. The overlay opacity
     * and blur values are read but not kept.
     */
    public void loadTemplate(final TemplateInfo templateInfo) {
        this.templateId2 = templateInfo.getTEMPLATE_ID();
        this.frameName = templateInfo.getFRAME_NAME();
        this.folderPath = templateInfo.getTEMP_PATH();
        this.ratio = templateInfo.getRATIO();
        this.profileType = templateInfo.getPROFILE_TYPE();
        this.templateId = templateInfo.getTEMPLATE_ID();
        String seekValueText = templateInfo.getSEEK_VALUE();
        this.fallbackText = templateInfo.getTEMPCOLOR();
        this.overlayName = templateInfo.getOVERLAY_NAME();
        templateInfo.getOVERLAY_OPACITY();
        templateInfo.getOVERLAY_BLUR();
        // parseInt throws NumberFormatException when SEEK_VALUE is null or not a whole number.
        // That happens before the loading bar or undo/redo buttons change.
        this.seekValue = Integer.parseInt(seekValueText);
        this.textInfoList2 = templateInfo.getTextInfoArrayList();
        this.elementInfos = templateInfo.getElementInfoArrayList();
        // Undo and redo are hidden while the layers load, so history cannot be used on a
        // half-built canvas.
        this.loadingBar.setVisibility(View.VISIBLE);
        this.redoButton.setVisibility(View.GONE);
        this.undoButton.setVisibility(View.GONE);
        // The task takes string parameters, so the int id goes in as text.
        new PopulateLayersTask().execute(this.templateId + "");
    }

    /**
     * The camera writes the full photo to .temp.jpg in external storage. outputFile is kept in a
     * field because the PICTURE_CAMERA result rebuilds the same content URI from it to feed the
     * cropper.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        outputFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");


        // getUriForFile throws IllegalArgumentException unless a FileProvider with the authority
        // "<package>.provider" covers this path.
        Uri photoURI = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", outputFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(intent, PICTURE_CAMERA);
    }

    /**
     * GET_CONTENT results come back as PICTURE_GALLERY and become the background directly.
     */
    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), PICTURE_GALLERY);
    }

    /**
     * PICK results come back as SELECT_PICTURE and go to the cropper first.
     */
    public void openPicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), SELECT_PICTURE);
    }

    /**
     * bundle is not read. The background is AllConstants.bitmap, resized to the last stored
     * backgroundWidth and backgroundHeight, truncated to int.
     */
    public void applyTemplateFromIntent(Bundle bundle, Intent intent) {
        Bundle extras = intent.getExtras();
        profileType = "no";
        // The profile type is fixed to "no", so the first branch is always taken.
        if ("no".equals("no")) {
            this.isImageCreated = false;
            this.ratio = "";
            this.positionExtra = "1";
            this.profileType = "Temp_Path";
            this.fallbackText = "";
            applyBackground(BitmapScaler.resizeBitmap(AllConstants.bitmap, (int) this.backgroundWidth, (int) this.backgroundHeight), "nonCreated");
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
            this.fallbackText = extras.getString("color");
            setupTemplate(this.ratio, position, this.profileType, "nonCreated");
        }
    }

    /**
     * Moves the newest redoList entry onto templateInfos and reloads it. The icon is chosen before
     * the pop: a size above 1 means another redo remains afterwards. For example, size 2 shows
     * redo_1 and leaves 1 entry; size 1 shows redo_2 and leaves 0. With an empty list, only the
     * panels close and the canvas refreshes.
     */
    public void redo() {
        if (this.fontPanel2.getVisibility() == View.VISIBLE) {


            this.fontPanel2.setVisibility(View.GONE);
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
        refreshCanvas();

    }

    @Override
    public void onTouchMove(View view, MotionEvent motionEvent) {
        updateStickerControls(view, motionEvent);
    }

    /**
     * canvasLayout is static and may not be set yet, hence the null check. Only text and image
     * stickers are touched; other children keep their state.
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
        selectView(view, "viewboder");
    }

    @Override
    public void onRotateDown(View view, MotionEvent motionEvent) {
        selectView(view, "viewboder");
    }

    /**
     * A visible border marks a selected sticker, so this removes the selected ones. The canvas is
     * then recorded after the removal.
     */
    @Override
    public void onDelete() {

        if (stickerOptionsPanel.getVisibility() == View.VISIBLE) {
            stickerOptionsPanel.setVisibility(View.GONE);
            fontPanel.setVisibility(View.GONE);
        }


        if (fontPanel2.getVisibility() == View.VISIBLE) {
            fontPanel2.setVisibility(View.GONE);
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
                if (((StickerView) childAt).getBorderVisbilty()) {
                    canvasLayout.removeView(childAt);
                }
            }

        }
        recordTemplateState();

    }

    /**
     * The hide task is posted only when borderHidden is already true. onMainClick clears that flag
     * and cancels any pending task, so a tap keeps the border shown.
     */
    @Override
    public void onTouchUp(View view, MotionEvent motionEvent) {
        selectView(view, "hideboder");
        if (this.borderHidden) {
            // Posting through the panel defers the hide until the current touch handling has
            // finished.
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

    @Override
    public void onMainClick(View view, MotionEvent motionEvent) {
        this.borderHidden = false;
        this.uiHandler.removeCallbacks(this.hideBorderTask);
        showOptionsForView(view, motionEvent);
    }

    /**
     * Every panel, the grid line and all sticker borders must be hidden before getViewBitmap runs.
     * Anything still visible would be drawn into the saved image.
     */
    public void captureLayoutSnapshot() {


        hideImagePreview();
        gridButton.setVisibility(View.GONE);
        gridButton2.setImageResource(R.drawable.grid_off_ic);
        effectsLayout.setVisibility(View.GONE);
        stickerOptionsPanel.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.GONE);

        this.fontPanel2.setVisibility(View.GONE);
        this.textOptionsPanel.setVisibility(View.GONE);

        this.gridPanel.setVisibility(View.GONE);
        hideStickerBorders();
        if (this.fontPanel2.getVisibility() == View.VISIBLE) {


            this.fontPanel2.setVisibility(View.GONE);
            this.textOptionsPanel.setVisibility(View.GONE);
        }


        if (stickerOptionsPanel.getVisibility() == View.VISIBLE) {
            stickerOptionsPanel.setVisibility(View.GONE);
        }


        this.gridLine.setVisibility(View.GONE);
        // The saved image is taken from canvasContainer, not from canvasLayout alone, so the
        // background is included.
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
     * order is both the canvas child index and the stored ORDER. The child at that index must be a
     * StickerView, or the cast throws ClassCastException. id is narrowed to int.
     */
    public void saveStickerInfo(long id, int order, int total, DbHelper aDbManager) {
        ElementInfo componentInfo = ((StickerView) canvasLayout.getChildAt(order)).getComponentInfo();
        componentInfo.setTEMPLATE_ID((int) id);
        componentInfo.setTYPE("STICKER");
        componentInfo.setORDER(order);
        aDbManager.insertComponentInfo(componentInfo);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        Bundle bundle = null;
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs for every result, including cancelled ones.
        setRoundCornerBackgrounds();



        // -1 is the platform's RESULT_OK. Cancelled results skip everything below except the
        // text-edit reset at the end.
        if (resultCode == -1) {

            stickerOptionsPanel.setVisibility(View.GONE);
            // Camera, template and text results may arrive with a null intent. The camera writes
            // to EXTRA_OUTPUT and may return no data. Any other request without data gets the
            // dialog below.
            if (intent != null || requestCode == PICTURE_CAMERA || requestCode == TEMPLATE_CREATE || requestCode == SELECT_EDIT_TEXT) {
                if (requestCode == SELECT_EDIT_TEXT) {
                    bundle = intent.getExtras();

                    TextInfo textInfo = new TextInfo();
                    textInfo.setPOS_X(bundle.getFloat("X", 0));
                    textInfo.setPOS_Y(bundle.getFloat("Y", 0));
                    // Size defaults to 200dp by 200dp, converted to pixels for this screen's
                    // density.
                    textInfo.setWIDTH(bundle.getInt("wi", BitmapScaler.dpToPx(this, 200)));
                    textInfo.setHEIGHT(bundle.getInt("he", BitmapScaler.dpToPx(this, 200)));
                    textInfo.setTEXT(bundle.getString("text", ""));
                    textInfo.setFONT_NAME(bundle.getString("font_Name", ""));
                    textInfo.setTEXT_COLOR(bundle.getInt("textColor", Color.parseColor("#4149b6")));
                    // Alphas run from 0 to 255, and 255 is fully opaque.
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
                    this.bgAlpha2 = bundle.getInt("backgroundAlpha", 255);
                    bundle.getFloat("rotation", 0.0f);
                    bundle.getInt("backgroundColor", 0);
                    // Set when the editor was opened for an existing text sticker, taken to be the
                    // canvas's last child. It is cleared after one use and also when the edit is
                    // cancelled.
                    if (this.pendingTextEdit) {

                        ((TextStickerView) canvasLayout.getChildAt(canvasLayout.getChildCount() - 1)).setTextInfo(textInfo, false);
                        ((TextStickerView) canvasLayout.getChildAt(canvasLayout.getChildCount() - 1)).setBorderVisibility(true);
                        this.pendingTextEdit = false;
                    } else {


                        // A new text starts the sliders at full opacity, no shadow and an opaque
                        // background.
                        this.opacitySeekBar.setProgress(255);


                        this.shadowSeekBar.setProgress(0);


                        this.backgroundSeekBar.setProgress(255);


                        TextStickerView textStickerView = new TextStickerView(CreateLogoActivity.this);
                        canvasLayout.addView(textStickerView);
                        textStickerView.setFromAddText(true);
                        textStickerView.setTextInfo(textInfo, false);
                        // The sticker is bounded by canvasContainer's size at this moment.
                        textStickerView.setParentSize(this.canvasContainer.getWidth(), this.canvasContainer.getHeight());
                        // Each sticker needs its own view id from IdGenerator.
                        textStickerView.setId(IdGenerator.generateId());

                        textStickerView.setTouchListener(CreateLogoActivity.this);

                        textStickerView.setBorderVisibility(true);
                    }

                    // The text options open after either an add or an edit.
                    if (this.fontPanel2.getVisibility() == View.GONE) {


                        this.fontPanel2.setVisibility(View.VISIBLE);
                        this.textOptionsPanel.setVisibility(View.VISIBLE);
                    }
                }
                if (requestCode == SELECT_PICTURE) {
                    try {
                        // The timestamp gives each crop its own cache file, so repeated crops
                        // never share an output file.
                        String str = "SampleCropImage" + System.currentTimeMillis() + ".png";
                        Uri fromFile = Uri.fromFile(new File(getCacheDir(), str));
                        UCrop.Options options = new UCrop.Options();
                        options.e(getResources().getColor(R.color.colorPrimary));
                        // The first argument 0 makes the first ratio in the list, 1:1, the initial
                        // choice.
                        options.setAspectRatioOptions(0, new AspectRatio("1:1", 1.0f, 1.0f), new AspectRatio("3:2", 3.0f, 2.0f), new AspectRatio("2:3", 2.0f, 3.0f), new AspectRatio("4:3", 4.0f, 3.0f), new AspectRatio("3:4", 3.0f, 4.0f), new AspectRatio("16:9", 16.0f, 9.0f), new AspectRatio("5:4", 5.0f, 4.0f), new AspectRatio("4:5", 4.0f, 5.0f));
                        options.d(true);
                        // PNG keeps transparency, matching the .png file name.
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                        UCrop uCrop = UCrop.of(intent.getData(), fromFile);
                        uCrop.withOptions(options);
                        uCrop.start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (requestCode == PICTURE_CAMERA) {
                    try {
                        String str2 = "SampleCropImage" + System.currentTimeMillis() + ".png";
                        Uri fromFile2 = Uri.fromFile(new File(getCacheDir(), str2));
                        UCrop.Options options2 = new UCrop.Options();
                        options2.e(getResources().getColor(R.color.colorPrimary));
                        options2.setAspectRatioOptions(0, new AspectRatio("1:1", 1.0f, 1.0f), new AspectRatio("3:2", 3.0f, 2.0f), new AspectRatio("2:3", 2.0f, 3.0f), new AspectRatio("4:3", 4.0f, 3.0f), new AspectRatio("3:4", 3.0f, 4.0f), new AspectRatio("16:9", 16.0f, 9.0f), new AspectRatio("5:4", 5.0f, 4.0f), new AspectRatio("4:5", 4.0f, 5.0f));
                        options2.d(true);
                        options2.setCompressionFormat(Bitmap.CompressFormat.PNG);
                        // Same authority and file as openCamera, so this URI points at the photo
                        // the camera just wrote.
                        Uri uriForFile = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", this.outputFile);
                        UCrop uCrop2 = UCrop.of(uriForFile, fromFile2);
                        uCrop2.withOptions(options2);
                        uCrop2.start(this);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                if (requestCode == PICTURE_GALLERY) {
                    try {
                        if (this.backgroundLayout.getVisibility() == View.VISIBLE) {

                            this.backgroundLayout.startAnimation(this.animDown);
                            this.backgroundLayout.setVisibility(View.GONE);
                        }
                        // The target size is backgroundImage's current measured size. Note that
                        // scaleToFit receives the height before the width.
                        this.backgroundWidth = (float) this.backgroundImage.getWidth();
                        this.backgroundHeight = (float) this.backgroundImage.getHeight();
                        Bitmap bitmapFromUri = AllConstants.getBitmapFromUri(this, intent.getData(), this.backgroundWidth, this.backgroundHeight);
                        Bitmap scaledBitmap = BitmapScaler.scaleToFit(bitmapFromUri, (int) this.backgroundHeight, (int) this.backgroundWidth);
                        // Stored in AllConstants.bitmap, the same bitmap applyTemplateFromIntent
                        // later resizes.
                        AllConstants.bitmap = scaledBitmap;
                        this.isImageCreated = false;
                        this.positionExtra = "1";
                        this.profileType = "Temp_Path";
                        this.fallbackText = "";
                        applyBackground(scaledBitmap, "nonCreated");
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
                if (requestCode == SELECT_STICKER) {
                    if (resultCode == RESULT_OK) {
                        String stringExtra = intent.getStringExtra("sticker");
                        // An empty string means no sticker was chosen.
                        if (!stringExtra.equals("")) {
                            this.stickerColorMode = "colored";
                            addSticker("", stringExtra, null);
                        }
                    }
                } else if (requestCode == SELECT_BACKGROUND && resultCode == RESULT_OK) {
                    Uri data = intent.getData();
                    if (data != null) {
                        this.positionExtra = "1";
                        this.profileType = "Temp_Path";
                        this.fallbackText = "";
                        // Glide loads asynchronously. The bitmap is applied only when
                        // onResourceReady fires, after this method has returned.
                        Glide.with(getApplicationContext()).f().apply(new RequestOptions().s0(true)).load(data).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                CreateLogoActivity.this.bitmap = bitmap;
                                CreateLogoActivity.this.loadBackgroundBitmap(CreateLogoActivity.this.ratio, "", bitmap, "nonCreated");
                            }
                        });
                    } else {
                        // No URI means a colour was picked instead; its hex string is kept in
                        // fallbackText.
                        String hexColor = intent.getStringExtra("hex");
                        this.fallbackText = hexColor;
                        hexColor.equals("");
                    }
                }
                // Crops started from both SELECT_PICTURE and PICTURE_CAMERA return here.
                if (resultCode == RESULT_OK && requestCode == 69) {
                    handleCropResult(intent);
                } else if (resultCode == 96) {
                    UCrop.a(intent);
                }
                // bundle is assigned only in the SELECT_EDIT_TEXT branch, so it is always null
                // here.
                if (requestCode == TEMPLATE_CREATE) {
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

}
