/*
 * Connects RandomSearchActivity's views and click handlers on top of the base activity's bindings.
 * The constructor finds each view under the source root, stores typed views into the activity's
 * fields and attaches debouncing click listeners that call the activity's handler methods.
 * Clickable views are also kept in this object's own fields, including the ones the activity has
 * no field for, so unbind can detach their listeners. unbind clears the activity's fields, removes
 * every listener, then defers to the base binding, and it may run only once per binding.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvarex.pinpalsdating.R;

public class RandomSearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RandomSearchActivity target;

  private View btnOptions;

  private View Lmenubtn;

  private View imageViewFullProfile;

  private View cardViewWhatsApp;

  private View btnKiss;

  private View btnReport;

  private View layoutFullProfileLink;

  private View shuffle;

  private View chat;

  public RandomSearchActivity_ViewBinding(RandomSearchActivity target) {
    // Uses the window's decor view as the root, which holds the activity's views only after its
    // layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  public RandomSearchActivity_ViewBinding(RandomSearchActivity target, View source) {
    // The base bindings are made first, then this class adds its own.
    super(target, source);

    this.target = target;

    View view;
    // Throws if txtName is missing from the layout or is not a TextView; the quoted description is
    // what that error message names.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    // One view serves both as the btnOptions field and as the click target for
    // searchOptionsOnclick, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.btnOptions, "field 'btnOptions' and method 'searchOptionsOnclick'");
    target.btnOptions = Utils.castView(view, R.id.btnOptions, "field 'btnOptions'", ImageView.class);
    btnOptions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchOptionsOnclick();
      }
    });
    view = Utils.findRequiredView(source, R.id.Lmenubtn, "field 'Lmenubtn' and method 'leftMenuClick'");
    target.Lmenubtn = Utils.castView(view, R.id.Lmenubtn, "field 'Lmenubtn'", ImageView.class);
    Lmenubtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // leftMenuClick receives the clicked view, while most handlers here take no argument.
        target.leftMenuClick(p0);
      }
    });
    target.imageViewProfileImage = Utils.findRequiredViewAsType(source, R.id.imageViewProfileImage, "field 'imageViewProfileImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imageViewFullProfile, "field 'imageViewFullProfile' and method 'imageViewFullProfile'");
    target.imageViewFullProfile = Utils.castView(view, R.id.imageViewFullProfile, "field 'imageViewFullProfile'", ImageView.class);
    imageViewFullProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageViewFullProfile();
      }
    });
    // The layout id whatsapp is bound to the field cardViewWhatsApp, so the two names differ.
    view = Utils.findRequiredView(source, R.id.whatsapp, "field 'cardViewWhatsApp' and method 'whatsapp'");
    target.cardViewWhatsApp = Utils.castView(view, R.id.whatsapp, "field 'cardViewWhatsApp'", CardView.class);
    cardViewWhatsApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.whatsapp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnKiss, "field 'btnKiss' and method 'btnKissClick'");
    target.btnKiss = Utils.castView(view, R.id.btnKiss, "field 'btnKiss'", CardView.class);
    btnKiss = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnKissClick();
      }
    });
    // These four views are only assigned to fields and get no click handler.
    target.cardViewUnread = Utils.findRequiredViewAsType(source, R.id.cardViewUnread, "field 'cardViewUnread'", CardView.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txtCount, "field 'txtCount'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    target.cardViewStatus = Utils.findRequiredViewAsType(source, R.id.cardViewStatus, "field 'cardViewStatus'", CardView.class);
    // The report, full-profile-link, shuffle and chat views have no activity field; this class
    // keeps each one only so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btnReport, "method 'reportAction'");
    btnReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reportAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutFullProfileLink, "method 'onClickProfile'");
    layoutFullProfileLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.shuffle, "method 'onClickShuffle'");
    shuffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShuffle();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat, "method 'chat'");
    chat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chat();
      }
    });
  }

  @Override
  public void unbind() {
    // Keeps a local copy so the activity's fields can still be cleared after the binding's own
    // reference is set to null.
    RandomSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field set in the constructor, so the activity no longer holds these views
    // after unbinding.
    target.txtName = null;
    target.btnOptions = null;
    target.Lmenubtn = null;
    target.imageViewProfileImage = null;
    target.imageViewFullProfile = null;
    target.cardViewWhatsApp = null;
    target.btnKiss = null;
    target.cardViewUnread = null;
    target.txtCount = null;
    target.txtStatus = null;
    target.cardViewStatus = null;

    // Each clickable view drops its listener before its reference is cleared, which stops it from
    // calling into the activity afterwards.
    btnOptions.setOnClickListener(null);
    btnOptions = null;
    Lmenubtn.setOnClickListener(null);
    Lmenubtn = null;
    imageViewFullProfile.setOnClickListener(null);
    imageViewFullProfile = null;
    cardViewWhatsApp.setOnClickListener(null);
    cardViewWhatsApp = null;
    btnKiss.setOnClickListener(null);
    btnKiss = null;
    btnReport.setOnClickListener(null);
    btnReport = null;
    layoutFullProfileLink.setOnClickListener(null);
    layoutFullProfileLink = null;
    shuffle.setOnClickListener(null);
    shuffle = null;
    chat.setOnClickListener(null);
    chat = null;

    // The base bindings are released last, after this class's own.
    super.unbind();
  }
}
