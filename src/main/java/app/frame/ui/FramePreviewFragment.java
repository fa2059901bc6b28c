/*
 * Shows one frame preview image in a zoomable view. newInstance stores the path in the arguments
 * under "key_path", and initViews reads it back, caps zoom at 6 and loads the image. A tap on the
 * image goes back and resets zoom, and onResume also resets zoom so the preview reopens unscaled.
 */
package app.frame.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.TouchImageView;

import photo.view.hd.gallery.R;

public class FramePreviewFragment extends BaseFragment implements View.OnClickListener {
    private TouchImageView imageView;

    public static FramePreviewFragment newInstance(String previewPath) {
        FramePreviewFragment fragment = new FramePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_path", previewPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        mActivity.onBackPressed();
        imageView.resetZoom();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageView.resetZoom();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_frame_preview;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Expects the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        String previewPath = getArguments().getString("key_path");
        imageView = view.findViewById(R.id.preview_image);
        imageView.setMaxScale(6);
        imageView.setOnClickListener(this);
        ImageLoader.loadImage(mActivity, previewPath, imageView);
    }
}
