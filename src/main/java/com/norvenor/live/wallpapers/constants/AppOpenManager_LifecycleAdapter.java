/*
 * Routes process lifecycle events to AppOpenManager. Only a specific ON_START event, and never the
 * onAny pass, calls onStart. When a MethodCallsLogger is supplied, the call runs only if that
 * logger approves it.
 */
package com.norvenor.live.wallpapers.constants;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter
  implements GeneratedAdapter
{
  public final AppOpenManager mReceiver;

  public AppOpenManager_LifecycleAdapter(AppOpenManager receiver)
  {
    this.mReceiver = receiver;
  }

  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger)
  {
    boolean hasLogger = logger != null;
    if (!onAny)
    {
      if ((event == Lifecycle.Event.ON_START) && (!hasLogger || logger.approveCall("onStart", 1)))
        this.mReceiver.onStart();
    }
  }
}
