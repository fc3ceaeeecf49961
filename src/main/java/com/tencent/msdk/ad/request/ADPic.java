/*
 * Maps an ad's id, picture URL and hash to a local file in an "MSDK" folder under
 * ADManager.sPicPath, and queues a download when that file is not yet on disk. savePics wraps an
 * ADInfo in an ADPic and hands it to downloadPic. downloadPic uses checkPicExist and
 * getLocalFilePathByIdURLHashValue, and both build paths through getExternalMSDKDir, which creates
 * the folder on demand. deletePicById clears the cached files of one ad id.
 */
package com.tencent.msdk.ad.request;

import com.tencent.msdk.ad.ADInfo;
import com.tencent.msdk.ad.ADManager;
import com.tencent.msdk.tools.DownloadThread;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.T;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;

public class ADPic {

	public int mADId = -1;
	public String mPicUrl = "";
	public String mPicHash = "";
	
	public ADPic(){}
	public ADPic(int adId, String picUrl, String picHash){
		mADId = adId;
		mPicUrl = picUrl;
		mPicHash = picHash;
	}
	
	public int getmADId() {
		return mADId;
	}
	public void setmADId(int mADId) {
		this.mADId = mADId;
	}
	public String getmPicUrl() {
		return mPicUrl;
	}
	public void setmPicUrl(String mPicUrl) {
		// Empty values are ignored, so the previous URL is kept.
		if(!T.ckIsEmpty(mPicUrl))
			this.mPicUrl = mPicUrl;
	}
	public String getmPicHash() {
		return mPicHash;
	}
	public void setmPicHash(String mPicHash) {
		// Empty values are ignored, so the previous hash is kept.
		if(!T.ckIsEmpty(mPicHash))
			this.mPicHash = mPicHash;
	}
	
	
	public static Boolean checkPicExist(int adId, String picUrl, String picHash){
		if(T.ckIsEmpty(picUrl)) return false;
		
		File temp =  new File(getLocalFilePathByIdURLHashValue(adId, picUrl, picHash));
		if(temp.exists()){ //文件存在则Return
			return true;
		} else {
			return false;
		}
	}
	
	public static void savePics(ADInfo adInfo){
		
		if(adInfo != null && !T.ckIsEmpty(adInfo.mPicUrl)){
			Logger.d("add to queue :"+adInfo.mADId + ","+adInfo.mPicUrl);
			downloadPic(new ADPic(adInfo.mADId, adInfo.mPicUrl, adInfo.mHashValue));
		}
	}
	
	public static File getExternalMSDKDir(){
		File dir = new File(ADManager.sPicPath, "MSDK");
		if(!dir.exists()){
			// Creating the folder here lets every path builder and the file listing rely on it
			// existing.
			dir.mkdirs();
		}
		return dir;
	}
	
	
	public static void downloadPic(ADPic picInfo){
		if(picInfo == null || T.ckIsEmpty(picInfo.getmPicHash()) || T.ckIsEmpty(picInfo.getmPicUrl()))
			return;
		try {
			if(!checkPicExist(picInfo.getmADId(), picInfo.getmPicUrl(), picInfo.getmPicHash())){
				String fileName = getLocalFilePathByIdURLHashValue(picInfo.getmADId(), picInfo.getmPicUrl(), picInfo.getmPicHash());
				// URL and hash were checked above, so an empty path here means the ad id was zero
				// or negative.
				if(!T.ckIsEmpty(fileName)){
					// new URL can throw MalformedURLException, which is caught below and only
					// printed, so nothing is queued.
					DownloadThread.addToDownloadQueue(new URL(picInfo.getmPicUrl()), fileName, picInfo.getmPicHash());
				}  
				else{
					Logger.w("filePathString is empty");
				}
			}  
			else {
				Logger.w("file has exist");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	public static String getLocalFilePathByIdURLHashValue(int adId, String picURL, String picHash){
		
		// Returns "" when the URL or hash is empty or the id is not positive, and callers test for
		// that.
		if(T.ckIsEmpty(picURL) || adId <= 0|| T.ckIsEmpty(picHash))
			return "";
		
		String[] StringArray = picURL.split("\\.");
		String stringPath = "AD_" + adId + "_" + picHash + "."+ StringArray[StringArray.length - 1];
		File filePath = new File(getExternalMSDKDir(), stringPath);
		return filePath.toString();
	}
	
	/**
	 * Deletes every file in the MSDK directory whose name starts with "AD_" + adId + "_". For
	 * example, adId 7 removes "AD_7_ab12.png" but not "AD_71_cd34.png".
	 */
	public static void deletePicById(int adId){
		
		final String prefix = "AD_" + adId + "_";
		
		FilenameFilter filter = 
				new FilenameFilter() {

					@Override
					public boolean accept(File dir, String filename) {
						boolean ret = false;
						if(filename.startsWith(prefix)){
							ret = true;
						}
						return ret;
					}
					
				};
		
		String[] fileNameStrings = getExternalMSDKDir().list(filter);
		// File.list returns null when the folder cannot be listed, so the loop is skipped then.
		if(fileNameStrings != null){
			for(String fileName : fileNameStrings ){
				File tempFile = new File(getExternalMSDKDir(), fileName);
				Logger.d("delete file:", tempFile.toString());
				tempFile.delete();
			}
		}
	}
}
