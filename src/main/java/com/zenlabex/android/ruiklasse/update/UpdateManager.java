/*
 * Decides whether the server offers a newer build. checkUpdate asks the data service for update
 * info only when the network is available. It returns the record only when its sequence exceeds
 * the installed versionCode; every other outcome, including an AppException, returns null.
 */
package com.zenlabex.android.ruiklasse.update;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.RuiKlasseDataService;
import com.zenlabex.android.ruiklasse.model.entity.Record;

public final class UpdateManager
{
  public final String updateDir;
  public final String updateFileName;

  public UpdateManager()
  {
    this.updateDir = "app_update";
    this.updateFileName = "更新包";
  }

  /**
   * Reads versionCode for the package named by the app_package_name string resource. It returns -1
   * when that package is not found, so any record with a sequence of 0 or more counts as newer.
   */
  public static int getVersionCode(Activity activity)
  {
    int versionCode = -1;
    try
    {
      versionCode = activity.getPackageManager().getPackageInfo(activity.getString(R.string.app_package_name), 0).versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    return versionCode;
  }

  public static Record checkUpdate()
  {
    RuiKlasseDataService service = RKlasseApiImpl.getInstance();
    try
    {
      if (CommonUtils.isNetworkAvailable(RuiKlasseApplication.getAppContext()))
      {
        Record record = service.getUpdateInfo();
        if (record != null)
        {
          // The package lookup goes through the current activity, not the application context used
          // for the network check.
          if (getVersionCode(RuiKlasseApplication.getCurrentActivity()) < record.sequence)
            return record;
          AppLogger.logInfo("UpdateManager", "The local version is newest");
        }
        else
        {
          AppLogger.logError("UpdateManager", "server software verstion is null");
        }
      }
      return null;
    }
    catch (AppException e)
    {
      AppLogger.logError("UpdateManager", "checkUpdate failed");
      e.printStackTrace();
      return null;
    }
  }
}
