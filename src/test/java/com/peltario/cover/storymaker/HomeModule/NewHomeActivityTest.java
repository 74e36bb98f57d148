/*
 * Drives the home screen in Robolectric against the stub backend that TestBackend starts on a free
 * port. Each test sets the static AppConfig.appInfo first. Then open() builds the activity, waits
 * for the poster list to fill and lays it out so its cells can be read. Ads type "1" is the normal
 * case, and "4" is the case with no badges and no ad slots. The tests check the poster list and
 * its pro/free badges, the load error on a refused key, what a click on a free or paid poster
 * starts, and the category grid with its ad slots, paging and back navigation.
 */
package com.peltario.cover.storymaker.HomeModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.TestBackend;
import com.peltario.cover.storymaker.ads.AppConfig;
import com.peltario.cover.storymaker.appmanage.model.AdmobAdsId;
import com.peltario.cover.storymaker.appmanage.model.AppInfo;
import com.peltario.cover.storymaker.model.PosterCo;
import com.peltario.cover.storymaker.model.Sticker_info;
import com.peltario.cover.storymaker.model.Text_info;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class NewHomeActivityTest {
    private StubBackend backend;
    private NewHomeActivity home;
    private RecyclerView posters;

    @Before
    public void setUp() throws Exception {
        // TestBackend.start also points the app's base urls at the new port, so it must run before
        // any activity is built.
        backend = TestBackend.start();
        ArrayList<AdmobAdsId> ids = new ArrayList<>();
        ids.add(new AdmobAdsId("", "", "ca-app-pub-3940256099942544/2247696110", ""));
        // A default ads config of type "1" with one id entry; tests that need type "4" overwrite
        // this static before open().
        AppConfig.appInfo = new AppInfo("1", ids, null);
    }

    @After
    public void tearDown() {
        // Glide keeps one process-wide instance; tearing it down keeps one test's image loads and
        // caches out of the next.
        Glide.tearDown();
        backend.stop();
    }

    private void open() throws Exception {
        // setup() runs create, start and resume, but the poster data arrives later, so the adapter
        // can still be empty here.
        home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        posters = home.findViewById(R.id.rv_posters);
        // Waits, for at most 10 s, until the backend's posters are in the adapter.
        TestBackend.waitFor(() -> posters.getAdapter().getItemCount() > 0);
        layout(posters);
    }

    /**
     * Forces a measure and layout pass at a fixed 480 x 8000 px, so the RecyclerView binds a
     * holder for every row that fits in that height; the tall height keeps positions such as 4
     * bound without scrolling.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
    }

    private View cell(RecyclerView list, int position) {
        // Lays out again first because new data or a scroll may have left the wanted position
        // unbound; findViewHolderForAdapterPosition returns null for an unbound position, and
        // .itemView would then throw.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsPostersWithThumbnailsAndBadges() throws Exception {
        open();
        // 20 posters, and one row per category in ll_categories, 2 with this data.
        assertEquals(20, posters.getAdapter().getItemCount());
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.ll_categories)).getChildCount());
        // The thumbnail loads asynchronously from the media url, so the first cell's ImageView is
        // polled until it has a drawable.
        TestBackend.waitFor(() -> ((ImageView) cell(posters, 0).findViewById(R.id.iv_image)).getDrawable() != null);
        // poster 5 (position 4) is paid: pro badge; poster 1 is free
        assertEquals(View.VISIBLE, cell(posters, 4).findViewById(R.id.img_pro).getVisibility());
        assertEquals(View.GONE, cell(posters, 4).findViewById(R.id.img_free).getVisibility());
        assertEquals(View.VISIBLE, cell(posters, 0).findViewById(R.id.img_free).getVisibility());
    }

    @Test
    public void refusedKeyShowsTheLoadErrorAndStaysOpen() throws Exception {
        // Sets a key the stub does not accept; the stub answers HTTP 200 with status 401 in the
        // JSON body, and the screen is expected to treat that as a failed load.
        com.peltario.cover.storymaker.AppMainApplication.getInstance().encodedApiKey = "refused-key";
        home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        // There is no list to wait for here, so the wait is on the toast instead.
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
        // The error leaves the list empty and does not close the activity.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rv_posters)).getAdapter().getItemCount());
        assertFalse(home.isFinishing());
    }

    @Test
    public void adsTypeFourHidesBothBadges() throws Exception {
        // Set before open() so the adapter binds with ads type "4" from its first layout.
        AppConfig.appInfo = new AppInfo("4", new ArrayList<>(), null);
        open();
        assertEquals(View.GONE, cell(posters, 4).findViewById(R.id.img_pro).getVisibility());
        assertEquals(View.GONE, cell(posters, 0).findViewById(R.id.img_free).getVisibility());
    }

    @Test
    public void freePosterOpensTheEditorWithItsTemplateAndProPosterOpensNothing() throws Exception {
        open();
        // Position 4 is the paid poster: its click shows the pro_poster toast and starts no
        // activity.
        cell(posters, 4).findViewById(R.id.cv_image).performClick();
        assertEquals(home.getString(R.string.pro_poster), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns, so null here means nothing was
        // started.
        assertNull(shadowOf(home).getNextStartedActivity());

        cell(posters, 0).findViewById(R.id.cv_image).performClick();
        // peek leaves the intent queued for the get below. The wait covers the template fetch and
        // the saving of its images, which the asserts below find as local files.
        TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals("com.peltario.cover.storymaker.EditModule.CreateLogoActivity", editor.getComponent().getClassName());
        // The first poster carries catId 1 and pos_id 1.
        assertEquals(1, editor.getIntExtra("catId", 0));
        assertEquals(1, editor.getIntExtra("pos_id", 0));
        ArrayList<PosterCo> template = editor.getParcelableArrayListExtra("template");
        assertEquals("3:4", template.get(0).getRatio());
        // The background and sticker paths must name files that exist on disk, not urls.
        assertTrue(new File(template.get(0).getBackImage()).isFile());
        ArrayList<Sticker_info> stickers = editor.getParcelableArrayListExtra("sticker");
        assertTrue(new File(stickers.get(0).getStImage()).isFile());
        ArrayList<Text_info> texts = editor.getParcelableArrayListExtra("text");
        assertEquals("Sports 1", texts.get(0).getText());
    }

    @Test
    public void categoryGridHasTitleAdSlotsLoadMoreAndBack() throws Exception {
        open();
        ((LinearLayout) home.findViewById(R.id.ll_categories)).getChildAt(0).performClick();
        // Opening a category adds the grid view to the activity, so the wait is for rv_list to
        // appear.
        TestBackend.waitFor(() -> home.findViewById(R.id.rv_list) != null);
        RecyclerView grid = home.findViewById(R.id.rv_list);
        assertEquals("Sports", ((TextView) home.findViewById(R.id.txt_toolbar)).getText().toString());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // 16 posters with 2 ad slots (at 6 and 13); the first page shows 14 entries
        assertEquals(14, grid.getAdapter().getItemCount());
        // View types: 2 is an ad slot, 1 is a poster and, further down, 0 is the loading row. With
        // slots at 6 and 13, the 14 entries hold 12 posters, which leaves 4 of the 16 for the next
        // page.
        assertEquals(2, grid.getAdapter().getItemViewType(6));
        assertEquals(2, grid.getAdapter().getItemViewType(13));
        assertEquals(1, grid.getAdapter().getItemViewType(7));
        // The slot's FrameLayout gets its ad view asynchronously; one child means the slot has
        // been filled.
        TestBackend.waitFor(() -> ((FrameLayout) cell(grid, 6)).getChildCount() == 1);

        // Shrinking the list to 600 px makes its content taller than the view, so scrollBy(0,
        // 10000) can reach the end and trigger the next page.
        grid.layout(0, 0, 480, 600);
        grid.scrollBy(0, 10000);
        // First 15 entries: the 14 plus a loading row at 14. Then 18: the 14 with the loading row
        // removed plus the 4 remaining posters, the last of them at 17.
        TestBackend.waitFor(() -> grid.getAdapter().getItemCount() == 15);
        assertEquals("the loading row", 0, grid.getAdapter().getItemViewType(14));
        TestBackend.waitFor(() -> grid.getAdapter().getItemCount() == 18);
        assertEquals(1, grid.getAdapter().getItemViewType(17));

        // Back from the grid removes it and returns to the home list instead of closing the
        // activity.
        home.onBackPressed();
        TestBackend.waitFor(() -> home.findViewById(R.id.rv_list) == null);
        assertFalse(home.isFinishing());
    }

    @Test
    public void noAdSlotsUnderAdsTypeFour() throws Exception {
        AppConfig.appInfo = new AppInfo("4", new ArrayList<>(), null);
        open();
        ((LinearLayout) home.findViewById(R.id.ll_categories)).getChildAt(0).performClick();
        TestBackend.waitFor(() -> home.findViewById(R.id.rv_list) != null);
        RecyclerView grid = home.findViewById(R.id.rv_list);
        // Under type "4", every entry of the first page is a poster (type 1).
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            assertEquals(1, grid.getAdapter().getItemViewType(i));
        }
    }
}
