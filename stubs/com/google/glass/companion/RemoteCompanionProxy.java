package com.google.glass.companion;

import android.app.Application;

/**
 * Stand-in for the link to the wearer's companion phone, a device that this project does not
 * rebuild. It holds nothing: nothing in the people grid calls it yet.
 */
public class RemoteCompanionProxy {
  public RemoteCompanionProxy(Application application, boolean connect) {
  }
}
