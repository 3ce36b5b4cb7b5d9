package com.norvenor.live.wallpapers.fourdwallpaper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class BaseFragmentActivity
  extends BaseAdsActivity
{
  public Fragment fragment;

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // A recreated activity gets its fragment back from the fragment manager.
    if (paramBundle != null)
    {
      this.fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
      return;
    }
    // The fragment_key extra must hold a Fragment class with a public no-argument constructor. A
    // missing extra, a wrong type or a failed instantiation finishes the activity.
    try
    {
      Class localClass = (Class)getIntent().getSerializableExtra("fragment_key");
      this.fragment = ((Fragment)localClass.newInstance());
      FragmentTransaction localTransaction = getSupportFragmentManager().beginTransaction();
      localTransaction.add(android.R.id.content, this.fragment, null);
      localTransaction.commit();
      return;
    }
    catch (Exception localException)
    {
      finish();
    }
  }
}
