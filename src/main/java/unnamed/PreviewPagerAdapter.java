package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.MetaFileList;
import com.belrelix.securedocs.impl.file.preview.image.ImagePreviewFragment;
import com.belrelix.securedocs.impl.file.preview.unsupported.UnsupportedPreviewFragment;

public class PreviewPagerAdapter extends FragmentStatePagerAdapter {
    private MetaFileList files = new MetaFileList();

    public PreviewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces the whole list and refreshes the pages.
     */
    public void setFiles(MetaFileList fileList) {
            files.clear();
            files.addAll(fileList);

            notifyDataSetChanged();
    }

    public MetaFile getFile(int position) {
        return files.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        MetaFile file = files.get(position);
        // Videos also use ImagePreviewFragment, through its video factory; other types get the
        // unsupported page.
        switch (file.type) {
            case IMAGE:
                fragment = imagePreview(file);
                break;
            case VIDEO:
                fragment = videoPreview(file);
                break;
            default:
                fragment = unsupportedPreview(file);
                break;
        }
        return fragment;
    }

    private Fragment imagePreview(MetaFile file) {
        return ImagePreviewFragment.newImageInstance(file.id, file.albumId);
    }

    private Fragment videoPreview(MetaFile file) {
        return ImagePreviewFragment.newVideoInstance(file.id, file.albumId);
    }

    /**
     * The extension keeps its dot: "report.pdf" gives ".pdf". A name without a dot is passed
     * whole: "README" gives "README".
     */
    private Fragment unsupportedPreview(MetaFile file) {
        int extStart = file.fileName.lastIndexOf('.');
        String ext = extStart == -1 ? file.fileName : file.fileName.substring(extStart, file.fileName.length());
        return UnsupportedPreviewFragment.newInstance(ext);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    /**
     * POSITION_NONE rebuilds every page on notifyDataSetChanged, so no page from an earlier list
     * is kept.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
