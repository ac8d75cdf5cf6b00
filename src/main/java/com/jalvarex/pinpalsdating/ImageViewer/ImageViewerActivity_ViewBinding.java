/*
 * Connects ImageViewerActivity's back button to its onClick method through a debouncing listener,
 * on top of the bindings BaseActivity_ViewBinding sets up. unbind removes that listener and its
 * references, then hands off to the parent.
 */
package com.jalvarex.pinpalsdating.ImageViewer;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvarex.pinpalsdating.Activities.BaseActivity_ViewBinding;
import com.jalvarex.pinpalsdating.R;

public class ImageViewerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ImageViewerActivity target;

  private View btnBack;

  public ImageViewerActivity_ViewBinding(ImageViewerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageViewerActivity_ViewBinding(final ImageViewerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout has no btnBack view.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    btnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnBack.setOnClickListener(null);
    btnBack = null;

    super.unbind();
  }
}
