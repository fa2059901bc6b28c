/*
 * Offers the plain background choices (white, black, a color picker, gradients and a shop) as a
 * row of FrameLayout buttons, marking the chosen one with a rounded stroke set as its foreground.
 * A click on white or black only goes to the callback. A click on color, gradient or shop builds a
 * new sub-panel and shows it through the PanelHost. The highlight only moves through the public
 * select* methods, which onClick never calls. Of these, selectWhite and selectBlack also write the
 * color into MultiFitConfigure and redraw the preview.
 */
package editor.multifit.panel;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.lb.library.DensityUtil;
import photo.app.editor.R;

public class MultiFitColorPanel extends BasePanel implements View.OnClickListener {
    private PanelHost host;
    private MultiFitCallback callback;
    private MultiFitActivity activity;
    private MultiFitConfigure configure;

    private FrameLayout whiteBtn;
    private FrameLayout blackBtn;
    private FrameLayout colorBtn;
    private FrameLayout gradientBtn;
    private ViewGroup container;
    /**
     * A single drawable is shared by all the buttons; highlight keeps it on at most one child at a
     * time.
     */
    private GradientDrawable borderDrawable;
    private ImageView thumb1;
    private ImageView thumb2;
    private ImageView thumb3;
    private ImageView thumb4;
    private ImageView thumb5;
    private FrameLayout shopBtn;

    public MultiFitColorPanel(MultiFitActivity activity, MultiFitConfigure configure, MultiFitCallback callback, PanelHost host) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        this.callback = callback;
        this.host = host;
        initViews();
    }

    @Override
    public void onAttach(ViewGroup parent) {
        super.onAttach(parent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void refresh() {
    }

    public void initViews() {
        rootView = activity.getLayoutInflater().inflate(R.layout.vw_multi_bg_main, null);
        container = rootView.findViewById(R.id.bg_options_lay);
        // The image option in this layout is hidden in this panel.
        rootView.findViewById(R.id.image_btn).setVisibility(View.GONE);
        whiteBtn = rootView.findViewById(R.id.white_btn);
        blackBtn = rootView.findViewById(R.id.black_btn);
        colorBtn = rootView.findViewById(R.id.color_btn);
        gradientBtn = rootView.findViewById(R.id.gradient_btn);
        shopBtn = rootView.findViewById(R.id.shop_btn);

        whiteBtn.setOnClickListener(this);
        blackBtn.setOnClickListener(this);
        colorBtn.setOnClickListener(this);
        gradientBtn.setOnClickListener(this);
        shopBtn.setOnClickListener(this);

        thumb1 = rootView.findViewById(R.id.thumb1);
        thumb2 = rootView.findViewById(R.id.thumb2);
        thumb3 = rootView.findViewById(R.id.thumb3);
        thumb4 = rootView.findViewById(R.id.thumb4);
        thumb5 = rootView.findViewById(R.id.thumb5);
        // This radius is for the border drawable; the thumbnails below are given their own radius
        // value instead.
        int cornerRadius = DensityUtil.dp2px(activity, 4.0f);

        int radius = 5;
        ImageLoader.loadIcon(activity, R.drawable.multi_bg_thumb1, thumb1, radius);
        ImageLoader.loadIcon(activity, R.drawable.multi_bg_thumb2, thumb2, radius);
        ImageLoader.loadIcon(activity, R.drawable.multi_bg_thumb3, thumb3, radius);
        ImageLoader.loadIcon(activity, R.drawable.multi_bg_thumb4, thumb4, radius);
        ImageLoader.loadIcon(activity, R.drawable.multi_bg_thumb5, thumb5, radius);

        borderDrawable = new GradientDrawable();
        borderDrawable.setStroke(DensityUtil.dp2px(activity, 2.0f), androidx.core.content.ContextCompat.getColor(activity, R.color.colorBorder));
        borderDrawable.setCornerRadius(cornerRadius);
        // White starts highlighted at construction, whatever background the configure actually
        // holds.
        highlight(whiteBtn);
    }

    public void selectWhite() {
        configure.setColorBg(Color.WHITE, false);
        activity.refreshPreview();
        highlight(whiteBtn);
    }

    public void selectBlack() {
        configure.setColorBg(Color.BLACK, false);
        activity.refreshPreview();
        highlight(blackBtn);
    }

    /**
     * Only the highlight changes here; the color itself is applied by the picker panel.
     */
    public void selectColor() {
        highlight(colorBtn);
    }

    public void selectGradient() {
        highlight(gradientBtn);
    }

    public void selectShop() {
        highlight(shopBtn);
    }

    public void highlight(FrameLayout layout) {
        // Every child of the container is cast to FrameLayout, so adding any other view type to
        // that layout would throw. For example, highlight(blackBtn) gives the black button the
        // border and clears the foreground of every other child.
        for (int i = 0; i < container.getChildCount(); i++) {
            FrameLayout child = (FrameLayout) container.getChildAt(i);
            child.setForeground(child == layout ? borderDrawable : null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.white_btn) {
            callback.onWhiteSelected();
        } else if (id == R.id.black_btn) {
            callback.onBlackSelected();
        } else if (id == R.id.color_btn) {
            // Each tap builds a new picker, so its selection is worked out again from the
            // configure in show().
            new MultiFitColorPicker(activity, configure, callback).show(host);
        } else if (id == R.id.gradient_btn) {
            new MultiFitGradientPanel(activity, configure, callback).show(host);
        } else if (id == R.id.shop_btn) {
            new MultiFitShopPanel(activity, configure, callback).show(host);
        }
    }
}
