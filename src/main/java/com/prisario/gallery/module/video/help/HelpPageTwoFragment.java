/*
 * Second and last help page, where a tap on its guide view asks the VideoPlayActivity to remove
 * the controller fragment, closing the help sequence that HelpPageOneFragment opened.
 */
package com.prisario.gallery.module.video.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseLoadFragment;

import photo.view.hd.gallery.R;

public class HelpPageTwoFragment extends BaseLoadFragment {

	public static HelpPageTwoFragment newInstance() {
		return new HelpPageTwoFragment();
	}

	private void setupViews(View rootView) {
		rootView.findViewById(R.id.fragment_video_player_guide2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((VideoPlayActivity) activity).removeControllerFragment();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_video_player_help2;
	}

	@Override
	protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
		setupViews(rootView);
	}

}
