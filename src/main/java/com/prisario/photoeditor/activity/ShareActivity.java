package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.utils.ImageLoader;

import app.common.FolderUtil;

import photo.view.hd.gallery.R;

/**
 * Shown after an editor has saved: the saved picture, and a button that offers it to other apps
 * through the system's share chooser.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_PARAMS = "key_share_params";

    private ShareParams params;

    public static void open(Activity activity, ShareParams params) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editor_share;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(EXTRA_PARAMS);
        if (params == null || params.getPaths() == null || params.getPaths().isEmpty()) {
            finish();
            return;
        }
        findViewById(R.id.shareBack).setOnClickListener(this);
        findViewById(R.id.shareHome).setOnClickListener(this);
        findViewById(R.id.shareButton).setOnClickListener(this);
        ImageLoader.loadImage(this, params.getPaths().get(0), (ImageView) findViewById(R.id.shareImage));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shareButton) {
            share();
        } else {
            finish();
        }
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The media store uri of the saved file (ImageSaver adds it there), or one that the app's
        // own provider serves while it is not there yet.
        intent.putExtra(Intent.EXTRA_STREAM, FolderUtil.getContentUri(this, params.getPaths().get(0)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.editorShare)));
    }
}
