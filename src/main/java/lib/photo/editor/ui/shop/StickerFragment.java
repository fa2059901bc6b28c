/*
 * Lists sticker groups through a ResourceAdapter2 of type 2, filled from the resource config's
 * decorates each time onResourceUpdate runs. initViews fills it once directly and then asks
 * ConfigLoader for a newer config. Tapping a group opens its details screen with request code 37,
 * and a RESULT_OK for that code redraws the rows and passes the chosen group name on to
 * ShopActivity.
 */
package lib.photo.editor.ui.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;

import org.greenrobot.eventbus.Subscribe;

import app.core.editor.model.event.ResourceUpdateEvent;
import app.template.config.ConfigLoader;
import photo.editor.adapter.ResourceAdapter2;
import photo.view.hd.gallery.R;

/**
 * The shop's sticker tab: the sticker groups of the resource config (its decorates), which are
 * downloaded like decorations, into the sticker folder. It asks for a newer resource config and
 * reloads when one arrives.
 */
public class StickerFragment extends BaseFragment {
    /**
     * Created in initViews; onResourceUpdate and onActivityResult both dereference it.
     */
    private ResourceAdapter2 adapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 37 is the request code ResourceAdapter2 uses when it opens a group's details from this
        // fragment.
        if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
            // Redraws every row so a group downloaded on the details screen shows its new state,
            // then reports the group named in the key_use_group extra to ShopActivity with type 2.
            adapter.refresh();
            ((ShopActivity) mActivity).onGroupSelected(2, data.getStringExtra("key_use_group"));
        }
    }

    @Subscribe
    public void onResourceUpdate(ResourceUpdateEvent event) {
        // The event is not read, so initViews can call this with null; the config is loaded again
        // on each call and its decorates replace the adapter's groups.
        adapter.setData(ConfigLoader.loadResourceConfig(mActivity).getDecorates());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.resourceListFragment;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView rv = rootView.findViewById(R.id.recyclerView);
        // Type 2 makes each row use the groupItemCount string and look for downloads under the
        // Sticker folder.
        adapter = new ResourceAdapter2((ShopActivity) mActivity, this, 2);
        rv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // 8 dp converted to pixels for the current screen density, used for every spacing of the
        // decoration.
        int spaceSize = DensityUtil.dp2px(mActivity, 8);
        rv.addItemDecoration(new SpaceItemDecoration(spaceSize, false, true, spaceSize, spaceSize));
        rv.setAdapter(adapter);
        onResourceUpdate(null);
        // Fetched only after the local config is on screen.
        ConfigLoader.fetchResourceConfig();
    }
}
