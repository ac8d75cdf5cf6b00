/*
 * Fills LoginActivity's password field from the layout and routes sign-in button clicks to
 * onLoginClick, then clears both on unbind. Lookups start at the given source view, or at the
 * window's decor view when the one-argument constructor is used.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvarex.pinpalsdating.R;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  private View view2131362348;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if editTextPassword is absent or is not an EditText, so the
    // activity can rely on the field being set after binding.
    target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.editTextPassword, "field 'editTextPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sign_in_button, "method 'onLoginClick'");
    view2131362348 = view;
    // The debouncing listener drops repeat taps that arrive in quick succession before forwarding
    // the click to onLoginClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLoginClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the field on unbind stops the activity from holding the password view after its
    // bindings are cleared.
    target.editTextPassword = null;

    view2131362348.setOnClickListener(null);
    view2131362348 = null;

    super.unbind();
  }
}
