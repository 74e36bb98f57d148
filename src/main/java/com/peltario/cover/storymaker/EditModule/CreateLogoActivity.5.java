package com.peltario.cover.storymaker.EditModule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.EditModule.sticker.ElementAdapter;
import com.peltario.cover.storymaker.EditModule.sticker.OverlayAdapter;
import com.peltario.cover.storymaker.EditModule.layers.LogoLayersFragment;
import com.peltario.cover.storymaker.stickerview.StickerView;
import com.peltario.cover.storymaker.baseclass.BaseActivity;
import com.peltario.cover.storymaker.textsticker.TextStickerView;
import com.peltario.cover.storymaker.handler.BitmapScaler;
import com.peltario.cover.storymaker.handler.DbHelper;
import com.peltario.cover.storymaker.handler.IdGenerator;
import com.peltario.cover.storymaker.model.ElementInfo;
import com.peltario.cover.storymaker.model.PosterCo;
import com.peltario.cover.storymaker.model.Sticker_info;
import com.peltario.cover.storymaker.model.TemplateInfo;
import com.peltario.cover.storymaker.model.TextInfo;
import com.peltario.cover.storymaker.model.Text_info;
import com.peltario.cover.storymaker.utils.AllConstants;
import com.peltario.cover.storymaker.view.GridLine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import uz.shift.colorpicker.LineColorPicker;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Editor screen for a logo canvas. Each child of canvasLayout is either a TextStickerView or
 * handled as a sticker. A child counts as selected while its border is visible. The tool methods
 * below act on every selected child, so with several selected, all of them change.
 */
public class CreateLogoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.OnPosterChangeListener, TextStickerView.TouchEventListener {

    public static ImageView previewImage2;

    public static RelativeLayout canvasLayout;


    public static CreateLogoActivity instance;
    ElementAdapter toolPanel;
    OverlayAdapter overlayAdapter;
    RelativeLayout shadowSecondLayout;
    public Bitmap bitmap;
    RelativeLayout bgMoreLayout;
    PosterCo poster;
    ImageView undoButton;
    ImageView redoButton;
    ArrayList<TemplateInfo> templateInfos;
    ArrayList<TemplateInfo> redoList;
    private boolean pendingTextEdit;
    /**
     * Fixed start color for the picker dialog. It does not follow the current background.
     */
    private final int pickerColor = Color.parseColor("#4149b6");
    private final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    protected RecyclerView recyclerBottom;
    private int mainId;
    private String stickerColorMode;
    private Handler uiHandler;
    private int catId;
    private float lastTouchX;
    private float lastTouchY;
    private Uri shareUri;
    private SeekBar tailsSeekBar;
    private float backgroundWidth;
    private float backgroundHeight;
    private ArrayList<Text_info> textInfoList;
    private ArrayList<Sticker_info> stickerInfos;
    private ImageView backgroundImage;
    private ImageView backgroundBlurImage;
    private int templateId2;
    private GridLine gridLine;
    private RelativeLayout fontPanel;
    private RelativeLayout stickerOptionsLayout;
    private ImageView alphaImage;
    private LinearLayout backgroundOptionsLayout;
    private RelativeLayout handleTailsLayout;
    private RelativeLayout fontPanel2;
    private LinearLayout effectsLayout;
    private LogoLayersFragment adapterHolder;
    private ImageView decreaseStickerRotateButton;
    private RelativeLayout filterLayout;
    private HashMap<Integer, Object> cacheMap;
    /**
     * These shadow offsets are shared by all text stickers. Each tap changes this one value by 4
     * and copies it onto every selected text, so a sticker's own earlier offset is replaced, not
     * adjusted.
     */
    private int leftRightShadow;
    private int topBottomShadow;
    private String customImagePath;
    private String fontName;
    private View selectedView;
    private String[] colorStrings;
    private String folderPath;
    private String backColor;
    private LineColorPicker stickerColorPicker;
    private LineColorPicker bgColorPicker;
    private LinearLayout layoutBottomSheet;
    private LinearLayout gridPanel;
    private SeekBar colorHueBar;
    private RelativeLayout adContainer;
    private RelativeLayout canvasContainer;
    private ImageView deleteButton;
    private ImageView closeButton;
    private LinearLayout bottomBar2;
    private Animation animDown;
    private ImageView cameraStickerButton;
    private LinearLayout textOptionsPanel;
    private File outputFile;

    /**
     * Saves each canvas child under the template row id. The child index is stored as ORDER, which
     * keeps the layout's stacking order; index 0 is drawn first.
     */
    private void saveCanvasChildren(long inserted, DbHelper exportDb) {
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof TextStickerView) {
                TextInfo info = ((TextStickerView) child).getTextInfo();
                // The row id is narrowed to int, so ids above Integer.MAX_VALUE would wrap.
                info.setTEMPLATE_ID((int) inserted);
                info.setORDER(i);
                info.setTYPE("TEXT");
                exportDb.insertTextInfo(info);
            } else {
                saveStickerInfo(inserted, i, 8072, exportDb);
            }
        }
    }

    /**
     * Writes the bitmap into DCIM/Highlights at quality 100; PNG ignores the quality value.
     * Returns what compress reports, and IO failures propagate to the caller.
     */
    private boolean saveBitmapToGallery(Bitmap source, String fileName, boolean isPng) throws IOException {
        boolean success;
        String outputDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).toString()
                + File.separator + "Highlights";
        File dir = new File(outputDir);
        // mkdir creates only the last level, so DCIM itself has to exist already.
        if (!dir.exists()) {
            dir.mkdir();
        }
        File imageFile = new File(outputDir, fileName);
        OutputStream fos = new FileOutputStream(imageFile);
        success = source.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
        // The share uri is a plain file uri to the saved image. It is set even if compress
        // returned false.
        this.shareUri = Uri.fromFile(imageFile);
        // Both scan requests target the folder, not the new file.
        MediaScannerConnection.scanFile(this, new String[]{outputDir}, null,
                (path, uri) -> {
                });
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(outputDir))));
        return success;
    }

    /**
     * Shows a resource in the overlay image. If the full decode runs out of memory, it retries
     * once at a reduced size.
     */
    private void setAlphaImageFromResource(int resId) {
        filterLayout.setVisibility(View.VISIBLE);
        alphaImage.setVisibility(View.VISIBLE);
        try {
            alphaImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // This first pass reads only the pixel size and allocates no bitmap.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, opts);
            BitmapFactory.Options sizeOpts = new BitmapFactory.Options();
            // The target is the shorter side of the canvas container; a 1080x1350 container gives
            // 1080.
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

    /**
     * The counter grows by 4 on every call, even when no text is selected, and has no upper bound.
     * Three taps from 0 apply 12.
     */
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
     * Sizes adContainer to the bitmap's pixel size and makes the bitmap the current background.
     * state must not be null, and only "created" also starts ClearViewsTask.
     */
    private void applyCanvasBitmap(Bitmap newBitmap, String state) {
        adContainer.getLayoutParams().width = newBitmap.getWidth();
        adContainer.getLayoutParams().height = newBitmap.getHeight();
        adContainer.postInvalidate();
        adContainer.requestLayout();
        backgroundImage.setImageBitmap(newBitmap);
        bitmap = newBitmap;
        updateCanvasSize(newBitmap.getWidth(), newBitmap.getHeight());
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
     * Adds a new sticker centered on adContainer and leaves it as the only selected element.
     */
    private void addStickerElement(String resId, String imagePath, Bitmap stickerBitmap) {
        if (stickerOptionsLayout.getVisibility() == View.GONE) {
            stickerOptionsLayout.setVisibility(View.VISIBLE);
            fontPanel.setVisibility(View.GONE);
        }
        // The hue is reset before the info is built, so the new sticker stores this reset value as
        // STC_HUE.
        colorHueBar.setProgress(1);
        // Other selections are cleared first, so the border set at the end marks only the new
        // sticker.
        hideStickerBorders();
        ElementInfo element = new ElementInfo();
        // The offset is half of the size set below, which puts the square's center on the
        // container center. If 70 converts to 210 and 140 to 420 on a 1080-wide container, x = 540
        // - 210 = 330 and the sticker spans 330 to 750. Integer division drops half a pixel on odd
        // widths.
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
        stickerView.setScreenSize(backgroundWidth, backgroundHeight);
        stickerView.setLayoutSize(canvasContainer.getWidth(), canvasContainer.getHeight());
        stickerView.setFromAddText(true);
        stickerView.setComponentInfo(element);
        stickerView.setId(IdGenerator.generateId());
        canvasLayout.addView(stickerView);
        stickerView.setTouchListener(this);
        stickerView.setBorderVisibility(true);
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
     * direction must be "incrX" or "decX", and each call moves selected elements by 1. Any other
     * string moves nothing but still refreshes the guide lines.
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
                if (sticker.getBorderVisbilty()) {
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
            // This check runs for every child, so the guide state left after the loop comes from
            // the last child. Both bounds are strict, so in a 1080-wide container only childX =
            // 540 passes.
            int childX = (int) (child.getX() + (child.getWidth() / 2));
            int childY = (int) (child.getY() + (child.getHeight() / 2));
            boolean horizontalCentered = (childX > (canvasContainer.getWidth() / 2.0F - 1.0F)) && (childX < (canvasContainer.getWidth() / 2.0F + 1.0F));
            boolean verticalCentered = (childY > (canvasHeight / 2.0F - 1.0F)) && (childY < (canvasHeight / 2.0F + 1.0F));
            if (horizontalCentered && verticalCentered) {
                gridLine.setCenterLinesVisible(true, true);
            } else if (horizontalCentered) {
                gridLine.setCenterLinesVisible(true, false);
            } else {
                gridLine.setCenterLinesVisible(false, verticalCentered);
            }
        }
    }

    /**
     * Unlike applyCanvasBitmap, this sizes canvasContainer and neither calls updateCanvasSize nor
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

    private void applyTiledBackground(int texture) {
        // A texture of 0 leaves the background unchanged. Tiling starts from the current bitmap.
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
     * The bitmap is first resized to the background size, truncated to whole pixels. "Texture"
     * backgrounds are then tiled with texture 0. Any state other than "created" is passed on as
     * "nonCreated".
     */
    private void applyBackgroundBitmap(String category, String backgroundType, Bitmap bmp, String state) {
        bmp = BitmapScaler.resizeBitmap(bmp, (int) backgroundWidth, (int) backgroundHeight);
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
     * Cancel leaves everything as it is. OK replaces the background with the chosen color.
     */
    private void openColorPicker(boolean withAlpha) {
        final AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, pickerColor, withAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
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

    private void hideToolsForText() {
        // Set before the search, so it stays true even when no text is selected. With several
        // selected texts, one dialog opens per text.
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
                        stickerOptionsLayout.setVisibility(View.GONE);
                        fontPanel2.setVisibility(View.GONE);
                        showAddTextDialog(info);
                    }
                }
            }
        }
    }

    /**
     * Uses the last stored touch position, not a fresh one.
     */
    private void applySelectedTextOffsetX() {
        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView sticker = (TextStickerView) child;
                    if (sticker.getBorderVisibility()) {
                        sticker.applyOffsetX(lastTouchX);
                    }
                }
            }
        }
    }

    /**
     * A background color on the poster wins over the backColor field. An empty color means the
     * image at folderPath is loaded instead. If that file is missing, the method returns and
     * leaves the background as it was. Color.parseColor throws IllegalArgumentException on a
     * malformed color string.
     */
    private void loadBackgroundFromColorOrFile(final String category, final String value, final String backgroundType, final String state) {
        RequestBuilder<Bitmap> blurRequest;
        SimpleTarget<Bitmap> blurTarget;
        backgroundOptionsLayout.setVisibility(View.GONE);
        if (poster != null) {
            if (poster.getBackColor() == null || poster.getBackColor().isEmpty() || poster.getBackColor().equalsIgnoreCase("")) {
                backColor = "";
                if (!new File(folderPath).exists()) {
                    return;
                }
                // The image is loaded at the larger background side and is not served from Glide's
                // memory cache.
                blurRequest = Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true)).load(folderPath).apply(new RequestOptions().override((int) (backgroundWidth > backgroundHeight ? backgroundWidth : backgroundHeight)));
                blurTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bmp, Transition<? super Bitmap> transition) {
                        applyBackgroundBitmap(category, backgroundType, bmp, state);
                    }
                };
            } else {
                // backColor is overwritten with the poster's color here, so later calls without a
                // poster reuse it.
                backColor = poster.getBackColor();
                backgroundImage.setBackgroundColor(Color.parseColor(backColor));
                new ClearViewsTask(CreateLogoActivity.this, null, backgroundBlurImage).execute("");
                return;
            }
        } else if (backColor == null || backColor.length() == 0 || backColor.equals("")) {
            if (!new File(folderPath).exists()) {
                return;
            }
            blurRequest = Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true)).load(folderPath).apply(new RequestOptions().override((int) (backgroundWidth > backgroundHeight ? backgroundWidth : backgroundHeight)));
            blurTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bmp, Transition<? super Bitmap> transition) {
                    applyBackgroundBitmap(category, backgroundType, bmp, state);
                }
            };
        } else {
            backgroundImage.setBackgroundColor(Color.parseColor(backColor));
            new ClearViewsTask(CreateLogoActivity.this, null, backgroundBlurImage).execute("");
            return;
        }
        // Only the two image branches reach this line; the color branches return before it.
        blurRequest.into(blurTarget);
    }

    private void applySelectedTextOffsetY() {
        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextStickerView sticker = (TextStickerView) child;
                    if (sticker.getBorderVisibility()) {
                        sticker.applyOffsetY(lastTouchY);
                    }
                }
            }
        }
    }

    /**
     * customImagePath must be non-null. An existing local file is decoded here, scaled to the
     * larger background side. Otherwise the background argument itself is loaded as the image
     * source.
     */
    private void loadBackgroundFromUri(final String category, final String value, final String background, final String state) {
        SimpleTarget<Bitmap> blurTarget;
        backgroundOptionsLayout.setVisibility(View.GONE);
        if (new File(customImagePath).exists()) {
            try {
                Uri imageUri = Uri.parse(customImagePath);
                int maxSize = (int) (backgroundWidth > backgroundHeight ? backgroundWidth : backgroundHeight);
                Bitmap decodedBitmap = BitmapScaler.decodeScaledBitmap(imageUri, CreateLogoActivity.this, maxSize);
                applyBackgroundBitmap(category, background, decodedBitmap, state);
            } catch (IOException e) {
                // A decode failure is only logged, and the background stays unchanged.
                e.printStackTrace();
            }
        } else {
            try {
                RequestBuilder<Bitmap> blurRequest = Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true))
                        .load(background).apply(new RequestOptions().override((int) (backgroundWidth > backgroundHeight ? backgroundWidth : backgroundHeight)));
                blurTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bmp, Transition<? super Bitmap> transition) {
                        // Set before applyBackgroundBitmap, which then replaces it with the
                        // resized bitmap.
                        bitmap = bmp;
                        // Passed as "Background" instead of the caller's value, so an image loaded
                        // this way is never tiled.
                        applyBackgroundBitmap(category, "Background", bmp, state);
                    }
                };
                blurRequest.into(blurTarget);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These calls only ask the runtime to collect; nothing guarantees that memory is freed.
     */
    public void forceGarbageCollection() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Pixel span between two percentages of the adContainer height, truncated. Height 1200 with
     * from 10 and to 35 gives 300. The result is negative when to is below from, and 0 before
     * layout.
     */
    int rangeHeight(float from, float to) {
        return (int) (this.adContainer.getHeight() * (to - from) / 100.0F);
    }

    int rangeWidth(float from, float to) {
        return (int) (this.adContainer.getWidth() * (to - from) / 100.0F);
    }

    /**
     * Same scale as rangeWidth for a single percentage, but kept as float.
     */
    float widthPercent(float percent) {
        return this.adContainer.getWidth() * percent / 100.0F;
    }

    float heightPercent(float percent) {
        return this.adContainer.getHeight() * percent / 100.0F;
    }

    /**
     * The last entry of templateInfos is the state on screen, so undo needs at least two entries.
     * Redo is possible once anything has been undone.
     */
    public void updateUndoRedoIcons() {
        this.undoButton.setImageResource(this.templateInfos.size() > 1 ? R.drawable.undo_1 : R.drawable.undo_2);
        this.redoButton.setImageResource(this.redoList.size() > 0 ? R.drawable.redo_1 : R.drawable.redo_2);
    }

    public void undo() {
        if (this.fontPanel2.getVisibility() == View.VISIBLE) {
            this.fontPanel2.setVisibility(View.GONE);
            this.textOptionsPanel.setVisibility(View.GONE);
        }
        if (this.stickerOptionsLayout.getVisibility() == View.VISIBLE) {
            this.stickerOptionsLayout.setVisibility(View.GONE);
        }
        // This is checked against the size before the removal below. With 3 entries, one undo
        // leaves 2, which still allows another.
        this.undoButton.setImageResource(this.templateInfos.size() > 2 ? R.drawable.undo_1 : R.drawable.undo_2);
        if (this.templateInfos.size() > 1) {
            // The previous state is loaded before the current one moves to the redo list. With a
            // single entry nothing changes, but the open panels are still closed.
            loadTemplate(this.templateInfos.get(this.templateInfos.size() - 2));
            this.redoList.add(this.templateInfos.get(this.templateInfos.size() - 1));
            this.templateInfos.remove(this.templateInfos.get(this.templateInfos.size() - 1));
        }
        updateUndoRedoIcons();
    }


}
