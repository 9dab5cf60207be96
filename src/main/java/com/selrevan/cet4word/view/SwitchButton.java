/*
 * Switch subclass that adds only the XML-inflation constructor and passes context and attributes
 * through unchanged.
 */
package com.selrevan.cet4word.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
