/*
 * Labels the rows of the multiple-choice list. After a click no screen is told, since
 * onSelectionChanged keeps the base's empty default.
 */
package android.part.weight;

import android.content.Context;

import cn.melvono.partyalliance.data.LocationData_ParentId;

import java.util.List;

/**
 * Multiple choice of provinces (items are LocationData_ParentId).
 */
public class MultiChoicAParentdapter<T> extends MultiChoiceBaseAdapter<T> {

	public MultiChoicAParentdapter(Context context, List<T> list, boolean[] selected, int checkRes) {
		super(context, list, selected, checkRes);
	}

	@Override
	protected String getText(T item) {
		if (item instanceof LocationData_ParentId) {
			return ((LocationData_ParentId) item).getName();
		}
		// Any other item, null included, shows String.valueOf, so null reads "null".
		return String.valueOf(item);
	}
}
