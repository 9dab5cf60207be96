/*
 * Turns an optional color string into a theme color and wraps that color in an oval
 * GradientDrawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.selrevan.cet4word.R;
import com.selrevan.cet4word.WordApplication;

public class ThemeUtils {
	
	public static GradientDrawable makeShapeDrawable(String colorCode,Context context){
		GradientDrawable dot = new GradientDrawable();
		int color = parseThemeColor(colorCode, context);
		dot.setColor(color);
		dot.setShape(GradientDrawable.OVAL);
		return dot;
	}
	
	/**
	 * In night mode, or when the code is empty, returns the mapped app_color. In day mode, a code
	 * that Color.parseColor rejects, such as "#12", is reported to Analytics and falls back to
	 * app_color.
	 */
	public static int parseThemeColor(String colorCode,Context context){
		int color = ThemeManager.getInstance().getColor(context, R.color.app_color);
		if(!TextUtils.isEmpty(colorCode) && ThemeManager.getInstance().isDayMode()){
			try{
				color = Color.parseColor(colorCode);
			}catch(Exception e){
				e.printStackTrace();
				color = ThemeManager.getInstance().getColor(context, R.color.app_color);
				Analytics.reportError(WordApplication.appContext, e);
			}
		}
		return color;
	}

}
