/*
 * Robolectric tests for the editor's layers panel, undo/redo history, grid and preview. Each test
 * opens an empty 1:1 user frame and adds layers through the same UI paths a user would. The canvas
 * helper reads the static canvas layout back to front, and listed reads the drag list's adapter
 * front to back; the asserts compare these two orders. drag and history mimic a finished drag and
 * an undo/redo click, then compare the resulting stacks.
 */
package com.peltario.cover.storymaker.EditModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.peltario.cover.storymaker.EditModule.layers.CoverLayersFragment;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.TestBackend;
import com.peltario.cover.storymaker.text.TextStickerView;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The editor's layers panel, undo/redo, grid and preview, driven through the opened user frame
 * with texts added through the add-text dialog and a sticker delivered as a picker result.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateLogoActivityHistoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Generic so the same user-frame launch works for CreateLogoActivity and
     * CreateCoverActivityLand. After setup the main looper is idled so posted start-up work has
     * run before layers are added.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("loadUserFrame", true)
                .putExtra("ratio", "1:1").putExtra("position", "0").putExtra("profile", "no").putExtra("hex", "");
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Works on the latest dialog, so it assumes the click on add_text opened a dialog. Idling
     * afterwards lets the new layer reach the canvas.
     */
    private static void addText(Activity a, String text) {
        a.findViewById(R.id.add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(text);
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fixed file name means TemporaryFolder.newFile throws if this runs twice in one test, so
     * each test adds at most one sticker this way. receiveResult delivers RESULT_OK with the
     * "sticker" path to the request that add_sticker started.
     */
    private void addSticker(Activity a) throws Exception {
        File png = tmp.newFile("sticker_layer.png");
        // A freshly created TYPE_INT_ARGB image has all pixels zero, so the sticker is fully
        // transparent.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB), "png", png);
        a.findViewById(R.id.add_sticker).performClick();
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("sticker", png.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The canvas children's labels, back to front: a text's own text, "S" for a sticker. */
    private static List<String> canvas() {
        List<String> out = new ArrayList<>();
        // Reads the static CreateLogoActivity.canvasLayout, not a view looked up from an activity;
        // the landscape test relies on this field too.
        RelativeLayout canvas = CreateLogoActivity.canvasLayout;
        for (int i = 0; i < canvas.getChildCount(); i++) {
            View v = canvas.getChildAt(i);
            out.add(v instanceof TextStickerView ? ((TextStickerView) v).getTextInfo().getTEXT() : "S");
        }
        return out;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Advances the main looper clock by 300 ms, so work posted with a delay up to that length
        // runs before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Ends a drag as the library does: the adapter's list first, then the listener. */
    private static void drag(Activity a, int from, int to) {
        DragListView list = a.findViewById(R.id.drag_list_view);
        list.getAdapter().changeItemPosition(from, to);
        // Reads the library's private field by name; if that field is renamed, getField fails.
        DragListView.DragListListener listener = ReflectionHelpers.getField(list, "mDragListListener");
        listener.onItemDragEnded(from, to);
    }

    @SuppressWarnings("unchecked")
    private static List<View> listed(Activity a) {
        List<View> out = new ArrayList<>();
        DragItemAdapter<Pair<Long, View>, ?> adapter = ((DragListView) a.findViewById(R.id.drag_list_view)).getAdapter();
        for (Pair<Long, View> p : adapter.getItemList()) {
            out.add(p.second);
        }
        return out;
    }

    private static void assertIcon(Activity a, int viewId, int drawable) {
        // Compares the resource id that the shadow recorded for the drawable, so any other
        // drawable source fails the check.
        assertEquals(drawable, shadowOf(((ImageView) a.findViewById(viewId)).getDrawable()).getCreatedFromResId());
    }

    private static void history(Activity a, int id, List<String> expected) throws InterruptedException {
        a.findViewById(id).performClick();
        // Polls rather than idling once, because the canvas reaches the expected stack only after
        // work the click starts.
        TestBackend.waitFor(() -> canvas().equals(expected));
    }

    @Test
    public void layersPanelListsFrontToBackAndDragRestacks() throws Exception {
        CreateLogoActivity a = open(CreateLogoActivity.class);
        View panel = a.findViewById(R.id.lay_container);
        View button = a.findViewById(R.id.btn_layControls);
        click(a, R.id.btn_layControls);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        // With no layers yet, the empty-state lay_text view shows in the panel.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_text).getVisibility());
        click(a, R.id.lay_frame);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());

        addText(a, "A");
        addText(a, "B");
        addSticker(a);
        assertEquals(List.of("A", "B", "S"), canvas());
        click(a, R.id.btn_layControls);
        RelativeLayout canvas = CreateLogoActivity.canvasLayout;
        // The list is front to back, so the topmost canvas child (2, the sticker) comes first.
        assertEquals(List.of(canvas.getChildAt(2), canvas.getChildAt(1), canvas.getChildAt(0)), listed(a));
        assertEquals(View.GONE, a.findViewById(R.id.lay_text).getVisibility());
        // List index 2 is canvas child 0 ("A"). Moving it to list index 0 makes it frontmost, so
        // the canvas goes from A,B,S to B,S,A.
        drag(a, 2, 0);
        assertEquals(List.of("B", "S", "A"), canvas());
        click(a, R.id.lay_frame);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void dropOnSamePlaceChangesNothing() {
        CreateLogoActivity a = open(CreateLogoActivity.class);
        addText(a, "A");
        addText(a, "B");
        click(a, R.id.btn_layControls);
        // A third layer added after the list was loaded: restacking the stale list would send it back
        addText(a, "C");
        // With from equal to to nothing moves, so C, which is missing from the stale list, stays
        // on top.
        drag(a, 1, 1);
        assertEquals(List.of("A", "B", "C"), canvas());
    }

    @Test
    public void landscapeEditorHoldsCoverLayers() {
        CreateCoverActivityLand a = open(CreateCoverActivityLand.class);
        // The landscape editor hosts CoverLayersFragment under the tag "fragment" and exposes its
        // canvas through the static editorLayout.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("fragment") instanceof CoverLayersFragment);
        assertEquals(a.findViewById(R.id.txt_stkr_rel), CreateCoverActivityLand.editorLayout);
        addText(a, "A");
        addText(a, "B");
        click(a, R.id.btn_layControls);
        assertEquals(View.VISIBLE, CreateCoverActivityLand.layersPanel.getVisibility());
        assertEquals(List.of(CreateCoverActivityLand.editorLayout.getChildAt(1),
                CreateCoverActivityLand.editorLayout.getChildAt(0)), listed(a));
        // The list starts as B,A. Moving index 0 to 1 gives A,B front to back, so the canvas reads
        // B,A back to front.
        drag(a, 0, 1);
        assertEquals(List.of("B", "A"), canvas());
        click(a, R.id.lay_frame);
        assertEquals(View.GONE, CreateCoverActivityLand.layersPanel.getVisibility());
        assertEquals(View.VISIBLE, CreateCoverActivityLand.layersButton.getVisibility());
    }

    @Test
    public void undoRestoresPreviousAndRedoTheUndone() throws Exception {
        CreateLogoActivity a = open(CreateLogoActivity.class);
        addText(a, "A");
        addSticker(a);
        addText(a, "B");
        // After three adds, undo shows undo_1 and redo shows redo_2 because nothing has been
        // undone yet.
        assertIcon(a, R.id.btn_undo, R.drawable.undo_1);
        assertIcon(a, R.id.btn_redo, R.drawable.redo_2);
        // Undo removes the last add (B) and switches redo to redo_1.
        history(a, R.id.edit_undo, List.of("A", "S"));
        assertIcon(a, R.id.btn_redo, R.drawable.redo_1);
        history(a, R.id.edit_redo, List.of("A", "S", "B"));
        assertIcon(a, R.id.btn_undo, R.drawable.undo_1);
        assertIcon(a, R.id.btn_redo, R.drawable.redo_2);
    }

    @Test
    public void undoNeedsTwoEntries() {
        CreateLogoActivity a = open(CreateLogoActivity.class);
        addText(a, "A");
        // After a single add, undo still shows undo_2, and clicking it leaves the canvas and both
        // icons as they were.
        assertIcon(a, R.id.btn_undo, R.drawable.undo_2);
        click(a, R.id.edit_undo);
        assertEquals(List.of("A"), canvas());
        assertIcon(a, R.id.btn_undo, R.drawable.undo_2);
        assertIcon(a, R.id.btn_redo, R.drawable.redo_2);
    }

    @Test
    public void redoEmptiesInOrder() throws Exception {
        CreateLogoActivity a = open(CreateLogoActivity.class);
        addText(a, "A");
        addText(a, "B");
        addText(a, "C");
        history(a, R.id.edit_undo, List.of("A", "B"));
        history(a, R.id.edit_undo, List.of("A"));
        assertIcon(a, R.id.btn_undo, R.drawable.undo_2);
        history(a, R.id.edit_redo, List.of("A", "B"));
        assertIcon(a, R.id.btn_redo, R.drawable.redo_1);
        history(a, R.id.edit_redo, List.of("A", "B", "C"));
        assertIcon(a, R.id.btn_redo, R.drawable.redo_2);
        // With the redo stack empty, a further redo changes nothing.
        click(a, R.id.edit_redo);
        assertEquals(List.of("A", "B", "C"), canvas());
    }

    @Test
    public void gridTogglesAndPreviewShowsSnapshot() {
        CreateLogoActivity a = open(CreateLogoActivity.class);
        addText(a, "A");
        View grid = a.findViewById(R.id.img_grid);
        // Each click flips the grid overlay's visibility and the grid button's icon.
        click(a, R.id.edit_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertIcon(a, R.id.btn_grid, R.drawable.grid_ic);
        click(a, R.id.edit_grid);
        assertEquals(View.GONE, grid.getVisibility());
        assertIcon(a, R.id.btn_grid, R.drawable.grid_off_ic);

        click(a, R.id.edit_preview);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_pre).getVisibility());
        Bitmap shot = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image_pre)).getDrawable()).getBitmap();
        View main = a.findViewById(R.id.main_rel);
        assertNotNull(shot);
        // The preview bitmap is a snapshot of main_rel at its full laid-out size.
        assertEquals(main.getWidth(), shot.getWidth());
        assertEquals(main.getHeight(), shot.getHeight());
        click(a, R.id.pre_back);
        assertEquals(View.GONE, a.findViewById(R.id.rl_pre).getVisibility());
    }
}
