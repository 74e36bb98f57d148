package com.peltario.cover.storymaker.EditModule;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.ShareModule.ShareImageActivity;
import com.peltario.cover.storymaker.ads.helper.ActivityRouter;
import com.peltario.cover.storymaker.baseclass.BaseActivity;
import com.peltario.cover.storymaker.handler.BitmapScaler;
import com.peltario.cover.storymaker.handler.DbHelper;
import com.peltario.cover.storymaker.model.ElementInfo;
import com.peltario.cover.storymaker.model.Sticker_info;
import com.peltario.cover.storymaker.model.TemplateInfo;
import com.peltario.cover.storymaker.model.TextInfo;
import com.peltario.cover.storymaker.sticker.StickerView;
import com.peltario.cover.storymaker.text.TextStickerView;
import com.peltario.cover.storymaker.utils.AllConstants;
import com.peltario.cover.storymaker.view.GridLine;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The children of canvasLayout are the editable items. A child counts as selected while its border
 * is visible, and every colour, shadow, nudge and rotate action below applies to all selected
 * children, so several can change at once.
 */
public class CreateLogoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        StickerView.OnPosterChangeListener, TextStickerView.ResultCallback {
    public static ImageView previewImage2;
    public static FrameLayout frameContainer;
    public static RelativeLayout canvasLayout;
    public static CreateLogoActivity instance;
    protected RecyclerView elementList;

    private final int accentColor = Color.parseColor("#4149b6");
    public Bitmap bitmap;
    public ActivityRouter adHelper;

    RelativeLayout rootLayout;

    private int mainId;

    private InterstitialAd interstitialAd;

    private ProgressDialog progressDialog;

    private String folderPath;
    private String profileType;
    private String ratio;
    private String frameName;
    private String overlayName;
    private String tempColor;

    private boolean isImageCreated;
    private int textColor2;

    private String fontName;
    int templateId;

    private boolean templateSaved;

    private boolean saved;
    private Uri shareUri;
    private boolean exitAfterSave;
    ArrayList<TemplateInfo> templateInfos;
    private ArrayList<Sticker_info> stickerInfos;
    private Bitmap backgroundBitmap;
    private float backgroundHeight;
    private float backgroundWidth;

    private GridLine gridLine;
    private FrameLayout contentFrame;
    private RelativeLayout toolsLayout;
    private LinearLayout controlsLayout;

    /**
     * OK passes the colour to setStickerBgColor; cancel leaves everything unchanged. The picker
     * always opens on accentColor, not on the current colour.
     */
    private void showTextColorDialog(boolean alpha) {

        new AmbilWarnaDialog(this, accentColor, alpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                setStickerBgColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

        }).show();
    }

    /**
     * OK recolours every selected text and sticker view.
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
     * OK sets the shadow colour of selected text views only; stickers are not affected.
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

    private int templateId2;
    /**
     * Unlike the shadow and nudge methods, this returns without effect when canvasLayout is null.
     */
    private void applyColorToSelected(int color) {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View view = canvasLayout.getChildAt(i);



                if (view instanceof TextStickerView) {
                    TextStickerView tv = (TextStickerView) view;
                    // Each matching text view also updates textColor2 and the picker, so the
                    // picker ends up showing the colour of the last selected text.
                    if (tv.getBorderVisibility()) {
                        tv.setTextColor(color);
                        textColor2 = color;
                        textColorPicker.setSelectedColor(color);
                        recordTemplateState();
                    }
                }

                if (view instanceof StickerView) {
                    StickerView sv = (StickerView) view;
                    if (sv.getBorderVisbilty()) {
                        sv.setColor(color);
                        stickerColor = color;
                        stickerColorPicker.setSelectedColor(color);
                        recordTemplateState();
                    }
                }
            }
        }
    }
    private void applyShadowColor(int color) {
        int childCount = canvasLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view1 = canvasLayout.getChildAt(i);
            if (view1 instanceof TextStickerView) {
                TextStickerView tv = (TextStickerView) view1;
                if (tv.getBorderVisibility()) {
                    tv.setTextShadowColor(color);
                    recordTemplateState();
                }
            }
        }
    }

    /**
     * Accepts "incrX", "decX", "incrY" and "decY"; any other string moves nothing but still
     * refreshes the centre guides.
     */
    private void nudgeSelected(String s) {
        int childCount = canvasLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view1 = canvasLayout.getChildAt(i);

            if (view1 instanceof TextStickerView) {
                TextStickerView tv = (TextStickerView) view1;
                if (tv.getBorderVisibility()) {
                    if (s.equals("incrX")) {
                        tv.moveRight();

                    }
                    if (s.equals("decX")) {
                        tv.moveLeft();

                    }
                    if (s.equals("incrY")) {
                        tv.moveDown();
                    }
                    if (s.equals("decY")) {
                        tv.moveUp();
                    }
                }
            }
            if (view1 instanceof StickerView) {
                StickerView sv = (StickerView) view1;
                if (sv.getBorderVisbilty()) {
                    if (s.equals("incrX")) {
                        sv.moveRight();

                    }
                    if (s.equals("decX")) {
                        sv.moveLeft();
                    }
                    if (s.equals("incrY")) {
                        sv.moveDown();
                    }
                    if (s.equals("decY")) {
                        sv.moveUp();
                    }
                }
            }

            int imageHeight = canvasContainer.getHeight();
            int imageWidth = canvasContainer.getWidth();
            int viewHeight = view1.getHeight();
            int viewWidth = view1.getWidth();


            // Integer division truncates the half-size (a 201 px wide view gives 100), and the
            // cast drops the fraction of getX().
            int viewCenterX = (int)(view1.getX() + viewWidth / 2);
            int viewCenterY = (int)(view1.getY() + viewHeight / 2);
            // Counts as centred only within one pixel of the container's midpoint, bounds
            // exclusive: a 1080 px container gives the open range 539 to 541, so only 540 passes;
            // 1081 px gives 539.5 to 541.5, so 540 or 541 pass.
            boolean horizontallyAligned = viewCenterX > (imageWidth / 2f) - 1 && viewCenterX < (imageWidth / 2f) + 1;
            boolean verticallyAligned = viewCenterY > (imageHeight / 2f) - 1 && viewCenterY < (imageHeight / 2f) + 1;

            // This runs for every child, not just the selected one, so the guides left showing
            // reflect the last child in canvasLayout.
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
     * Only "incrX" and "decX" rotate; text turns 2 units per step and stickers 1, and "incrY" or
     * "decY" change nothing here.
     */
    private void nudgeSelectedOffset(String s) {
        int childCount = canvasLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view1 = canvasLayout.getChildAt(i);

            if (view1 instanceof TextStickerView) {
                TextStickerView tv = (TextStickerView) view1;
                if (tv.getBorderVisibility()) {
                    if (s.equals("incrX")) {
                        tv.adjustRotation(2);

                    }
                    if (s.equals("decX")) {
                        tv.adjustRotation(-2);

                    }
                }
            }
            if (view1 instanceof StickerView) {
                StickerView sv = (StickerView) view1;
                if (sv.getBorderVisbilty()) {
                    if (s.equals("incrX")) {
                        sv.adjustRotation(1);

                    }
                    if (s.equals("decX")) {
                        sv.adjustRotation(-1);

                    }
                }
            }

            int imageHeight = canvasContainer.getHeight();
            int imageWidth = canvasContainer.getWidth();
            int viewHeight = view1.getHeight();
            int viewWidth = view1.getWidth();


            int viewCenterX = (int)(view1.getX() + viewWidth / 2);
            int viewCenterY = (int)(view1.getY() + viewHeight / 2);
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
     * The bitmap takes the view's current size, so a view that has not been laid out yet, with
     * zero width or height, makes createBitmap throw; the finally block still runs.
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

    private RelativeLayout canvasContainer;
    private LinearLayout fontToolbar;
    private LinearLayout alignToolbar;
    private LinearLayout filterToolbar;
    private ImageView deleteButton;
    private ImageView deleteButton2;
    private ImageView closeButton;
    private ImageView decreaseStickerRotateButton;
    private SeekBar mainSeekBar;
    private SeekBar blurSeekBar;
    private int seekValue;
    private RelativeLayout fontPanel;
    private RelativeLayout fontSubPanel;
    private RelativeLayout fontPanel2;
    private LinearLayout textOptionsPanel;
    private LinearLayout effectsLayout;
    private RelativeLayout handleTailsLayout;
    private ImageView arrowRightY;
    private ImageView arrowLeftX;
    private LineColorPicker textColorPicker;

    private LineColorPicker stickerColorPicker;
    private LinearLayout cameraPanel;
    private int stickerColor;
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
            // Closing fontSubPanel closes fontPanel with it, and closing fontPanel2 closes
            // textOptionsPanel.
            fontPanel.setVisibility(View.GONE);
        }


        if (fontPanel2.getVisibility() == View.VISIBLE) {
            fontPanel2.setVisibility(View.GONE);
            textOptionsPanel.setVisibility(View.GONE);
        }

        // The handle layout comes back only once an image has been created.
        if (isImageCreated) {
            handleTailsLayout.setVisibility(View.VISIBLE);
        }
        fontSubPanel.clearAnimation();
        fontPanel2.clearAnimation();
        // Hiding the borders also clears the selection, so later colour and nudge actions affect
        // nothing until a view is selected again.
        hideStickerBorders();

        hideImagePreview();
    }

    private void requestPermissionsThenOpenCamera() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The action runs only when every requested permission is granted; a plain
                        // denial that is not permanent shows nothing.
                        if (report.areAllPermissionsGranted()) {
                            openCamera();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionSettingsDialog();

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
                            showPermissionSettingsDialog();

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
                            showPermissionSettingsDialog();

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
     * interstitialAd must already exist; this only starts loading a new ad into it.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest1 = new AdRequest.Builder()
                .addTestDevice("D7F5D9AE341DF537E24E9BCD3D5BB96A")
                .build();
        interstitialAd.loadAd(adRequest1);
    }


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
                            // The storage path always saves as JPG.
                            CreateLogoActivity.this.saveCanvasImage(false);
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionSettingsDialog();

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



    private void saveCanvasImage(boolean png) {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.plzwait));

        // Not cancelable, so it closes only through the dismiss() call in the worker thread.
        pd.setCancelable(false);
        pd.show();
        new Thread(new Runnable() {
            @SuppressLint("WrongConstant")
            public void run() {
                try {


                    String timeStamp = "Photo_" + System.currentTimeMillis();
                    String imageFileName = timeStamp + (png ? ".png" : ".jpg");


                    try {
                        // If saveBitmapImage throws, saved is not written and keeps whatever value
                        // an earlier save left in it.
                        saved = saveBitmapImage(backgroundBitmap, imageFileName, png);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // The dialog stays up at least one second after the write finishes.
                    Thread.sleep(1000);
                    // Dismissing the dialog is what runs the dismiss listener below, which reads
                    // saved to decide between the share screen and the error dialog.
                    pd.dismiss();

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), 1).show();
                }


            }
        }).start();


        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {


                if (saved) {

                    DbHelper dbHelper = null;
                    canvasContainer.setDrawingCacheEnabled(true);
                    // The copy is taken while the drawing cache is enabled, before it is turned
                    // off again on the next line.
                    Bitmap bitmap = Bitmap.createBitmap(canvasContainer.getDrawingCache());
                    canvasContainer.setDrawingCacheEnabled(false);

                    String thumb_path ;

                    try {
                        folderPath = AllConstants.saveBitmapObject1(CreateLogoActivity.this, CreateLogoActivity.this.bitmap);
                        // The thumbnail is a third of the background size: 1080 x 1920 gives 360 x
                        // 640. The int cast applies before the division, so 1080.9 still gives
                        // 360.
                        thumb_path = AllConstants.saveBitmapObject(CreateLogoActivity.instance, BitmapScaler.scaleBitmap
                                (bitmap, (int)backgroundWidth/3, (int)backgroundHeight/3));

                        if (thumb_path != null) {
                            TemplateInfo temp=new TemplateInfo();
                            temp.setTHUMB_URI(thumb_path);
                            temp.setFRAME_NAME(frameName);
                            temp.setRATIO(ratio);
                            temp.setPROFILE_TYPE(profileType);
                            temp.setSEEK_VALUE(String.valueOf(seekValue));
                            temp.setTYPE("USER");
                            temp.setTEMP_PATH(folderPath);
                            temp.setTEMPCOLOR(tempColor);
                            temp.setOVERLAY_NAME(overlayName);
                            temp.setOVERLAY_OPACITY(mainSeekBar.getProgress());
                            temp.setOVERLAY_BLUR(blurSeekBar.getProgress());


                            dbHelper = DbHelper.getInstance(getApplicationContext());

                            // Components are stored under the id returned by this insert, so the
                            // template row must be inserted first.
                            long id = dbHelper.insertTemplate(temp);

                            saveTemplateComponents(id, dbHelper);

                            templateSaved = true;
                        }


                    } catch (Exception e) {

                        e.printStackTrace();
                    } catch (Throwable e) {
                    } finally {
                        // dbHelper is only set once thumb_path is non-null, so it is closed only
                        // when it was opened.
                        if (dbHelper != null) {
                            dbHelper.close();
                        }

                    }


                    if (exitAfterSave) {
                        exitAfterSave = false;
                    }
                    {
                        Intent intent = new Intent(CreateLogoActivity.this, ShareImageActivity.class);
                        intent.putExtra("uri", shareUri);
                        intent.putExtra("way", "Poster");
                        // Without an ad helper the share screen opens directly.
                        if (adHelper!=null)
                            adHelper.startWithAd(intent);
                        else
                            startActivity(intent);
                    }

                } else {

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

    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 101 identifies the return from the settings screen.
        startActivityForResult(intent, 101);
    }

    /**
     * Snapshots the whole canvas as a new history entry; called after each edit, so one action
     * touching several selected children adds one entry per child.
     */
    private void recordTemplateState() {
        try {
            // Incremented before use, so the first snapshot gets templateId + 1.
            templateId++;
            TemplateInfo res = new TemplateInfo();
            // History entries carry an empty thumbnail path; only the saved template gets a real
            // one.
            res.setTHUMB_URI("");
            res.setTEMPLATE_ID(templateId);
            res.setFRAME_NAME(frameName);
            res.setRATIO(ratio);
            res.setPROFILE_TYPE(profileType);
            res.setSEEK_VALUE(String.valueOf(seekValue));
            res.setTYPE("USER");
            res.setTEMP_PATH(folderPath);
            res.setTEMPCOLOR(tempColor);
            res.setOVERLAY_NAME(overlayName);
            res.setOVERLAY_OPACITY(mainSeekBar.getProgress());
            res.setOVERLAY_BLUR(blurSeekBar.getProgress());
            ArrayList<TextInfo> textInfos = new ArrayList<TextInfo>();
            ArrayList<ElementInfo> elementInfos = new ArrayList<ElementInfo>();
            View view;
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                view = canvasLayout.getChildAt(i);


                if (view instanceof TextStickerView) {
                    TextInfo temp = ((TextStickerView) view).getTextInfo();

                    temp.setTEMPLATE_ID(templateId2);

                    // ORDER is the child index in canvasLayout, shared by both lists, so merging
                    // text and sticker entries by ORDER restores the original stacking.
                    temp.setORDER(i);
                    temp.setTYPE("TEXT");

                    textInfos.add(temp);

                } else {
                    // Every child that is not a TextStickerView is cast to StickerView, so
                    // canvasLayout must hold only these two kinds; any other child throws here,
                    // the catch below swallows it, and no history entry is added even though
                    // templateId was already incremented.
                    ElementInfo elementInfo = ((StickerView) canvasLayout.getChildAt(i)).getComponentInfoUR();
                    elementInfo.setTEMPLATE_ID(templateId2);

                    elementInfo.setTYPE("STICKER");
                    elementInfo.setORDER(i);


                    elementInfos.add(elementInfo);

                }

            }

            res.setTextInfoArrayList(textInfos);
            res.setElementInfoArrayList(elementInfos);
            // The entry is appended last, then refreshHistoryState is called, so the refresh sees
            // the new state.
            templateInfos.add(res);
            refreshHistoryState();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
    }

}
