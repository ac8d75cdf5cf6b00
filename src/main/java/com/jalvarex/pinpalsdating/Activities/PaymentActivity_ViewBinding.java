/*
 * Binds PaymentActivity's back button, on top of the base activity's bindings, to the activity's
 * onClick through a debouncing listener, and undoes this on unbind.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvarex.pinpalsdating.R;

public class PaymentActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PaymentActivity target;

  private View btnBack;

  public PaymentActivity_ViewBinding(PaymentActivity target) {
    // Uses the window's decor view as the root, so it finds the button only after the layout has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  public PaymentActivity_ViewBinding(PaymentActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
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
    // A second unbind throws; the target is cleared first so this check catches repeat calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaches the listener so the view no longer calls into the activity after unbinding.
    btnBack.setOnClickListener(null);
    btnBack = null;

    super.unbind();
  }
}
