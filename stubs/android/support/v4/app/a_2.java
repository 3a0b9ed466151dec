package android.support.v4.app;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support library's ContextCompat (shrunk name "a_2"): the permission check.
 */
public class a_2 {

    /** Answers PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
