/*
 * Drives the scroll bar's button and thumb through the animation between them. At start both
 * become visible and the button is focusable but not clickable. A reversed end hides the button
 * and records the thumb as shown; a forward end runs the view's onButtonAnimationEnd and records
 * the button as shown. Every end then clears the button's focusability through the one-argument
 * onAnimationEnd.
 */
package com.google.android.apps.auto.sdk.ui;

import android.animation.Animator;
import android.view.View;

final class ScrollBarAnimatorListener implements Animator.AnimatorListener {

  final PagedScrollBarView scrollBarView;

  ScrollBarAnimatorListener(PagedScrollBarView scrollBarView) {
    this.scrollBarView = scrollBarView;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    scrollBarView.button.setFocusable(false);
  }

  @Override
  public void onAnimationStart(Animator animation) {
    scrollBarView.thumb.setVisibility(View.VISIBLE);
    scrollBarView.button.setVisibility(View.VISIBLE);
    scrollBarView.button.setClickable(false);
    scrollBarView.button.setFocusable(true);
  }

  @Override
  public void onAnimationEnd(Animator animation, boolean isReverse) {
    if (isReverse) {
      scrollBarView.button.setVisibility(View.GONE);
      scrollBarView.animationState =
          PagedScrollBarView.AnimationState.STOPPED_AT_BEGINNING_WITH_THUMB_SHOWN;
    } else {
      scrollBarView.onButtonAnimationEnd();
      scrollBarView.animationState =
          PagedScrollBarView.AnimationState.STOPPED_AT_END_WITH_BUTTON_SHOWN;
      // Replaces any earlier focus listener on the button with the shared one that ignores focus
      // changes.
      scrollBarView.button.setOnFocusChangeListener(NoOpFocusListener.NO_OP_LISTENER);
    }

    onAnimationEnd(animation);
  }

  @Override
  public void onAnimationStart(Animator animation, boolean isReverse) {
    // The two-argument forms funnel into the one-argument ones, so the start work is the same in
    // either direction.
    onAnimationStart(animation);
  }

  @Override
  public void onAnimationCancel(Animator animation) {}

  @Override
  public void onAnimationRepeat(Animator animation) {}
}
