/*
 * Fills ChatActivity's sendChatMessage field from the view with that id when ButterKnife binds,
 * failing if the view is missing or is not a TextView, and clears the field on unbind.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jalvarex.pinpalsdating.R;

public class ChatActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ChatActivity target;

  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    super(target, source);

    this.target = target;

    target.sendChatMessage = Utils.findRequiredViewAsType(source, R.id.sendChatMessage, "field 'sendChatMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    // Keeps a local copy so the field can be cleared first, making a second unbind throw rather
    // than run again.
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendChatMessage = null;

    super.unbind();
  }
}
