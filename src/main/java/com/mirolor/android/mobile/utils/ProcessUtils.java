package com.mirolor.android.mobile.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

  /**
   * Stop the first currently running process with the given name.
   *
   * @param context     context
   * @param processName The process name to kill
   */
  public void killProcessNamed(Context context, String processName) {
    // Only the first process whose name matches is killed; later processes with the same name keep
    // running.
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
    // getRunningAppProcesses can return null, and then nothing is killed.
    if (processes != null) {
      for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
        if (processInfo.processName.equals(processName)) {
          android.os.Process.killProcess(processInfo.pid);
          return;
        }
      }
    }
  }

}
