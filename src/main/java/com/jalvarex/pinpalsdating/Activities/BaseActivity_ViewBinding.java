package com.jalvarex.pinpalsdating.Activities;

import android.view.View;

import butterknife.Unbinder;

/**
 * ButterKnife binding of BaseActivity, which binds no views: the base of every screen's binding.
 */
public class BaseActivity_ViewBinding implements Unbinder {

  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
  }

  @Override
  public void unbind() {
  }
}
