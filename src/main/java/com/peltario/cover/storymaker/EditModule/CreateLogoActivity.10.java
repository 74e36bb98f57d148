package com.peltario.cover.storymaker.EditModule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.EditModule.layers.LogoLayersFragment;
import com.peltario.cover.storymaker.EditModule.sticker.FontAdapter;
import com.peltario.cover.storymaker.callback.ResultCallback;
import com.peltario.cover.storymaker.baseclass.BaseActivity;
import com.peltario.cover.storymaker.handler.BitmapScaler;
import com.peltario.cover.storymaker.handler.IdGenerator;
import com.peltario.cover.storymaker.model.ElementInfo;
import com.peltario.cover.storymaker.model.Sticker_info;
import com.peltario.cover.storymaker.model.TemplateInfo;
import com.peltario.cover.storymaker.model.TextInfo;
import com.peltario.cover.storymaker.model.Text_info;
import com.peltario.cover.storymaker.sticker.StickerView;
import com.peltario.cover.storymaker.text.TextStickerView;
import com.peltario.cover.storymaker.utils.AllConstants;
import com.peltario.cover.storymaker.view.FitEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Logo editor screen. Text and sticker layers are child views of canvasLayout, and the order in
 * which they are added decides which layer is drawn on top.
 */
public class CreateLogoActivity extends BaseActivity
        implements View.OnClickListener,
                SeekBar.OnSeekBarChangeListener,
                StickerView.OnPosterChangeListener,
                ResultCallback {

    public static CreateLogoActivity instance;
    public static RelativeLayout canvasLayout;
    protected RecyclerView recyclerBottom;
    private float backgroundWidth;
    private float backgroundHeight;
    RelativeLayout rootLayout;
    private RelativeLayout canvasContainer;
    private int shadowColor;
    private int shadowProgress;
    private int textColor;
    private int textAlpha;
    private int bgColor;
    private String fontName;
    private int bgAlpha2;
    private float rotation;
    private String bgDrawable;
    private int borderVisible;
    private FrameLayout frameContainer2;
    private String frameName;
    private int textColor2;
    FontAdapter stickerFragment;
    private SeekBar backgroundSeekBar;
    private SeekBar opacitySeekBar;
    private SeekBar shadowSeekBar;
    private LogoLayersFragment adapterHolder;
    private String ratio;
    private String overlayName;
    private int overlayOpacity;
    private int overlayBlur;
    private String folderPath;

    private ImageView closeButton;
    private ImageView backgroundImage2;

    private int catId;
    private int mainId;
    private String profileType;
    private List<TemplateInfo> savedTemplates;
    private String fallbackText;
    private HashMap<Integer, Object> cacheMap;
    private int loadedCount;
    private boolean allLoaded;
    private boolean loadingStarted;
    private int seekValue;
    private int templateId2;
    private int selectedColorK;
    private ProgressDialog progressDialog;

    public Bitmap bitmap;
    private boolean pendingTextEdit;

    private ImageView deleteButton;
    ImageView redoButton, undoButton;
    private ImageView decreaseStickerRotateButton;
    RelativeLayout shadowSecondLayout;
    RelativeLayout bgLayout;
    ScrollView scrollView;

    private LinearLayout textOptionsPanel;
    private LinearLayout bottomPanel;
    protected RecyclerView elementList;
    private ArrayList<Text_info> textInfoList;
    ArrayList<TextInfo> textInfoList2;
    ArrayList<ElementInfo> elementInfos;
    private ArrayList<Sticker_info> stickerInfos;
    ArrayList<TemplateInfo> templateInfos;
    ProgressBar loadingBar;

    /**
     * Shows the text dialog. When pendingTextEdit is set, the text goes to the selected text
     * layers. Otherwise a new text layer is added.
     */
    public void showAddTextDialog(TextInfo textInfo2) {
        final Dialog dialogText = new Dialog(this, R.style.ThemeWithCorners);
        dialogText.setContentView(R.layout.add_text_popup);
        dialogText.setCancelable(false);
        TextView txtTitle = (TextView) dialogText.findViewById(R.id.txtTitle);
        final FitEditText inputText = (FitEditText) dialogText.findViewById(R.id.auto_fit_edit_text);
        inputText.setImeActionLabel(getString(R.string.home_done), EditorInfo.IME_ACTION_SEND);

        Button btnCancel = (Button) dialogText.findViewById(R.id.btnCancelDialog);
        Button btnDone = (Button) dialogText.findViewById(R.id.btnAddTextSDialog);
        inputText.setText((textInfo2 != null) ? textInfo2.getTEXT() : "");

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
                // Input that is empty or only whitespace is rejected with a toast, and the dialog
                // stays open.
                if (inputText.getText().toString().trim().length() > 0) {
                    // Newlines become spaces, so stored text is a single line. Leading and
                    // trailing spaces are kept.
                    String inputStr = inputText.getText().toString().replace("\n", " ");

                    TextInfo textInfoData = new TextInfo();

                    // Read once up front, because the loop below clears the field while applying
                    // the edit.
                    boolean isPendingEdit = pendingTextEdit;
                    textInfoData.setTEXT(inputStr);

                    if (isPendingEdit) {
                        try {
                            if (textInfo2 != null) {
                                textInfoData.setTEXT(inputStr);
                                textInfoData.setFONT_NAME(textInfo2.getFONT_NAME());
                                textInfoData.setTEXT_COLOR(textInfo2.getTEXT_COLOR());
                                textInfoData.setTEXT_ALPHA(textInfo2.getTEXT_ALPHA());
                                textInfoData.setSHADOW_COLOR(textInfo2.getSHADOW_COLOR());
                                textInfoData.setSHADOW_PROG(textInfo2.getSHADOW_PROG());
                                textInfoData.setBG_COLOR(textInfo2.getBG_COLOR());
                                textInfoData.setBG_DRAWABLE(textInfo2.getBG_DRAWABLE());
                                textInfoData.setBG_ALPHA(textInfo2.getBG_ALPHA());
                                textInfoData.setROTATION(textInfo2.getROTATION());
                                textInfoData.setFIELD_TWO("");
                                textInfoData.setPOS_X(textInfo2.getPOS_X());
                                textInfoData.setPOS_Y(textInfo2.getPOS_Y());
                                textInfoData.setWIDTH(textInfo2.getWIDTH());
                                textInfoData.setHEIGHT(textInfo2.getHEIGHT());
                                textInfoData.setFontAlignment(textInfo2.getFontAlignment());
                            } else {
                                textInfoData.setFONT_NAME(fontName);
                                // -16777216 is 0xFF000000, opaque black. With BG_ALPHA 0 the
                                // background starts fully transparent.
                                textInfoData.setTEXT_COLOR(-16777216);
                                textInfoData.setTEXT_ALPHA(255);
                                textInfoData.setSHADOW_COLOR(-16777216);
                                textInfoData.setSHADOW_PROG(0);
                                textInfoData.setBG_COLOR(-16777216);
                                textInfoData.setBG_DRAWABLE("0");
                                textInfoData.setBG_ALPHA(0);
                                textInfoData.setROTATION(0);
                                textInfoData.setFIELD_TWO("");
                                // Centers a 200 dp square on the canvas. If dpToPx gives 300 for
                                // 100 dp, a 1080-wide canvas gets POS_X 540 − 300 = 240, and the
                                // 600-wide box spans 240 to 840.
                                textInfoData.setPOS_X(canvasLayout.getWidth() / 2 - BitmapScaler.dpToPx(CreateLogoActivity.this, 100.0F));
                                textInfoData.setPOS_Y(canvasLayout.getHeight() / 2 - BitmapScaler.dpToPx(CreateLogoActivity.this, 100.0F));
                                textInfoData.setWIDTH(BitmapScaler.dpToPx(CreateLogoActivity.this, 200.0F));
                                textInfoData.setHEIGHT(BitmapScaler.dpToPx(CreateLogoActivity.this, 200.0F));
                                textInfoData.setFontAlignment(1);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            textInfoData.setFONT_NAME(fontName);
                            textInfoData.setTEXT_COLOR(-16777216);
                            textInfoData.setTEXT_ALPHA(255);
                            textInfoData.setSHADOW_COLOR(-16777216);
                            textInfoData.setSHADOW_PROG(0);
                            textInfoData.setBG_COLOR(-16777216);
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

                        // Border visibility marks the selection. Every text sticker with a visible
                        // border gets the new info. If none is selected, pendingTextEdit stays
                        // true.
                        int viewCount = canvasLayout.getChildCount();
                        for (int i = 0; i < viewCount; i++) {
                            View childView = canvasLayout.getChildAt(i);
                            if (childView instanceof TextStickerView) {
                                TextStickerView textSticker = (TextStickerView) childView;
                                if (textSticker.getBorderVisibility()) {
                                    textSticker.setTextInfo(textInfoData, false);
                                    textSticker.setBorderVisibility(true);
                                    pendingTextEdit = false;
                                }
                            }
                        }
                    } else {
                        textInfoData.setFONT_NAME(fontName);
                        textInfoData.setTEXT_COLOR(-16777216);
                        textInfoData.setTEXT_ALPHA(255);
                        textInfoData.setSHADOW_COLOR(-16777216);
                        textInfoData.setSHADOW_PROG(0);
                        textInfoData.setBG_COLOR(-16777216);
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
                            // The seek bars are reset for the new layer before it is created.
                            opacitySeekBar.setProgress(255);
                            shadowSeekBar.setProgress(0);
                            backgroundSeekBar.setProgress(255);

                            TextStickerView textStickerView = new TextStickerView(CreateLogoActivity.this);
                            canvasLayout.addView(textStickerView);
                            // The add-text flag is set before setTextInfo, so it is already in
                            // place when the info is applied.
                            textStickerView.setFromAddText(true);
                            textStickerView.setTextInfo(textInfoData, false);
                            textStickerView.updateParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                            textStickerView.setId(IdGenerator.generateViewId() - 1);
                            textStickerView.setListener(CreateLogoActivity.this);
                            textStickerView.setBorderVisibility(true);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }

                    // The text options panel is shown after any successful add or edit.
                    if (textOptionsPanel.getVisibility() == View.GONE) {
                        textOptionsPanel.setVisibility(View.VISIBLE);
                    }

                    // State is recorded before the dialog closes, once the canvas already reflects
                    // the change.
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
     * Passes a new parent size to every text and sticker layer. Nothing happens while canvasLayout
     * is null.
     */
    public void resizeComponents(int width, int height) {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = canvasLayout.getChildAt(i);

                if (childView instanceof TextStickerView) {
                    ((TextStickerView) childView).updateParentSize(width, height);
                }

                if (childView instanceof StickerView) {
                    ((StickerView) childView).updateParentSize(width, height);
                }
            }
        }
    }

    /**
     * Rebuilds the canvas from textInfoList2 and elementInfos, keyed by ORDER. Both lists share
     * one key space. If a text and an element have the same ORDER, the element wins because it is
     * put into the map last.
     */
    private class PopulateLayersTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String[] strings) {
            // The map is filled on the background thread and read only in onPostExecute, after
            // doInBackground has finished. StickerLoadTask later compares its counter against this
            // map's size.
            cacheMap = new HashMap<>();

            for (TextInfo textInfo : textInfoList2) {
                cacheMap.put(textInfo.getORDER(), textInfo);
            }

            for (ElementInfo elementInfo : elementInfos) {
                cacheMap.put(elementInfo.getORDER(), elementInfo);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);

            canvasLayout.removeAllViews();
            // Keys are sorted ascending, so lower ORDER values are added first. In a
            // RelativeLayout, later children draw over earlier ones, so the highest ORDER ends up
            // on top.
            ArrayList<Integer> tempList = new ArrayList<>(cacheMap.keySet());
            Collections.sort(tempList);

            int count = tempList.size();
            for (int i = 0; i < count; i++) {
                Object info = cacheMap.get(tempList.get(i));

                if (info instanceof ElementInfo) {
                    ElementInfo elementInfo = (ElementInfo) info;
                    StickerView stickerView;
                    String path = elementInfo.getSTKR_PATH();

                    // An empty sticker path skips the file checks and adds a StickerView directly.
                    if (!path.equals("")) {
                        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".CoverMK Stickers/category1");

                        // If the sticker folder can neither be found nor created, the whole
                        // rebuild stops here. Any remaining layers are not added, the loading bar
                        // stays visible and the undo and redo buttons stay hidden.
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
                                    // loadingStarted makes handleMissingStickers run at most once
                                    // per rebuild, however many sticker files are missing.
                                    if (loadingStarted) {
                                        allLoaded = true;
                                        handleMissingStickers();
                                        loadingStarted = false;
                                    }
                                    // A missing sticker with a long enough name still counts as
                                    // loaded, even though no view is added for it.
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
                                        handleMissingStickers();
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

                    // Every text layer overwrites these fields. After the loop they hold the style
                    // of the text layer with the highest ORDER.
                    fontName = textInfo.getFONT_NAME();
                    textColor = textInfo.getTEXT_COLOR();
                    shadowColor = textInfo.getSHADOW_COLOR();
                    shadowProgress = textInfo.getSHADOW_PROG();
                    textAlpha = textInfo.getTEXT_ALPHA();
                    bgDrawable = textInfo.getBG_DRAWABLE();
                    bgAlpha2 = textInfo.getBG_ALPHA();
                    rotation = textInfo.getROTATION();
                    bgColor = textInfo.getBG_COLOR();
                }

                loadedCount++;
            }

            // This runs only after every layer has been processed. The early return above skips
            // it.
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
     * Decodes the drawable named by strings[0], saves it to the element's STKR_PATH, and adds a
     * sticker only if the save succeeds. element must be an ElementInfo.
     */
    private class StickerLoadTask extends AsyncTask<String, String, Boolean> {
        String stickerPath;
        Object element;

        public StickerLoadTask(Object obj) {
            this.element = obj;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String imageId = strings[0];
            stickerPath = ((ElementInfo) element).getSTKR_PATH();

            try {
                Resources resources = CreateLogoActivity.this.getResources();
                // A name with no matching drawable gives id 0. No bitmap is produced in that case,
                // so the task returns false and nothing is added.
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
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            // The counter goes up whether or not the save worked, so failed stickers still move
            // loading toward completion. cacheMap must already be built by PopulateLayersTask.
            loadedCount++;

            // The progress dialog is dismissed only when the count equals the map size exactly.
            if (cacheMap.size() == loadedCount) {
                allLoaded = true;
            }

            if (bool) {
                StickerView stickerView = new StickerView(CreateLogoActivity.this);
                canvasLayout.addView(stickerView);
                stickerView.setBackgroundSize(backgroundWidth, backgroundHeight);
                stickerView.updateParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                stickerView.setComponentInfo((ElementInfo) element);
                stickerView.setId(IdGenerator.generateViewId());
                stickerView.setScale(1.0f, 1.0f);
                stickerView.setListener(CreateLogoActivity.this);
                stickerView.setBorderVisibility(false);
            }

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
     * Reads one saved template's fields off the main thread, then loads its layout on the main
     * thread. Only templates of type "USER" are loaded here.
     */
    public class TemplateLoadTask extends AsyncTask<String, String, Boolean> {
        int templateIndex = 0;
        String order = "1";

        private TemplateLoadTask() {
        }

        @Override
        protected Boolean doInBackground(String[] strings) {

            // With catId 0, strings[0] must be a numeric index into savedTemplates. Any other
            // catId always uses the first saved template.
            if (catId == 0) {
                templateIndex = Integer.parseInt(strings[0]);
            } else {
                templateIndex = 0;
            }

            TemplateInfo templateInfo = savedTemplates.get(templateIndex);
            templateId2 = templateInfo.getTEMPLATE_ID();
            frameName = templateInfo.getFRAME_NAME();
            folderPath = templateInfo.getTEMP_PATH();
            ratio = templateInfo.getRATIO();
            profileType = templateInfo.getPROFILE_TYPE();
            String seekValueStr = templateInfo.getSEEK_VALUE();
            fallbackText = templateInfo.getTEMPCOLOR();
            overlayName = templateInfo.getOVERLAY_NAME();
            overlayOpacity = templateInfo.getOVERLAY_OPACITY();
            overlayBlur = templateInfo.getOVERLAY_BLUR();
            // SEEK_VALUE must be an integer string, otherwise parseInt throws inside the
            // background task.
            seekValue = Integer.parseInt(seekValueStr);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);

            // order is never changed, so imagePosition is always "1".
            String imagePosition = String.valueOf(Integer.parseInt(order));

            if (savedTemplates.get(templateIndex).getTYPE().equals("USER")) {
                // A non-zero category loads by frame name. Category 0 loads from the template's
                // folder path.
                if (catId != 0) {
                    loadTemplateFromFrame(ratio, imagePosition, frameName, "created");
                } else {
                    loadTemplateFromPath(ratio, imagePosition, folderPath, "created");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the background work starts. It cannot be cancelled
            // by the user. StickerLoadTask dismisses it once every layer is counted.
            progressDialog = new ProgressDialog(CreateLogoActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
