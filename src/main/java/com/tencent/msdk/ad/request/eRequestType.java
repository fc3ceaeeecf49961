/*
 * Names the three ad request kinds, each carrying an int code that val() returns.
 */
package com.tencent.msdk.ad.request;

public enum eRequestType {

	eRequestType_NOTICE(1), 
	eRequestType_AD(2),
	eRequestType_ALL(3);
	
	
	
	int value = 0;

	private eRequestType(int value) {
		this.value = value;
	}

	//get enum type from int value
	public static eRequestType getEnum(int value) {
		
		eRequestType resultEnum = null;
		
		// getEnum uses its own numbering, so it does not undo val(): AD's val() is 2, but
		// getEnum(2) gives NOTICE.
		switch (value) {
		case 0:
			resultEnum = eRequestType_ALL;
			break;
		case 1:
			resultEnum = eRequestType_AD;
			break;
		case 2:
			resultEnum = eRequestType_NOTICE;
			break;
		default:
			break;
		}
		return resultEnum;
	}
	
	public final int val() {
		return value;
	}
}
