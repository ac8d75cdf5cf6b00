/*
 * Connects BrowseUsersActivity's back button to its onClick method when ButterKnife binds, and
 * removes that link on unbind.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvarex.pinpalsdating.R;

public class BrowseUsersActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BrowseUsersActivity target;

  private View view7f0a0076;

  public BrowseUsersActivity_ViewBinding(BrowseUsersActivity target) {
    // With no source view given, the window's decor view is used as the root to search for
    // btnBack.
    this(target, target.getWindow().getDecorView());
  }

  public BrowseUsersActivity_ViewBinding(final BrowseUsersActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    view7f0a0076 = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a0076.setOnClickListener(null);
    view7f0a0076 = null;

    super.unbind();
  }
}
