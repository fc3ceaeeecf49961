// Stand-in for the embedded engine's high-density render view (the renderer is not rebuilt): a plain
// view of the size asked for.
package com.pelronix.embedded;

import android.content.Context;

public class PxViewHD extends PxView
{
	public PxViewHD(Context context, int nWidth, int nHeight)
	{
		super(context, nWidth, nHeight);
	}
}
