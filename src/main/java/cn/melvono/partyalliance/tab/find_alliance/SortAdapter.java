package cn.melvono.partyalliance.tab.find_alliance;

import android.content.Context;
import android.pattern.adapter.AlphabetAdapter;

import cn.melvono.partyalliance.data.City;

import java.util.List;

/**
 * The lettered city list of the city picker: an AlphabetAdapter of cities whose list can be
 * swapped for a filtered one.
 */
public class SortAdapter extends AlphabetAdapter<City> {

	public SortAdapter(Context context, List<City> list) {
		super(context, list);
	}

	/** shows the given (sorted) list from now on */
	public void updateListView(List<City> list) {
		setList(list);
	}
}
