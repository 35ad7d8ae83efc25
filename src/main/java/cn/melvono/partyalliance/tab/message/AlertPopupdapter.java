package cn.melvono.partyalliance.tab.message;

import android.content.Context;

import cn.melvono.partyalliance.tab.find_projects.Typeadapter;

import java.util.List;

/**
 * Single-choice rows of the filter popups: the same adapter as Typeadapter under the name the
 * filter window uses.
 */
public class AlertPopupdapter extends Typeadapter {

	public AlertPopupdapter(Context context, List<String> datas) {
		super(context, datas);
	}
}
