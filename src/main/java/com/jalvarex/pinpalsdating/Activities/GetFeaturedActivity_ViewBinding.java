/*
 * Connects the back button of GetFeaturedActivity to its onClick method and removes that link on
 * unbind. The one-argument constructor searches from the activity window's decor view, and unbind
 * may run only once.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvarex.pinpalsdating.R;

public class GetFeaturedActivity_ViewBinding extends BaseActivity_ViewBinding {
  private GetFeaturedActivity target;

  private View view2131361910;

  @UiThread
  public GetFeaturedActivity_ViewBinding(GetFeaturedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetFeaturedActivity_ViewBinding(final GetFeaturedActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if btnBack is missing from the layout, naming the onClick method in
    // its message.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    view2131361910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    GetFeaturedActivity target = this.target;
    // target is cleared on the first unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131361910.setOnClickListener(null);
    view2131361910 = null;

    super.unbind();
  }
}
