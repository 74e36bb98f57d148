/*
 * Robolectric tests that open the editor either as a blank user frame or from a hand-built
 * template, then drive it through clicks, touch events and results delivered back to
 * startActivityForResult. They check what ends up in the background view, the overlay and blur
 * layers and the sticker canvas. The helpers keep the flow in order: open idles the main looper
 * after setup, started consumes the next launch and checks its request code, and deliver replays a
 * result for that launch. Screens the editor launches, such as Dexter's permission screen and the
 * crop screen, are built and run here so that their real results reach the editor.
 */
package com.peltario.cover.storymaker.EditModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.karumi.dexter.DexterActivity;
import com.peltario.cover.storymaker.EditModule.st_and_bg.BackgroundForEditActivity;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.TestBackend;
import com.peltario.cover.storymaker.model.PosterCo;
import com.peltario.cover.storymaker.sticker.StickerView;
import com.yalantis.ucrop.UCropActivity;

import androidx.core.content.FileProvider;
import java.util.Map;
import org.robolectric.util.ReflectionHelpers;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Background, photos, crop, overlay and effects of the editor, driven by taps and the results other screens return. */
@RunWith(RobolectricTestRunner.class)
public class CreateLogoActivityBackgroundTest {
    /**
     * Pixel reads are compared with this colour to tell that the teal image, whether it came
     * through the picker, the gallery, the crop screen or the template file, has become the
     * background.
     */
    private static final int TEAL = Color.parseColor("#00897B"); // ui_bg_teal
    private CreateLogoActivity activity;

    @After
    public void tearDown() {
        // Resets Glide's process-wide instance so that no request or cache from one test reaches
        // the next.
        Glide.tearDown();
        // FileProvider keeps each authority's roots in a static cache; the next test has other dirs.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private void open(Intent intent) {
        // setup takes the activity through create, start, postCreate and resume and makes it
        // visible; the idle that follows lets any work it posted during that run finish.
        activity = Robolectric.buildActivity(CreateLogoActivity.class, intent).setup().get();
        idle();
    }

    private void openUserFrame() {
        // A blank frame at ratio 1:1 with no template; the tests keep its first background bitmap
        // so they can check later whether a step replaced it or left it alone.
        open(new Intent(RuntimeEnvironment.getApplication(), CreateLogoActivity.class).putExtra("loadUserFrame", true)
                .putExtra("ratio", "1:1").putExtra("position", "0").putExtra("profile", "no").putExtra("hex", ""));
    }

    /** A template as the home screen hands it over: background colour, or the image file shown as profile says. */
    private void openTemplate(String backColor, String profile) throws Exception {
        // The template names a real file path, so the teal drawable is first copied into the cache
        // folder.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "back.png");
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.ui_bg_teal);
             OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        Parcel parcel = Parcel.obtain();
        // The fields are written in the order PosterCo.CREATOR reads them back: an int, then the
        // ratio, the image path and the background colour. setDataPosition(0) rewinds the parcel
        // before reading.
        parcel.writeInt(7);
        for (String field : new String[]{"1:1", file.getAbsolutePath(), backColor}) {
            parcel.writeString(field);
        }
        parcel.setDataPosition(0);
        ArrayList<PosterCo> template = new ArrayList<>();
        template.add(PosterCo.CREATOR.createFromParcel(parcel));
        // The text and sticker lists are passed empty, so no text or sticker layers come with the
        // template.
        open(new Intent(RuntimeEnvironment.getApplication(), CreateLogoActivity.class).putExtra("catId", 3)
                .putExtra("pos_id", 7).putParcelableArrayListExtra("template", template)
                .putParcelableArrayListExtra("text", new ArrayList<>()).putParcelableArrayListExtra("sticker", new ArrayList<>())
                .putExtra("profile", profile));
        // With an empty colour, the test waits until the image has reached the background view;
        // with a colour, the condition holds at once, because no image drawable is expected then.
        TestBackend.waitFor(() -> backgroundView().getDrawable() != null || !backColor.isEmpty());
    }

    private static void idle() {
        // idleFor moves the paused main-looper clock 100 ms ahead and runs every task that is due
        // by then, including short delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private ImageView backgroundView() {
        return activity.findViewById(R.id.background_img);
    }

    private Bitmap background() {
        // Fails if the view shows no drawable, or shows one that is not a BitmapDrawable.
        return ((BitmapDrawable) backgroundView().getDrawable()).getBitmap();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private IntentForResult started(int requestCode) {
        // Takes the launch off the shadow's queue, so two calls read two different launches; if
        // nothing was launched, the null result fails here.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private void deliver(IntentForResult started, int resultCode, Intent data) {
        // Robolectric matches the result to the launch by its intent and calls onActivityResult
        // with that launch's request code.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }

    /** What the gallery or picker returns: one of the app's PNGs. */
    private Intent image() {
        // An android.resource Uri that addresses the drawable by id, which the content resolver
        // can open as a stream.
        return new Intent().setData(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.drawable.ui_bg_teal));
    }

    /** Runs Dexter's own screen for the request a tap started, the photo permissions granted or refused. */
    private void answerPermissions(boolean grant) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (grant) {
            // Granting or refusing on the application decides what Dexter's screen finds when it
            // checks the two permissions.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        }
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        // Dexter asks for permissions from an activity of its own, which the test builds from the
        // launched intent rather than leaving it unstarted.
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        ActivityController<DexterActivity> screen = Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        if (!grant) {
            // On refusal, the test answers that screen's own request with two denials, one for
            // each permission listed above.
            ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
            int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
            screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        }
        idle();
    }

    /** Runs the crop screen the editor started, confirms, and hands its result back. */
    private void crop() {
        // The editor starts the crop screen with request code 69. The test finds the confirm
        // control by the ucrop_confirm tag, and then hands the result code and intent that the
        // crop screen set back to the editor.
        IntentForResult started = started(69);
        assertEquals(UCropActivity.class.getName(), started.intent.getComponent().getClassName());
        UCropActivity screen = Robolectric.buildActivity(UCropActivity.class, started.intent).setup().get();
        screen.getWindow().getDecorView().findViewWithTag("ucrop_confirm").performClick();
        deliver(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Cancel must keep the very same bitmap object, not an equal copy; pressing OK without
     * touching the picker is expected to paint #4149b6.
     */
    @Test
    public void colourDialogOkRepaintsAndCancelKeeps() {
        openUserFrame();
        Bitmap white = background();
        tap(R.id.btnColorBackgroundPic);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertSame(white, background());
        tap(R.id.btnColorBackgroundPic);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.parseColor("#4149b6"), background().getPixel(1, 1));
    }

    @Test
    public void backgroundPickerImageBecomesBackgroundCancelChangesNothing() throws Exception {
        openUserFrame();
        Bitmap white = background();
        tap(R.id.select_backgnd);
        // The picker launch carries the canvas ratio under isRatio and has isActivityResult set to
        // true.
        IntentForResult started = started(9082);
        assertEquals(BackgroundForEditActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("1:1", started.intent.getStringExtra("isRatio"));
        assertTrue(started.intent.getBooleanExtra("isActivityResult", false));
        // A cancelled result with no data leaves the bitmap object untouched; the same launch is
        // then answered again with RESULT_OK.
        deliver(started, Activity.RESULT_CANCELED, null);
        assertSame(white, background());
        deliver(started, Activity.RESULT_OK, image());
        // The test waits for a different bitmap before reading a pixel, because the new image may
        // arrive after the result is delivered.
        TestBackend.waitFor(() -> background() != white);
        assertEquals(TEAL, background().getPixel(5, 5));
    }

    @Test
    public void backgroundPickerColourFillsTheCanvasAtItsSize() throws Exception {
        openTemplate("", "Background");
        View box = activity.findViewById(R.id.relativeLayout);
        // The sizes are read before the colour arrives, so the test can check that the colour
        // bitmap matches the canvas box and that the box keeps its size.
        int width = box.getWidth();
        int height = box.getHeight();
        tap(R.id.select_backgnd);
        deliver(started(9082), Activity.RESULT_OK, new Intent().putExtra("hex", "#E53935"));
        assertEquals(Color.parseColor("#E53935"), background().getPixel(1, 1));
        assertEquals(width, background().getWidth());
        assertEquals(height, background().getHeight());
        assertEquals(width, box.getWidth());
        assertEquals(height, box.getHeight());
    }

    @Test
    public void galleryPhotoBecomesBackgroundNoDataShowsPicUpImg() {
        openUserFrame();
        tap(R.id.btnImgBackground);
        answerPermissions(true);
        IntentForResult started = started(809);
        // The gallery request is a chooser whose wrapped EXTRA_INTENT is GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // RESULT_OK without data shows the picUpImg message instead of changing the background;
        // the same launch then returns the image.
        deliver(started, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.picUpImg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        deliver(started, Activity.RESULT_OK, image());
        assertEquals(TEAL, background().getPixel(5, 5));
        // A template result with no data shows that photo again.
        activity.onActivityResult(4, Activity.RESULT_OK, null);
        assertEquals(TEAL, background().getPixel(5, 5));
    }

    @Test
    public void pickedPhotoIsCroppedIntoAStickerLayer() {
        openUserFrame();
        tap(R.id.btnImgSticker);
        answerPermissions(true);
        IntentForResult started = started(807);
        // Sticker photos use a PICK chooser under request 807, unlike the background's GET_CONTENT
        // chooser under 809.
        assertEquals(Intent.ACTION_PICK, ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        deliver(started, Activity.RESULT_OK, image());
        crop();
        assertEquals(1, CreateLogoActivity.canvasLayout.getChildCount());
        StickerView layer = (StickerView) CreateLogoActivity.canvasLayout.getChildAt(0);
        // The sticker layer records the path of a cropped file, and that file must exist on disk.
        assertTrue(new File(layer.getComponentInfo().getSTKR_PATH()).exists());
    }

    @Test
    public void cameraPhotoIsCroppedIntoTheBackgroundWhenTheTempImageIsSet() throws Exception {
        openUserFrame();
        Bitmap white = background();
        tap(R.id.btnTakeSticker);
        answerPermissions(true);
        IntentForResult started = started(805);
        Uri photo = started.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The camera is told to write through a FileProvider Uri under the app's own provider
        // authority.
        assertEquals(activity.getPackageName() + ".provider", photo.getAuthority());
        // The camera writes the photo behind that Uri and returns no data.
        try (InputStream in = activity.getContentResolver().openInputStream(image().getData());
             OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), ".temp.jpg"))) {
            in.transferTo(out);
        }
        // Nothing in the app sets this flag; it picks the background branch of the crop result.
        java.lang.reflect.Field temp = CreateLogoActivity.class.getDeclaredField("usingTempImage");
        temp.setAccessible(true);
        temp.setBoolean(activity, true);
        deliver(started, Activity.RESULT_OK, null);
        crop();
        assertNotSame(white, background());
        // On the background branch, no sticker layer may be added to the canvas.
        assertEquals(0, CreateLogoActivity.canvasLayout.getChildCount());
    }

    @Test
    public void refusedPermissionShowsSettingsDialog() {
        openUserFrame();
        tap(R.id.btnImgBackground);
        answerPermissions(false);
        // A refusal ends in the settings dialog titled Need Permissions, and the next launch, if
        // there is one, must not be the gallery request 809.
        assertEquals("Need Permissions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(started == null || started.requestCode != 809);
    }

    @Test
    public void templateTextureIsTiledWhereAnImageIsShownAsIs() throws Exception {
        openTemplate("", "Background");
        assertEquals(TEAL, background().getPixel(5, 5));
        // Resets Glide between the two activities that this one test opens.
        Glide.tearDown();
        openTemplate("", "Texture");
        // A new canvas-sized bitmap filled with tiles (LEGACY graphics draw no shader, so not the image's pixels)
        assertEquals(activity.findViewById(R.id.relativeLayout).getWidth(), background().getWidth());
        assertNotEquals(TEAL, background().getPixel(5, 5));
    }

    @Test
    public void templateColourPaintsTheBackgroundInsteadOfTheFile() throws Exception {
        openTemplate("#1E88E5", "Background");
        // A non-empty template colour becomes the view's background colour, and no image is loaded
        // into the view.
        assertEquals(Color.parseColor("#1E88E5"), ((ColorDrawable) backgroundView().getBackground()).getColor());
        assertNull(backgroundView().getDrawable());
    }

    @Test
    public void overlayShowsOverBackgroundAtSeekOpacity() {
        openUserFrame();
        tap(R.id.select_effect);
        RecyclerView list = activity.findViewById(R.id.overlay_recylr);
        // Index 2 is the third overlay, o3, in the order of AllConstants.overlayIds.
        View item = list.getChildAt(2);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A real down and up pair at the item's centre, 20 ms apart, reaches whatever touch
        // handling the list uses for item taps.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        ImageView overlay = activity.findViewById(R.id.trans_img);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(R.drawable.o3, shadowOf(((BitmapDrawable) overlay.getDrawable()).getBitmap()).getCreatedFromResId());
        ((SeekBar) activity.findViewById(R.id.seek)).setProgress(40);
        // The seek progress is used directly as the overlay's image alpha, so a progress of 40
        // gives an alpha of 40 out of 255.
        assertEquals(40, overlay.getImageAlpha());
    }

    @Test
    public void blurSeekShowsTheBlurLayerAtItsAlphaAndZeroHidesIt() {
        openUserFrame();
        ImageView blur = activity.findViewById(R.id.background_blur);
        SeekBar seek = activity.findViewById(R.id.seek_blur);
        // A progress of 120 shows the blur layer with an alpha of 120; a progress of 0 hides it
        // with GONE, not INVISIBLE.
        seek.setProgress(120);
        assertEquals(View.VISIBLE, blur.getVisibility());
        assertEquals(120, blur.getImageAlpha());
        seek.setProgress(0);
        assertEquals(View.GONE, blur.getVisibility());
    }

    @Test
    public void effectAndFilterTabsSwitchLists() {
        openUserFrame();
        // The filter and effect panels exclude each other: opening one sets the other to GONE.
        tap(R.id.btnLayoutFilter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutFilterView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutEffectView).getVisibility());
        tap(R.id.btnLayoutEffect);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutFilterView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEffectView).getVisibility());
    }
}
