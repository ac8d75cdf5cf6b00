/*
 * Binds MessagesActivity's connection-status label and routes back-button clicks to its onClick,
 * then clears both on unbind. Lookups start at the given source view, or at the window's decor
 * view when the one-argument constructor is used.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvarex.pinpalsdating.R;

public class MessagesActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MessagesActivity target;

  private View view2131361910;

  @UiThread
  public MessagesActivity_ViewBinding(MessagesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessagesActivity_ViewBinding(final MessagesActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Binding throws unless the layout holds this id as a TextView; updateConnectionInfo depends
    // on the field being set.
    target.txtConnectionStatus = Utils.findRequiredViewAsType(source, R.id.txtConnectionStatus, "field 'txtConnectionStatus'", TextView.class);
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
    MessagesActivity target = this.target;
    // unbind works only once, because target is nulled here and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtConnectionStatus = null;

    view2131361910.setOnClickListener(null);
    view2131361910 = null;

    // The superclass releases its own bindings last, after this class's view and listener are
    // cleared.
    super.unbind();
  }
}
