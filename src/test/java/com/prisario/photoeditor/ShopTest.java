/*
 * Drives the shop's screens under Robolectric: the tab list, the decorate page, a group's details
 * screen and the frame tab. openShop starts ShopActivity with the pager extras. layout runs
 * pending main-looper work and lays the window out at 1080×1920. page finds a ViewPager2 page's
 * fragment view, and texts gathers the visible text of a view tree so a page can be compared as
 * one string. tearDown removes downloads and cached configs after each test.
 */
package com.prisario.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lb.library.AppHolder;
import com.lb.library.FileDeleteUtil;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.view.editor.frame.FrameUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.template.config.ConfigLoader;
import photo.view.hd.gallery.R;
import resource.server.ResourceServer;

/**
 * The shop's screens against the resource-server stand-in (see ResourceDownloadTest), with real
 * pixels (native graphics) for the applied frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {

    /**
     * Kept so a test that stops the server can start it again.
     */
    private static File serverRoot;

    @BeforeClass
    public static void startServer() throws Exception {
        serverRoot = new File(ShopTest.class.getResource("/resource-server").toURI());
        ResourceServer.start(serverRoot);
    }

    @AfterClass
    public static void stopServer() {
        ResourceServer.stop();
    }

    @Before
    public void setUp() {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        FileDeleteUtil.delete(DownloadManager.downloadDir, false);
        FileDeleteUtil.delete(ConfigLoader.RESOURCE_CACHE_PATH, true);
        FileDeleteUtil.delete(ConfigLoader.DECORATE_CACHE_PATH, true);
    }

    /**
     * The first test opens with 0 and true and finds six pages. The others pass false and find the
     * requested page alone at position 0: 2 gives the decorate page and 5 the frame page.
     */
    private static ShopActivity openShop(int openPager, boolean showAll) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra("key_open_module", 0).putExtra("key_shop_open_pager", openPager).putExtra("key_shop_show_all_pager", showAll);
        return Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
    }

    private static void layout(Activity activity) {
        // Pending fragment transactions and posts run first, so the pages exist. The whole window
        // is then measured and laid out at 1080×1920 so RecyclerViews create their item views.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * The view of a ViewPager2 page (FragmentStateAdapter tags its fragments "f" + position).
     */
    private static View page(FragmentManager fragments, int position) {
        // Callers make the page current and call layout first, so its fragment has been added
        // under this tag.
        Fragment fragment = fragments.findFragmentByTag("f" + position);
        return fragment.getView();
    }

    /**
     * Walks the tree depth-first, parents before children in child order. TextViews with no text
     * are skipped, so empty labels do not appear in the joined string.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void shopListsTheGroupsOfTheBundledConfigs() throws Exception {
        // With the server down, every tab shows what the app brings along.
        ResourceServer.stop();
        try {
            ShopActivity shop = openShop(0, true);
            ViewPager2 pager = shop.findViewById(R.id.viewPager);
            // One entry per page, each listing that page's texts in layout order. Group pages show
            // a name, a count and the Download label; the second and last pages show names only.
            String[] expected = {"[Emoji, 2 items, Download]", "[Serif]", "[Cute, 2 items, Download]",
                    "[Paper, 2 backgrounds, Download]", "[Gradient, 2 backgrounds, Download]", "[Simple, Love]"};
            for (int position = 0; position < expected.length; position++) {
                // Passing false skips the scroll animation, so the page becomes current at once.
                pager.setCurrentItem(position, false);
                layout(shop);
                assertEquals(expected[position], texts(page(shop.getSupportFragmentManager(), position), new ArrayList<>()).toString());
            }
        } finally {
            // Restarted so the later tests in the class have the server.
            ResourceServer.start(serverRoot);
        }
    }

    @Test
    public void decoratePageShowsTheNewerServerConfig() throws Exception {
        ShopActivity shop = openShop(2, false);
        layout(shop);
        RecyclerView list = page(shop.getSupportFragmentManager(), 0).findViewById(R.id.recyclerView);
        // The list reaches two items only once the server's decorate config, which has a second
        // group, has replaced the bundled one. layout then runs again so the new item view exists.
        ResourceDownloadTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(shop);
        assertEquals("[Cute, 2 items, Download, Party, 2 items, Download]", texts(list, new ArrayList<>()).toString());
    }

    @Test
    public void detailsDownloadTheGroupAndReturnIt() throws Exception {
        ResourceBean.GroupBean emoji = ConfigLoader.loadResourceConfig(RuntimeEnvironment.getApplication()).getDecorates().get(0);
        // Opens the details screen for resource type 2 with the Emoji decorate group.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class)
                .putExtra("key_resource_type", 2).putExtra("key_group_bean", emoji);
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
        ButtonProgressView button = details.findViewById(R.id.downloadButton);
        // The test reads button state 0 before the download and 2 once it has finished. A second
        // click then finishes the screen with RESULT_OK and the group's name under
        // "key_use_group".
        assertEquals(0, button.getState());

        button.performClick();
        ResourceDownloadTest.waitFor(() -> button.getState() == 2);
        // 2.png is one of the group's files, saved under downloadDir/Sticker/Emoji.
        assertTrue(new File(DownloadManager.downloadDir + "/Sticker/Emoji/2.png").isFile());
        button.performClick();
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals("Emoji", shadowOf(details).getResultIntent().getStringExtra("key_use_group"));
    }

    @Test
    public void frameTabDownloadsUnzipsAndReturnsTheFrame() throws Exception {
        ShopActivity shop = openShop(5, false);
        layout(shop);
        // The frame page's tabs: "Simple", then "Love" with the downloadable frame.
        ViewPager2 types = page(shop.getSupportFragmentManager(), 0).findViewById(R.id.viewPager);
        ResourceDownloadTest.waitFor(() -> types.getAdapter() != null);
        types.setCurrentItem(1, false);
        layout(shop);
        // The nested pager's fragments live in the outer page's child fragment manager, so the
        // Love tab is "f1" there, under the outer "f0".
        Fragment love = shop.getSupportFragmentManager().findFragmentByTag("f0").getChildFragmentManager().findFragmentByTag("f1");
        View frame = ((RecyclerView) love.getView().findViewById(R.id.recyclerView)).getChildAt(0);

        // The first tap downloads and unpacks the frame, and waitFor watches for its preview file.
        // The second tap picks the frame and finishes the shop with it as the result.
        frame.performClick();
        File unzipped = new File(DownloadPaths.localDir + "love1");
        ResourceDownloadTest.waitFor(() -> new File(unzipped, "preview").isFile());
        frame.performClick();
        assertTrue(shop.isFinishing());
        // The returned frame keeps its relative frame path and the folder it was unpacked into.
        FrameBean.Frame picked = shadowOf(shop).getResultIntent().getParcelableExtra("key_use_frame");
        assertEquals("frame/love1.zip", picked.getFrame());
        assertEquals(unzipped.getPath(), picked.getUnzipPath());
        // Applied as the editors draw it over a (blue) photo: the served frame's picture (a
        // 0xE63C5A border with a clear middle), not the plain white border of a frame without one.
        Bitmap framed = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        framed.eraseColor(0xFF0000FF);
        Drawable drawable = FrameUtil.getFrameDrawable(shop, picked);
        drawable.setBounds(0, 0, 100, 100);
        drawable.draw(new Canvas(framed));
        // Pixel (2, 2) lies in the border and must show the border colour. Pixel (50, 50) lies in
        // the clear middle and must show the blue photo.
        assertEquals(0xFFE63C5A, framed.getPixel(2, 2));
        assertEquals(0xFF0000FF, framed.getPixel(50, 50));
    }
}
