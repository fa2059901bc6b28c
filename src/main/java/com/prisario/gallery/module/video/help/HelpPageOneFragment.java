/*
 * First page of the player help overlay, where a tap on its guide view replaces the activity's
 * controller fragment with the second help page. It positions the progress and volume hint layouts
 * with margins that depend on orientation, applied once the views are built and again after each
 * configuration change. Margins are converted from dp to pixels against the host activity.
 */
package com.prisario.gallery.module.video.help;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseLoadFragment;
import com.lb.library.DensityUtil;

import photo.view.hd.gallery.R;

public class HelpPageOneFragment extends BaseLoadFragment {

	public static HelpPageOneFragment newInstance() {
		return new HelpPageOneFragment();
	}

	private LinearLayout progressLayout;
	private FrameLayout volumeLayoutParent;

	private void setupViews(View rootView) {
		rootView.findViewById(R.id.fragment_video_player_guide1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((VideoPlayActivity) activity).replaceControllerFragment(HelpPageTwoFragment.newInstance());
			}
		});
		progressLayout = rootView.findViewById(R.id.help_progress_layout);
		volumeLayoutParent = rootView.findViewById(R.id.help_volume_layout_parent);
		// The initial margins follow the orientation in effect when the views are created.
		updateMargins(getResources().getConfiguration());
	}

	private void updateMargins(Configuration configuration) {
		FrameLayout.LayoutParams progressLayoutParams = (FrameLayout.LayoutParams) progressLayout
				.getLayoutParams();
		FrameLayout.LayoutParams volumeLayoutParams = (FrameLayout.LayoutParams) volumeLayoutParent
				.getLayoutParams();
		// Portrait drops the progress hint 100 dp and insets the volume hint 60 dp at the sides
		// and 100 dp at the bottom; landscape clears the progress margin and uses 120 dp side
		// insets with no bottom margin.
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			progressLayoutParams.setMargins(0, DensityUtil.dp2px(activity, 100), 0, 0);
			volumeLayoutParams.setMargins(DensityUtil.dp2px(activity, 60), 0, DensityUtil.dp2px(activity, 60),DensityUtil.dp2px(activity, 100) );
		} else {
			progressLayoutParams.setMargins(0, 0, 0, 0);
			volumeLayoutParams.setMargins(DensityUtil.dp2px(activity, 120), 0, DensityUtil.dp2px(activity, 120),
					DensityUtil.dp2px(activity, 0));
		}
		progressLayout.setLayoutParams(progressLayoutParams);
		volumeLayoutParent.setLayoutParams(volumeLayoutParams);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Margins are taken from the resources' current configuration rather than from newConfig.
		updateMargins(getResources().getConfiguration());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_video_player_help1;
	}

	@Override
	protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
		setupViews(rootView);
	}

}
