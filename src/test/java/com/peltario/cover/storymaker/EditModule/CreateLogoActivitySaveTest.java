/*
 * Robolectric tests drive the editor through adding a text and a sticker, saving, sharing,
 * reopening stored designs, the first-load intro and the back-button chain. Helpers open the
 * editor with either a blank-frame intent or a saved-design intent. They hand it a sticker result
 * as the sticker screen would, click save and wait until the progress dialog is gone. They then
 * pull started intents off the shadow activity to find the share screen, the permission screen or
 * system settings. The storage root is moved so DCIM lies under external storage, and
 * FileProvider's static root cache is cleared around each test. Stored designs are read back, or
 * written directly, through DbHelper.
 */
package com.peltario.cover.storymaker.EditModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.DexterActivity;
import com.peltario.cover.storymaker.EditModule.st_and_bg.StickerForActivity;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.ShareModule.ShareImageActivity;
import com.peltario.cover.storymaker.TestBackend;
import com.peltario.cover.storymaker.handler.DbHelper;
import com.peltario.cover.storymaker.model.ElementInfo;
import com.peltario.cover.storymaker.model.PosterCo;
import com.peltario.cover.storymaker.model.TemplateInfo;
import com.peltario.cover.storymaker.model.TextInfo;
import com.peltario.cover.storymaker.sticker.StickerView;
import com.peltario.cover.storymaker.text.TextStickerView;
import com.peltario.cover.storymaker.utils.PreferenceClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Map;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.listener.DismissListener;

/** Save, share, reopening a saved design, the intro and leaving the editor. */
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@RunWith(RobolectricTestRunner.class)
public class CreateLogoActivitySaveTest {
    /**
     * Granted through the shadow application before saving so the save writes at once; the
     * denied-permission test leaves them ungranted so the click goes through Dexter instead.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    /**
     * DCIM/Highlights under the moved storage root, where a successful save must put its JPG;
     * failure tests put a plain file at this path so the folder cannot be made.
     */
    private File highlights;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // As on a device, DCIM lies under the external storage root (the provider's external-path).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        highlights = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Highlights");
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide singleton; tearing it down keeps one test's image requests
        // and caches out of the next test's fresh application.
        Glide.tearDown();
        // FileProvider keeps each authority's roots in a static cache; the next test has other dirs.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private static void idle() {
        // The main looper is paused under Robolectric, so posted work such as layout callbacks
        // runs only when the test idles it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File copy(String stub, File to) throws Exception {
        to.getParentFile().mkdirs();
        // Reads from stubs/backend/data/media relative to the working directory; REPLACE_EXISTING
        // lets a test copy over a file left by an earlier call.
        Files.copy(Paths.get("stubs/backend/data/media", stub), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    private CreateLogoActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume; idling afterwards runs work
        // the editor posted while laying itself out.
        CreateLogoActivity activity = Robolectric.buildActivity(CreateLogoActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private CreateLogoActivity openFrame() {
        // Opens a blank 1:1 editor; note that "position" is a String here, while openSaved passes
        // an int under the same key.
        return open(new Intent(app, CreateLogoActivity.class).putExtra("loadUserFrame", true).putExtra("ratio", "1:1")
                .putExtra("position", "0").putExtra("profile", "no").putExtra("hex", ""));
    }

    private CreateLogoActivity openSaved() {
        // An int position with no other extras is how the tests reopen the stored USER design;
        // each test stores at most one, so 0 is always that design.
        return open(new Intent(app, CreateLogoActivity.class).putExtra("position", 0));
    }

    private static void addText(CreateLogoActivity activity) {
        activity.findViewById(R.id.add_text).performClick();
        // The latest dialog is the add-text dialog the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText("Hello");
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        // Idling lets the text view added by the dialog button reach canvasLayout before callers
        // inspect it.
        idle();
    }

    /** A text through the add-text dialog, then a sticker as the sticker screen returns it (request 9092). */
    private static String addTextAndSticker(CreateLogoActivity activity) throws Exception {
        addText(activity);
        activity.findViewById(R.id.add_sticker).performClick();
        // The sticker must be a real file, and this path is returned so callers can check that the
        // database stores it unchanged.
        String png = copy("stickers/star.png", new File(activity.getFilesDir(), "sticker_star.png")).getPath();
        // receiveResult answers the request the add_sticker click started for StickerForActivity,
        // so the editor's result handler sees the "sticker" extra.
        shadowOf(activity).receiveResult(new Intent(activity, StickerForActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("sticker", png));
        idle();
        return png;
    }

    private static void save(CreateLogoActivity activity) throws Exception {
        activity.findViewById(R.id.ll_save).performClick();
        // The wait ends once the latest dialog is not a ProgressDialog or is no longer showing;
        // with no dialog at all it ends at once, and after an error alert it ends as soon as the
        // alert is the latest dialog.
        TestBackend.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The next started intent whose class or action is the given name, or null. */
    private static Intent started(Activity activity, String name) {
        Intent intent;
        // Started intents are consumed in order and non-matching ones are thrown away, so a later
        // call with another name will not see intents skipped here.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // A match is either the intent's action or its explicit component class, which lets
            // the same helper find both settings actions and activities.
            if (name.equals(intent.getAction()) || intent.getComponent() != null && intent.getComponent().getClassName().equals(name)) {
                return intent;
            }
        }
        return null;
    }

    private static FancyShowCaseView intro(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only direct children of the decor view are checked, which is where the showcase overlay
        // is found in these tests.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FancyShowCaseView) {
                return (FancyShowCaseView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** A saved USER design: a background file, one text and stickers at the given paths. */
    private void storeDesign(String... stickerPaths) throws Exception {
        // Seek value "0", and a TEMP_PATH pointing at a real copied background, give the reopened
        // editor an image to load.
        TemplateInfo template = new TemplateInfo();
        template.setRATIO("1:1");
        template.setSEEK_VALUE("0");
        template.setTYPE("USER");
        template.setTEMP_PATH(copy("bg/bg1.png", new File(app.getFilesDir(), "designs/background_1.png")).getPath());
        DbHelper db = DbHelper.getInstance(app);
        // The row id returned here ties the text and sticker rows below to this template.
        int id = (int) db.insertTemplate(template);
        TextInfo text = new TextInfo();
        text.setTEMPLATE_ID(id);
        text.setTEXT("Hello");
        text.setFONT_NAME("");
        text.setBG_DRAWABLE("0");
        db.insertTextInfo(text);
        // Stickers get orders 1, 2, … in argument order, after the text; with no arguments only
        // the text is stored, so a reopened canvas holds one child.
        for (int i = 0; i < stickerPaths.length; i++) {
            ElementInfo sticker = new ElementInfo();
            sticker.setTEMPLATE_ID(id);
            sticker.setORDER(i + 1);
            sticker.setTYPE("STICKER");
            sticker.setSTKR_PATH(stickerPaths[i]);
            db.insertComponentInfo(sticker);
        }
        db.close();
    }

    @Test
    public void saveWritesTheJpgStoresTheDesignAndOpensShare() throws Exception {
        // With storage granted, save skips the permission screen and goes straight to the write.
        shadowOf(app).grantPermissions(STORAGE);
        CreateLogoActivity activity = openFrame();
        String sticker = addTextAndSticker(activity);
        // The sticker panel is shown after adding the sticker, so its GONE state after saving
        // proves the save hid it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_StkrMain).getVisibility());

        save(activity);
        // Borders and panels were hidden before the snapshot.
        assertFalse(((TextStickerView) CreateLogoActivity.canvasLayout.getChildAt(0)).getBorderVisibility());
        // Canvas children keep the order they were added in: the text at index 0, the sticker at
        // index 1.
        assertFalse(((StickerView) CreateLogoActivity.canvasLayout.getChildAt(1)).getBorderVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_StkrMain).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.guidelines).getVisibility());

        // The share intent carries the mode "Poster" and a file Uri to the written image.
        Intent share = started(activity, ShareImageActivity.class.getName());
        assertEquals("Poster", share.getStringExtra("way"));
        File jpg = new File(((Uri) share.getParcelableExtra("uri")).getPath());
        // The JPG lands directly in DCIM/Highlights, not in a subfolder.
        assertEquals(highlights, jpg.getParentFile());
        assertTrue(jpg.getName().endsWith(".jpg") && jpg.length() > 0);

        DbHelper db = DbHelper.getInstance(app);
        // The database starts empty in each test, so the first USER template is the one this save
        // created.
        TemplateInfo template = db.getTemplateList("USER").get(0);
        assertEquals("1:1", template.getRATIO());
        assertTrue(new File(template.getTHUMB_URI()).length() > 0);
        assertTrue(new File(template.getTEMP_PATH()).length() > 0);
        TextInfo text = db.getTextInfoList(template.getTEMPLATE_ID()).get(0);
        assertEquals("Hello", text.getTEXT());
        // Stored orders follow the canvas indexes: the text is 0 and the sticker is 1.
        assertEquals(0, text.getORDER());
        ElementInfo element = db.getComponentInfoList(template.getTEMPLATE_ID(), "STICKER").get(0);
        assertEquals(sticker, element.getSTKR_PATH());
        assertEquals(1, element.getORDER());
        db.close();
    }

    @Test
    public void failedWriteShowsMemoryError() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // A file where the Highlights folder belongs makes the image write fail.
        highlights.createNewFile();
        CreateLogoActivity activity = openFrame();
        save(activity);
        // A failed write shows the memoryerror alert, starts no share screen and stores no
        // template.
        assertEquals(activity.getString(R.string.memoryerror), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(started(activity, ShareImageActivity.class.getName()));
        assertTrue(DbHelper.getInstance(app).getTemplateList("USER").isEmpty());

        // A write that fails after one that worked stores and shares nothing either.
        highlights.delete();
        save(activity);
        assertNotNull(started(activity, ShareImageActivity.class.getName()));
        // The folder is emptied first, since File.delete cannot remove a non-empty directory; a
        // plain file is then put in its place so the third save fails.
        for (File file : highlights.listFiles()) {
            file.delete();
        }
        highlights.delete();
        highlights.createNewFile();
        save(activity);
        assertNull(started(activity, ShareImageActivity.class.getName()));
        // The count stays at one: the failed save after a successful one adds no row.
        assertEquals(1, DbHelper.getInstance(app).getTemplateList("USER").size());
    }

    @Test
    public void failureAfterTheWriteIsToldAndClosesTheDialog() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With DCIM outside the provider's external root, the scan request after the write throws.
        ShadowEnvironment.setExternalStorageDirectory(app.getCacheDir().toPath());
        CreateLogoActivity activity = openFrame();
        save(activity);
        // Both signals are shown: a create_dir_err toast first, then the same memoryerror alert as
        // a failed write.
        assertEquals(activity.getString(R.string.create_dir_err), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.memoryerror), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(started(activity, ShareImageActivity.class.getName()));
    }

    @Test
    public void designReopensWhenTheStickerFolderCannotBeListed() throws Exception {
        // The design has one text and no stickers, so a successful reopen gives exactly one canvas
        // child.
        storeDesign();
        // A file where the sticker folder belongs: it exists, but cannot be listed.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Covermaker Design Stickers/category1");
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        openSaved();
        // Reaching one child shows the unlistable sticker folder did not stop the design from
        // loading.
        TestBackend.waitFor(() -> CreateLogoActivity.canvasLayout.getChildCount() == 1);
    }

    @Test
    public void deniedStorageShowsThePermissionDialog() {
        // No permissions are granted, so clicking save starts DexterActivity rather than writing.
        CreateLogoActivity activity = openFrame();
        activity.findViewById(R.id.ll_save).performClick();
        // DexterActivity is built from the intent the editor started, so the permission result is
        // delivered through Dexter's own flow.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, started(activity, DexterActivity.class.getName())).setup().get();
        // Both entries are -1, which is PackageManager.PERMISSION_DENIED, so every requested
        // permission is refused.
        dexter.onRequestPermissionsResult(42, STORAGE, new int[]{-1, -1});
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(dialog).getTitle().toString());
        // The dialog's positive button sends the user to this app's details page in system
        // settings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = started(activity, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void shareScreenShowsTheImageAndSendsItThroughTheProvider() throws Exception {
        // A PNG is copied under a .jpg name; the share screen only needs a decodable file at the
        // Uri.
        File jpg = copy("bg/bg1.png", new File(highlights, "Photo_1.jpg"));
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, new Intent(app, ShareImageActivity.class)
                .putExtra("uri", Uri.fromFile(jpg)).putExtra("way", "Poster")).setup().get();
        ImageView image = share.findViewById(R.id.share_image);
        TestBackend.waitFor(() -> image.getDrawable() != null);

        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content Uri's path is DCIM/Highlights/Photo_1.jpg relative to the external storage
        // root, which holds only because setUp moved that root above DCIM.
        assertEquals("content://com.peltario.cover.storymaker.provider/external/DCIM/Highlights/Photo_1.jpg", stream.toString());
        // Reading the content Uri through the resolver reaches the same file, so the byte count
        // matches the copied file.
        assertEquals(jpg.length(), app.getContentResolver().openInputStream(stream).available());
    }

    @Test
    public void savedDesignReopensByPositionWithTheSameItems() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        CreateLogoActivity first = openFrame();
        String sticker = addTextAndSticker(first);
        save(first);
        // The background width is recorded so the reopened design can be checked to load the same
        // image.
        int width = ((BitmapDrawable) ((ImageView) first.findViewById(R.id.background_img)).getDrawable()).getBitmap().getWidth();

        CreateLogoActivity reopened = openSaved();
        // Two children means both the text and the sticker were restored.
        TestBackend.waitFor(() -> CreateLogoActivity.canvasLayout.getChildCount() == 2);
        assertEquals("Hello", ((TextStickerView) CreateLogoActivity.canvasLayout.getChildAt(0)).getTextInfo().getTEXT());
        assertEquals(sticker, ((StickerView) CreateLogoActivity.canvasLayout.getChildAt(1)).getComponentInfo().getSTKR_PATH());
        assertEquals(width, ((BitmapDrawable) ((ImageView) reopened.findViewById(R.id.background_img)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void colourPosterDesignIsStoredAndReopensWithItsColour() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Gson's lenient parsing takes the unquoted names and single quotes, giving one PosterCo
        // with id 17, no back image and a colour.
        ArrayList<PosterCo> poster = new Gson().fromJson("[{id:17,ratio:'1:1',back_image:'',back_color:'#FFCC80'}]",
                new TypeToken<ArrayList<PosterCo>>() { }.getType());
        // pos_id matches the poster's id 17, and the text and sticker lists are empty, so the
        // canvas starts bare and only the added items are saved.
        CreateLogoActivity first = open(new Intent(app, CreateLogoActivity.class).putExtra("catId", 2).putExtra("pos_id", 17)
                .putParcelableArrayListExtra("template", poster).putParcelableArrayListExtra("text", new ArrayList<>())
                .putParcelableArrayListExtra("sticker", new ArrayList<>()).putExtra("profile", "Background"));
        String sticker = addTextAndSticker(first);
        save(first);
        TemplateInfo template = DbHelper.getInstance(app).getTemplateList("USER").get(0);
        assertTrue(new File(template.getTHUMB_URI()).length() > 0);

        CreateLogoActivity reopened = openSaved();
        ImageView background = reopened.findViewById(R.id.background_img);
        TestBackend.waitFor(() -> CreateLogoActivity.canvasLayout.getChildCount() == 2 && background.getDrawable() != null);
        // Pixel (1,1) of the reopened background equals the poster colour, so the colour is
        // rebuilt rather than an image being loaded.
        assertEquals(Color.parseColor("#FFCC80"), ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(1, 1));
        assertEquals("Hello", ((TextStickerView) CreateLogoActivity.canvasLayout.getChildAt(0)).getTextInfo().getTEXT());
        assertEquals(sticker, ((StickerView) CreateLogoActivity.canvasLayout.getChildAt(1)).getComponentInfo().getSTKR_PATH());
    }

    @Test
    public void missingStickerFilesShowTheErrorDialogOnce() throws Exception {
        // These paths under the files dir are never created, so both stored stickers point at
        // missing files.
        String missing = new File(app.getFilesDir(), "missing_sticker").getPath();
        storeDesign(missing + "_one.png", missing + "_two.png");
        CreateLogoActivity activity = openSaved();
        // Only the text is placed; neither missing sticker reaches the canvas.
        TestBackend.waitFor(() -> CreateLogoActivity.canvasLayout.getChildCount() == 1);
        Dialog error = null;
        // Any second dialog with btn_conti fails the assertNull, so two missing stickers must
        // raise a single error dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.btn_conti) != null) {
                assertNull(error);
                error = dialog;
            }
        }
        // Continue closes the dialog and keeps the editor open; the OK button on the same dialog
        // then finishes the activity.
        error.findViewById(R.id.btn_conti).performClick();
        assertFalse(error.isShowing());
        assertFalse(activity.isFinishing());
        error.findViewById(R.id.btn_ok_e).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void introHighlightsLayersOnFirstLoadAndItsCallbacksAct() throws Exception {
        storeDesign();
        CreateLogoActivity activity = openSaved();
        TestBackend.waitFor(() -> intro(activity) != null);
        FancyShowCaseView intro = intro(activity);
        // The overlay's focusView field is read by reflection to check that it highlights the
        // layers button.
        assertEquals(activity.findViewById(R.id.btn_layControls), ReflectionHelpers.getField(intro, "focusView"));
        assertEquals("Tap to Open Layer", ((TextView) intro.getChildAt(0)).getText().toString());

        // An ACTION_UP at (10,10) on the overlay dismisses it; after idling, it is gone from the
        // decor view and the layer container is showing.
        intro.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertNull(intro(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_container).getVisibility());

        ((DismissListener) ReflectionHelpers.getField(intro, "dismissListener")).onSkipped(null);
        assertTrue(new PreferenceClass(app).getBoolean("isIntro", false));
        CreateLogoActivity again = openSaved();
        TestBackend.waitFor(() -> CreateLogoActivity.canvasLayout.getChildCount() == 1);
        assertNull(intro(again));
    }

    @Test
    public void backDeselectsThenClosesPanelsThenAsksToLeave() {
        CreateLogoActivity activity = openFrame();
        addText(activity);
        TextStickerView text = (TextStickerView) CreateLogoActivity.canvasLayout.getChildAt(0);
        // The dialog count is recorded so that closing the layer panel can be shown to open no
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();

        // The first back press only deselects the selected text, hiding its border.
        activity.onBackPressed();
        assertFalse(text.getBorderVisibility());
        // Nothing in the editor opens font_panel; back closes it when it shows.
        activity.findViewById(R.id.font_panel).setVisibility(View.VISIBLE);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.font_panel).getVisibility());
        activity.findViewById(R.id.btn_layControls).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_container).getVisibility());
        activity.onBackPressed();
        // The clock is advanced 250 ms so delayed work started by closing the layer panel finishes
        // before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        assertEquals(View.GONE, activity.findViewById(R.id.lay_container).getVisibility());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // With nothing selected and no panel open, back opens the leave dialog; "no" dismisses it
        // and the editor stays.
        activity.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        leave.findViewById(R.id.btn_no).performClick();
        assertFalse(leave.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // "yes" finishes the editor, and since nothing was saved the USER template list stays
        // empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(DbHelper.getInstance(app).getTemplateList("USER").isEmpty());
    }
}
