/*
 * Receives MSDK platform notifications and turns them into calls on MSDKManager. Login results map
 * the SDK flag to a login, a real-name request or a logout with a local error code. Wake-up
 * notices pull out a game data string for QQ or Weixin and store it as the launch or pending
 * launch parameter. They then decide whether to log in, show the different-login prompt or log
 * out. Share and relation results are forwarded, the crash hooks return fixed or time-stamped
 * extra text, and the remaining callbacks ignore their input.
 */
package com.sellerex.titan.tencent;

import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.GetCountryFromIPRet;
import com.tencent.msdk.api.KVPair;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.RealNameAuthInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.api.eIDType;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MsdkCallback implements WGPlatformObserver
{
	public final MSDKManager msdkManager;

	public MsdkCallback(MSDKManager msdkManager)
	{
		this.msdkManager = msdkManager;
	}

	@Override
	public byte[] OnCrashExtDataNotify()
	{
		// getBytes() without an argument encodes with the platform default charset.
		return "OnCrashExtDataNotify test crash java".getBytes();
	}


	@Override
	public String OnCrashExtMessageNotify()
	{
		final Date date = new Date();
		// Formats the current local time as yyyy-MM-dd HH:mm:ss for the extra crash message.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String crashing = simpleDateFormat.format(date);
		return "new Upload extra crashing message for bugly on " + crashing;
	}


	@Override
	public void OnCrashNotify(int platform, String name, String message, String log)
	{

	}


	@Override
	public void OnShareNotify(final ShareRet ret)
	{
		// Only the result flag is passed on.
		msdkManager.shareResult(ret.flag);
	}


	@Override
	public void OnLoginNotify(LoginRet ret)
	{
		// Flag 0 logs in, and 3005 may start real-name auth. Flags -3, 1001, 2002 and 2003 log out
		// with codes 5, 7, 8 and 9; any other flag logs out with code 0.
		int flag = ret.flag;
		switch (flag)
		{
			case 0:
				for (TokenRet iter : ret.token)
				{
					int type = iter.type;
				}
				msdkManager.letUserLogin();
				break;
			//需要实名认证
			case 3005:
			{
				// A real-name request is sent only with the custom UI; otherwise this flag leads
				// to no call at all.
				if( msdkManager.isCustomUI() ){
					RealNameAuthInfo authInfo = new RealNameAuthInfo();
					authInfo.name = "\u00c3\u0192\u00c2\u00a5\u00c3\u201a\u00c2\u00bc\u00c3\u201a\u00c2\u00a0\u00c3\u0192\u00c2\u00a9\u00c3\u2026\u00e2\u20ac\u0153\u00c3\u2026\u00c2\u00be";
					authInfo.identityType = eIDType.IDCards;
					authInfo.identityNum = "000000000000000000";
					authInfo.provinceID = 11;
					WGPlatform.WGRealNameAuth(authInfo);
				}
			}
			break;
			case -3:
			{
				msdkManager.letUserLogout(5);
			}
			break;
			case 1001:
			{
				msdkManager.letUserLogout(7);
			}
			break;
			case 2002:
			{
				msdkManager.letUserLogout(8);
			}
			break;
			case 2003:
			{
				msdkManager.letUserLogout(9);
			}
			break;

			default:
			{
				msdkManager.letUserLogout(0);
			}
			break;
		}
	}


	@Override
	public void OnFeedbackNotify(int platform, String strInfo)
	{

	}


	@Override
	public void OnWakeupNotify(WakeupRet ret)
	{
		// Clears the pending parameter first, keeping platform and open id, so data from an
		// earlier wake-up does not linger.
		msdkManager.setPendingLaunchParameter("", ret.platform, ret.open_id);
		String launchParameter = "";
		// Only flags 0, 3002, 3003 and 3004 extract game data; any other flag leaves
		// launchParameter empty.
		switch (ret.flag)
		{
			case 0:
			case 3002:
			case 3003:
			case 3004:
			{
				String gameData = "";
				// For QQ, the value comes from the first extInfo entry keyed "gamedata"; for
				// Weixin, it is messageExt; any other platform gets an empty string.
				if (EPlatform.ePlatform_QQ.val() == ret.platform)
				{
					for (KVPair iter : ret.extInfo)
					{
						if ("gamedata".equals(iter.key))
						{
							gameData = iter.value;
							break;
						}
					}
				}
				else if (EPlatform.ePlatform_Weixin.val() == ret.platform)
				{
					gameData = ret.messageExt;
				}
				if (gameData == null) {
					gameData = "";
				}
				// Decodes only these two escapes, so "a%3Ab%2Cc" becomes "a:b,c" while other
				// percent escapes stay as they are.
				gameData = gameData.replace("%3A", ":");
				gameData = gameData.replace("%2C", ",");

				// For 3003, the data goes to the pending parameter, and the launch parameter set
				// below stays empty.
				if (3003 == ret.flag)
				{
					this.msdkManager.setPendingLaunchParameter(gameData, ret.platform, ret.open_id);
				}
				else
				{
					launchParameter = gameData;
				}
			}
			break;
			default: {
				break;
			}
		}
		// Always called, with an empty string when no data was taken.
		msdkManager.setLaunchParameter(launchParameter, ret.platform, ret.open_id);

		// Flags 0 and 3004 log in, and 3002 does nothing more. Flag 3003 shows the different-login
		// prompt, 3001 logs out with code 2, and any other flag logs out with code 0.
		if (ret.flag == 0) {
			msdkManager.letUserLogin();
		} else if (3004 == ret.flag) {
			msdkManager.letUserLogin();
		} else if (3002 != ret.flag) {
			if (ret.flag == 3003) {
				msdkManager.showDiffLogin();
			} else if (ret.flag == 3001) {
				msdkManager.letUserLogout(2);
			} else {
				msdkManager.letUserLogout(0);
			}
		}
	}


	@Override
	public void OnAddWXCardNotify(CardRet ret)
	{
		int flag = ret.flag;
	}


	@Override
	public void OnRelationNotify(RelationRet ret)
	{
		// Only a result with flag 0 reaches the manager; any other result is dropped.
		if (ret.flag == 0)
		{
			this.msdkManager.receivedPersonInfo(ret);
		}
	}


	@Override
	public void OnLocationNotify(RelationRet ret)
	{

	}


	@Override
	public void OnLocationGotNotify(LocationRet ret)
	{

	}

	@Override
	public void OnLocationGotCountryFromIPNotify(GetCountryFromIPRet ret)
	{
	}
}
