package com.evdetor.dev259160.app300929;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection
  implements ServiceConnection
{
  final Radio61129 radio;
  
  CacheServiceConnection(Radio61129 radio) {
    this.radio = radio;
  }
  
  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.radio.cacheService = ((AudioCacheService)((ServiceBinder)binder).getService());
    this.radio.cacheServiceBound = true;
    // The cache file load is requested only after the binder arrives.
    this.radio.cacheService.requestLoad("Radio61129_cache.dat");
    Radio61129.access$4400();
  }
  
  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    // The bound flag is cleared before the calls that follow run.
    this.radio.cacheServiceBound = false;
    Radio61129.access$7100(this.radio);
    Radio61129.access$4400();
  }
}
