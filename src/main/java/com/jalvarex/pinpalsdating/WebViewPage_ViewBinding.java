/*
 * Binds WebViewPage's back button from a root view and clears it again. findRequiredView throws on
 * a missing ID. The view is kept in view2131361910 so unbind can remove its debounced listener
 * after the target field is nulled, and a second unbind throws IllegalStateException.
 */
package com.jalvarex.pinpalsdating;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvarex.pinpalsdating.Activities.BaseActivity_ViewBinding;

public class WebViewPage_ViewBinding extends BaseActivity_ViewBinding {
  private WebViewPage target;

  private View view2131361910;

  public WebViewPage_ViewBinding(WebViewPage target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewPage_ViewBinding(final WebViewPage target, View source) {
    // Base fields are bound first here and unbound last in unbind.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = view;
    view2131361910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WebViewPage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;

    view2131361910.setOnClickListener(null);
    view2131361910 = null;

    super.unbind();
  }
}
