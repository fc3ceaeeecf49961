// Stand-in for the embedded engine's render view (the renderer is not rebuilt): a plain view of the
// size asked for.
package com.pelronix.embedded;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class PxView extends View
{
	public PxView(Context context, int nWidth, int nHeight)
	{
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(nWidth, nHeight));
	}
}
