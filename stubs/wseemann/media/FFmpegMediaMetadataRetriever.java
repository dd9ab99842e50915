// Stand-in for FFmpegMediaMetadataRetriever, whose library ships only native code for Android
// devices: it hands each call on to the platform's MediaMetadataRetriever.
package wseemann.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class FFmpegMediaMetadataRetriever {
    public static final String METADATA_KEY_DURATION = "duration";
    public static final String METADATA_KEY_ROTATE = "rotate";

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    /**
     * Keys other than rotate all read duration here; FFmpegMediaMetadataRetriever returns the
     * requested key.
     */
    public String extractMetadata(String key) {
        return retriever.extractMetadata(METADATA_KEY_ROTATE.equals(key)
                ? MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION : MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public Bitmap getFrameAtTime(long time) {
        return retriever.getFrameAtTime(time);
    }
}
