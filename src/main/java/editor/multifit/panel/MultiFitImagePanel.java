/*
 * Lists the image-background groups from ConfigLoader in a horizontal list. Index 0 is an empty
 * placeholder entry that opens the shop, and each later entry opens a MultiFitGroupPanel built
 * from that group's local file paths. The panel is registered on the EventBus only while it is
 * attached, and each ResourceUpdateEvent rebuilds the group list. selectGroup opens a group by
 * name and, if no group matches, reloads the list and tries once more.
 */
package editor.multifit.panel;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.TagLocalizer;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.lb.library.DensityUtil;
import com.lb.library.TextUtils2;
import photo.app.editor.R;
import photo.editor.adapter.GroupAdapter;
import app.template.config.ConfigLoader;
import app.core.editor.model.event.ResourceUpdateEvent;
import app.core.gallery.data.event.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MultiFitImagePanel extends BasePanel {
    private MultiFitActivity activity;
    private MultiFitConfigure configure;
    private RecyclerView groupRecycler;
    private PanelHost host;
    private List<ResourceBean.GroupBean> groups = new ArrayList<>();
    private GroupAdapter groupAdapter;
    /**
     * Only read by GroupAdapter through the callback; setSelectedGroup changes it, while openGroup
     * does not.
     */
    private int selectedGroup = -1;
    private MultiFitCallback callback;

    public MultiFitImagePanel(MultiFitActivity activity, MultiFitConfigure configure, MultiFitCallback callback, PanelHost host) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        this.callback = callback;
        this.host = host;
        initViews();
    }

    private void openGroup(ResourceBean.GroupBean item) {
        // indexOf uses the group's equality, so the list position passed to the sub-panel and used
        // for scrolling is the first entry equal to item.
        int index = groups.indexOf(item);
        List<String> datas = FileUtil.getLocalPaths(item.getDataList(), item.getGroup_name(), 0);
        String name = TagLocalizer.localizeTag(activity, item.getGroup_name());
        new MultiFitGroupPanel(activity, configure, callback, index, datas, name).show(host);
        // Scrolls the list so the group that was opened is visible.
        groupRecycler.scrollToPosition(index);
    }

    private boolean openMatchingGroup(String name) {
        for (ResourceBean.GroupBean item : groups) {
            // The first group whose name matches is opened and the search stops there.
            if (TextUtils2.isEqual(item.getGroup_name(), name)) {
                openGroup(item);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAttach(ViewGroup parent) {
        super.onAttach(parent);
        // Registering here and unregistering in onDetach ties update events to the attached period
        // only.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        // Unregistered before the base detach, so no update event is handled while the panel is
        // being torn down.
        EventBus.getInstance().unregister(this);
        super.onDetach();
    }

    public void initViews() {
        rootView = activity.getLayoutInflater().inflate(R.layout.vw_multi_bg_group, null);
        int p = DensityUtil.dp2px(activity, 4.0f);
        groupRecycler = rootView.findViewById(R.id.bg_group_rv);
        groupRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        groupRecycler.addItemDecoration(new SpaceItemDecoration(0, true, false, p, p));
        groupAdapter = new GroupAdapter(activity, new GroupAdapter.GroupCallback() {
            @Override
            public int getSelectedIndex() {
                return selectedGroup;
            }

            @Override
            public void onGroupSelected(int index, ResourceBean.GroupBean group) {
                if (index == 0) {
                    ShopActivity.start(activity, 4, 4, false, 34);
                } else {
                    openGroup(group);
                }
            }

            @Override
            public void onDownloadRequested(ResourceBean.GroupBean group) {
                ShopDetailsActivity.start(activity, 0, group, 39);
            }
        });
        groupRecycler.setAdapter(groupAdapter);
        // Groups from the local config are loaded right away, before
        // ConfigLoader.fetchResourceConfig() is called.
        loadGroups();
        ConfigLoader.fetchResourceConfig();
    }

    public void selectGroup(String name) {
        if (groups == null || groupRecycler == null) {
            return;
        }
        if (openMatchingGroup(name)) {
            return;
        }
        // A name not found in the current list gets one retry after a reload; if it is still
        // missing, nothing is opened and nothing is reported.
        loadGroups();
        openMatchingGroup(name);
    }

    public void loadGroups() {
        groups.clear();
        // An empty placeholder group takes index 0, which onGroupSelected sends to the shop
        // instead of to a group panel.
        ResourceBean.GroupBean item = new ResourceBean.GroupBean();
        groups.add(item);
        groups.addAll(ConfigLoader.loadResourceConfig(activity).getBackgrounds());
        groupAdapter.setGroups(groups);
    }

    public void setSelectedGroup(int index) {
        // Only stores the index for the adapter and asks it to refresh; nothing is opened.
        selectedGroup = index;
        groupAdapter.refresh();
    }

    @Subscribe
    public void onResourceUpdate(ResourceUpdateEvent event) {
        loadGroups();
    }
}
