/*
 * Connects FavouritesActivity's back button to the activity: the constructor finds the required
 * btnBack view, stores it in the target's field and routes its clicks, debounced, to
 * target.onClick. unbind clears the field and the listener, then releases the parent bindings; a
 * second call throws IllegalStateException.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvarex.pinpalsdating.R;

public class FavouritesActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FavouritesActivity target;

  private View btnBackView;

  public FavouritesActivity_ViewBinding(FavouritesActivity target) {
    // Searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public FavouritesActivity_ViewBinding(final FavouritesActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = view;
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FavouritesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.btnBack = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;

    super.unbind();
  }
}
