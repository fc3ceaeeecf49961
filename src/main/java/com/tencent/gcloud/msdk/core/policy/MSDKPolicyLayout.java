/*
 * Custom RelativeLayout showing policy text with reject and confirm buttons. It inflates a layout
 * looked up by name into itself, finds its child views the same way through
 * MSDKPolicyResourceUtil, and forwards button taps to one MSDKPolicyLayout.OnClickListener. The
 * context must be an Activity. After onDestroy the content and visibility setters do nothing,
 * because each checks its view for null.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MSDKPolicyLayout extends RelativeLayout {
    private RelativeLayout mPolicyLayout;
    private TextView mPolicyContentTV;
    private Button mPolicyRejectBtn;
    private Button mPolicyConfirmBtn;
    private Activity mContext;

    private MSDKPolicyLayout.OnClickListener mListener;

    public MSDKPolicyLayout(Context context) {
        super(context);
        initPolicyLayout(context);
    }

    public MSDKPolicyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPolicyLayout(context);
    }

    private void initPolicyLayout(Context context) {
        mContext = (Activity) context;

        int layoutId = MSDKPolicyResourceUtil.getLayoutId(context, "msdk_policy_layout");
        // With a non-null root, inflate attaches the views to this layout and returns that root,
        // so mPolicyLayout is this view itself and setLayoutVisibility hides the whole component.
        mPolicyLayout = (RelativeLayout) LayoutInflater.from(context).inflate(layoutId,
                this);

        int id = MSDKPolicyResourceUtil.getId(context, "msdk_policy_content_tv");
        mPolicyContentTV = (TextView) mPolicyLayout.findViewById(id);
        // setMovementMethod makes the TextView clickable, so clickability is turned off
        // afterwards; links in the text still respond through LinkMovementMethod.
        mPolicyContentTV.setMovementMethod(LinkMovementMethod.getInstance());
        mPolicyContentTV.setClickable(false);

        id = MSDKPolicyResourceUtil.getId(context, "msdk_policy_reject_btn");
        mPolicyRejectBtn = (Button) mPolicyLayout.findViewById(id);
        mPolicyRejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set or after onDestroy are ignored.
                if (null != mListener) {
                    MSDKPolicyLog.d(mContext, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG,
                            "PolicyLayout - Reject Button Click");
                    mListener.onRejectBtnClick();
                }
            }
        });

        id = MSDKPolicyResourceUtil.getId(context, "msdk_policy_confirm_btn");
        mPolicyConfirmBtn = (Button) mPolicyLayout.findViewById(id);
        mPolicyConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    MSDKPolicyLog.d(mContext, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG,
                            "PolicyLayout - Confirm Button Click");
                    mListener.onConfirmBtnClick();
                }
            }
        });
    }

    public void onDestroy() {
        mContext = null;
        mListener = null;
        mPolicyLayout = null;
        mPolicyContentTV = null;
        mPolicyRejectBtn = null;
        mPolicyConfirmBtn = null;
    }

    public void setLayoutVisibility(int visibility) {
        if (mPolicyLayout != null) {
            mPolicyLayout.setVisibility(visibility);
        }
    }

    /**
     * Overloads View.setOnClickListener rather than replacing it; only this listener receives the
     * button events.
     */
    public void setOnClickListener(MSDKPolicyLayout.OnClickListener listener) {
        mListener = listener;
    }

    public void setPolicyContent(CharSequence source) {
        if (mPolicyContentTV != null) {
            mPolicyContentTV.setText(source);
        }
    }

    public void setPolicyContentWithHtml(String htmlstring) {
        // API 24 and above use compact mode, which separates block elements with single line
        // breaks; older versions fall back to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setPolicyContent(Html.fromHtml(htmlstring, Html.FROM_HTML_MODE_COMPACT));
        } else {
            setPolicyContent(Html.fromHtml(htmlstring));
        }
    }

    /**
     * Callback for the two buttons, invoked from the view's click handling on the UI thread.
     */
    public interface OnClickListener {
        public void onRejectBtnClick();

        public void onConfirmBtnClick();
    }
}
