/* Stand-in for the Admixer ad SDK (an ad service, not rebuilt here): a banner that shows no ad. */
package com.admixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
