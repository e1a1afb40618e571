/*
 * Supplies a CheckCallback whose shouldInterceptTouch always returns false, so this check never
 * takes over touch handling.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.view.CheckCallback;

/**
 * 类描述：实现CheckCallback接口
 */
final class DisabledCheckCallback
  implements CheckCallback
{
  final BaseActivity activity;

  DisabledCheckCallback(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final boolean shouldInterceptTouch()
  {
    return false;
  }
}
