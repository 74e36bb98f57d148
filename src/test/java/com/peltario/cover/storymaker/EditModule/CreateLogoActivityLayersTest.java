/*
 * Robolectric tests for the text and sticker layers and their tool panels. Before each test an
 * empty 1:1 user frame is opened. Layers are added through the add-text dialog and a faked
 * sticker-picker result, then driven with clicks, raw touch events and seek-bar changes. Most
 * checks read a layer's model (TextInfo or ElementInfo) or which layer draws a border. The draw
 * helper records canvas calls so the tests can count guide lines and selection handles. Only the
 * selected, bordered layer is expected to take tool changes.
 */
package com.peltario.cover.storymaker.EditModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltario.cover.storymaker.EditModule.st_and_bg.StickerForActivity;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.model.TextInfo;
import com.peltario.cover.storymaker.sticker.StickerView;
import com.peltario.cover.storymaker.text.TextStickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import uz.shift.colorpicker.LineColorPicker;

/** The text and sticker layers and their tools, driven through the opened editor as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CreateLogoActivityLayersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set in open before each test; every helper that finds views reads it.
     */
    private CreateLogoActivity a;

    @Before
    public void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateLogoActivity.class)
                .putExtra("loadUserFrame", true).putExtra("ratio", "1:1").putExtra("position", "0")
                .putExtra("profile", "no").putExtra("hex", "");
        a = Robolectric.buildActivity(CreateLogoActivity.class, intent).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private static void idle() {
        // Advances the main looper by 20 ms so posted work from clicks and touches runs before the
        // next assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private void click(int id) {
        v(id).performClick();
        idle();
    }

    private static ViewGroup canvas() {
        return CreateLogoActivity.canvasLayout;
    }

    private static View last() {
        // Returns the topmost canvas child, which is the layer most recently added or duplicated.
        return canvas().getChildAt(canvas().getChildCount() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        // A single-pointer event at view-local coordinates with zero times and no meta state; it
        // is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private void press(int id) {
        // Sends raw down and up touches at (1,1) inside the button instead of calling
        // performClick.
        tap(v(id), 1, 1);
    }

    /** Types into the add-text dialog showing now and taps its add button. */
    private static Dialog type(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.auto_fit_edit_text)).setText(text);
        d.findViewById(R.id.btnAddTextSDialog).performClick();
        idle();
        return d;
    }

    private TextStickerView addText(String text) {
        click(R.id.add_text);
        type(text);
        return (TextStickerView) last();
    }

    private StickerView addSticker() throws Exception {
        File png = tmp.newFile("star.png");
        // The path is relative to the working directory, so the test must run from the module
        // folder. The fixed "star.png" name allows one call per test.
        Files.write(png.toPath(), Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/ui_sticker_triangle.png")));
        click(R.id.add_sticker);
        Intent started = shadowOf(a).getNextStartedActivity();
        // Confirms that add_sticker opens StickerForActivity before a result is faked for it.
        assertEquals(StickerForActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("sticker", png.getPath()));
        idle();
        return (StickerView) last();
    }

    private static ShadowLegacyCanvas draw(View view) {
        // Draws onto a 400x400 bitmap; the returned shadow records the line and circle calls made
        // during the draw.
        Canvas c = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(c);
        return Shadow.extract(c);
    }

    @Test
    public void addTextThenEditIt() {
        click(R.id.add_text);
        // Empty and whitespace-only text each show the same toast, keep the dialog open and add no
        // layer.
        Dialog d = type("");
        type("   ");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please enter text here.", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals(0, canvas().getChildCount());

        type("Hello\nworld");
        assertFalse(d.isShowing());
        TextStickerView t = (TextStickerView) last();
        TextInfo info = t.getTextInfo();
        // The newline is stored as a space, and the new text is centred on the canvas to within 1
        // px.
        assertEquals("Hello world", info.getTEXT());
        assertEquals(canvas().getWidth() / 2f, info.getPOS_X() + info.getWIDTH() / 2f, 1);
        assertEquals(canvas().getHeight() / 2f, info.getPOS_Y() + info.getHEIGHT() / 2f, 1);
        assertTrue(t.getBorderVisibility());
        assertEquals(View.VISIBLE, v(R.id.lay_textEdit).getVisibility());

        click(R.id.lay_edit);
        assertEquals("Hello world", ((EditText) ShadowDialog.getLatestDialog()
                .findViewById(R.id.auto_fit_edit_text)).getText().toString());
        type("Bye");
        assertEquals(1, canvas().getChildCount());
        assertEquals("Bye", t.getTextInfo().getTEXT());

        // A text result that comes back with no data changes nothing.
        a.onActivityResult(808, Activity.RESULT_OK, null);
        assertEquals(1, canvas().getChildCount());
        assertEquals("Bye", t.getTextInfo().getTEXT());
    }

    @Test
    public void stylesReachOnlyTheBorderedText() {
        // Adding B moves the border to B, so the style changes below must reach only B.
        TextStickerView other = addText("A");
        TextStickerView t = addText("B");
        assertFalse(other.getBorderVisibility());
        TextInfo before = other.getTextInfo();

        click(R.id.lay_colors_control);
        LineColorPicker picker = (LineColorPicker) v(R.id.picker);
        // Releasing at the right end of the picker sets the text colour to whatever the picker
        // reports.
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() - 1, 1);
        assertEquals(picker.getColor(), t.getTextColor());
        ((RecyclerView) v(R.id.text_color_recycler)).getChildAt(4).performClick();
        assertEquals(Color.parseColor(a.getResources().getStringArray(R.array.ui_palette)[4]), t.getTextColor());
        ((SeekBar) v(R.id.seekBar2)).setProgress(100);
        ((SeekBar) v(R.id.seekBar_shadow)).setProgress(5);
        ((SeekBar) v(R.id.seekLetterSpacing)).setProgress(10);
        // Bold, italic, underline and caps toggles each add 1, giving 4; the right-align button
        // sets the alignment to 2.
        for (int id : new int[]{R.id.btnBoldFont, R.id.btnItalicFont, R.id.btnUnderlineFont, R.id.btnCapitalFont,
                R.id.btnRightFont}) {
            click(id);
        }
        click(R.id.lay_fonts_control);
        ((RecyclerView) v(R.id.font_gridview)).getChildAt(2).performClick();

        TextInfo info = t.getTextInfo();
        assertEquals(100, info.getTEXT_ALPHA());
        assertEquals(5, info.getSHADOW_PROG());
        assertEquals(3f, info.getLETTER_SPACING(), 0);
        assertEquals(4, info.getBOLD() + info.getITALIC() + info.getUNDERLINE() + info.getCAPS());
        assertEquals(2, info.getFontAlignment());
        assertEquals("DejaVuSerif.ttf", info.getFONT_NAME());

        // A, unselected throughout, keeps black, alpha 255, no shadow, bold or caps, alignment 1
        // and its original font.
        TextInfo after = other.getTextInfo();
        assertEquals(Color.BLACK, after.getTEXT_COLOR());
        assertEquals(255, after.getTEXT_ALPHA());
        assertEquals(0, after.getSHADOW_PROG() + after.getBOLD() + after.getCAPS());
        assertEquals(1, after.getFontAlignment());
        assertEquals(before.getFONT_NAME(), after.getFONT_NAME());
    }

    /** Every field of a layer's model, to tell whether any of them changed. */
    private static String values(Object info) throws Exception {
        StringBuilder values = new StringBuilder();
        for (Field field : info.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            values.append(field.getName()).append('=').append(field.get(info)).append(';');
        }
        return values.toString();
    }

    @Test
    public void tappingAnotherLayerLeavesTheStyledOneAsItWas() throws Exception {
        TextStickerView alpha = addText("Alpha");
        TextStickerView beta = addText("Beta");
        ((SeekBar) v(R.id.seekBar2)).setProgress(170);
        ((SeekBar) v(R.id.seekBar_shadow)).setProgress(6);
        click(R.id.lay_backgnd_control);
        RecyclerView list = (RecyclerView) v(R.id.txtBg_recylr);
        View item = list.getChildAt(2);
        tap(list, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
        ((SeekBar) v(R.id.seekBar3)).setProgress(200);
        // Snapshot of Beta after alpha, shadow, background item and background seek-bar changes.
        String styled = values(beta.getTextInfo());
        // Selecting Alpha loads its values into the seek bars (255 and 0); this must not write
        // them back into Beta.
        tap(alpha, alpha.getWidth() / 2f, alpha.getHeight() / 2f);
        assertEquals(styled, values(beta.getTextInfo()));
        assertEquals(255, ((SeekBar) v(R.id.seekBar2)).getProgress());
        assertEquals(0, ((SeekBar) v(R.id.seekBar_shadow)).getProgress());

        StickerView one = addSticker();
        // Duplicating leaves the copy selected, so the hue and alpha changes apply to the copy
        // only.
        click(R.id.lay_dupliStkr);
        StickerView two = (StickerView) last();
        ((SeekBar) v(R.id.hue_seekBar)).setProgress(120);
        ((SeekBar) v(R.id.alpha_seekBar)).setProgress(150);
        String sticker = values(two.getComponentInfo());
        tap(one, one.getWidth() / 2f, one.getHeight() / 2f);
        assertEquals(sticker, values(two.getComponentInfo()));
        assertEquals(255, ((SeekBar) v(R.id.alpha_seekBar)).getProgress());
    }

    @Test
    public void stickerToolsMoveTurnResizeCopyAndDelete() throws Exception {
        StickerView s = addSticker();
        assertTrue(s.getBorderVisibility());
        tap(s, s.getWidth() / 2f, s.getHeight() / 2f);
        assertEquals(View.VISIBLE, v(R.id.lay_StMain).getVisibility());
        click(R.id.rl_color);
        LineColorPicker picker = (LineColorPicker) v(R.id.picker1);
        touch(picker, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(picker.getColor(), s.getColor());
        ((SeekBar) v(R.id.hue_seekBar)).setProgress(90);
        ((SeekBar) v(R.id.alpha_seekBar)).setProgress(120);
        assertEquals(90, s.getHueProg());
        assertEquals(120, s.getAlphaProg());

        float x = s.getX();
        float y = s.getY();
        // Each nudge moves the sticker by 1 px, and down plus left undo right plus up; one rotate
        // press turns it by 1 degree.
        press(R.id.btnRight);
        assertEquals(x + 1, s.getX(), 0);
        press(R.id.btnUp);
        assertEquals(y - 1, s.getY(), 0);
        press(R.id.btnDownS);
        press(R.id.btnLeftS);
        assertEquals(x, s.getX(), 0);
        assertEquals(y, s.getY(), 0);
        press(R.id.ivIncreaseRotateSticker);
        assertEquals(1f, s.getRotation(), 0);
        int w = s.getLayoutParams().width;
        // The corner point lies 12 dp inside the bottom-right corner; dragging from there 40 px
        // out must widen the sticker.
        float corner = 12 * a.getResources().getDisplayMetrics().density;
        float cx = s.getWidth() - corner;
        float cy = s.getHeight() - corner;
        touch(s, MotionEvent.ACTION_DOWN, cx, cy);
        touch(s, MotionEvent.ACTION_MOVE, cx + 40, cy + 40);
        touch(s, MotionEvent.ACTION_UP, cx + 40, cy + 40);
        assertTrue(s.getLayoutParams().width > w);

        click(R.id.lay_dupliStkr);
        StickerView copy = (StickerView) last();
        assertEquals(2, canvas().getChildCount());
        assertTrue(copy.getBorderVisibility());
        assertFalse(s.getBorderVisibility());

        TextStickerView t = addText("Hi");
        // With the original sticker, its copy, the text and the text copy, the canvas holds 4
        // layers.
        click(R.id.lay_dupliText);
        TextStickerView textCopy = (TextStickerView) last();
        assertEquals(4, canvas().getChildCount());
        assertEquals("Hi", textCopy.getTextInfo().getTEXT());
        assertTrue(textCopy.getBorderVisibility());
        assertFalse(t.getBorderVisibility());

        // A tap 12 dp in from the copy's top-left corner removes it, leaving the original text on
        // top.
        tap(textCopy, corner, corner);
        assertEquals(3, canvas().getChildCount());
        assertEquals(t, last());

        tap(s, s.getWidth() / 2f, s.getHeight() / 2f);
        // A tap on the empty centre area clears the border and hides both tool panels.
        click(R.id.center_rel);
        assertFalse(s.getBorderVisibility());
        assertEquals(View.GONE, v(R.id.lay_StMain).getVisibility());
        assertEquals(View.GONE, v(R.id.lay_textEdit).getVisibility());
    }

    @Test
    public void centreGuidesShowWhenTheMovedCentreMeetsTheCanvasCentre() throws Exception {
        StickerView s = addSticker();
        View guides = v(R.id.guidelines);
        // The sticker is added at the canvas centre, so a move of 1 px from the down point counts
        // as meeting the centre and 40 px does not.
        float cx = s.getWidth() / 2f;
        float cy = s.getHeight() / 2f;
        touch(s, MotionEvent.ACTION_DOWN, cx, cy);
        touch(s, MotionEvent.ACTION_MOVE, cx + 40, cy + 40);
        assertEquals(0, draw(guides).getLinePaintHistoryCount());
        touch(s, MotionEvent.ACTION_MOVE, cx + 1, cy + 1);
        assertEquals(View.VISIBLE, guides.getVisibility());
        // Both the vertical and the horizontal guide line are drawn, giving 2.
        assertEquals(2, draw(guides).getLinePaintHistoryCount());
        touch(s, MotionEvent.ACTION_MOVE, cx + 40, cy + 40);
        assertEquals(0, draw(guides).getLinePaintHistoryCount());
        touch(s, MotionEvent.ACTION_UP, cx + 40, cy + 40);
    }

    @Test
    public void selectionIsTheVisibleBorder() {
        TextStickerView t = addText("Sel");
        // A selected text draws three circles for its handles; after lay_remove it draws none.
        assertEquals(3, draw(t).getCirclePaintHistoryCount());
        click(R.id.lay_remove);
        assertEquals(0, draw(t).getCirclePaintHistoryCount());
        // With no layer selected, the bold button leaves BOLD at 0.
        click(R.id.btnBoldFont);
        assertEquals(0, t.getTextInfo().getBOLD());
    }

    @Test
    public void shadowButtonsStepByFour() {
        TextStickerView t = addText("Shadow");
        // Each press steps by 4: three rights minus one left gives x = 2*4 = 8, and two tops minus
        // one bottom gives y = -4.
        for (int id : new int[]{R.id.btnShadowRight, R.id.btnShadowRight, R.id.btnShadowRight, R.id.btnShadowLeft,
                R.id.btnShadowTop, R.id.btnShadowTop, R.id.btnShadowBottom}) {
            click(id);
        }
        assertEquals(8, t.getTextInfo().getSHADOW_X());
        assertEquals(-4, t.getTextInfo().getSHADOW_Y());
    }

    @Test
    public void curveBetweenMinusEightAndZeroBecomesMinusEight() {
        TextStickerView t = addText("Curve");
        SeekBar curve = (SeekBar) v(R.id.seekTextCurve);
        // The expected values follow progress minus 360: 400 gives 40 and 300 gives -60. For 355
        // (-5) and 360 (0), the result lies in the range from -8 to 0 and becomes -8.
        int[][] cases = {{355, -8}, {360, -8}, {300, -60}, {400, 40}};
        for (int[] c : cases) {
            curve.setProgress(c[0]);
            assertEquals(c[1], t.getTextInfo().getCURVE(), 0);
        }
    }

    @Test
    public void btxtNameSelectsItsPositionAgain() {
        TextStickerView t = addText("Bg");
        click(R.id.lay_backgnd_control);
        RecyclerView list = (RecyclerView) v(R.id.txtBg_recylr);
        View item = list.getChildAt(3);
        tap(list, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
        // Choosing background item 3 stores the name "btxt3".
        assertEquals("btxt3", t.getBgDrawable());
        TextStickerView plain = addText("Plain");
        tap(plain, plain.getWidth() / 2f, plain.getHeight() / 2f);
        click(R.id.lay_backgnd_control);
        // A text with no background shows no item selected, while t's stored name selects item 3
        // again.
        assertSelectedItem(list, -1);
        tap(t, t.getWidth() / 2f, t.getHeight() / 2f);
        click(R.id.lay_backgnd_control);
        assertSelectedItem(list, 3);
    }

    private static void assertSelectedItem(RecyclerView list, int position) {
        // Checks only the children the RecyclerView has laid out; position -1 expects none of them
        // to be selected.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(i == position, list.getChildAt(i).isSelected());
        }
    }
}
