/*
 * Lists running apps with the private dirty memory each one holds, and kills a chosen set of them
 * in the background while adding up that memory. getrunningprocesslist builds RunningProcessBean
 * entries that carry the app label, the package name and a size in bytes. killprocess takes such a
 * list back and turns the summed sizes into a display string. The freed figure is the sum measured
 * when the list was built, not a reading taken after the kill.
 */
package com.mopub.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Debug;
import android.text.format.Formatter;

import com.ms.android.mobile.secure.common.bean.RunningProcessBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用程序加速
 */
public class ClearAppsUtil {

	/**
	 * <b>function:</b>获取正在运行的进程
	 */
	public static List<RunningProcessBean> getrunningprocesslist(Context context) {
		// 获取进程管理器
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 获取包的管理器
		PackageManager pm = context.getPackageManager();
		List<RunningProcessBean> list = new ArrayList<RunningProcessBean>();
		// 获取正在运行的进程
		if (Build.VERSION.SDK_INT < 21) {
			List<RunningAppProcessInfo> runningAppProcessInfoList = activityManager
					.getRunningAppProcesses();
			for (RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfoList) {
				int pid = runningAppProcessInfo.pid;
				String processName = runningAppProcessInfo.processName;
				// 获取当前进程占用的内存大小
				Debug.MemoryInfo memoryInfo = activityManager
						.getProcessMemoryInfo(new int[] { pid })[0];
				long memSize = memoryInfo.getTotalPrivateDirty();
				// getTotalPrivateDirty reports kilobytes, so multiplying by 1024 gives bytes. For
				// example, 2048 KB becomes 2,097,152 bytes, the unit killprocess later formats.
				memSize = memSize * 1024;
				try {
					// The process name is looked up as a package name. A process whose name is not
					// an installed package throws NameNotFoundException and is left out of the
					// list.
					ApplicationInfo applicationInfo = pm
							.getApplicationInfo(processName, 0);
					String appName = applicationInfo.loadLabel(pm).toString();
					RunningProcessBean processBean = new RunningProcessBean();
					processBean.setAppName(appName);
					processBean.setMemorySize(memSize);
					processBean.packageName = processName;
					list.add(processBean);
				} catch (NameNotFoundException e) {
					// 找不到此包的信息
					e.printStackTrace();
				}
			}
		} else {
			List<ActivityManager.RunningServiceInfo> serviceList = activityManager
					.getRunningServices(Integer.MAX_VALUE);
			// A process that runs several services is counted once.
			Set<String> processNames = new HashSet<String>();

			for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
				String processName = runningServiceInfo.process;
				int pid = runningServiceInfo.pid;
				// HashSet.add returns false for a name already seen, so a process running several
				// services gets one entry and one memory query. A name whose package lookup fails
				// still stays in the set, so its later services are skipped too.
				if (!processNames.add(processName)) {
					continue;
				}
				Debug.MemoryInfo memoryInfo = activityManager
						.getProcessMemoryInfo(new int[] { pid })[0];
				long memSize = memoryInfo.getTotalPrivateDirty();
				memSize = memSize * 1024;

				try {
					ApplicationInfo applicationInfo = pm
							.getApplicationInfo(processName, 0);
					String appName = applicationInfo.loadLabel(pm).toString();
					RunningProcessBean processBean = new RunningProcessBean();
					processBean.setAppName(appName);
					processBean.setMemorySize(memSize);
					processBean.packageName = processName;
					list.add(processBean);
				} catch (NameNotFoundException e) {
					// 找不到此包的信息
					e.printStackTrace();
				}

			}
		}
		return list;
	}

	/**
	 * <b>function:</b>杀死进程，返回释放的内存数值
	 */
	public static String killprocess(
			List<RunningProcessBean> killRunningProcessList, Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 释放的空间总和
		long freedBytes = 0;
		for (RunningProcessBean processBean : killRunningProcessList) {
			// killBackgroundProcesses takes a package name. The size added below is the one stored
			// when the list was built, so a package listed twice is counted twice.
			activityManager.killBackgroundProcesses(processBean.getPackageName());
			// 释放的空间总和
			freedBytes += processBean.getMemorySize();
		}
		// An empty list yields a formatted zero.
		return Formatter.formatFileSize(context, freedBytes);
	}
}
