/*
 * Passed to isRunning by CarItemAnimator after each move finishes, so the layout manager's
 * onItemAnimationsFinished runs once all of the animator's running animations end.
 */
package com.google.android.apps.auto.sdk.ui;

import androidx.recyclerview.widget.RecyclerView;

/** Listener about animation finishing. */
final class AnimationFinishedListener
    implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {

  private final CarItemAnimator owner;

  AnimationFinishedListener(CarItemAnimator owner) {
    this.owner = owner;
  }

  @Override
  public void onAnimationsFinished() {
    owner.layoutManager.onItemAnimationsFinished();
  }
}
