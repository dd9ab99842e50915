/*
 * Hosts a calculator screen whose key presses go to a presenter, which updates the display through
 * the BaseCalculatorView methods. onCreateView inflates the layout and binds the three views.
 * onViewCreated routes keypad clicks to onClick, and onClick forwards each key's label and tag to
 * the presenter. The presenter then appends to, clears or overwrites the expression field and sets
 * the result line, and a text-size change on the expression field starts a scale animation.
 * Subclasses choose the concrete view and presenter types and may add keys of their own.
 */
package com.belrelix.securedocs.impl.secretdoor.calculator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.widget.CalculatorEditText;
import com.belrelix.securedocs.core.widget.CalculatorView;

import unnamed.AlertDialogFragment;
import unnamed.BaseCalculatorPresenter;
import unnamed.BaseCalculatorView;
import unnamed.BaseMvpFragment;
import unnamed.KeyboardUtils;
import unnamed.ProgressDialogFragment;
import unnamed.ViewUtils;

public abstract class BaseCalculatorFragment<V extends BaseCalculatorView, P extends BaseCalculatorPresenter<V>>
        extends BaseMvpFragment<V, P>
        implements View.OnClickListener, CalculatorEditText.OnTextSizeChangeListener, BaseCalculatorView {

    @BindView(R.id.calc_view)
    CalculatorView mCalcView;
    @BindView(R.id.tv_result)
    TextView mTvResult;
    @BindView(R.id.tv_expression)
    CalculatorEditText mTvExpression;

    protected Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_calculator, container, false);
        // Binding must happen before the listener is set on the next line, since mTvExpression is
        // null until then.
        unbinder = ButterKnife.bind(this, v);
        mTvExpression.setOnTextSizeChangeListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mCalcView.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Raises the soft keyboard on the expression field each time the fragment starts.
        KeyboardUtils.showKeyboard(mTvExpression);
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields before the base class tears down the view, so no references
        // to the old views survive into a later onCreateView.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void showExpression(String text) {
        // Appends rather than replaces, so each call adds only the new piece of input.
        mTvExpression.append(text);
    }

    @Override
    public void clearDisplay() {
        mTvExpression.setText("");
    }

    @Override
    public void showResult(String result) {
        mTvResult.setText(result);
    }

    @Override
    public void showError(String text) {
        mTvExpression.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Every view arriving here must be a TextView with a non-null tag, because of the cast and
        // the tag read below.
        TextView btn = (TextView) v;
        getPresenter().onKeyPressed(btn.getText().toString(), btn.getTag().toString());
    }

    @Override
    public void onTextSizeChanged(TextView tv, float prevTextSize) {
        // Old size over new size makes the view start scaled to look like its previous size. For
        // example, 48 px to 32 px gives 1.5, and the animation then settles it back to 1.
        float scaleFactor = prevTextSize / tv.getTextSize();
        float translateXFactor = tv.getWidth() / 2.f - ViewUtils.getTextOffset(tv);
        // The shift grows with the scale change. With a width of 400 and a text offset of 40 the
        // factor is 160, so a scale of 1.5 gives translateX of -80, which animates to 0. Y is
        // worked out the same way from half the height less the bottom padding.
        float translateX = (1.f - scaleFactor) * translateXFactor;
        float translateYFactor = tv.getHeight() / 2.f - tv.getPaddingBottom();
        float translateY = (1.f - scaleFactor) * translateYFactor;

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(tv, "scaleX", scaleFactor, 1.f),
                ObjectAnimator.ofFloat(tv, "scaleY", scaleFactor, 1.f),
                ObjectAnimator.ofFloat(tv, "translationX", translateX, 0.f),
                ObjectAnimator.ofFloat(tv, "translationY", translateY, 0.f)
        );
        set.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
    }

    @Override
    public void showProgress() {
        ProgressDialogFragment.showCancelableProgress(
                getString(R.string.processing), getFragmentManager(), false);
    }

    @Override
    public void hideProgress() {
        ProgressDialogFragment.dismissProgress(getFragmentManager());
    }

    @Override
    public void showErrorDialog(String title, String message, int requestCode) {
        AlertDialogFragment.showTitledNeutral(title, message, getString(R.string.ok), getFragmentManager(),
                requestCode);
    }
}
