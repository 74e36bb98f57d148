package com.peltario.cover.storymaker.EditModule;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.peltario.cover.storymaker.EditModule.sticker.OverlayAdapter;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.baseclass.BaseActivity;
import com.peltario.cover.storymaker.view.TextStickerView;
import com.peltario.cover.storymaker.handler.DbHelper;
import com.peltario.cover.storymaker.handler.IdGenerator;
import com.peltario.cover.storymaker.stickerview.StickerView;
import com.peltario.cover.storymaker.model.ElementInfo;
import com.peltario.cover.storymaker.model.Sticker_info;
import com.peltario.cover.storymaker.model.TemplateInfo;
import com.peltario.cover.storymaker.model.TextInfo;
import com.peltario.cover.storymaker.model.Text_info;
import com.peltario.cover.storymaker.utils.PreferenceClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Editor screen that rebuilds a template's text and sticker layers onto canvasLayout, stacking
 * them in ascending order value.
 */
public class CreateLogoActivity extends BaseActivity implements   View.OnClickListener,SeekBar.OnSeekBarChangeListener,
        StickerView.OnPosterChangeListener,TextStickerView.ResultCallback
{
    public static CreateLogoActivity instance;

    private HashMap<Integer, Object> cacheMap;
    private int loadedCount;



    ArrayList<ElementInfo> elementInfos;
    ArrayList<TemplateInfo> templateInfos;

    private PreferenceClass preferences;
    private RelativeLayout canvasContainer;
    public static RelativeLayout canvasLayout;
    private FrameLayout frameContainer2;
    private int templateId2;
    private File outputFile;
    private  Uri shareUri;

    private ImageView closeButton;

    private ImageView deleteButton;


    private ImageView decreaseStickerRotateButton;



    private int catId;

    public static ImageView previewImage2;
    RelativeLayout toolsLayout,bgLayout,shadowSecondLayout;
    ScrollView scrollView;


    OverlayAdapter overlayAdapter;

    protected RecyclerView elementList;
    protected RecyclerView recyclerBottom;

    private String ratio;
    private String folderPath;
    private int mainId;

    private int textColor,shadowColor,shadowProgress,textAlpha;
    private String fontName;
    private LineColorPicker bgColorPicker;


    private String bgDrawable;
    private int bgAlpha2;
    private int bgColor;

    private float rotation;
    private float backgroundWidth,backgroundHeight;


    private ProgressDialog progressDialog;
    private View selectedView;

    private ArrayList<Text_info> textInfoList;

    private ArrayList<Sticker_info> stickerInfos;

    private List<TemplateInfo>  savedTemplates;
    private String fallbackText;
    private boolean loadingStarted;
    private boolean allLoaded;
    private int borderVisible;


    /**
     * The layer map is built off the UI thread, and the views are created in onPostExecute on the
     * UI thread. A catId of 0 reads the template from DbHelper by templateId2; any other catId
     * converts stickerInfos and textInfoList instead.
     */
    private class LoadElementsTask extends AsyncTask<String,String,Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            DbHelper helper1 = DbHelper.getInstance(getApplicationContext());
            ArrayList<TextInfo> textInfos = null;
            ArrayList<ElementInfo> elementInfos = null;
            if (catId == 0) {
                textInfos = helper1.getTextInfoList(templateId2);
                elementInfos = helper1.getComponentInfoList(templateId2, "STICKER");
            }else {

                textInfos = new ArrayList<>();
                elementInfos = new ArrayList<>();
                for (int i = 0; i < stickerInfos.size(); i++) {

                    // Position, size, rotation and order strings must parse as numbers; a null or
                    // malformed value throws on the background thread.
                    int width = (int) scaleToWidth(Float.parseFloat(stickerInfos.get(i).getStWidth()));
                    int height = (int) scaleToHeight(Float.parseFloat(stickerInfos.get(i).getStHeight()));
                    // A missing colour becomes an empty string rather than null.
                    String color  = "";
                    if(stickerInfos.get(i).getStField2()!=null){
                        color  = stickerInfos.get(i).getStField2();
                    }

                    // A null or empty rotation means no rotation.
                    float rotate = 0f;
                    if(stickerInfos.get(i).getStRotation()!=null
                            && !stickerInfos.get(i).getStRotation().equals("")) {
                        rotate = Float.parseFloat(stickerInfos.get(i).getStRotation());
                    }

                    elementInfos.add(new ElementInfo(mainId, scaleToWidth(Float.parseFloat(stickerInfos.get(i).getStXPos())),
                            scaleToHeight(Float.parseFloat(stickerInfos.get(i).getStYPos())),  width, height,rotate, 0f,"",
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
                    // Text colour must be a string Color.parseColor accepts. Shadow is fixed to
                    // black and width and height are scaled from 0.
                    textInfos.add(new TextInfo(mainId,
                            Integer.parseInt(textInfoList.get(i).getTxtOrder()),
                            textInfoList.get(i).getText(),
                            0f,
                            textInfoList.get(i).getTxtCaps(),
                            0,
                            Integer.parseInt(textInfoList.get(i).getTxtAlpha()),
                            scaleToWidth(Float.valueOf(textInfoList.get(i).getTxtXPos())), scaleToHeight(
                            Float.valueOf(textInfoList.get(i).getTxtYPos())), scaledTextWidth(0f,
                            Float.valueOf(textInfoList.get(i).getTxtWidth())), scaledTextHeight(0f,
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

            // The helper is closed before the map is built; everything after this uses only the
            // lists already read.
            helper1.close();

            // Texts go in before elements and both are keyed by order, so an element replaces a
            // text with the same order, and within one type the later entry wins.
            cacheMap = new HashMap<>();
            for (TextInfo textInfo : textInfos) {
                cacheMap.put(textInfo.getORDER(), textInfo);
            }

            for (ElementInfo elementInfo : elementInfos) {
                cacheMap.put(elementInfo.getORDER(), elementInfo);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);

            // A failed dismiss is only logged, so layer building still runs.
            try {
                progressDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Sorting the keys sets the stacking: views are added lowest order first, so a higher
            // order is drawn above a lower one.
            List<Integer> sortedKeys = new ArrayList<>(cacheMap.keySet());

            Collections.sort(sortedKeys);

            for (int i = 0,size  = sortedKeys.size();i<size;i++) {

                Object obj = cacheMap.get(sortedKeys.get(i));

                if (obj instanceof ElementInfo) {
                    ElementInfo elementInfo = (ElementInfo) obj;

                    String path = ((ElementInfo) obj).getSTKR_PATH();


                    // An empty sticker path builds the view from the element data alone with no
                    // file check. If that throws ArrayIndexOutOfBoundsException the layer is
                    // skipped, but it is still counted once.
                    if(path.equals("")){
                        try {

                            StickerView stickerView = new StickerView(CreateLogoActivity.this);
                            canvasLayout.addView(stickerView);
                            stickerView.setBackgroundSize(backgroundWidth, backgroundHeight);
                            stickerView.setContainerSize(canvasContainer.getWidth(), canvasContainer.getHeight());

                            stickerView.setFromAddText(false);
                            stickerView.setComponentInfo((ElementInfo) obj);
                            stickerView.setId(IdGenerator.generateViewId());
                            stickerView.setScaleRatio(1.0f, 1.0f);
                            stickerView.setOnPosterChangeListener(CreateLogoActivity.this);
                            stickerView.setBorderVisibility(false);
                            loadedCount++;
                        }catch (ArrayIndexOutOfBoundsException e){
                            e.printStackTrace();
                        }
                        // Continuing skips the shared increment below, so each item adds to
                        // loadedCount once.
                        continue;
                    }

                    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            ".Covermaker Design Stickers/category1");
                    if (!folder.exists()) {
                        if (!folder.mkdirs()) {
                            Toast.makeText(CreateLogoActivity.this,getResources().getString(R.string.create_dir_err),Toast.LENGTH_SHORT).show();
                            // Returning here skips every remaining layer as well as
                            // recordTemplateState and the intro below.
                            return;
                        }
                    }

                    if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            ".Covermaker Design Stickers/category1").exists())
                    {


                        File file = new File(path);
                        if (!file.exists()) {
                            // short file names are fetched by StickerLoadTask
                            if (file.getName().replace(".png", "").length() < 7) {
                                // For example, "12345.png" strips to "12345", 5 characters, so it
                                // is fetched and allLoaded stays false until the fetch finishes.
                                allLoaded = false;
                                new StickerLoadTask(obj).execute(path);
                                continue;
                            }else if (loadingStarted) {
                                allLoaded = true;
                                onStickerMissing();
                                loadingStarted = false;
                            }
                            loadedCount++;
                            continue;
                        }

                        StickerView stickerView = new StickerView(CreateLogoActivity.this);
                        canvasLayout.addView(stickerView);
                        stickerView.setBackgroundSize(backgroundWidth, backgroundHeight);
                        stickerView.setContainerSize(canvasContainer.getWidth(), canvasContainer.getHeight());

                        stickerView.setFromAddText(false);
                        stickerView.setComponentInfo((ElementInfo) obj);
                        stickerView.setId(IdGenerator.generateViewId());
                        stickerView.setScaleRatio(1.0f, 1.0f);
                        stickerView.setOnPosterChangeListener(CreateLogoActivity.this);
                        stickerView.setBorderVisibility(false);

                    } else {
                        File file = new File(path);
                        if (!file.exists()) {
                            if (file.getName().replace(".png", "").length() < 7) {
                                allLoaded = false;
                                new StickerLoadTask(obj).execute(path);
                                continue;
                            }else if (loadingStarted) {
                                allLoaded = true;
                                onStickerMissing();
                                loadingStarted = false;

                            }
                            loadedCount++;
                            continue;
                        }

                        StickerView stickerView = new StickerView(CreateLogoActivity.this);
                        canvasLayout.addView(stickerView);
                        stickerView.setBackgroundSize(backgroundWidth, backgroundHeight);
                        stickerView.setContainerSize(canvasContainer.getWidth(), canvasContainer.getHeight());

                        stickerView.setFromAddText(false);
                        stickerView.setComponentInfo((ElementInfo) obj);
                        stickerView.setId(IdGenerator.generateViewId());
                        stickerView.setScaleRatio(1.0f, 1.0f);
                        stickerView.setOnPosterChangeListener(CreateLogoActivity.this);
                        stickerView.setBorderVisibility(false);

                    }


                }
                else {

                    TextStickerView textStickerView = new TextStickerView(CreateLogoActivity.this);
                    canvasLayout.addView(textStickerView);
                    textStickerView.setContainerSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                    textStickerView.setFromAddText(false);
                    textStickerView.setTextInfo((TextInfo)obj,false);
                    textStickerView.setId(IdGenerator.generateViewId());
                    textStickerView.setScaleRatio(1.0f, 1.0f);
                    textStickerView.setResultCallback(CreateLogoActivity.this);
                    textStickerView.setBorderVisibility(false);
                    // These style fields end up holding the values of the highest-order text
                    // layer, since each text overwrites them.
                    CreateLogoActivity.this.fontName = ((TextInfo) obj).getFONT_NAME();
                    CreateLogoActivity.this.textColor = ((TextInfo) obj).getTEXT_COLOR();
                    CreateLogoActivity.this.shadowColor = ((TextInfo) obj).getSHADOW_COLOR();
                    CreateLogoActivity.this.shadowProgress = ((TextInfo) obj).getSHADOW_PROG();
                    CreateLogoActivity.this.textAlpha = ((TextInfo) obj).getTEXT_ALPHA();
                    CreateLogoActivity.this.bgDrawable = ((TextInfo) obj).getBG_DRAWABLE();
                    CreateLogoActivity.this.bgAlpha2 = ((TextInfo) obj).getBG_ALPHA();
                    CreateLogoActivity.this.rotation = ((TextInfo) obj).getROTATION();
                    CreateLogoActivity.this.bgColor = ((TextInfo) obj).getBG_COLOR();

                }

                loadedCount++;
            }

            // Items handed to StickerLoadTask are not counted here and leave allLoaded false, so
            // the dialog and shake only happen here when no fetch is pending.
            if(cacheMap.size()==loadedCount&&allLoaded) {
                progressDialog.dismiss();
                YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(canvasLayout);
            }

            recordTemplateState();


            // The intro keeps showing on each load until callback b stores isIntro as true.
            if (!preferences.getBoolean("isIntro", false)) {
                l.a.a.a.a_2 showcase = new l.a.a.a.a_2(CreateLogoActivity.this);
                showcase.c(previewImage2);
                showcase.d("Tap to Open Layer");
                showcase.b(new l.a.a.i.b() {
                    @Override
                    public void a(String shotId) {
                        // Callback a opens the layer panel by clicking the preview image.
                        previewImage2.performClick();
                    }

                    @Override
                    public void b(String shotId) {
                        preferences.getBoolean("isIntro", false);
                        SharedPreferences.Editor editor = preferences.getPrefernce().edit();
                        // apply writes asynchronously, so a reload right after may still see the
                        // old value.
                        editor.putBoolean("isIntro", true);
                        editor.apply();
                    }
                });
                showcase.a().C();
            }
        }
    }




    /**
     * Nothing runs in the background; the real work happens in onPostExecute on the UI thread.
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
            // ones.
            canvasLayout.removeAllViews();

            // Load the template
            if(folderPath.equals("")) {
                new LoadElementsTask().execute(templateId2 + "");
                return;
            }
            File folder = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    ".Covermaker Design Stickers/category1");

            if (folder.exists()) {
                // If the folder cannot be listed, listFiles returns null and this line throws.
                if (folder.listFiles().length >= 7) {
                    new LoadElementsTask().execute(templateId2 + "");
                } else {
                    if(new File(folderPath).exists()){
                        new LoadElementsTask().execute(templateId2 + "");
                    }else {
                        new LoadElementsTask().execute(templateId2 + "");
                    }
                }
            } else {
                if(new File(folderPath).exists()){
                    new LoadElementsTask().execute(templateId2 + "");
                }else {
                    new LoadElementsTask().execute(templateId2 + "");
                }
            }
        }
    }

}
