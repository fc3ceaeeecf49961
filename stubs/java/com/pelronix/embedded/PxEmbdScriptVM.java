// Stand-in for the embedded engine's script VM (not rebuilt): DoFile loads a script through the
// engine's file loader, and a loaded script here is a JSON object that answers each message by key.
package com.pelronix.embedded;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PxEmbdScriptVM
{
	private static final List<PxEmbdScriptVM> s_vms = new ArrayList<>();
	private JSONObject m_script = new JSONObject();

	public PxEmbdScriptVM(PxEbdScriptVMListener listener)
	{
		s_vms.add(this);
	}

	public static void ClearVM()
	{
		for (PxEmbdScriptVM vm : new ArrayList<>(s_vms))
			vm.Destroy();
	}

	public void Destroy()
	{
		m_script = new JSONObject();
		s_vms.remove(this);
	}

	/** 0 when the script was loaded, -1 otherwise. */
	public int DoFile(String strPath)
	{
		final String[] text = new String[1];
		try
		{
			if (PxEbdNative.sListener == null || !PxEbdNative.sListener.StartLoaderFile(strPath, new PxEbdNativeFileLoaderListener()
			{
				@Override
				public void OnLoadedCall(String url, byte[] buffer)
				{
					text[0] = new String(buffer, StandardCharsets.UTF_8);
				}
			}))
				return -1;
			m_script = new JSONObject(text[0]);
			return 0;
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	/** The script's answer to the message, "" when it has none. */
	public String SendMessage(String strMessage, int nTimeoutMs)
	{
		return m_script.optString(strMessage, "");
	}
}
