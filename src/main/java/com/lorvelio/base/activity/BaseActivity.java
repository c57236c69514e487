/*
 * Builds each screen's typed view binding by reflection, makes its root the content view, then
 * calls initView and then onEvent, so both hooks can rely on mBinding and on views found by id.
 */
package com.lorvelio.base.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Shows the screen's view binding VB, then calls initView() and onEvent(). */
public abstract class BaseActivity<VB extends ViewBinding> extends ComponentActivity {

  public VB mBinding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mBinding = inflateBinding();
    setContentView(mBinding.getRoot());
    initView();
    onEvent();
  }

  public abstract void initView();

  public abstract void onEvent();

  public void click(View view, View.OnClickListener listener) {
    view.setOnClickListener(listener);
  }

  @SuppressWarnings("unchecked")
  private VB inflateBinding() {
    // Walks up the generic superclasses to the first one with type arguments and takes its first
    // argument, which must be a concrete binding class with a static inflate(LayoutInflater); e.g.
    // a screen extending ChatActivity<ActivityChatBinding> yields ActivityChatBinding.
    Type type = getClass().getGenericSuperclass();
    while (!(type instanceof ParameterizedType)) {
      type = ((Class<?>) type).getGenericSuperclass();
    }
    Class<?> bindingClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
    try {
      return (VB) bindingClass.getMethod("inflate", LayoutInflater.class).invoke(null, getLayoutInflater());
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
