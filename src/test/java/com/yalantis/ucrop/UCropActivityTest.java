package com.yalantis.ucrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.yalantis.ucrop.model.AspectRatio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class UCropActivityTest {

    @Test
    public void confirmWritesTheCentreCropOfTheChosenRatio() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 300x200: left third red, middle blue, right third green
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                source.setPixel(x, y, x < 50 ? Color.RED : x < 250 ? Color.BLUE : Color.GREEN);
            }
        }
        File src = new File(context.getCacheDir(), "src.png");
        try (FileOutputStream out = new FileOutputStream(src)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File dst = new File(context.getCacheDir(), "dst.png");
        UCrop.Options options = new UCrop.Options();
        options.setAspectRatioOptions(0, new AspectRatio("1:1", 1f, 1f), new AspectRatio("16:9", 16f, 9f));
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        Intent intent = UCrop.of(Uri.fromFile(src), Uri.fromFile(dst)).withOptions(options).getIntent(context);

        try (ActivityController<UCropActivity> controller = Robolectric.buildActivity(UCropActivity.class, intent).setup()) {
            UCropActivity activity = controller.get();
            activity.getWindow().getDecorView().findViewWithTag("ucrop_confirm").performClick();

            ShadowActivity shadow = shadowOf(activity);
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            assertEquals(Uri.fromFile(dst), UCrop.getOutput(shadow.getResultIntent()));
            Bitmap written = BitmapFactory.decodeFile(dst.getPath());
            // 1:1 keeps the middle 200x200, all blue
            assertEquals(200, written.getWidth());
            assertEquals(200, written.getHeight());
            assertEquals(Color.BLUE, written.getPixel(0, 0));
            assertEquals(Color.BLUE, written.getPixel(199, 199));
            assertTrue(activity.isFinishing());
        }
    }
}
