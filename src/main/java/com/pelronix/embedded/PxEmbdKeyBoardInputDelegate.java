/*
 * Lets the app show and hide its own input UI for engine text entry.
 */
package com.pelronix.embedded;

/*自定义键盘输入，设置后替代内置输入框*/
public interface PxEmbdKeyBoardInputDelegate
{
	boolean OnActivateInput(int nInputMode, String strHolder, String strText);

	boolean OnDeativateInput();
}
