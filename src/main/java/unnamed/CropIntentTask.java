/*
 * Prepares a uCrop editing session for one stored file. It decrypts the file's original into a
 * fixed cache path and names a second cache path for the cropped output. It styles the crop screen
 * with the current theme colors and returns the Intent that launches the cropper. The file's album
 * id is also placed in the option bundle under its own key.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.design.R;
import android.support.v4.content.ContextCompat;

import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.impl.SecureApp;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class CropIntentTask extends ApiTask<Intent> {
    private final MetaFile file;

    public CropIntentTask(MetaFile file) {
        super(Intent.class);
        this.file = file;
    }

    @Override
    protected Intent compute() throws Exception {
        return buildCropIntent();
    }

    protected Intent buildCropIntent() throws Exception {
        Context context = SecureApp.getInstance();

        // Both cache names are fixed, so every crop uses the same two paths.
        File src = new File(FileUtils.getCacheDir(context) + File.separator + "file");
        RestoreFilesTask.decryptFile(
                new File(file.getOriginalPath(context)),
                src
        );

        File dest = new File(FileUtils.getCacheDir(context) + File.separator + "file_new");

        UCrop.Options options = new UCrop.Options();

        int[] attrs = {R.attr.colorPrimary, R.attr.colorPrimaryDark};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        // Indexes 0 and 1 follow the order of attrs; the app's own theme1 colors apply when the
        // theme gives no usable value.
        int primaryColor = ta.getColor(0,
                ContextCompat.getColor(context, com.belrelix.securedocs.R.color.theme1_color_primary));
        int primaryColorDarkColor = ta.getColor(1,
                ContextCompat.getColor(context, com.belrelix.securedocs.R.color.theme1_color_primary_dark));

        options.setToolbarColor(primaryColor);                  // set toolbar color
        options.setStatusBarColor(primaryColorDarkColor);       // set status bar color
        options.setActiveWidgetColor(primaryColor);             // set color of active views
        options.getOptionBundle().putString("com.yalantis.ucrop.MetaAlbumId", file.albumId); // set metaAlbumId

        // Recycled only after both colors are read, because a TypedArray must not be used once it
        // is returned.
        ta.recycle();

        return UCrop.of(Uri.fromFile(src), Uri.fromFile(dest))
                .withOptions(options)
                .getIntent(context);
    }
}
