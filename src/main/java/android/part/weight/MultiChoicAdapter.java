/*
 * Labels the rows of the multiple-choice base adapter; mIsCity decides whether LocationData items
 * show their name. After a click no screen is told.
 */
package android.part.weight;

import android.content.Context;

import cn.melvono.partyalliance.data.IndrstryModel;
import cn.melvono.partyalliance.data.LocationData;

import java.util.List;

/**
 * Multiple choice of cities (isCity, items are LocationData) or of industries (items are
 * IndrstryModel).
 */
public class MultiChoicAdapter<T> extends MultiChoiceBaseAdapter<T> {

	/**
	 * Fixed at construction; when false, a LocationData item falls through to String.valueOf.
	 */
	private final boolean mIsCity;

	public MultiChoicAdapter(Context context, List<T> list, boolean[] selected, int checkRes,
			boolean isCity) {
		super(context, list, selected, checkRes);
		mIsCity = isCity;
	}

	@Override
	protected String getText(T item) {
		if (mIsCity && item instanceof LocationData) {
			return ((LocationData) item).getName();
		}
		// Checked whatever mIsCity is, so an IndrstryModel is always named; any other item, null
		// included, shows String.valueOf.
		if (item instanceof IndrstryModel) {
			return ((IndrstryModel) item).getName();
		}
		return String.valueOf(item);
	}
}
