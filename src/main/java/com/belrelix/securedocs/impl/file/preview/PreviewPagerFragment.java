/*
 * Shows the files of one album full screen in a swipeable pager, with a toolbar and a bottom row
 * of buttons for slide show, export, move and delete. The arguments from newInstance feed the
 * presenter built in createPresenter, and the presenter answers through the view methods such as
 * showFiles, setTrashMode, nextSlide and showSignIn. Confirmation dialogs report back over the
 * default EventBus, registered from onStart to onStop, and onMessageEvent routes a positive answer
 * to the presenter by request code. The controlsHidden and slideShowStopped flags are shared by
 * the delayed hide task, the slide-show button and the toggle, and they decide when the toolbar
 * and button row slide off screen.
 */
package com.belrelix.securedocs.impl.file.preview;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.MetaFileList;
import com.belrelix.securedocs.core.widget.HackyViewPager;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.file.move.FileMoveBottomFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AlbumItemsMvpView;
import unnamed.AlbumItemsPresenter;
import unnamed.AlertDialogFragment;
import unnamed.BaseMvpDialogFragment;
import unnamed.PresenterHolder;
import unnamed.PreviewPagerAdapter;
import unnamed.ProgressDialogFragment;

/**
 * Acts as both the pager's page listener and the presenter's view, so setUpPager registers it with
 * the pager and onDestroyView removes it.
 */
public class PreviewPagerFragment extends BaseMvpDialogFragment<AlbumItemsMvpView, AlbumItemsPresenter>
        implements ViewPager.OnPageChangeListener, AlbumItemsMvpView {

    private static final String KEY_ALBUM_ID = "album_id";

    /**
     * The same key names the starting page in the arguments and the current page in the saved
     * state.
     */
    private static final String KEY_PAGE_POSITION = "page_position";

    private static final String KEY_IS_TRASH = "is_trash";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.vVpPreview)
    HackyViewPager vVpPreview;

    @BindView(R.id.vLlActions)
    LinearLayout vLlActions;

    @BindView(R.id.vIbSlideShow)
    ImageButton vIbSlideShow;

    @BindView(R.id.vIbExport)
    ImageButton vIbExport;

    @BindView(R.id.vIbMoveToAlbum)
    ImageButton vIbMoveToAlbum;

    @BindView(R.id.vIbDelete)
    ImageButton vIbDelete;

    private Unbinder unbinder;

    private PreviewPagerAdapter pagerAdapter;

    /**
     * Set by setTrashMode; while true, the edit item stays hidden and updateEditVisibility leaves
     * it alone.
     */
    private boolean inTrash;

    private MenuItem editItem;
    private Handler handler;

    /**
     * True after hideControls has started its slide-out animation and false after showControls; it
     * picks which way toggleSlideShowControls goes.
     */
    boolean controlsHidden = false;
    /**
     * Set to true by toggleSlideShowControls and never cleared in this class, so after the first
     * toggle the timed hide no longer runs.
     */
    boolean slideShowStopped = false;

    /**
     * Posted 4000 ms after each onStart; it does nothing if the controls are already hidden or the
     * user has toggled them.
     */
    Runnable hideControlsRunnable = () -> {
        if (!controlsHidden && !slideShowStopped) hideControls();
    };

    /**
     * Arguments are restored with the fragment, so the album id, start page and trash flag still
     * reach createPresenter after re-creation.
     */
    public static PreviewPagerFragment newInstance(@NonNull String albumId, int pagePosition, boolean isInTrash) {
        PreviewPagerFragment fragment = new PreviewPagerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ALBUM_ID, albumId);
        args.putInt(KEY_PAGE_POSITION, pagePosition);
        args.putBoolean(KEY_IS_TRASH, isInTrash);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PresenterHolder<AlbumItemsMvpView, AlbumItemsPresenter> createPresenter() {
        String albumId = getArguments().getString(KEY_ALBUM_ID);
        int pagePosition = getArguments().getInt(KEY_PAGE_POSITION);
        boolean isInTrash = getArguments().getBoolean(KEY_IS_TRASH);
        // The presenter gets this fragment as its view, so its results come back through the view
        // methods below.
        return new PresenterHolder<>(this, new AlbumItemsPresenter(getAppCompatActivity(), this, albumId, pagePosition, isInTrash));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs on the main thread, so the hide task it posts also runs
        // there; it must exist before onStart posts to it.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        // Drops a pending hide task so it cannot run after the fragment is gone.
        handler.removeCallbacks(hideControlsRunnable);
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_preview_pager, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Runs after bind because setUpToolbar uses the bound toolbar field.
        setUpToolbar();
        return view;
    }

    private void setUpToolbar() {
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.preview_main_color));
        // Makes this toolbar the activity's action bar, so the up arrow arrives as
        // android.R.id.home in onOptionsItemSelected.
        getAppCompatActivity().setSupportActionBar(toolbar);
        ActionBar actionBar = getAppCompatActivity().getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpPager();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.preview_file, menu);
        // Kept so updateEditVisibility can show or hide the item later without a menu rebuild.
        editItem = menu.findItem(R.id.edit);
        editItem.setVisible(!inTrash);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar's up arrow acts like the back key.
                getActivity().onBackPressed();
                break;
            }
            case R.id.edit: {
                editCurrentFile();
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void setUpPager() {
        vVpPreview.addOnPageChangeListener(this);
        // The pages are this fragment's children, so they end with it.
        pagerAdapter = new PreviewPagerAdapter(getChildFragmentManager());
        vVpPreview.setAdapter(pagerAdapter);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page the pager shows at save time.
        outState.putInt(KEY_PAGE_POSITION, vVpPreview.getCurrentItem());
    }

    @Override
    public void onDestroyView() {
        // Runs before unbind nulls vVpPreview, which it reads.
        vVpPreview.removeOnPageChangeListener(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dialog button events are delivered only while the fragment is started.
        EventBus.getDefault().register(this);
        // For example, the controls slide away 4 seconds after the fragment becomes visible unless
        // they are already hidden or the user has toggled them.
        handler.postDelayed(hideControlsRunnable, 4000);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @OnClick(R.id.vIbSlideShow)
    public void onSlideShowClick(ImageButton view) {
        // The controls are hidden first, then the presenter drives paging through nextSlide.
        if(!controlsHidden) hideControls();
        getPresenter().startSlideShow();
    }

    @OnClick(R.id.vIbExport)
    public void onExportClick(ImageButton view) {
        // 104: export request code
        AlertDialogFragment.showPositiveNegative(
                getString(R.string.export_file_alert, getResources().getQuantityString(R.plurals.file, 1, 1)),
                getString(R.string.yes),
                getString(R.string.cancel),
                getFragmentManager(), 104);
    }

    @OnClick(R.id.vIbMoveToAlbum)
    public void onMoveToAlbumClick(ImageButton view) {
        try {
            // If the lookup for the current page throws IndexOutOfBoundsException, the catch below
            // shows a general error toast instead.
            MetaFile file = pagerAdapter.getFile(vVpPreview.getCurrentItem());
            String albumId = file.albumId;
            ArrayList<String> filesIds = new ArrayList<>();
            filesIds.add(file.id);
            // The move sheet gets the file's source album and a one-item id list.
            FileMoveBottomFragment.show(getFragmentManager(), albumId, filesIds);
        } catch(IndexOutOfBoundsException e) {
            showMessage(getString(R.string.error_general));
            Log.e(PreviewPagerFragment.class.getSimpleName(), e.getMessage(), e);
        }
    }

    @OnClick(R.id.vIbDelete)
    public void onDeleteClick(ImageButton view) {
        // The confirmed answer returns through onMessageEvent.
        getPresenter().confirmRemove();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void editCurrentFile() {
        getPresenter().requestCropIntent(pagerAdapter.getFile(vVpPreview.getCurrentItem()));
    }

    public void updateEditVisibility() {
        if (!inTrash) {
            // Only images can be edited, and GIF images are left out. For example, an image named
            // photo.jpg shows the item, while an image whose name maps to image/gif hides it, and
            // so does any non-image.
            MetaFile file = pagerAdapter.getFile(vVpPreview.getCurrentItem());
            if (file.type == MetaFile.Type.IMAGE) {
                String mimeType = MetaFile.getMimeTypeFromString(file.fileName);
                if ("image/gif".equals(mimeType)) {
                    editItem.setVisible(false);
                } else {
                    editItem.setVisible(true);
                }
            } else {
                editItem.setVisible(false);
            }
        }
    }

    //region album items mvp view methods
    @Override
    public void showFiles(final MetaFileList items, final int selectedFilePosition) {
        if (items.isEmpty()) {
            // An empty list leaves the preview by popping this fragment off the back stack.
            getFragmentManager().popBackStack();
        } else {
            pagerAdapter.setFiles(items);
            // Jumps without animation; updateEditVisibility runs after setFiles and this jump so
            // that it checks the file now shown.
            vVpPreview.setCurrentItem(selectedFilePosition, false);
            updateEditVisibility();
            // The title is set only if the pager landed on the requested index. For example, index
            // 2 of 5 files gives 3, then the of string, then 5.
            if(vVpPreview.getCurrentItem() == selectedFilePosition)
                toolbar.setTitle((selectedFilePosition + 1) + SecureApp.getInstance().getString(R.string.of) + vVpPreview.getAdapter().getCount());
        }
    }
    //endregion

    //region view pager listener
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        updateEditVisibility();
        // Same title format as showFiles, so swiping keeps the page counter current.
        toolbar.setTitle((position + 1) + SecureApp.getInstance().getString(R.string.of) + vVpPreview.getAdapter().getCount());
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }
    //endregion

    @Override
    public void nextSlide() {
        // Posted to the UI thread so the presenter may call it from any thread; the null check
        // skips the step once the views have been unbound.
        getActivity().runOnUiThread(() -> {
            if (vVpPreview != null) {
                // For example, at index 3 of 4 files, 4 < 4 is false, so the slide show stops
                // instead of moving on.
                if (vVpPreview.getCurrentItem() + 1 < vVpPreview.getAdapter().getCount())
                    vVpPreview.setCurrentItem(vVpPreview.getCurrentItem() + 1, true);
                else
                    getPresenter().stopSlideShowAndNotify();
            }
        });
    }

    @Override
    public void showProgress() {
        ProgressDialogFragment.showProgress(getString(R.string.exporting), getFragmentManager());
    }

    @Override
    public void hideProgress() {
        ProgressDialogFragment.dismissProgress(getFragmentManager());
    }

    @Override
    public void refreshFiles() {
        // Makes the pager re-read the adapter's pages after the presenter changes the files.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTrashMode(boolean isInTrash) {
        // In trash mode only the slide show and export buttons are hidden; move and delete stay.
        vIbSlideShow.setVisibility(isInTrash ? View.GONE : View.VISIBLE);
        vIbExport.setVisibility(isInTrash ? View.GONE : View.VISIBLE);
        // The flag is set before the menu is invalidated so that the rebuilt menu sees the new
        // value.
        this.inTrash = isInTrash;
        getActivity().invalidateOptionsMenu(); // implicit onCreateOptionsMenu
    }

    @Override
    public void showSignIn() {
        FragmentManager fragmentManager = getFragmentManager();
        // Pops the first back stack entry and everything above it; this needs at least one entry
        // on the back stack.
        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void toggleSlideShowControls() {
        // After the user's first toggle, the timed hide task stops acting.
        slideShowStopped = true;
        if(controlsHidden) showControls();
        else hideControls();
    }

    @Subscribe
    public void onMessageEvent(AlertDialogFragment.ButtonClickEvent event) {
        // Negative clicks are ignored.
        if (event.type == AlertDialogFragment.ButtonClickEvent.ButtonType.POSITIVE) {
            try {
                MetaFile file = pagerAdapter.getFile(vVpPreview.getCurrentItem());
                String albumId = file.albumId;
                ArrayList<String> filesIds = new ArrayList<>();
                filesIds.add(file.id);

                // Code 103 deletes, 104 exports and 110 moves to trash, each acting on only the
                // current page's file; other codes do nothing.
                if (event.requestCode == 103) {
                    getPresenter().deleteItems(vVpPreview.getCurrentItem(), albumId, filesIds);

                } else if (event.requestCode == 104) {
                    getPresenter().exportItems(vVpPreview.getCurrentItem(), albumId, filesIds);

                } else if(event.requestCode == 110) {
                    getPresenter().moveToTrash(vVpPreview.getCurrentItem(), albumId, filesIds);

                }
            } catch(IndexOutOfBoundsException e) {
                Log.e(PreviewPagerFragment.class.getSimpleName(), e.getMessage(), e);
                showMessage(getString(R.string.error_general));
            }
        }
    }

    void hideControls() {
        // The delayed task can fire after the views are unbound, when toolbar is null.
        if(toolbar != null) {
            // Shifting the toolbar up by its bottom edge moves it fully off the top; the button
            // row moves down by its own height.
            toolbar.animate().translationY(-toolbar.getBottom()).setInterpolator(new AccelerateInterpolator()).start();
            vLlActions.animate().translationY(vLlActions.getHeight()).setInterpolator(new AccelerateInterpolator()).start();
            controlsHidden = true;
        }
    }

    private void showControls() {
        // Has no null check. Its only caller, toggleSlideShowControls, runs while the views are bound.
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).start();
        vLlActions.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).start();
        controlsHidden = false;
    }
}
