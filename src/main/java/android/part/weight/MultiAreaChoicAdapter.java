package android.part.weight;

import android.content.Context;

import cn.melvono.partyalliance.data.AreaInfoDto;
import cn.melvono.partyalliance.tab.find_projects.CitySubscripActivity;

import java.util.List;

/**
 * Multiple choice of areas (items are AreaInfoDto). After each click the hosting screen's
 * Check(boolean[]) updates its "select all" box and save state.
 */
public class MultiAreaChoicAdapter<T> extends MultiChoiceBaseAdapter<T> {

	public MultiAreaChoicAdapter(Context context, List<T> list, boolean[] selected, int checkRes) {
		super(context, list, selected, checkRes);
	}

	@Override
	protected String getText(T item) {
		if (item instanceof AreaInfoDto) {
			return ((AreaInfoDto) item).getAreaName();
		}
		return String.valueOf(item);
	}

	@Override
	protected void onSelectionChanged(boolean[] selected) {
		if (mContext instanceof CitySubscripActivity) {
			((CitySubscripActivity) mContext).Check(selected);
		}
	}
}
