package com.peltario.cover.storymaker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltario.cover.storymaker.model.ElementInfo;
import com.peltario.cover.storymaker.model.TextInfo;
import com.peltario.cover.storymaker.text.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Selection = visible border; touches are reported and kept in the model. */
@RunWith(RobolectricTestRunner.class)
public class LayerViewTest {
    private final List<String> events = new ArrayList<>();
    private final StickerView.OnPosterChangeListener listener = new StickerView.OnPosterChangeListener() {
        public void onTouchDown(View v, MotionEvent e) { events.add("down"); }
        public void onTouchMove(View v, MotionEvent e) { events.add("move"); }
        public void onTouchUp(View v, MotionEvent e) { events.add("up"); ((StickerView) v).setBorderVisibility(false); }
        public void onRotateDown(View v, MotionEvent e) { }
        public void onRotateMove(View v, MotionEvent e) { }
        public void onRotateUp(View v, MotionEvent e) { }
        public void onScaleMove(View v, MotionEvent e) { }
        public void onScaleUp(View v, MotionEvent e) { }
        public void onMainClick(View v, MotionEvent e) { events.add("click"); }
        public void onDelete() { events.add("delete"); }
        public void onMidX(View v) { events.add("midX"); }
        public void onMidY(View v) { events.add("midY"); }
        public void onMidXY(View v) { events.add("midXY"); }
        public void onXY(View v) { events.add("xy"); }
        public void onTouchMoveUpClick(View v) { events.add("moved"); }
        public void onUpdateLayers() { }
    };

    private StickerView addSticker(RelativeLayout parent) {
        ElementInfo info = new ElementInfo();
        info.setPOS_X(100);
        info.setPOS_Y(100);
        info.setWIDTH(200);
        info.setHEIGHT(200);
        StickerView sticker = new StickerView(RuntimeEnvironment.getApplication());
        parent.addView(sticker);
        sticker.setParentSize(1000, 1000);
        sticker.setComponentInfo(info);
        sticker.setListener(listener);
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1000, 1000);
        return sticker;
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void tapSelectsTheTouchedLayer() {
        RelativeLayout parent = new RelativeLayout(RuntimeEnvironment.getApplication());
        StickerView sticker = addSticker(parent);
        assertFalse(sticker.getBorderVisbilty());
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        touch(sticker, MotionEvent.ACTION_UP, 100, 100);
        // the listener clears every border on touch-up; the touched layer shows its border again
        assertTrue(sticker.getBorderVisbilty());
        assertEquals(List.of("down", "up", "click"), events);
    }

    @Test
    public void dragMovesSnapsToCentreAndUpdatesTheModel() {
        RelativeLayout parent = new RelativeLayout(RuntimeEnvironment.getApplication());
        StickerView sticker = addSticker(parent);
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        touch(sticker, MotionEvent.ACTION_MOVE, 499, 100);
        touch(sticker, MotionEvent.ACTION_UP, 499, 100);
        // moved by 399: centre at 599, away from the parent's centre (500), so no snap
        assertEquals(499f, sticker.getComponentInfo().getPOS_X(), 0.01f);
        assertEquals(List.of("down", "move", "up", "moved"), events.subList(0, 4));

        events.clear();
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        touch(sticker, MotionEvent.ACTION_MOVE, 100 - 98, 100 + 299);
        touch(sticker, MotionEvent.ACTION_UP, 100 - 98, 100 + 299);
        // centre (501, 499) is within a pixel of (500, 500): snapped on both axes
        assertEquals(400f, sticker.getComponentInfo().getPOS_X(), 0.01f);
        assertEquals(400f, sticker.getComponentInfo().getPOS_Y(), 0.01f);
        assertTrue(events.contains("midXY"));
    }

    @Test
    public void deleteHandleRemovesTheSelectedLayer() {
        RelativeLayout parent = new RelativeLayout(RuntimeEnvironment.getApplication());
        StickerView sticker = addSticker(parent);
        sticker.setBorderVisibility(true);
        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        touch(sticker, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(0, parent.getChildCount());
        assertEquals(List.of("delete"), events);
    }

    @Test
    public void textModelKeepsStyleAndGeometry() {
        TextStickerView text = new TextStickerView(RuntimeEnvironment.getApplication());
        TextInfo info = new TextInfo();
        info.setTEXT("Hello");
        info.setPOS_X(10);
        info.setWIDTH(300);
        info.setHEIGHT(300);
        text.setTextInfo(info, false);
        text.setBgColor(0xFF00FF00);
        text.toggleBold();
        text.adjustRotation(2);
        TextInfo saved = text.getTextInfo();
        assertEquals("Hello", saved.getTEXT());
        assertEquals("0", saved.getBG_DRAWABLE());
        assertEquals(1, saved.getBOLD());
        assertEquals(2f, saved.getROTATION(), 0f);
        assertEquals(10f, saved.getPOS_X(), 0f);
        assertFalse(text.getBorderVisibility());
        text.setBorderVisibility(true);
        assertTrue(text.getBorderVisibility());
    }
}
