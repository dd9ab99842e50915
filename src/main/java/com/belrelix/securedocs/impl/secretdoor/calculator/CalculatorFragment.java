/*
 * Adds an angle-mode toggle to the base calculator. The radian and degree buttons share the base
 * onClick, so the presenter receives them as ordinary keys, and it reports the current mode back
 * through showRadians or showDegrees.
 */
package com.belrelix.securedocs.impl.secretdoor.calculator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.widget.CalculatorEditText;

import unnamed.AngleModeView;
import unnamed.CalculatorPresenter;
import unnamed.PresenterHolder;

public class CalculatorFragment extends BaseCalculatorFragment<AngleModeView, CalculatorPresenter>
        implements View.OnClickListener, CalculatorEditText.OnTextSizeChangeListener, AngleModeView {

    @BindView(R.id.btn_rad)
    View mBtnRad;
    @BindView(R.id.btn_deg)
    View mBtnDeg;

    public static CalculatorFragment newInstance() {
        return new CalculatorFragment();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Both buttons must be TextViews with tags, because the base onClick casts them and reads
        // their tag.
        mBtnRad.setOnClickListener(this);
        mBtnDeg.setOnClickListener(this);
    }

    @Override
    protected PresenterHolder<AngleModeView, CalculatorPresenter> createPresenter() {
        return new PresenterHolder<>(this, new CalculatorPresenter(getBaseActivity()));
    }

    @Override
    public void showRadians() {
        // Only one of the two buttons is visible at a time. INVISIBLE rather than GONE keeps the
        // hidden button's space in the layout.
        mBtnDeg.setVisibility(View.INVISIBLE);
        mBtnRad.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDegrees() {
        mBtnRad.setVisibility(View.INVISIBLE);
        mBtnDeg.setVisibility(View.VISIBLE);
    }
}
