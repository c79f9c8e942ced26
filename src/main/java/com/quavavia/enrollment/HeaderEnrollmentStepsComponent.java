/*
 * Drives the three-step progress header inside a collapsing app bar. As the bar scrolls, it scales
 * the step circles and their labels. At the fully collapsed and fully expanded ends, it flips the
 * toggle button's arrow. It also paints each step as done or pending. The constructor finds every
 * child view in the app bar, registers the offset listener and wires the button, so all those ids
 * must exist in the layout. isCollapse is shared between the two listeners: the offset listener
 * sets it only at the scroll ends, and a click reads it.
 */
package com.quavavia.enrollment;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.quavavia.enrollment.util.UIHelper;

/**
 * This class is responsible for animating and updating the views inside the
 * app bar on the enrollment screens
 */
public class HeaderEnrollmentStepsComponent {

  private Context mContext;

  private AppBarLayout appBarLayout;
  private ImageView btnCollapse;
  private TextView tvStep1Title;
  private TextView tvStep2Title;
  private TextView tvStep3Title;
  private TextView tvBeneficiaryName;
  private View bgStep1;
  private View bgStep2;
  private View bgStep3;
  private TextView tvTextStep1;
  private TextView tvTextStep2;
  private TextView tvTextStep3;
  private ImageView ivFirstLine;
  private ImageView ivSecondLine;
  private int totalScrollRange;
  /**
   * lastScale and lastScaleForText hold the scale reached after the previous offset change. Each
   * new animation starts from them, so the views shrink or grow from where they stopped instead of
   * jumping.
   */
  private double lastScale = 1f;
  private double lastScaleForText = 1f;
  private double magicNumber = 1f;
  private double magicNumberForText = 1f;
  /**
   * True once the bar has reached full collapse, false once it has reached full expansion. It
   * starts true, so the first time the bar reports offset 0, expandButton runs.
   */
  private boolean isCollapse = true;
  /**
   * Skips the accessibility announcement for the first arrow change only.
   */
  private boolean firstTime = true;

  public HeaderEnrollmentStepsComponent(Context context, AppBarLayout appBarLayout, ImageView btnCollapse) {
    this.mContext = context;
    this.appBarLayout = appBarLayout;
    this.btnCollapse = btnCollapse;

    tvStep1Title = this.appBarLayout.findViewById(R.id.tvStep1Title);
    tvStep2Title = this.appBarLayout.findViewById(R.id.tvStep2Title);
    tvStep3Title = this.appBarLayout.findViewById(R.id.tvStep3Title);
    tvBeneficiaryName = this.appBarLayout.findViewById(R.id.tvBeneficiaryName);
    bgStep1 = this.appBarLayout.findViewById(R.id.bgStep1);
    bgStep2 = this.appBarLayout.findViewById(R.id.bgStep2);
    bgStep3 = this.appBarLayout.findViewById(R.id.bgStep3);
    tvTextStep1 = this.appBarLayout.findViewById(R.id.tvTextStep1);
    tvTextStep2 = this.appBarLayout.findViewById(R.id.tvTextStep2);
    tvTextStep3 = this.appBarLayout.findViewById(R.id.tvTextStep3);
    ivSecondLine = this.appBarLayout.findViewById(R.id.second_line);
    ivFirstLine = this.appBarLayout.findViewById(R.id.first_line);

    initScrollAnimation();

    // The click follows the last scroll end reached, because isCollapse does not change during a
    // partial scroll.
    btnCollapse.setOnClickListener(v -> {
      if (isCollapse) {
        expandView();
      } else {
        collapseView();
      }
    });

    btnCollapse.requestFocus();
  }

  private void initScrollAnimation() {
    appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
      totalScrollRange = appBarLayout.getTotalScrollRange();

      // verticalOffset runs from 0 when fully expanded down to minus the total scroll range, so
      // range plus offset is the height still shown. Circles scale linearly from 1.0 to 0.5 and
      // labels from 1.0 to 0.7. For example, with a range of 200 and an offset of -100, circles
      // get 0.5 + 100 × 0.0025 = 0.75 and labels get 0.7 + 100 × 0.0015 = 0.85.
      magicNumber = 0.5 / totalScrollRange;
      magicNumberForText = 0.3 / totalScrollRange;
      double newScale = 0.5 + (totalScrollRange + verticalOffset) * magicNumber;
      scaleView(bgStep1, (float) lastScale, (float) newScale);
      scaleView(bgStep2, (float) lastScale, (float) newScale);
      scaleView(bgStep3, (float) lastScale, (float) newScale);
      lastScale = newScale;

      double newScaleForText = 0.7 + (totalScrollRange + verticalOffset) * magicNumberForText;
      scaleView(tvTextStep1, (float) lastScaleForText, (float) newScaleForText);
      scaleView(tvTextStep2, (float) lastScaleForText, (float) newScaleForText);
      scaleView(tvTextStep3, (float) lastScaleForText, (float) newScaleForText);
      lastScaleForText = newScaleForText;
      // The arrow changes only at the two ends; offsets in between leave it as it was.
      if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
        collapseButton();
      } else if (verticalOffset == 0) {
        expandButton();
      }
    });
  }

  /**
   * Scales uniformly around the view's centre over 500 ms. Fill-after keeps the end scale, and
   * starting a new animation on the view replaces any one still running from an earlier offset.
   */
  private void scaleView(View v, float startScale, float endScale) {
    Animation anim = new ScaleAnimation(
      startScale, endScale,
      startScale, endScale,
      Animation.RELATIVE_TO_SELF, 0.5f,
      Animation.RELATIVE_TO_SELF, 0.5f);
    anim.setFillAfter(true);
    anim.setDuration(500);
    v.startAnimation(anim);
  }

  public void setStepNames(int name1, int name2, int name3) {
    tvStep1Title.setText(mContext.getString(name1));
    tvStep2Title.setText(mContext.getString(name2));
    tvStep3Title.setText(mContext.getString(name3));
  }

  /**
   * Both 0 and 1 show step 1 as done, and values outside 0 to 3 change nothing. Each case also
   * sets each circle's content description to its step label plus a completed or not-completed
   * string, so screen readers hear the drawn state.
   */
  public void setProgress(int progress) {
    switch (progress) {
      case 0:
      case 1:
        setCircle1Complete();
        setStepsContentDescription(mContext.getString(R.string.mb_confirm_enrollment_1) + ", " + mContext.getString(R.string.mb_completed),
            mContext.getString(R.string.mb_confirm_enrollment_2) + ", " + mContext.getString(R.string.mb_not_completed),
            mContext.getString(R.string.mb_confirm_enrollment_3) + ", " + mContext.getString(R.string.mb_not_completed));
        break;
      case 2:
        setCircle2Complete();
        setStepsContentDescription(mContext.getString(R.string.mb_confirm_enrollment_1) + ", " + mContext.getString(R.string.mb_completed),
            mContext.getString(R.string.mb_confirm_enrollment_2) + ", " + mContext.getString(R.string.mb_completed),
            mContext.getString(R.string.mb_confirm_enrollment_3) + ", " + mContext.getString(R.string.mb_not_completed));
        break;
      case 3:
        setCircle3Complete();
        setStepsContentDescription(mContext.getString(R.string.mb_confirm_enrollment_1) + ", " + mContext.getString(R.string.mb_completed),
            mContext.getString(R.string.mb_confirm_enrollment_2) + ", " + mContext.getString(R.string.mb_completed),
            mContext.getString(R.string.mb_confirm_enrollment_3) + ", " + mContext.getString(R.string.mb_completed));
        break;
    }
  }

  /**
   * A done step gets a filled circle and a tick background with empty text. A pending step gets an
   * outlined circle and its number, and background resource 0 removes any tick left by an earlier
   * call.
   */
  private void setCircle1Complete() {
    bgStep1.setBackgroundResource(R.drawable.circle_full_green);
    bgStep2.setBackgroundResource(R.drawable.circle_stroke_green);
    bgStep3.setBackgroundResource(R.drawable.circle_stroke_green);
    ivFirstLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.seeGreen));
    ivSecondLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_neutral));

    tvTextStep1.setText("");
    tvTextStep1.setBackgroundResource(R.drawable.progress_complete_tick);
    tvTextStep2.setText("2");
    tvTextStep2.setBackgroundResource(0);
    tvTextStep3.setText("3");
    tvTextStep3.setBackgroundResource(0);
  }

  private void setCircle2Complete() {
    bgStep1.setBackgroundResource(R.drawable.circle_full_green);
    bgStep2.setBackgroundResource(R.drawable.circle_full_green);
    bgStep3.setBackgroundResource(R.drawable.circle_stroke_green);
    ivFirstLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.seeGreen));
    ivSecondLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_neutral));

    tvTextStep1.setText("");
    tvTextStep1.setBackgroundResource(R.drawable.progress_complete_tick);
    tvTextStep2.setText("");
    tvTextStep2.setBackgroundResource(R.drawable.progress_complete_tick);
    tvTextStep3.setText("3");
    tvTextStep3.setBackgroundResource(0);
  }

  private void setCircle3Complete() {
    bgStep1.setBackgroundResource(R.drawable.circle_full_green);
    bgStep2.setBackgroundResource(R.drawable.circle_full_green);
    bgStep3.setBackgroundResource(R.drawable.circle_full_green);
    ivFirstLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.seeGreen));
    ivSecondLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.seeGreen));

    tvTextStep1.setText("");
    tvTextStep1.setBackgroundResource(R.drawable.progress_complete_tick);
    tvTextStep2.setText("");
    tvTextStep2.setBackgroundResource(R.drawable.progress_complete_tick);
    tvTextStep3.setText("");
    tvTextStep3.setBackgroundResource(R.drawable.progress_complete_tick);
  }

  private void setStepsContentDescription(String step1, String step2, String step3) {
    bgStep1.setContentDescription(step1);
    bgStep2.setContentDescription(step2);
    bgStep3.setContentDescription(step3);
  }

  public void setBeneficiary(String name) {
    tvBeneficiaryName.setText(name);
  }

  /**
   * Acts only on the change into the collapsed state, so repeated offset events at the end do not
   * restart the rotation. It turns the arrow from 0 to 180 degrees and updates the content
   * description.
   */
  private void collapseButton() {
    if (!isCollapse) {
      Animation anim = UIHelper.rotateView(0, 180);
      btnCollapse.startAnimation(anim);
      btnCollapse.setContentDescription(mContext.getString(R.string.mb_button_expanded));
      if (!firstTime) {
        btnCollapse.announceForAccessibility(mContext.getString(R.string.mb_button_expanded));
      }
      firstTime = false;
      isCollapse = true;
    }
  }

  /**
   * Mirror of collapseButton for offset 0: it acts only while isCollapse is true, turns the arrow
   * back from 180 to 0 degrees and clears isCollapse.
   */
  private void expandButton() {
    if (isCollapse) {
      Animation anim = UIHelper.rotateView(180, 0);
      btnCollapse.startAnimation(anim);
      btnCollapse.setContentDescription(mContext.getString(R.string.mb_button_collapsed));
      if (!firstTime) {
        btnCollapse.announceForAccessibility(mContext.getString(R.string.mb_button_collapsed));
      }
      firstTime = false;
      isCollapse = false;
    }
  }

  public void expandView() {
    appBarLayout.setExpanded(true, true);
  }

  public void collapseView() {
    appBarLayout.setExpanded(false, true);
  }

  /**
   * Shows step 3 as pending under a two-line title. A later setProgress call redraws the step 3
   * circle and label but keeps this title.
   */
  public void setNonSelectedProvider() {
    tvStep3Title.setText(
      String.format("%s \n(%s)", mContext.getString(R.string.mb_header_provider), mContext.getString(R.string.mb_none_selected)));
    bgStep3.setBackgroundResource(R.drawable.circle_stroke_green);
    tvTextStep3.setText("3");
    tvTextStep3.setBackgroundResource(0);
  }
}
