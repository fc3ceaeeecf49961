package com.sellerex.titan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's activity. The game itself is a native engine: it calls this class through JNI and is
 * called back through the static native methods below, always on the engine's thread (runOnView).
 */
public class GameApp extends Activity
{
    public static final String TAG = "GameApp";

    public interface OnActivityResultListener
    {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static GameApp instance;

    public final Class<?> alarmReceiverClass;
    /**
     * May be null.
     */
    public final Class<?> secondReceiverClass;

    /**
     * The orientation the activity was started with; TitanWebView restores it.
     */
    public int requestedOrientation;

    public View view;
    public PurchaseManager purchaseManager;
    public boolean gameStarted;

    public HandlerThread engineThread;
    public Handler engineHandler;

    /**
     * A listener may remove itself while it is called.
     */
    public final List<OnActivityResultListener> activityResultListeners = new CopyOnWriteArrayList<>();

    public GameApp(Class<?> alarmReceiverClass, Class<?> secondReceiverClass)
    {
        this.alarmReceiverClass = alarmReceiverClass;
        this.secondReceiverClass = secondReceiverClass;
        instance = this;
    }

    public static GameApp getInstance()
    {
        return instance;
    }

    // Calls into the game. Callers make them on the engine thread.
    public static native void dialogDismissed(int id, int result);
    public static native void setTencentLaunchParameter(String name, int type, String parameter);
    public static native void setTencentWaiting(boolean waiting);
    public static native void setTencentLoggedOut(int reason);
    public static native void setTencentLogin(String openId, String accessToken, int platform);
    public static native void setTencentUserInfo(String json);
    public static native void setTencentDiffLogin();
    public static native void setTencentShareResult(int result);
    public static native void startGame();
    public static native void purchaseSucceeded(String productID, String transactionId, String purchaseToken, String signature);
    public static native void purchaseFailed(String productID, int errorCode);
    public static native void purchaseCancelled(String productID);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        requestedOrientation = getRequestedOrientation();
        setContentView(R.layout.game);
        view = findViewById(R.id.stage);
        setSystemUiVisibility();

        System.loadLibrary("titan");
        // Under a real engine this is its render thread; here the engine gets a thread of its own.
        engineThread = new HandlerThread("GameEngine");
        engineThread.start();
        engineHandler = new Handler(engineThread.getLooper());

        purchaseManager = createPurchaseManager(getString(R.string.public_key));
        startGameIfReady();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        setSystemUiVisibility();
        if (purchaseManager != null)
        {
            purchaseManager.onResume();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (engineThread != null)
        {
            engineThread.quitSafely();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        for (OnActivityResultListener listener : activityResultListeners)
        {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void addActivityResultListener(OnActivityResultListener listener)
    {
        activityResultListeners.add(listener);
    }

    public void removeActivityResultListener(OnActivityResultListener listener)
    {
        activityResultListeners.remove(listener);
    }

    public PurchaseManager createPurchaseManager(String publicKey)
    {
        return new PurchaseManager(this);
    }

    public PurchaseManager getPurchaseManager()
    {
        return purchaseManager;
    }

    /**
     * The engine's render view.
     */
    public View getView()
    {
        return view;
    }

    /**
     * Runs the task on the engine's thread; every call into the game goes through here.
     */
    public void runOnView(Runnable task)
    {
        if (engineHandler != null)
        {
            engineHandler.post(task);
        }
    }

    /**
     * Starts the engine once. Subclasses hold it back until they are ready.
     */
    public void startGameIfReady()
    {
        if (gameStarted)
        {
            return;
        }
        gameStarted = true;
        runOnView(GameApp::startGame);
    }

    public void tencentLoginDone()
    {
    }

    /**
     * Returns "" when there is no string resource of that name.
     */
    public String getStringResourceByName(String name)
    {
        int id = getResources().getIdentifier(name, "string", getPackageName());
        return id == 0 ? "" : getString(id);
    }

    public SharedPreferences getKeyValueStore()
    {
        return getSharedPreferences("GameApp", MODE_PRIVATE);
    }

    /**
     * Returns "" for a missing key.
     */
    public String getKeyValue(String key)
    {
        return getKeyValueStore().getString(key, "");
    }

    public void storeKeyValue(String key, String value)
    {
        getKeyValueStore().edit().putString(key, value).apply();
    }

    /**
     * Re-applies the full-screen flags, which the system drops when a dialog or the keyboard
     * shows.
     */
    public void setSystemUiVisibility()
    {
        runOnUiThread(() -> getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }

    public void setSystemUiVisibilityDelayed(int ms)
    {
        getWindow().getDecorView().postDelayed(this::setSystemUiVisibility, ms);
    }

    /**
     * Called by the game: the alarm receiver posts this local notification after delaySeconds.
     */
    public void scheduleLocalNotification(int id, String title, String message, int delaySeconds)
    {
        Intent intent = new Intent(this, alarmReceiverClass);
        intent.putExtra(TimeAlarm.EXTRA_ID, id);
        intent.putExtra(TimeAlarm.EXTRA_TITLE, title);
        intent.putExtra(TimeAlarm.EXTRA_MESSAGE, message);
        PendingIntent pending = PendingIntent.getBroadcast(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L, pending);
    }

    public static void debuggerException(Throwable t)
    {
        Log.e(TAG, "Exception", t);
    }
}
