// Stand-in for the embedded engine's native canvas manager (the renderer is not rebuilt).
package com.pelronix.embedded;

public class PxCanvasMgr
{
	private static long s_ptr = 0;

	/** Handle of the native canvas, made on first use. */
	public static long Ptr()
	{
		if (s_ptr == 0)
			s_ptr = 1;
		return s_ptr;
	}

	public static void Destroy()
	{
		s_ptr = 0;
	}
}
