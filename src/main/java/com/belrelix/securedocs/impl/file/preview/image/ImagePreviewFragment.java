package com.belrelix.securedocs.impl.file.preview.image;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.glide.MetaFileModelLoader;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.exception.MetaFileException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import org.greenrobot.eventbus.EventBus;

import unnamed.AlbumItemsPresenter;
import unnamed.BaseMvpFragment;
import unnamed.PresenterHolder;
import unnamed.VideoOpenPresenter;
import unnamed.VideoOpenView;

/**
 * One page of the file pager: the decrypted picture of an image, or of a video with a play button
 * that opens the player. A tap on the picture shows or hides the pager's controls.
 */
public class ImagePreviewFragment extends BaseMvpFragment<VideoOpenView, VideoOpenPresenter>
        implements VideoOpenView {

    private static final String KEY_FILE_ID = "file_id";

    private static final String KEY_ALBUM_ID = "album_id";

    /** Read by VideoOpenPresenter.openVideoIfNeeded from the arguments. */
    private static final String KEY_VIDEO = "video_flag";

    @BindView(R.id.vIvPreview)
    ImageView vIvPreview;

    @BindView(R.id.vIvPlay)
    ImageView vIvPlay;

    private Unbinder unbinder;

    public static ImagePreviewFragment newImageInstance(String id, String albumId) {
        return newInstance(id, albumId, false);
    }

    public static ImagePreviewFragment newVideoInstance(String id, String albumId) {
        return newInstance(id, albumId, true);
    }

    private static ImagePreviewFragment newInstance(String id, String albumId, boolean isVideo) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_FILE_ID, id);
        args.putString(KEY_ALBUM_ID, albumId);
        args.putBoolean(KEY_VIDEO, isVideo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PresenterHolder<VideoOpenView, VideoOpenPresenter> createPresenter() {
        return new PresenterHolder<>(this, new VideoOpenPresenter(getBaseActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_image_preview, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vIvPlay.setVisibility(getArguments().getBoolean(KEY_VIDEO) ? View.VISIBLE : View.GONE);
        try {
            MetaFile file = MetaFile.getMetaFromId(getContext(),
                    getArguments().getString(KEY_FILE_ID), getArguments().getString(KEY_ALBUM_ID));
            getPresenter().setFile(file);
            // Decrypted pictures stay out of the disk cache; a new content hash (an edit) is a new
            // picture.
            Glide.with(this)
                    .using(new MetaFileModelLoader(getContext(), true))
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new StringSignature(file.contentHash))
                    .into(vIvPreview);
        } catch (MetaFileException e) {
            Log.e(ImagePreviewFragment.class.getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.vIvPreview)
    public void onPreviewClick() {
        EventBus.getDefault().post(new AlbumItemsPresenter.ToggleSlideShowEvent());
    }

    @OnClick(R.id.vIvPlay)
    public void onPlayClick() {
        getPresenter().openVideoIfNeeded(getArguments());
    }
}
