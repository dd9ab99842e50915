/*
 * Plugs the MetaFile loader into the image library at startup. registerComponents maps MetaFile
 * models to InputStream data through MetaFileModelLoader.Factory, and applyOptions leaves the
 * builder's defaults.
 */
package com.belrelix.securedocs.core.glide;

import android.content.Context;

import com.belrelix.securedocs.core.model.MetaFile;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Named in the manifest, so Glide.with(...).load(metaFile) finds the decrypting loader.
 */
public class MetaFileGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // The factory always builds the thumbnail kind of loader, so a full-size loader has to be
        // passed to a request directly.
        glide.register(MetaFile.class, InputStream.class, new MetaFileModelLoader.Factory());
    }
}
