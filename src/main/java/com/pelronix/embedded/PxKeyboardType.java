package com.pelronix.embedded;

/*键盘类型*/
public enum PxKeyboardType
{
	Cover,   //键盘遮挡画面，输入框显示在键盘上方
	NoCover, //键盘不遮挡，使用隐藏输入框
}
