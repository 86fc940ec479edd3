/*
 * Application class whose onCreate runs a start-up hook, then the framework onCreate, then work
 * meant only for the main process. The main process is found by comparing the package name with
 * the current process name. That name is read from /proc/<pid>/cmdline, with a fallback to the
 * running-process list. It is cached in a static field once a non-null name is found.
 */
package PelteLor.Platform.Android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.util.IOUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class MainApplication extends Application {
	private static final String TAG = "MainApplication";

	@Override
	public void onCreate() {
		Logger.d("SafeDK|SafeDK: App> LPelteLor/Platform/Android/MainApplication;->onCreate()V");
		// The hook runs before Application.onCreate, which is only reached through the static
		// start-up method.
		DexBridge.appClassOnCreateBefore(this);
		safedk_MainApplication_onCreate_efbec4c5cc043475496456eb4294cbf3(this);
	}

	// Actual application start-up, run after the SafeDK hook
	public static void safedk_MainApplication_onCreate_efbec4c5cc043475496456eb4294cbf3(MainApplication application) {
		// superOnCreate lets the static method reach Application.onCreate through the instance.
		application.superOnCreate();

		if (application.isMainProcess()) {
			application.doInMainProcess();
		}
	}

	private void superOnCreate() {
		super.onCreate();
	}

	private boolean isMainProcess() {
		// A secondary process such as "<package>:remote" does not equal the package name, so it
		// skips doInMainProcess; a null name also counts as not main.
		return getPackageName().equals(getCurrentProcessName(this));
	}

	private static String sProcessNameCache;

	public static String getCurrentProcessName(Context context) {
		// A non-null name is reused, but a null result is stored as null and so looks uncached,
		// and the lookup runs again on the next call.
		if (sProcessNameCache != null) {
			return sProcessNameCache;
		}

		String processName = null;

		BufferedReader reader = null;

		try {
			reader = new BufferedReader(
					new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), StandardCharsets.ISO_8859_1));
			int c;
			StringBuilder processNameBuilder = new StringBuilder();
			// cmdline holds NUL-separated arguments; reading stops at the first NUL (0) or at end
			// of file (-1), so only the first argument, the process name, is kept.
			while ((c = reader.read()) > 0) {
				processNameBuilder.append((char) c);
			}
			processName = processNameBuilder.toString();
		} catch (IOException e) {
			Log.e(TAG, "Fail to run command proc", e);
		} finally {
			IOUtils.closeQuietly(reader);
		}

		if (TextUtils.isEmpty(processName)) {
			Log.w(TAG, "Fail to get process name by /proc/{pid}/cmdline, fallback to list all process mode!");
			int pid = android.os.Process.myPid();
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (manager == null) {
				// Without the activity manager the result stays empty or null and is stored as
				// such.
				sProcessNameCache = processName;
				return processName;
			}

			List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
			if (processInfos == null) {
				sProcessNameCache = processName;
				return processName;
			}

			for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
				// If no entry has this pid, processName keeps its empty or null value.
				if (processInfo.pid == pid) {
					processName = processInfo.processName;
					break;
				}
			}
		}

		sProcessNameCache = processName;
		return processName;
	}

	private void doInMainProcess() {

	}
}
