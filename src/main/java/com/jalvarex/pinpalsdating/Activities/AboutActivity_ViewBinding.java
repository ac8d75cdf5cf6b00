/*
 * Connects AboutActivity's annotated fields and click methods to views under a root view and
 * detaches them again. The constructor resolves each ID with findRequiredView, which throws if the
 * view is missing, then casts it where the field type is narrower. It stores the view in the
 * target field and also in a private field, so unbind can still reach it after the target is
 * cleared. unbind may run only once; a second call throws IllegalStateException.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvarex.pinpalsdating.R;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AboutActivity target;

  private View view2131361910;

  private View view2131362369;

  private View view2131362087;

  private View view2131362043;

  private View view2131362436;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the root, so IDs are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    // The superclass binds BaseActivity's own fields first, on the same source view.
    super(target, source);

    this.target = target;

    View view;
    // btnBack is a plain View, so no cast is needed. The description string names the field and
    // method in the error raised if the ID is absent.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = view;
    view2131361910 = view;
    // DebouncingOnClickListener suppresses repeat taps in quick succession, so a double tap cannot
    // call onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stars, "field 'stars' and method 'rate'");
    // castView throws if the found view is not a LinearLayout, naming the field in the message.
    target.stars = Utils.castView(view, R.id.stars, "field 'stars'", LinearLayout.class);
    view2131362369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.inBtn, "field 'inBtn' and method 'in'");
    target.inBtn = Utils.castView(view, R.id.inBtn, "field 'inBtn'", ImageButton.class);
    view2131362087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.in(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fbBtn, "field 'fbBtn' and method 'fb'");
    target.fbBtn = Utils.castView(view, R.id.fbBtn, "field 'fbBtn'", ImageButton.class);
    view2131362043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fb(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.twBtn, "field 'twBtn' and method 'tw'");
    target.twBtn = Utils.castView(view, R.id.twBtn, "field 'twBtn'", ImageButton.class);
    view2131362436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tw(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // Copying target to a local and nulling the field before anything else makes a repeated call
    // fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.stars = null;
    target.inBtn = null;
    target.fbBtn = null;
    target.twBtn = null;

    // Listeners are removed through the stored views because the target fields are already null;
    // otherwise the views would keep the listeners, and through them the activity, reachable.
    view2131361910.setOnClickListener(null);
    view2131361910 = null;
    view2131362369.setOnClickListener(null);
    view2131362369 = null;
    view2131362087.setOnClickListener(null);
    view2131362087 = null;
    view2131362043.setOnClickListener(null);
    view2131362043 = null;
    view2131362436.setOnClickListener(null);
    view2131362436 = null;

    // Base-class bindings are cleared last, after this class's own.
    super.unbind();
  }
}
