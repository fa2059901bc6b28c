/*
 * Lists decorate resources in a full-screen vertical list, using a ResourceAdapter2 with group 2.
 * initViews fills the list from the decorate config through onDecorateUpdate and then calls
 * ConfigLoader.fetchDecorateConfig. Each DecorateUpdateEvent reloads that config into the adapter.
 * A successful result for request code 37 refreshes the adapter and reports the returned group to
 * ShopActivity with group 2.
 */
package app.frame.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.view.hd.gallery.R;
import photo.editor.adapter.ResourceAdapter2;
import app.template.config.ConfigLoader;
import app.core.editor.model.event.DecorateUpdateEvent;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.lb.library.DensityUtil;

import org.greenrobot.eventbus.Subscribe;

public class DecorateFragment extends BaseFragment {
    private ResourceAdapter2 adapter;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
            adapter.refresh();
            String group = data.getStringExtra("key_use_group");
            ((ShopActivity) mActivity).onGroupSelected(2, group);
        }
    }

    @Subscribe
    public void onDecorateUpdate(DecorateUpdateEvent event) {
        // The event argument is ignored, so the null call from initViews performs the same full
        // reload as a real event.
        ResourceBean resourceBean = ConfigLoader.loadDecorateConfig(mActivity);
        adapter.setData(resourceBean.getDecorates());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.resourceListFragment;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView rv = rootView.findViewById(R.id.recyclerView);
        adapter = new ResourceAdapter2((ShopActivity) mActivity, this, 2);
        rv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // 8 dp is converted to pixels once and used for all the spacing values of the decoration.
        int spaceSize = DensityUtil.dp2px(mActivity, 8);
        rv.addItemDecoration(new SpaceItemDecoration(spaceSize, false, true, spaceSize, spaceSize));
        rv.setAdapter(adapter);
        onDecorateUpdate(null);
        // Runs only after the adapter already holds the locally loaded config, so the list is
        // filled before this call rather than waiting on it.
        ConfigLoader.fetchDecorateConfig();
    }
}
