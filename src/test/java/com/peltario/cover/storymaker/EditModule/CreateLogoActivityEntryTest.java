/*
 * Robolectric tests that open CreateLogoActivity in three ways and check what the canvas shows.
 * The first way passes template extras that have been round-tripped through a Parcel. The second
 * puts a cropped bitmap in AllConstants.bitmap and opens a user frame. The third inserts a design
 * into DbHelper. Each test calls open, which waits until the layer canvas holds the expected
 * number of children; the canvasBox and background helpers then read the opened editor. The ad
 * tests set the static AppConfig.appInfo and a shared preference before opening. tearDown resets
 * that shared static state so it cannot leak into the next test.
 */
package com.peltario.cover.storymaker.EditModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.TestBackend;
import com.peltario.cover.storymaker.ads.AppConfig;
import com.peltario.cover.storymaker.appmanage.model.AdmobAdsId;
import com.peltario.cover.storymaker.appmanage.model.AppInfo;
import com.peltario.cover.storymaker.handler.DbHelper;
import com.peltario.cover.storymaker.model.ElementInfo;
import com.peltario.cover.storymaker.model.PosterCo;
import com.peltario.cover.storymaker.model.Sticker_info;
import com.peltario.cover.storymaker.model.TemplateInfo;
import com.peltario.cover.storymaker.model.TextInfo;
import com.peltario.cover.storymaker.model.Text_info;
import com.peltario.cover.storymaker.sticker.StickerView;
import com.peltario.cover.storymaker.text.TextStickerView;
import com.peltario.cover.storymaker.utils.AllConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The editor's three ways in (template, cropped user frame, saved design) and its banner row. */
@RunWith(RobolectricTestRunner.class)
public class CreateLogoActivityEntryTest {
    /**
     * Application context from Robolectric, used for files, intents, string resources and the
     * database.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by open; canvasBox and background read it, so they are only valid after open has run in
     * the same test.
     */
    private CreateLogoActivity editor;

    /**
     * Gson target whose field names match the JSON keys template, text and sticker. It only
     * carries the parsed lists until they are put into the intent as parcelable extras.
     */
    static class Template {
        ArrayList<PosterCo> template;
        ArrayList<Text_info> text;
        ArrayList<Sticker_info> sticker;
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance, and the two statics below are read by the editor
        // when it is created, so each test starts without the previous test's ad config or crop.
        Glide.tearDown();
        AppConfig.appInfo = null;
        AllConstants.bitmap = null;
    }

    /**
     * Writes an all-blue 40x30 PNG into the app's files directory and returns its absolute path;
     * reusing a name overwrites the file. The blue pixel checks in the tests come from this image.
     */
    private String png(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** As NewHomeActivity.openEditor sends it, the files already downloaded. */
    private Intent template(String back, String stickerJson) {
        // back is spliced into the one template entry, so the caller chooses back_image or
        // back_color. stickerJson becomes the sticker array body. The single text layer is fixed
        // at order 2, position 10/20 and size 80x15.
        Template t = new Gson().fromJson("{template:[{id:7,ratio:'3:4'," + back + "}],"
                + "text:[{text:'Hello',txt_order:'2',txt_caps:'0',txt_alpha:'255',txt_x_pos:'10',txt_y_pos:'20',"
                + "txt_width:'80',txt_height:'15',txt_rotation:'0',font_family:'',txt_color:'#FFFFFF',txt_align:'1'}],"
                + "sticker:[" + stickerJson + "]}", Template.class);
        Intent sent = new Intent(app, CreateLogoActivity.class).putExtra("catId", 3).putExtra("pos_id", 7)
                .putParcelableArrayListExtra("template", t.template).putParcelableArrayListExtra("text", t.text)
                .putParcelableArrayListExtra("sticker", t.sticker).putExtra("profile", "Background");
        // Across activities the extras travel as a parcel
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(sent, 0);
        // Rewinds the parcel to the start before reading, otherwise the read would begin after the
        // data just written.
        parcel.setDataPosition(0);
        return parcel.readParcelable(Intent.class.getClassLoader());
    }

    private ViewGroup open(Intent intent, int layers) throws InterruptedException {
        // setup drives the activity through create, start, resume and visible before the layer
        // count is polled.
        editor = Robolectric.buildActivity(CreateLogoActivity.class, intent).setup().get();
        ViewGroup canvas = editor.findViewById(R.id.txt_stkr_rel);
        // Layers appear after setup returns, so this polls until the canvas holds exactly the
        // expected number of children.
        TestBackend.waitFor(() -> canvas.getChildCount() == layers);
        return canvas;
    }

    private View canvasBox() {
        return editor.findViewById(R.id.relativeLayout);
    }

    private Bitmap background() {
        // Casts to BitmapDrawable, so it throws ClassCastException when the background view holds
        // a different drawable. The colour-template test reads getBackground instead for that
        // reason.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.background_img)).getDrawable()).getBitmap();
    }

    /**
     * ratio is either a real ratio such as "1:1" or "cropImg"; the crop test uses the latter
     * together with AllConstants.bitmap.
     */
    private Intent userFrame(String ratio) {
        return new Intent(app, CreateLogoActivity.class).putExtra("loadUserFrame", true).putExtra("ratio", ratio)
                .putExtra("position", "1").putExtra("profile", "no").putExtra("hex", "");
    }

    @Test
    public void templateOpensWithItsRatioBackgroundAndLayers() throws Exception {
        String sticker = png("sticker0.png");
        ViewGroup canvas = open(template("back_image:'" + png("background.png") + "',back_color:''",
                "{st_image:'" + sticker + "',st_order:'1',st_x_pos:'40',st_y_pos:'50',st_width:'20',"
                        + "st_height:'15',st_rotation:'30',st_field2:''}"), 2);
        // The background image arrives separately from the layers, so a second wait is needed
        // before reading it.
        TestBackend.waitFor(() -> ((ImageView) editor.findViewById(R.id.background_img)).getDrawable() != null);

        int w = canvasBox().getWidth();
        int h = canvasBox().getHeight();
        // A 3:4 ratio makes the height 4/3 of the width, for example width 300 gives height 400; 2
        // px of tolerance absorbs rounding.
        assertEquals(4 * w / 3f, h, 2);
        // The 40x30 source is scaled to exactly the canvas size rather than kept at its own size.
        assertEquals(w, background().getWidth());
        assertEquals(h, background().getHeight());
        assertEquals(Color.BLUE, background().getPixel(1, 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Order 1 (the sticker) lies under order 2 (the text); template units are percent of the canvas
        StickerView st = (StickerView) canvas.getChildAt(0);
        assertEquals(sticker, st.getComponentInfo().getSTKR_PATH());
        assertEquals(w * 0.4f, st.getX(), 1);
        assertEquals(h * 0.5f, st.getY(), 1);
        // 20 percent of the width is w/5, using the same integer division as an int layout width;
        // for example w 300 gives 60.
        assertEquals(w / 5, st.getLayoutParams().width);
        assertEquals(30f, st.getRotation(), 0);
        TextStickerView text = (TextStickerView) canvas.getChildAt(1);
        assertEquals("Hello", text.getTextInfo().getTEXT());
        assertEquals(w * 0.1f, text.getX(), 1);
        assertEquals(h * 0.2f, text.getY(), 1);
        // Integer arithmetic matches the int layout params: for w 300 and h 400, the width is 240
        // and the height is 60.
        assertEquals(w * 8 / 10, text.getLayoutParams().width);
        assertEquals(h * 15 / 100, text.getLayoutParams().height);
    }

    @Test
    public void colourTemplateWithoutRotationOrColourOnItsSticker() throws Exception {
        // The background image is empty and only back_color is set, and the sticker JSON has no
        // st_rotation or st_field2. The test checks the defaults the editor fills in: 0 and "".
        ViewGroup canvas = open(template("back_image:'',back_color:'#FF0000'",
                "{st_image:'" + png("sticker1.png") + "',st_order:'1',st_x_pos:'0',st_y_pos:'0',"
                        + "st_width:'50',st_height:'50'}"), 2);

        // A colour template sets the view's background, not its image drawable.
        ColorDrawable back = (ColorDrawable) editor.findViewById(R.id.background_img).getBackground();
        assertEquals(Color.RED, back.getColor());
        ElementInfo info = ((StickerView) canvas.getChildAt(0)).getComponentInfo();
        assertEquals(0f, info.getROTATION(), 0);
        assertEquals("", info.getFIELD_TWO());
    }

    @Test
    public void croppedUserFrameScalesTheCropOntoTheCanvas() throws Exception {
        // A 10x20 red crop left in the static slot the user-frame path reads; no layers are
        // expected, hence 0.
        AllConstants.bitmap = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        AllConstants.bitmap.eraseColor(Color.RED);
        open(userFrame("cropImg"), 0);
        TestBackend.waitFor(() -> ((ImageView) editor.findViewById(R.id.background_img)).getDrawable() != null);

        assertEquals(canvasBox().getWidth(), background().getWidth());
        assertEquals(canvasBox().getHeight(), background().getHeight());
        // The test checks the centre pixel because the crop is stretched to canvas size.
        assertEquals(Color.RED, background().getPixel(background().getWidth() / 2, background().getHeight() / 2));
    }

    @Test
    public void savedDesignLoadsWithItsLayers() throws Exception {
        DbHelper db = DbHelper.getInstance(app);
        TemplateInfo saved = new TemplateInfo();
        saved.setRATIO("1:1");
        saved.setTYPE("USER");
        saved.setSEEK_VALUE("0");
        saved.setPROFILE_TYPE("Background");
        saved.setTEMP_PATH(png("saved_bg.png"));
        // The row id returned here becomes the template id of the text and sticker rows below.
        int id = (int) db.insertTemplate(saved);
        TextInfo text = new TextInfo(id, 1, "Saved", 0f, "0", 0, 255, 5f, 6f, 100, 40, 0f, "", Color.BLACK,
                Color.BLACK, 0, 1f, 0f, "1", 0, " ", " ", " ");
        db.insertTextInfo(text);
        ElementInfo sticker = new ElementInfo(id, 50f, 60f, 70, 80, 0f, 0f, "", "STICKER", 2, 0, 255, 0, 0, 0, 0,
                png("saved_sticker.png"), "colored", 1, 0, "", "", "", null, null, 1);
        db.insertComponentInfo(sticker);

        // With no loadUserFrame extra, position 0 is expected to reach the design inserted above.
        ViewGroup canvas = open(new Intent(app, CreateLogoActivity.class).putExtra("position", 0), 2);

        TestBackend.waitFor(() -> ((ImageView) editor.findViewById(R.id.background_img)).getDrawable() != null);
        assertEquals(canvasBox().getWidth(), canvasBox().getHeight(), 2);
        assertEquals(canvasBox().getWidth(), background().getWidth());
        assertEquals(Color.BLUE, background().getPixel(1, 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Saved", ((TextStickerView) canvas.getChildAt(0)).getTextInfo().getTEXT());
        StickerView st = (StickerView) canvas.getChildAt(1);
        // Saved layers use pixels, not percent: x 50 and height 80 come back unchanged.
        assertEquals(50f, st.getX(), 0);
        assertEquals(80, st.getLayoutParams().height);
    }

    /**
     * Builds the static ad config with adsType and one id entry whose first field is the banner
     * unit from resources.
     */
    private void ads(String adsType) {
        ArrayList<AdmobAdsId> ids = new ArrayList<>();
        ids.add(new AdmobAdsId(app.getString(R.string.banner_ad_unit_id), "", "", ""));
        AppConfig.appInfo = new AppInfo(adsType, ids, null);
    }

    @Test
    public void editorShowsTheBannerInItsAdRow() throws Exception {
        ads("1");
        open(userFrame("1:1"), 0);
        ViewGroup adSlot = editor.findViewById(R.id.rl_ad);
        // Waits until the ad slot holds exactly one AdView with non-empty text.
        TestBackend.waitFor(() -> adSlot.getChildCount() == 1 && ((AdView) adSlot.getChildAt(0)).getText().length() > 0);

        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_layout).getVisibility());
    }

    @Test
    public void disabledAdsHideTheAdRow() throws Exception {
        ads("1");
        // commit writes synchronously, so the flag is stored before the activity reads it during
        // setup.
        app.getSharedPreferences("storymaker", Context.MODE_PRIVATE).edit().putBoolean("isAdsDisabled", true).commit();
        open(userFrame("1:1"), 0);

        assertEquals(View.GONE, editor.findViewById(R.id.rl_layout).getVisibility());
        // With ads disabled, no AdView is added to the slot.
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.rl_ad)).getChildCount());
    }
}
