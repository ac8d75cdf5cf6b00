/*
 * Routes taps on PROMOActivity's back button to its onClick and removes that listener on unbind.
 * The one-argument constructor uses the activity window's decor view as the search root.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvarex.pinpalsdating.R;

public class PROMOActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PROMOActivity target;

  private View view2131361910;

  @UiThread
  public PROMOActivity_ViewBinding(PROMOActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PROMOActivity_ViewBinding(final PROMOActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Binding throws if the layout has no btnBack.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    view2131361910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The call goes through the target captured at construction, not through the field that
        // unbind sets to null.
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PROMOActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131361910.setOnClickListener(null);
    view2131361910 = null;

    super.unbind();
  }
}
