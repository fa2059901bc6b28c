package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

import app.common.AppConfig;
import app.common.AppPrefs;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.model.event.PrivacyTabChangeEvent;
import app.data.event.AlbumChangeEvent;
import photo.view.hd.gallery.R;

/**
 * Settings toggles as the user flips them: each is stored under its preference key at once, and the
 * change events are posted to the subscribers when the screen is left; a toggle flipped back and
 * forth posts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final List<Object> received = new ArrayList<>();

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent event) {
        received.add(event);
    }

    @Subscribe
    public void onPrivacyTab(PrivacyTabChangeEvent event) {
        received.add(event);
    }

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir(
                new File(System.getProperty("java.io.tmpdir"), "settings-test-storage").getPath());
    }

    @After
    public void tearDown() {
        // AppConfig's fields outlive the test in Robolectric's sandbox.
        AppConfig.hidePic = false;
        AppConfig.hidePrivacyTab = false;
    }

    @Test
    public void togglesAreStoredAndTheirEventsPostedOnLeaving() {
        EventBus.getInstance().register(this);
        try {
            ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
            SettingActivity setting = controller.get();
            setting.findViewById(R.id.hide_pic_switch).performClick();
            setting.findViewById(R.id.hide_privacy_tab_switch).performClick();
            setting.findViewById(R.id.hide_privacy_tab_switch).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(AppPrefs.getInstance().isHidePic());
            assertTrue(AppConfig.hidePic);
            assertTrue(!AppPrefs.getInstance().isHidePrivacyTab());
            assertTrue(received.isEmpty());

            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, received.size());
            assertTrue(received.get(0) instanceof AlbumChangeEvent);
        } finally {
            EventBus.getInstance().unregister(this);
        }
    }

    @Test
    public void slideModeChosenInItsDialogIsStoredAndShown() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.slide_mode_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.slide_backwards_layout).performClick();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, AppPrefs.getInstance().getSlideMode());
        assertEquals(setting.getString(R.string.slide_move_backwards),
                ((TextView) setting.findViewById(R.id.slide_mode_text)).getText().toString());
        assertTrue(!dialog.isShowing());
    }
}
