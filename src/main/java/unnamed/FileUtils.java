/*
 * Finds the app storage directories and creates them when absent, preferring the first external
 * app-specific location and falling back to internal storage. It also derives file names,
 * shareable URIs and MIME types. getAlertsDir builds on getCacheDir. getFileUri and getMimeType
 * together let a stored file be handed to other apps along with its type.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils extends BaseFileUtils {

    public static File getFilesDir(Context context) {
        // Index 0 is the primary external location, and that entry is null when the location is
        // unavailable. The result of mkdirs is ignored, so the returned directory may not exist if
        // creation fails.
        File dir = ContextCompat.getExternalFilesDirs(context, null)[0];
        if (dir != null) {
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            dir = context.getFilesDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    public static File getCacheDir(Context context) {
        File dir = ContextCompat.getExternalCacheDirs(context)[0];
        // Without external storage the internal cache is used, as getFilesDir does.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getAlertsDir(Context context) {
        // A folder named "alerts" under whichever cache directory getCacheDir picked, created when
        // absent.
        File dir = new File(getCacheDir(context) + File.separator + "alerts");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Takes the text after the last '/': "a/b/photo.jpg" gives "photo.jpg", or "photo" without the
     * extension. "x.tar.gz" loses only ".gz". Null or empty input returns null.
     */
    public static String getFileName(String uri, boolean withExtension) {
        String fileName = null;
        if (!TextUtils.isEmpty(uri)) {
            int index = uri.lastIndexOf("/");
            fileName = uri.substring(index + 1);
            if (!withExtension) {
                index = fileName.lastIndexOf(".");
                // A name without a dot has no extension to drop.
                if (index != -1) {
                    fileName = fileName.substring(0, index);
                }
            }
        }
        return fileName;
    }

    public static Uri getFileUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            uri = FileProvider.getUriForFile(context, "com.belrelix.securedocs.fileprovider", file);
        else
            uri = Uri.fromFile(file);
        return uri;
    }

    public static String getMimeType(Context context, Uri uri) {
        String mimeType;
        String scheme = uri.getScheme();
        // The uri must have a scheme. Content URIs ask the ContentResolver for the type;
        // everything else is resolved by file extension.
        if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            mimeType = context.getContentResolver().getType(uri);
        } else {
            String url = uri.toString();
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            // When getFileExtensionFromUrl finds no extension, the text after the last dot is used
            // instead. The length check keeps a trailing dot from giving an empty extension. With
            // no dot at all the extension stays empty, and the lookup finds no type.
            if (TextUtils.isEmpty(fileExtension)) {
                int lastIndex = url.lastIndexOf(".");
                if (lastIndex != -1 && lastIndex + 1 != url.length())
                    fileExtension = url.substring(lastIndex + 1, url.length());
            }
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    public static String getCommonMimeType(String mimeType1, String mimeType2) {
        if (mimeType1.contains("image")) {
            if (!mimeType2.contains("image")) {
                return "*/*";
            } else {
                return "image/*";
            }
        } else if (mimeType1.contains("video")) {
            if (!mimeType2.contains("video")) {
                return "*/*";
            } else {
                return "video/*";
            }
        } else if (mimeType1.contains("application")) {
            if (mimeType2.contains("image") || mimeType2.contains("video")) {
                return "*/*";
            } else {
                return "application/*";
            }
        }
        return "*/*";
    }
}
