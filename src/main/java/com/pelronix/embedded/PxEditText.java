package com.pelronix.embedded;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

/*隐藏输入框：按键和文字转给 PxInputSystem*/
public class PxEditText extends EditText
{
	private boolean mDisposed = false;
	private String mRemoved = "";
	private boolean mWasEmpty = true;

	private final TextWatcher mTextWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			mRemoved = s.subSequence(start, start + count).toString();
			mWasEmpty = s.length() == 0;
		}

		/**
		 * Removed text goes to the engine as a deletion, inserted text as input; bInputBegin marks
		 * input into an empty field.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (before > 0)
			{
				PxInputSystem.OnKeyboardInput(mRemoved, false, false, true);
			}
			if (count > 0)
			{
				PxInputSystem.OnKeyboardInput(s.subSequence(start, start + count).toString(), true, mWasEmpty, false);
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	public PxEditText(Context context)
	{
		super(context);
		// 1x1 and transparent: it only takes focus and keyboard input.
		setLayoutParams(new FrameLayout.LayoutParams(1, 1));
		setAlpha(0f);
		setSingleLine();
		addTextChangedListener(mTextWatcher);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (!mDisposed)
		{
			PxInputSystem.OnKeyEvent(keyCode);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void Dispose()
	{
		mDisposed = true;
		removeTextChangedListener(mTextWatcher);
		clearFocus();
	}
}
