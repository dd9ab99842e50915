/*
 * onCreate starts a DecryptTask through the task manager. On success its callback points the
 * VideoView at the returned file and starts playback; on failure it shows a toast and closes the
 * activity. The output file name is fixed, so each run overwrites the previous decrypted copy.
 */
package com.belrelix.securedocs.impl.player;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.mvp.MVPActivity;

import java.io.File;

import unnamed.ApiException;
import unnamed.ApiTask;
import unnamed.Callback;
import unnamed.FileUtils;
import unnamed.RestoreFilesTask;

/**
 * Plays a video kept in the vault. The intent's data is the encrypted original; it is decrypted to
 * a file in the cache, which is played and removed when the player closes.
 */
public class PlayerActivity extends MVPActivity {

    @BindView(R.id.vVvPlayer)
    VideoView vVvPlayer;

    private File videoFile;

    private final Callback<File> decryptCallback = new Callback<File>() {
        @Override
        public void onSuccess(File result) {
            vVvPlayer.setVideoPath(result.getPath());
            vVvPlayer.start();
        }

        @Override
        public void onError(ApiException e) {
            Toast.makeText(PlayerActivity.this, R.string.error_general, Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_player);
        ButterKnife.bind(this);
        vVvPlayer.setMediaController(new MediaController(this));
        videoFile = new File(FileUtils.getCacheDir(this), "video");
        // The intent's data must be set by the caller. Only its path is used, so it is expected to
        // name a local file.
        getTaskManager().execute(new DecryptTask(new File(getIntent().getData().getPath()), videoFile), decryptCallback);
    }

    @Override
    protected void onDestroy() {
        vVvPlayer.stopPlayback();
        // This runs whether or not decryption has finished, and delete's false result for a
        // missing file is ignored.
        videoFile.delete();
        super.onDestroy();
    }

    /**
     * Being static, the task holds no reference to the activity. compute decrypts source into
     * target and returns target, which becomes the callback's result.
     */
    static class DecryptTask extends ApiTask<File> {
        private final File source;
        private final File target;

        DecryptTask(File source, File target) {
            super(File.class);
            this.source = source;
            this.target = target;
        }

        @Override
        protected File compute() throws Exception {
            RestoreFilesTask.decryptFile(source, target);
            return target;
        }
    }
}
