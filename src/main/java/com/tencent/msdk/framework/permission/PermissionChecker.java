/*
 * Permission checks and requests, where a request is passed through a fragment so its answer comes
 * back outside the caller's activity code. requestPermissions stores the permission, request code
 * and extra in the fragment's arguments. The fragment reads them in onCreate to ask the system,
 * then reads the extra again when the answer arrives.
 */
package com.tencent.msdk.framework.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.tencent.msdk.lbs.LbsRefactor;

/**
 * Runtime permissions for MSDK. A request is made by a fragment without a view added to the
 * activity; it hands the answer, with the caller's extra string, to LbsRefactor (the one module
 * that asks).
 */
public class PermissionChecker {
    private static final String TAG = "MSDKPermission";
    private static final String KEY_PERMISSION = "permission";
    private static final String KEY_REQUEST_CODE = "requestCode";
    private static final String KEY_EXTRA = "extra";

    /**
     * True only when the permission is granted now; it asks the user nothing.
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String permission, int requestCode, String extra) {
        Bundle args = new Bundle();
        args.putString(KEY_PERMISSION, permission);
        args.putInt(KEY_REQUEST_CODE, requestCode);
        args.putString(KEY_EXTRA, extra);
        RequestFragment fragment = new RequestFragment();
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, where a plain commit would throw; the fragment has no view, so TAG is only its
        // name in the manager.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Asks only on first creation; a fragment rebuilt from saved state does not ask again.
            if (savedInstanceState == null) {
                Bundle args = getArguments();
                requestPermissions(new String[] { args.getString(KEY_PERMISSION) }, args.getInt(KEY_REQUEST_CODE));
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment removes itself before reporting, so each request is answered once; the
            // extra is read back from the arguments set when the request was made.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            LbsRefactor.onRequestPermissionResult(requestCode, getArguments().getString(KEY_EXTRA), permissions,
                    grantResults);
        }
    }
}
