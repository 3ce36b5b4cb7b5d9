/*
 * Hosts a single fragment that fills the content view. The fragment's class arrives as a
 * Serializable extra under "fragment_key", is created with its no-argument constructor and is
 * added in one committed transaction. The instance is kept in the fragment field.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class BaseFragmentActivity
  extends BaseAdsActivity
{
  public Fragment fragment;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // A recreated activity gets its fragment back from the fragment manager.
    if (savedInstanceState != null)
    {
      this.fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
      return;
    }
    try
    {
      Class fragmentClass = (Class)getIntent().getSerializableExtra("fragment_key");
      this.fragment = ((Fragment)fragmentClass.newInstance());
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(android.R.id.content, this.fragment, null);
      transaction.commit();
      return;
    }
    catch (Exception e)
    {
      // A missing extra, a class that is not a Fragment, or a class with no usable constructor all
      // end up here and close the activity.
      finish();
    }
  }
}
