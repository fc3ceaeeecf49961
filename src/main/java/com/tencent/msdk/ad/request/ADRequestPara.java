/*
 * Holds the parameters of an ad request and can pass them between components as an Android
 * Parcelable. The default constructor fills device and SDK fields from Build, the ADManager and
 * WeGame singletons and APNUtil. The Parcel constructor first runs that default constructor, then
 * overwrites the fields that writeToParcel wrote. Fields not written, such as mOpenId, mMSDKKey,
 * mXGId and mAdInfoList, take their values on the receiving side from the default constructor.
 */
package com.tencent.msdk.ad.request;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.ad.ADManager;
import com.tencent.msdk.ad.BriefADInfo;
import com.tencent.msdk.tools.APNUtil;

import java.util.ArrayList;

public class ADRequestPara implements Parcelable{
	
	public static final eRequestType	REQUEST_TYPE		= eRequestType.eRequestType_AD;
	
	public String 	mAppId 			= "";							//游戏的appid
	public String 	mOpenId 		= "";							//openid
	public String	mMSDKKey		= "";							//超时验证串
	public String 	mMatId 			= "";							//推广ID
	public String 	mXGId 			= "";							//xgpushid
	public int 		mOs 			= 1;							//设备操作系统 1:Android; 2:IOS 3:others
	public String 	mOsVersion 		= "";							//操作系统版本号
	public String 	mTradeMark 		= "";							//设备品牌
	public String 	mResolution 	= "";							//手机分辨率
	public String 	mApn 			= "";							//手机联网类型 0:未知 1:wifi 2:2G 3:3G 4:4G
	public String 	mMsdkVersion 	= "";							//当前游戏的MSDK版本号
	public String 	mProtocolVer 	= "";							//MSDK与后台商定的版本号
	public String	mIosDeviceToken	= "";							//暂时取不到
	public String	mLastTime 		= "";							//公告和运营位缓存最后请求时间
	public int 		mADVersion 		= 0;							//运营位跟公告时间戳
    public int      mScreenDpi      = 0;                            //DPI
	
	public static int sScreenDpi = 0;
	public static int sGameVersion = 0;
	
	public ArrayList<BriefADInfo> mAdInfoList = new ArrayList<BriefADInfo>();
	
	public ADRequestPara() {
		
		mXGId = "1";
		mOs = 1;
		mOsVersion = android.os.Build.VERSION.RELEASE;
		mTradeMark = android.os.Build.MODEL;
		// Built as width*height from ADManager, e.g. "1080*1920".
		mResolution = Integer.toString(ADManager.getInstance().getWidth()) + "*"
				+ Integer.toString(ADManager.getInstance().getHeight());
		// The byte network type becomes its decimal text, e.g. 1 gives "1".
		mApn = Byte.toString(APNUtil.getApnType(ADManager.getInstance().getContext()));
		mMsdkVersion = WeGame.getInstance().WGGetVersion();
		mProtocolVer = "1.1";
		mADVersion = ADManager.sADVersion;
		// Seconds since the epoch, e.g. 1700000000123 ms gives "1700000000".
		mLastTime = String.valueOf(System.currentTimeMillis() / 1000L);
	}

	public ADRequestPara(Parcel in){
		// Running this() means the ADManager and WeGame singletons must be ready in the process
		// that unparcels.
		this();
		// Reads must stay in the exact order and types used by writeToParcel, or every later field
		// shifts.
		mAppId = in.readString();
		mMatId = in.readString();
		mOs = in.readInt();
		mOsVersion = in.readString();
		mTradeMark = in.readString();
		mResolution = in.readString();
		mApn = in.readString();
		mMsdkVersion = in.readString();
		mProtocolVer = in.readString();
		mIosDeviceToken = in.readString();
		mLastTime = in.readString();
		mADVersion = in.readInt();
		mScreenDpi = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAppId);
		dest.writeString(mMatId);
		dest.writeInt(mOs);
		dest.writeString(mOsVersion);
		dest.writeString(mTradeMark);
		dest.writeString(mResolution);
		dest.writeString(mApn);
		dest.writeString(mMsdkVersion);
		dest.writeString(mProtocolVer);
		dest.writeString(mIosDeviceToken);
		dest.writeString(mLastTime);
		dest.writeInt(mADVersion);
        dest.writeInt(mScreenDpi);
	}
	
    /**
     * Android needs this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ADRequestPara> CREATOR = new Parcelable.Creator<ADRequestPara>() {    
        public ADRequestPara createFromParcel(Parcel in) {    
            return new ADRequestPara(in);    
        }    

        public ADRequestPara[] newArray(int size) {    
            return new ADRequestPara[size];    
        }    
    };
	
}
