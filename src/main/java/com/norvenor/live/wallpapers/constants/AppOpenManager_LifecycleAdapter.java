package com.norvenor.live.wallpapers.constants;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter
  implements GeneratedAdapter
{
  public final AppOpenManager mReceiver;

  public AppOpenManager_LifecycleAdapter(AppOpenManager paramAppOpenManager)
  {
    this.mReceiver = paramAppOpenManager;
  }

  /**
   * Only the specific-event pass dispatches, and the onAny pass does nothing. A non-null logger
   * must approve onStart first, so one event never runs it twice.
   */
  public void callMethods(LifecycleOwner paramLifecycleOwner, Lifecycle.Event paramEvent, boolean paramBoolean, MethodCallsLogger paramMethodCallsLogger)
  {
    int i;
    if (paramMethodCallsLogger != null)
      i = 1;
    else
      i = 0;
    if (!paramBoolean)
    {
      if ((paramEvent == Lifecycle.Event.ON_START) && ((i == 0) || paramMethodCallsLogger.approveCall("onStart", 1)))
        this.mReceiver.onStart();
    }
  }
}
