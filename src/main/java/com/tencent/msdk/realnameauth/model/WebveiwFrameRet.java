package com.tencent.msdk.realnameauth.model;

import java.util.ArrayList;

/**
 * The frame WebViewX puts around a page: whether the title bar and its title show, the buttons on it and
 * the page to open.
 */
public class WebveiwFrameRet
{
	public String openurl = "";
	public boolean showTitleBar = true;
	public boolean showTitle = true;
	public ArrayList<ButtonInfo> buttons = new ArrayList<ButtonInfo>();
}
