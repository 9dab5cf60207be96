/*
 * An empty View subclass with only the context constructor; it draws nothing.
 */
package com.selrevan.cet4word.ad.view;

import android.content.Context;
import android.view.View;

public class AdBannerView extends View {

	public AdBannerView(Context context) {
		super(context);
	}
}
