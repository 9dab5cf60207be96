/*
 * Feeds a list view with setting entries, inflating one row layout per entry and reusing rows
 * through a holder kept in each row's tag. Each row shows the entry's name, plus a marker icon
 * when the row's index equals the position stored in that entry.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4word.R;
import com.selrevan.cet4word.model.SettingCommon;

import java.util.ArrayList;

public class SettingListAdapter extends BaseAdapter{
	private ArrayList<SettingCommon> settings;
	private Context context;
	
	public SettingListAdapter(Context context,ArrayList<SettingCommon> settings){
		this.context = context;
		this.settings = settings;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view never calls getItem or getView, which both
		// index the list directly.
		if(settings != null){
			return settings.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return settings.get(position);
	}

	@Override
	public long getItemId(int posotion) {
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		
		SettingViewHolder commonHolder = null;
		// A new row keeps its looked-up views in its tag, so a recycled row skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.setting_common_list_item, null);
			commonHolder = new SettingViewHolder();
			
			commonHolder.nameText = (TextView) convertView.findViewById(R.id.settingname);
			commonHolder.iconView = (ImageView) convertView.findViewById(R.id.issetting);
			convertView.setTag(commonHolder);
		}else{
			commonHolder = (SettingViewHolder) convertView.getTag();
		}
		
		SettingCommon setting = settings.get(postion);
		
		commonHolder.nameText.setText(setting.getName());
		
		// Row 2 whose entry stores 2 shows the icon; any other value hides it with GONE, so it
		// takes no space.
		if(postion== setting.getSettingPostion()){
			commonHolder.iconView.setVisibility(View.VISIBLE);
		}else{
			commonHolder.iconView.setVisibility(View.GONE);
		}	
		
		return convertView;
	}
	
	class SettingViewHolder{
		TextView nameText;
		ImageView iconView;
	}

}
