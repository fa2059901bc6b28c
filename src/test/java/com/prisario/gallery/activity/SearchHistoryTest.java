/*
 * Drives SearchActivity's search box the way a keyboard does, then reads the saved history back
 * through GalleryAlbums.getSavedStringList. A MediaProvider is registered for the media authority
 * before the test and shut down after it.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.providers.media.MediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.gallery.album.GalleryAlbums;
import photo.view.hd.gallery.R;

/**
 * The search box's history: a submitted word is saved at the front, a repeated one moves to the
 * front instead of being added twice, and an empty search saves nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private MediaProvider provider;

    @Before
    public void setUp() {
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    @Test
    public void submittedWordsAreSavedMostRecentFirstAndEmptyOnesIgnored() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.search_view_edittext);

        submit(box, "");
        assertEquals(Arrays.asList(), GalleryAlbums.getSavedStringList());

        submit(box, "beach");
        submit(box, "hill");
        submit(box, "beach");
        // After beach then hill, the list is [hill, beach]; the repeated beach moves back to the
        // front, which gives [beach, hill] with no second copy.
        assertEquals(Arrays.asList("beach", "hill"), GalleryAlbums.getSavedStringList());
    }

    /**
     * Types the text, fires the search action, then empties the box. The main looper is drained
     * after each step, so any work those steps post runs before the next step begins.
     */
    private static void submit(EditText box, String text) {
        box.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        box.setText("");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
