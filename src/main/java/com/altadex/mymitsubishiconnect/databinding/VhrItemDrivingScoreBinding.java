/*
 * Binds the vhr_item_driving_score row: a ConstraintLayout root with a guideline, a score label, a
 * score value and a divider. inflate creates the row and calls bind. bind finds the four children
 * in that order and throws an error naming the first id that is absent.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class VhrItemDrivingScoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View scoreDivider;

  @NonNull
  public final MMCTextView scoreLabel;

  /**
   * A Guideline is a ConstraintLayout helper for positioning siblings. It is bound like any other
   * child and must be present.
   */
  @NonNull
  public final Guideline scoreGuideline;

  @NonNull
  public final MMCTextView scoreValue;

  private VhrItemDrivingScoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull View scoreDivider, @NonNull MMCTextView scoreLabel, @NonNull Guideline scoreGuideline,
      @NonNull MMCTextView scoreValue) {
    this.rootView = rootView;
    this.scoreDivider = scoreDivider;
    this.scoreLabel = scoreLabel;
    this.scoreGuideline = scoreGuideline;
    this.scoreValue = scoreValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhrItemDrivingScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached, so the parent, if any, provides layout parameters. addView
    // attaches it only when asked, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.vhr_item_driving_score, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhrItemDrivingScoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.vhr_item_driving_score_score_guideline;
      Guideline scoreGuideline = ViewBindings.findChildViewById(rootView, id);
      if (scoreGuideline == null) {
        break missingId;
      }

      // Uses the unprefixed score_label id, unlike the other three lookups; it is still searched
      // only below this root.
      id = R.id.score_label;
      MMCTextView scoreLabel = ViewBindings.findChildViewById(rootView, id);
      if (scoreLabel == null) {
        break missingId;
      }

      id = R.id.vhr_item_driving_score_score_value;
      MMCTextView scoreValue = ViewBindings.findChildViewById(rootView, id);
      if (scoreValue == null) {
        break missingId;
      }

      id = R.id.vhr_item_driving_score_score_divider;
      View scoreDivider = ViewBindings.findChildViewById(rootView, id);
      if (scoreDivider == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // instead of the missing-view error.
      return new VhrItemDrivingScoreBinding((ConstraintLayout) rootView, scoreDivider, scoreLabel,
          scoreGuideline, scoreValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
