/*
 * Loads the break-in photo straight from the file path with Glide and offers an up button that
 * simply finishes the activity.
 */
package com.belrelix.securedocs.impl.settings.alerts.preview;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Shows one break-in photo, the file named by the "image_path" extra.
 */
public class AlertsPreviewActivity extends MVPActivity {

    @BindView(R.id.vIvPreview)
    ImageView vIvPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_alerts_preview);
        ButterKnife.bind(this);
        // This expects the theme to supply an action bar; without one, getSupportActionBar returns
        // null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The image_path extra must be set, because new File(null) throws NullPointerException.
        // DiskCacheStrategy.NONE keeps Glide from writing copies of the photo to its disk cache.
        Glide.with(this)
                .load(new File(getIntent().getStringExtra("image_path")))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(vIvPreview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
