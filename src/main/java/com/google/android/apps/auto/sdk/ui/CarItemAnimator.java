package com.google.android.apps.auto.sdk.ui;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/** Item animator that notifies its CarLayoutManager when move animations finish. */
public final class CarItemAnimator extends DefaultItemAnimator {

  private final RecyclerView.ItemAnimator.ItemAnimatorFinishedListener finishedListener;
  final CarLayoutManager layoutManager;

  /** Creates a carItemAnimator with specific layoutManager */
  public CarItemAnimator(CarLayoutManager layoutManager) {
    this.finishedListener = new AnimationFinishedListener(this);
    this.layoutManager = layoutManager;
  }

  @Override
  public boolean animateChange(
      RecyclerView.ViewHolder oldHolder,
      RecyclerView.ViewHolder newHolder,
      int fromX,
      int fromY,
      int toX,
      int toY) {
    // The 0f is never used: with a null newHolder nothing is restored.
    float fromAlpha = newHolder != null ? newHolder.itemView.getAlpha() : 0f;
    // The parent call may change newHolder's alpha while it sets up the change animation, so the
    // original value is captured first.
    boolean superResult = super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY);
    if (newHolder != null) {
      // Restore the alpha the new holder's view had before super.animateChange.
      newHolder.itemView.setAlpha(fromAlpha);
    }
    return superResult;
  }

  @Override
  public void onMoveFinished(RecyclerView.ViewHolder viewHolder) {
    // Registers the listener rather than querying state: it fires at once if nothing is running,
    // otherwise once all animations finish.
    isRunning(finishedListener);
  }
}
