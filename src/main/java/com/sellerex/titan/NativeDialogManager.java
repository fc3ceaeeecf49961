/*
 * Queues native alert dialogs for the engine, shows them one at a time, reports which button
 * closed each, and opens system share choosers. ShowDialog hands out increasing ids. When no
 * dialog is shown or queued it calls showOnUiThread, which builds the fragment on the UI thread;
 * otherwise the request waits in the queue. A button click or onDismiss reaches onDialogDismissed.
 * That method clears current, shows the oldest queued request or, with none left, asks the Wi-Fi
 * service to reconnect, then records the id and result and posts dialogDismissed to the engine's
 * view. Each instance reports at most once, guarded by its dismissing flag.
 */
package com.sellerex.titan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import java.util.Vector;

/**
 * Shows at most one native alert at a time. Requests made while one is shown or on its way wait
 * in pendingDialogs and are shown in order, one per dismissal. The state is static, so all
 * instances share it.
 */
public class NativeDialogManager extends DialogFragment
{
    /**
     * Set by the first onDialogDismissed or by dismissDialog. Once it is set, later
     * onDialogDismissed calls on this instance return at once. A fragment closed through
     * dismissDialog therefore never reports and never advances the queue.
     */
    public boolean dismissing;
    /**
     * Incremented before each use, so the first id handed out is 1001.
     */
    public static int lastDialogId = 1000;
    /**
     * Stays -1 until onCreateDialog reads the "id" argument. Both the click listener and onDismiss
     * report this value.
     */
    public int dialogId = -1;

    /**
     * Set after a dismissal is reported; cleared by nativeDialogDismissAll and startupDismiss.
     */
    public static boolean dismissed = false;
    public static int lastDismissedId = 0;
    public static int lastResult = 0;
    /**
     * Set only once show has succeeded on the UI thread, and null between dialogs, so it can lag a
     * ShowDialog call that has already returned.
     */
    public static NativeDialogManager current;
    /**
     * True from the request that shows a dialog until no dialog is shown or queued. Requests come
     * from the engine's thread, so it is tested and changed under the class lock.
     */
    public static volatile boolean busy = false;
    /**
     * Appended at the end and taken from index 0, so queued dialogs appear in request order.
     */
    public static final Vector<DialogRequest> pendingDialogs = new Vector<>();

    public static boolean isDialogVisible()
    {
        return current != null;
    }

    /**
     * Returns the new id at once, before anything is on screen. Example: when idle, the first call
     * returns 1001 and shows its dialog; a second call while that one is up returns 1002 and
     * queues it. The engine later matches these ids against dialogDismissed.
     */
    public static synchronized int ShowDialog(String title, String message, String button1, String button2, String button3)
    {
        lastDialogId++;
        if (!busy)
        {
            busy = true;
            showOnUiThread(title, message, button1, button2, button3, lastDialogId);
        }
        else
        {
            DialogRequest req = new DialogRequest();
            req.title = title;
            req.message = message;
            req.button = button1;
            req.button2 = button2;
            req.button3 = button3;
            req.id = lastDialogId;
            pendingDialogs.add(req);
        }
        return lastDialogId;
    }

    /**
     * Empties the queue and clears busy before closing current. Because dismissDialog sets
     * dismissing first, the closing fragment does not pull another request or report a result, so
     * the engine gets no dialogDismissed for it.
     */
    public static synchronized void nativeDialogDismissAll()
    {
        pendingDialogs.clear();
        busy = false;
        NativeDialogManager dialogManager = current;
        current = null;
        if (dialogManager != null)
        {
            dialogManager.dismissDialog();
        }
        dismissed = false;
        GameApp.getInstance().getView();
    }

    /**
     * Opens the system chooser, titled shareTitle, for sharing content as plain text. When no
     * activity can handle it, the exception is logged and nothing is shown.
     */
    public static void ShowPostDialog(String content, String shareTitle)
    {
        GameApp activity = GameApp.getInstance();

        try
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.putExtra(Intent.EXTRA_TEXT, content);

            activity.startActivity(Intent.createChooser(intent, shareTitle));
        }
        catch (ActivityNotFoundException e)
        {
            GameApp.debuggerException(e);
        }
    }

    /**
     * Same as ShowPostDialog but also passes subject. Note the parameter order: subject, chooser
     * title, then text.
     */
    public static void ShowPostURLDialog(String subject, String shareTitle, String content)
    {
        GameApp activity = GameApp.getInstance();
        try
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, content);

            activity.startActivity(Intent.createChooser(intent, shareTitle));
        }
        catch (ActivityNotFoundException e)
        {
            GameApp.debuggerException(e);
        }
    }

    /**
     * Called with the button result, or with 0 from onDismiss or when show fails. The dismissing
     * guard makes only the first call per instance count. After a click, the onDismiss that
     * follows returns early, so the click's result is the one kept.
     */
    public final void onDialogDismissed(int id, int result)
    {
        if (dismissing)
        {
            return;
        }

        dismissing = true;

        GameApp activity = GameApp.getInstance();
        DialogRequest pr;
        // Under the class lock, so a request made meanwhile is either queued before this looks or
        // shown by ShowDialog itself.
        synchronized (NativeDialogManager.class)
        {
            current = null;
            // Takes the oldest request; busy stays true while a next dialog is on its way.
            pr = pendingDialogs.isEmpty() ? null : pendingDialogs.remove(0);
            busy = pr != null;
        }
        if (pr != null)
        {
            showOnUiThread(pr.title, pr.message, pr.button, pr.button2, pr.button3, pr.id);
        }
        else
        {
            // Reached only when the queue is empty, so Wi-Fi is asked to reconnect once the last
            // dialog closes. Any failure from the call is swallowed.
            WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
            if (wm != null)
            {
                try
                {
                    wm.reconnect();
                }
                catch (Exception ex)
                {
                    // ignore exception.
                }
            }
        }

        // These statics are written before the engine is notified, so code polling them sees the
        // same id and result the callback carries.
        dismissed = true;
        lastDismissedId = id;
        lastResult = result;
        activity.runOnView(() -> GameApp.dialogDismissed(id, result));
    }


    /**
     * Passes every field through the fragment's argument Bundle, which onCreateDialog reads when
     * the fragment builds its dialog. Callable from any thread, because the work is posted to the
     * UI thread.
     */
    public static void showOnUiThread(final String title, final String message, final String button, final String button2, final String button3, final int id)
    {
        final GameApp activity = GameApp.getInstance();
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                NativeDialogManager dialog = new NativeDialogManager();
                dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog);

                Bundle args = new Bundle();
                args.putString("title", title);
                args.putString("message", message);
                args.putString("button", button);
                args.putString("button2", button2);
                args.putString("button3", button3);
                args.putInt("id", id);
                dialog.setArguments(args);

                FragmentManager manager = activity.getFragmentManager();
                try
                {
                    dialog.show(manager, "NativeDialog");
                    // current is assigned only after show returns without throwing. busy is set
                    // again for a dialog that a dismissAll made before this show did not close.
                    current = dialog;
                    busy = true;
                }
                catch (Exception e)
                {
                    GameApp.debuggerException(e);
                    // Closed as if dismissed, so the next queued dialog still shows.
                    dialog.onDialogDismissed(id, 0);
                }
            }
        });
    }

    /**
     * Sets dismissing before dismiss, so the onDismiss this triggers neither reports a result nor
     * shows the next queued dialog. Exceptions from dismiss are logged rather than thrown.
     */
    public final void dismissDialog()
    {
        dismissing = true;
        try
        {
            dismiss();
        }
        catch (Exception ex)
        {
            GameApp.debuggerException(ex);
        }
    }

    /**
     * Returns null when no activity exists. Button mapping: the first label becomes the neutral
     * button (result 0), button2 the positive button (result 1), and button3 the negative button
     * (result 2). Empty labels are left out. Example: ("OK", "", "") yields a single neutral
     * button that reports 0.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final GameApp activity = GameApp.getInstance();
        if (activity == null)
        {
            return null;
        }

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                int result = 0;
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        result = 1;
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        result = 2;
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                    default:
                        break;
                }
                notifyDismissed(NativeDialogManager.this, getDialogId(), result);
            }
        };

        String title = getArguments().getString("title");
        String button = getArguments().getString("button");
        String button2 = getArguments().getString("button2");
        String button3 = getArguments().getString("button3");
        String message = getArguments().getString("message");
        dialogId = getArguments().getInt("id");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle(title).setMessage(message);
        builder.setNeutralButton(button, clickListener);
        if (!button2.isEmpty())
        {
            builder.setPositiveButton(button2, clickListener);
        }
        if (!button3.isEmpty())
        {
            builder.setNegativeButton(button3, clickListener);
        }

        return builder.create();
    }

    private static void notifyDismissed(NativeDialogManager obj, int dialogId, int result)
    {
        obj.onDialogDismissed(dialogId, result);
    }

    private int getDialogId()
    {
        return dialogId;
    }

    /**
     * Restores the system UI visibility, then reports result 0. This only takes effect when no
     * click was reported first, for example when the dialog is cancelled.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        GameApp activity = GameApp.getInstance();
        activity.setSystemUiVisibility();
        onDialogDismissed(dialogId, 0);
    }

    /**
     * Closes the dialog without reporting it and clears dismissed, so no dismissal appears to have
     * happened.
     */
    public void startupDismiss()
    {
        dismissDialog();
        dismissed = false;
    }


    /**
     * A queued ShowDialog call; ShowDialog fills every field, including the id already returned to
     * the caller.
     */
    public static class DialogRequest
    {
        public String title = "";
        public String message = "";
        public String button = "";
        public String button2 = "";
        public String button3 = "";
        public int id;
    }
}
