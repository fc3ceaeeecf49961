/*
 * Connects NoticeHelper's mat id lookup to a NoticeManager. On success it stores the id before
 * calling getNoticeInfo. On timeout it logs, reports a mat-id-failure event and still calls
 * getNoticeInfo with whatever mMatId already holds.
 */
package com.tencent.msdk.notice;

import com.tencent.msdk.stat.ReportEvent;
import com.tencent.msdk.stat.eEVENT_TYPE;
import com.tencent.msdk.tools.Logger;

class NoticeManagerMatIdCallback
        implements NoticeHelper.MatIdCallback
{
    final NoticeManager noticeManager;

    NoticeManagerMatIdCallback(NoticeManager manager)
    {
        this.noticeManager = manager;
    }

    public void onSuccess(String matid)
    {
        this.noticeManager.mMatId = matid;
        Logger.d("notice module matId:" + this.noticeManager.mMatId);
        this.noticeManager.getNoticeInfo();
    }

    public void onTimeout()
    {
        Logger.w("notice module get matId failed:" + this.noticeManager.mMatId);
        ReportEvent.ReportBasicClickEvent(eEVENT_TYPE.eEVENT_BASIC_MATIDFAIL);
        this.noticeManager.getNoticeInfo();
    }
}
