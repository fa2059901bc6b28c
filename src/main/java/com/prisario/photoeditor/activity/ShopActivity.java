/*
 * Hosts the shop tabs in a ViewPager2 and turns a choice made in the shop into either a result for
 * the caller or a jump into photo selection. The caller passes a module code, a page index and a
 * show-all flag. initViews reads these and builds either six pages with a TabLayout, or one page
 * with the tabs hidden. onFontSelected, onFrameSelected and onGroupSelected branch on the module.
 * Module -1 opens photo selection with a PhotoSelectListener that carries the choice, modules 0,
 * 1, 2, 4 and 5 return the choice through setResult and finish, and any other module does nothing.
 * onTemplateSelected always opens photo selection.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.AppConfig;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtil;

import photo.view.hd.gallery.R;
import app.frame.ui.BackgroundFragment;
import app.frame.ui.DecorateFragment;
import lib.photo.editor.ui.shop.FontFragment;
import app.frame.ui.FrameTabFragment;
import lib.photo.editor.ui.shop.StickerFragment;
import lib.photo.editor.ui.shop.TextureFragment;

public class ShopActivity extends BaseActivity {

    /**
     * Read from key_open_module in initViews; it defaults to -1 when the extra is absent.
     */
    private int module;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    /**
     * The extras are read back in initViews. openPager indexes the page order sticker, font,
     * decorate, texture, background, frame.
     */
    public static void start(Activity activity, int module, int openPager, boolean showAll, int requestCode) {
        // The result arrives in the calling activity under requestCode.
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra("key_open_module", module);
        intent.putExtra("key_shop_open_pager", openPager);
        intent.putExtra("key_shop_show_all_pager", showAll);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment fragment, int module, int openPager, boolean showAll, int requestCode) {
        // Same extras as start, but the result is delivered to the fragment instead of its
        // activity.
        Intent intent = new Intent(fragment.getActivity(), ShopActivity.class);
        intent.putExtra("key_open_module", module);
        intent.putExtra("key_shop_open_pager", openPager);
        intent.putExtra("key_shop_show_all_pager", showAll);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void onFontSelected(FontEntity font) {
        switch (this.module) {
            case -1:
                PhotoSelectListener photoSelectListener = new PhotoSelectListener();
                photoSelectListener.setFont(font);
                PhotoSelectParams photoSelectParams = new PhotoSelectParams();
                photoSelectParams.setIndex(-1);
                // Index -1 is passed, and up to 18 photos may be picked.
                photoSelectParams.setMaxCount(18);
                photoSelectParams.setListener(photoSelectListener);
                // Photo selection opens with request code 0.
                AppConfig.openPhotoSelect(this, 0, photoSelectParams);
                break;
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
                Intent intent = new Intent();
                // The font travels back under key_use_font, and finish hands the result to whoever
                // started this screen.
                intent.putExtra("key_use_font", font);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Works the same way as onFontSelected, but the listener gets the frame and the result key is
     * key_use_frame.
     */
    public void onFrameSelected(FrameBean.Frame frame) {
        switch (this.module) {
            case -1:
                PhotoSelectListener photoSelectListener = new PhotoSelectListener();
                photoSelectListener.setFrame(frame);
                PhotoSelectParams photoSelectParams = new PhotoSelectParams();
                photoSelectParams.setIndex(-1);
                photoSelectParams.setMaxCount(18);
                photoSelectParams.setListener(photoSelectListener);
                AppConfig.openPhotoSelect(this, 0, photoSelectParams);
                break;
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
                Intent intent = new Intent();
                intent.putExtra("key_use_frame", frame);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Ignores module; the selection limit comes from the template, so a template whose amount is 4
     * allows at most 4 photos.
     */
    public void onTemplateSelected(Template template) {
        PhotoSelectListener photoSelectListener = new PhotoSelectListener();
        photoSelectListener.setTemplate(template);
        PhotoSelectParams photoSelectParams = new PhotoSelectParams();
        photoSelectParams.setIndex(-1);
        photoSelectParams.setMaxCount(template.getAmount());
        photoSelectParams.setListener(photoSelectListener);
        AppConfig.openPhotoSelect(this, 0, photoSelectParams);
    }

    public void onGroupSelected(int position, String groupName) {
        // A null group name is ignored for every module.
        if (groupName == null) {
            return;
        }
        switch (this.module) {
            case -1:
                PhotoSelectListener photoSelectListener = new PhotoSelectListener();
                photoSelectListener.setGroupPosition(position);
                photoSelectListener.setGroupName(groupName);
                PhotoSelectParams photoSelectParams = new PhotoSelectParams();
                photoSelectParams.setIndex(-1);
                // Group position 2 limits the selection to a single photo; every other position
                // allows 18.
                photoSelectParams.setMaxCount(position == 2 ? 1 : 18);
                photoSelectParams.setListener(photoSelectListener);
                AppConfig.openPhotoSelect(this, 0, photoSelectParams);
                return;
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
                Intent intent = new Intent();
                // Only the group name is returned, under key_use_group; the position is dropped on
                // this path.
                intent.putExtra("key_use_group", groupName);
                setResult(RESULT_OK, intent);
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                ShopActivity.this.onBackPressed();
            }
        });
        // Defaults when extras are missing: module -1, page 0, and all pages shown.
        this.module = getIntent().getIntExtra("key_open_module", -1);
        final int openPager = getIntent().getIntExtra("key_shop_open_pager", 0);
        final boolean showAllPager = getIntent().getBooleanExtra("key_shop_show_all_pager", true);
        this.tabLayout = findViewById(R.id.tabLayout);
        this.viewPager = findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // Six fixed pages, or a single page chosen by openPager.
                return showAllPager ? 6 : 1;
            }

            @Override
            public Fragment createFragment(int position) {
                // Fixed order: sticker, font, decorate, texture, background. Position 5 and above
                // gives frame.
                if (showAllPager) {
                    if (position == 0) {
                        return new StickerFragment();
                    }
                    if (position == 1) {
                        return new FontFragment();
                    }
                    if (position == 2) {
                        return new DecorateFragment();
                    }
                    if (position == 3) {
                        return new TextureFragment();
                    }
                    if (position == 4) {
                        return new BackgroundFragment();
                    }
                    return new FrameTabFragment();
                }
                // With one page, position is always 0, so openPager picks the fragment instead.
                // For example, openPager 3 gives TextureFragment; any value other than 0 to 4
                // gives FrameTabFragment.
                if (openPager == 0) {
                    return new StickerFragment();
                }
                if (openPager == 1) {
                    return new FontFragment();
                }
                if (openPager == 2) {
                    return new DecorateFragment();
                }
                if (openPager == 3) {
                    return new TextureFragment();
                }
                if (openPager == 4) {
                    return new BackgroundFragment();
                }
                return new FrameTabFragment();
            }
        });
        // Single-page mode returns here and skips the mediator, the indicator and setCurrentItem,
        // since the only page is already current.
        if (!showAllPager) {
            this.tabLayout.setVisibility(View.GONE);
            return;
        }
        // attach() creates one tab per adapter page and keeps the tab selection and the pager in
        // sync.
        new TabLayoutMediator(this.tabLayout, this.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View inflate = LayoutInflater.from(ShopActivity.this).inflate(R.layout.shopTabItem, tab.view, false);
                TextView textView = inflate.findViewById(R.id.tabTitle);
                // A color selector switches the title between the normal and the selected color as
                // the tab changes.
                textView.setTextColor(ColorUtil.createSelector(ContextCompat.getColor(ShopActivity.this, R.color.tabTextNormal), ContextCompat.getColor(ShopActivity.this, R.color.tabTextSelected)));
                // Titles follow the same order as createFragment, so tab i labels page i.
                textView.setText(position == 0 ? R.string.sticker : position == 1 ? R.string.font : position == 2 ? R.string.decorate : position == 3 ? R.string.texture : position == 4 ? R.string.background : R.string.frame);
                tab.setCustomView(inflate);
            }
        }).attach();
        // The indicator drawable is built from 30dp and 4dp, converted to pixels for this screen.
        this.tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(this, DensityUtil.dp2px(this, 30.0f), DensityUtil.dp2px(this, 4.0f)));
        ViewUtils.disableTabTooltips(this.tabLayout);
        // Jumps to the requested page without a smooth-scroll animation. This must run after the
        // adapter is set, or there is no page to select.
        this.viewPager.setCurrentItem(openPager, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activityShop;
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK with an empty Intent, so callers must check for the
        // key_use_* extras rather than the result code.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }
}
