/*
 * Maps color and drawable resource ids to their night-mode counterparts unless day mode is on. A
 * single lazily created instance holds the day flag, and a static SparseIntArray, built on the
 * first night lookup, holds the id pairs. getColor and getResId both pass through this mapping.
 * dayMode starts false, so until setDayMode(true) is called every lookup is remapped.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseIntArray;

import com.selrevan.cet4word.R;

public class ThemeManager {

	private static ThemeManager instance;
	private boolean dayMode = false;
	private static SparseIntArray nightColorMap;
	
	private ThemeManager(){
		
	}
	
	/**
	 * Pairs light ids with night ids. Several entries share a target, white maps to itself, and
	 * title_bg maps a drawable id to a color id, so whoever uses that result must load it as a
	 * color.
	 */
	private  SparseIntArray buildNightColorMap(){
		nightColorMap = new SparseIntArray();
		
		nightColorMap.put(R.color.app_color, R.color.night_app_color);
		nightColorMap.put(R.color.item_color, R.color.night_item_color);
		nightColorMap.put(R.color.common_text_color, R.color.night_common_text_color);
		nightColorMap.put(R.color.ceshi_item, R.color.night_ceshi_item);
		nightColorMap.put(R.color.ceshi_item_error, R.color.night_ceshi_item_error);
		nightColorMap.put(R.color.ceshi_item_ok, R.color.night_ceshi_item_ok);
		nightColorMap.put(R.color.spell_item, R.color.night_spell_item);
		
		nightColorMap.put(R.color.title_text_color, R.color.night_common_text_color);
		nightColorMap.put(R.color.chinese_color, R.color.night_common_text_color);
		nightColorMap.put(R.color.common_line, R.color.night_app_color);
		nightColorMap.put(R.color.white, R.color.white);
		
		
		nightColorMap.put(R.drawable.icon1, R.drawable.night_icon1);
		nightColorMap.put(R.drawable.feed_item_background, R.drawable.night_feed_item_background);
		nightColorMap.put(R.drawable.icon_index, R.drawable.night_icon_index);
		nightColorMap.put(R.drawable.icon_back, R.drawable.icon_back_ds_press);
		nightColorMap.put(R.drawable.btn_search, R.drawable.userinfo_tabicon_search_selected);
		nightColorMap.put(R.drawable.title_bg, R.color.night_app_color);
		return nightColorMap;
	}
	
	public static ThemeManager getInstance(){
		if(instance == null){
			instance = new ThemeManager();
		}
		return instance;
	}
	
	/** 重载从r.getColor(resId) */
	@SuppressWarnings("deprecation")
	public int getColor(Context context,int colorId){
		// In night mode, an id missing from the map resolves to 0, which getColor cannot find and
		// so throws Resources.NotFoundException.
		return context.getResources().getColor(mapToNightResource(colorId));
	}	

	/** 获取映射后的资源id */
	public int getResId(int resId){
		return mapToNightResource(resId);
	}
	
	/** 获取图片 */
	public Bitmap loadBitmap(Context context,int bid){
		// Decodes the given id as it is; no night mapping is applied.
		return BitmapFactory.decodeResource(context.getResources(), bid);
	}
	
	private int mapToNightResource(int id){
		if (isDayMode()) return id;
		
		if(nightColorMap == null){
			buildNightColorMap();
		}
		// An id absent from the map comes back as 0, the SparseIntArray default, not as the
		// original id.
		return nightColorMap.get(id);
	}
	
	public void setDayMode(boolean mode){
		dayMode = mode; 
	}
	
	public boolean isDayMode(){
		return dayMode;
	}
	
}
