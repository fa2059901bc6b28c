/*
 * Checks that EditorManager.openEditor starts the photo editor for a result with the given request
 * code, and that the EditorParams come through a write to and read from a Parcel, as they do when
 * handed to another activity.
 */
package com.prisario.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.prisario.photoeditor.manager.EditorManager;
import com.prisario.photoeditor.manager.params.EditorParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EditorManagerTest {

    @Test
    public void openEditorStartsThePhotoEditorWithTheParams() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditorParams params = new EditorParams();
        params.setImagePath("/sdcard/DCIM/a.jpg");
        params.setSavePath("/sdcard/DCIM");
        // 3 is the request code the started intent must carry.
        EditorManager.openEditor(activity, 3, params);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertEquals("com.prisario.photoeditor.activity.PhotoEditorActivity", started.intent.getComponent().getClassName());
        // The editor gets the params the way Android hands them over: through a parcel.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(started.intent.getExtras());
        // Rewinds the parcel before reading; the params class loader is passed so the bundle can
        // rebuild EditorParams.
        parcel.setDataPosition(0);
        Bundle extras = parcel.readBundle(EditorParams.class.getClassLoader());
        parcel.recycle();
        EditorParams received = new Intent().putExtras(extras).getParcelableExtra(EditorParams.EXTRA_PARAMS);
        assertEquals("/sdcard/DCIM/a.jpg", received.getImagePath());
        // The value given to setSavePath comes back through getSaveDir.
        assertEquals("/sdcard/DCIM", received.getSaveDir());
        // After parceling, the params carry no save callback.
        assertNull(received.getSaveCallback());
    }
}
