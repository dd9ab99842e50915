package com.belrelix.securedocs.impl.file.preview.unsupported;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;

/**
 * The pager's page for a file it cannot show: the file's extension.
 */
public class UnsupportedPreviewFragment extends Fragment {

    private static final String KEY_EXTENSION = "extension";

    @BindView(R.id.vTvExtension)
    TextView vTvExtension;

    private Unbinder unbinder;

    public static UnsupportedPreviewFragment newInstance(String ext) {
        UnsupportedPreviewFragment fragment = new UnsupportedPreviewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EXTENSION, ext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_unsupported_preview, container, false);
        unbinder = ButterKnife.bind(this, view);
        vTvExtension.setText(getArguments().getString(KEY_EXTENSION));
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }
}
