package com.tencent.msdk.realnameauth.model;

/**
 * One title-bar button of the WebViewX frame: buttonId 1 is the left button, 2 the right one; a click
 * hands action to the frame's event listener.
 */
public class ButtonInfo
{
	public int buttonId;
	public String name = "";
	public int action;
}
