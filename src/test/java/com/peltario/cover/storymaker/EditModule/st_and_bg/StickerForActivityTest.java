/*
 * Opens the sticker picker and checks that its list holds four items. It then taps the third one.
 * The picker must finish with RESULT_OK and a "sticker" extra naming ui_sticker_triangle.png, a
 * readable PNG 256 pixels wide.
 */
package com.peltario.cover.storymaker.EditModule.st_and_bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.peltario.cover.storymaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class StickerForActivityTest {

    @Test
    public void tappingAStickerReturnsItsPngPathInTheStickerExtra() {
        // try-with-resources closes the controller when the block exits.
        try (ActivityController<StickerForActivity> controller = Robolectric.buildActivity(StickerForActivity.class).setup()) {
            StickerForActivity activity = controller.get();
            // Idling runs the RecyclerView layout so its rows exist as children.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(R.id.ui_sticker_list);
            assertEquals(4, list.getAdapter().getItemCount());

            // Child 2 is the third row laid out, which in this list is the triangle sticker.
            list.getChildAt(2).performClick();

            ShadowActivity shadow = shadowOf(activity);
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            String path = shadow.getResultIntent().getStringExtra("sticker");
            assertEquals("ui_sticker_triangle.png", new File(path).getName());
            // Decoding the path shows that it names a real PNG on disk, not just a name in the
            // extra.
            Bitmap sticker = BitmapFactory.decodeFile(path);
            assertEquals(256, sticker.getWidth());
            assertTrue(activity.isFinishing());
        }
    }
}
