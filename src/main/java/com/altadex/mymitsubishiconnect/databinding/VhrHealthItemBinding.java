/*
 * Binds the vhr_health_item layout: a ConstraintLayout root with a health text and a RecyclerView
 * list. inflate builds the tree and calls bind. bind resolves the text first and the list second,
 * and throws an error naming the first id it does not find.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VhrHealthItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView healthList;

  @NonNull
  public final TextView healthText;

  private VhrHealthItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView healthList, @NonNull TextView healthText) {
    this.rootView = rootView;
    this.healthList = healthList;
    this.healthText = healthText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhrHealthItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached. addView attaches it only when asked, and that needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.vhr_health_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhrHealthItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // healthText is typed as a plain TextView, so any TextView subclass under this id satisfies
      // the lookup.
      id = R.id.vhr_health_item_health_text;
      TextView healthText = ViewBindings.findChildViewById(rootView, id);
      if (healthText == null) {
        break missingId;
      }

      id = R.id.vhr_health_item_health_list;
      RecyclerView healthList = ViewBindings.findChildViewById(rootView, id);
      if (healthList == null) {
        break missingId;
      }

      // The constructor takes the list before the text, the reverse of the lookup order.
      return new VhrHealthItemBinding((ConstraintLayout) rootView, healthList, healthText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
