package android.part.weight;

import android.content.Context;

import cn.melvono.partyalliance.data.Category;
import cn.melvono.partyalliance.tab.find.relationship.HangyeMultSelectorActivity;
import cn.melvono.partyalliance.tab.find_projects.HangyeSubscripActivity;

import java.util.List;

/**
 * Multiple choice of industries (items are Category or plain names). After each click the
 * hosting screen's Check(boolean[]) updates its "select all" box and save state.
 */
public class MultiHangyeChoicAdapter<T> extends MultiChoiceBaseAdapter<T> {

	public MultiHangyeChoicAdapter(Context context, List<T> list, boolean[] selected, int checkRes) {
		super(context, list, selected, checkRes);
	}

	@Override
	protected String getText(T item) {
		if (item instanceof Category) {
			return ((Category) item).getCategoryName();
		}
		return String.valueOf(item);
	}

	@Override
	protected void onSelectionChanged(boolean[] selected) {
		if (mContext instanceof HangyeSubscripActivity) {
			((HangyeSubscripActivity) mContext).Check(selected);
		} else if (mContext instanceof HangyeMultSelectorActivity) {
			((HangyeMultSelectorActivity) mContext).Check(selected);
		}
	}
}
