/*
 * Records each lifecycle callback that reaches a GCloud plug-in observer as a string in the static
 * calls list, so tests can check which callbacks arrived and in what order.
 */
package com.tencent.gcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gcore.gcloud.plugin.GCloudAppLifecycle;

import java.util.ArrayList;
import java.util.List;

/** A GCloud plug-in's lifecycle observer, present only in the tests: it records what reaches it. */
public class GCloudAppLifecycleListener implements GCloudAppLifecycle.Observer {
    /**
     * The list is static and nothing here clears it, so entries pile up across every activity that
     * notifies this observer until a test clears it.
     */
    public static final List<String> calls = new ArrayList<>();

    /**
     * onCreate records the activity's simple class name, and only the two result callbacks record
     * anything more, namely their request code.
     */
    @Override public void onCreate(Activity activity, Bundle savedInstanceState) { calls.add("onCreate " + activity.getClass().getSimpleName()); }
    @Override public void onStart() { calls.add("onStart"); }
    @Override public void onRestart() { calls.add("onRestart"); }
    @Override public void onResume() { calls.add("onResume"); }
    @Override public void onPause() { calls.add("onPause"); }
    @Override public void onStop() { calls.add("onStop"); }
    @Override public void onDestroy() { calls.add("onDestroy"); }
    @Override public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + requestCode); }
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("onRequestPermissionsResult " + requestCode); }
}
