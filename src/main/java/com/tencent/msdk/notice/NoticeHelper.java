/*
 * Gets a mat id for the notice module. It first reads the id stored in the app database under the
 * QQ app id. If that is empty, a background thread polls the beacon SDK's QIMEI until it is
 * non-empty or sMatIdTimeOut runs out. The caller learns the result through MatIdCallback:
 * onSuccess with the id, or onTimeout. A stored id calls back on the caller's thread, and a polled
 * id calls back on the new thread.
 */
package com.tencent.msdk.notice;

import com.tencent.beacon.event.UserAction;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.db.AppDBModel;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.T;

public class NoticeHelper
{
    /**
     * Timeout in milliseconds. With a 1000 ms sleep between polls, this allows about ten polls
     * before onTimeout.
     */
    static long sMatIdTimeOut = 10000L;
    /**
     * Shared static field that each poll overwrites, including with empty results.
     */
    static String mMatId = "";
    private static AppDBModel appDb = new AppDBModel();

    public static void reqMatid(final MatIdCallback callback)
    {
        String matid = appDb.getMatId(WeGame.getInstance().qq_appid);
        // A non-empty stored id answers at once, so no thread is started.
        if (!T.ckIsEmpty(matid)) {
            callback.onSuccess(matid);
            return;
        }
        Thread thread = new Thread()
        {
            public final void run()
            {
                long start = System.currentTimeMillis();

                // Poll the beacon SDK for the QIMEI until it is available or the timeout elapses.
                while (System.currentTimeMillis() < NoticeHelper.sMatIdTimeOut + start)
                {
                    try
                    {
                        NoticeHelper.mMatId = UserAction.getQIMEI();
                        Logger.d("reqMatid matid: " + NoticeHelper.mMatId);
                        if (T.ckIsEmpty(NoticeHelper.mMatId))
                        {
                            sleep(1000L);
                            continue;
                        }
                        callback.onSuccess(NoticeHelper.mMatId);
                    }
                    catch (InterruptedException ie)
                    {
                        ie.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Reached after onSuccess or after any exception, so an exception ends the
                    // thread without calling either callback.
                    return;
                }
                callback.onTimeout();
            }
        };
        thread.start();
    }

    static abstract interface MatIdCallback
    {
        public abstract void onSuccess(String matId);

        public abstract void onTimeout();
    }
}
