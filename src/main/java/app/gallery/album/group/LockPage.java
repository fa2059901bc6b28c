/*
 * Puts the lock screen into the album section and forwards unlock results to MainActivity, which
 * must be the hosting activity. The constructor registers the page with LockManager and inflates
 * the lock layout. attach and detach register and unregister the page on the EventBus, so the
 * @Subscribe handlers run only while it is attached. Fingerprint scanning starts in onLockShown
 * and is cancelled in onLockHidden and on detach. Unlock, fingerprint success, password reset and
 * a saved password each end in refreshPrivacyPage. onPageDestroy resets the lock view and releases
 * LockManager.
 */
package app.gallery.album.group;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetSecurityActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.view.lock.LockResultListener;
import com.prisario.gallery.view.lock.LockView;
import com.lb.library.AndroidUtil;
import com.lb.library.TabletUtil;
import com.lb.library.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import app.common.AppConfig;
import app.common.LockManager;
import app.core.gallery.manager.event.ConfigChangeEvent;
import app.core.gallery.data.event.EventBus;
import app.gallery.main.core.event.FingerprintErrorEvent;
import app.gallery.main.core.event.FingerprintSuccessEvent;
import core.app.gallery.model.event.PasswordResetEvent;
import app.gallery.main.core.event.ResumeEvent;
import app.core.gallery.menu.MenuItemEntry;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class LockPage extends AlbumSectionView implements LockResultListener, LockManager.LockListener {

    private LockView lockView;

    public LockPage(BaseGalleryActivity activity) {
        super(activity);
        initLockView();
    }

    private void initLockView() {
        // The manager listener is added before lockView exists, which is why the callbacks below
        // check lockView for null.
        LockManager.getInstance().addListener(this);
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_lock, null);
        lockView = contentView.findViewById(R.id.lock_view);
        lockView.setResultListener(this);
    }

    public void onLockReset() {
        if (lockView != null) {
            lockView.tintFingerprintNormal();
        }
    }

    public void onLockShown() {
        if (lockView != null) {
            // The fingerprint start is posted to the view's queue instead of running inside the
            // show callback.
            lockView.post(() -> lockView.startFingerprint());
        }
    }

    public void onLockHidden() {
        if (lockView != null) {
            lockView.cancelFingerprint();
        }
    }

    @Override
    public void onRetryCountdown(long millis) {
        // Any exception while drawing the countdown is printed and swallowed so the lock manager's
        // callback cannot fail.
        try {
            if (lockView != null) {
                lockView.showRetryCountdown(millis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUnlockSuccess() {
        ((MainActivity) activity).refreshPrivacyPage();
    }

    @Override
    public void attach(ViewGroup parent) {
        // Registration comes before super.attach, so events fired during attachment already reach
        // this page.
        EventBus.getInstance().register(this);
        super.attach(parent);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        // Detaching cancels the fingerprint scan so it is not left running while the page is off
        // screen.
        onLockHidden();
        super.detach();
    }

    @Override
    public List<MenuItemEntry> getOverflowMenuItems() {
        List<MenuItemEntry> list = new ArrayList<>();
        list.add(MenuItemEntry.create(R.string.camera));
        if (!AppConfig.hideTrash) {
            list.add(MenuItemEntry.create(R.string.trash));
        }
        list.add(MenuItemEntry.create(R.string.setting));
        return list;
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back-press handling to the caller.
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageDestroy() {
        // lockView is used without a null check here because the constructor always assigns it.
        lockView.resetLock();
        LockManager.getInstance().release();
    }

    @Subscribe
    public void onConfigChange(ConfigChangeEvent event) {
        if (lockView != null) {
            // Only the landscape/not-landscape distinction of the new configuration is passed on.
            lockView.rebuildLayout(event.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Subscribe
    public void onFingerprintError(FingerprintErrorEvent event) {
        // A local copy is checked and used, so the null check and the call see the same reference.
        LockView fingerprint = lockView;
        if (fingerprint != null) {
            fingerprint.tintFingerprintError();
        }
    }

    @Subscribe
    public void onFingerprintSuccess(FingerprintSuccessEvent event) {
        this.onUnlockSuccess();
    }

    @Subscribe
    public void onPasswordReset(PasswordResetEvent event) {
        ((MainActivity) activity).refreshPrivacyPage();
    }

    @Subscribe
    public void onResume(ResumeEvent event) {
        // On every resume the orientation is re-read from the activity instead of from an event's
        // configuration.
        if (lockView != null) {
            lockView.rebuildLayout(TabletUtil.isLandscape(activity));
        }
    }

    @Override
    public void onPasswordSaved() {
        ToastUtil.show(activity, R.string.pwd_save_success);
        AndroidUtil.start(activity, SetSecurityActivity.class);
        // The privacy page refresh is posted 500 ms later on the lock view, after
        // SetSecurityActivity has already been started.
        lockView.postDelayed(() -> ((MainActivity) activity).refreshPrivacyPage(), 500L);
    }
}
