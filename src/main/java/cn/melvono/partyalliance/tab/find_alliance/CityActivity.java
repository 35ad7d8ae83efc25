/*
 * Lets the user pick a city from a list read from the cityarea.xml asset, sorted by pinyin and
 * indexed by a letter side bar, and returns the choice to the caller with result code 300.
 * initViews parses the asset, copies each city into a new City with its pinyin initial, sorts the
 * copies and hands them to SortAdapter. Typing in the filter box narrows the list through
 * filterData, and the side bar jumps to the first row for a touched letter. A separate header row
 * returns areaId -1 for the whole country.
 */
package cn.melvono.partyalliance.tab.find_alliance;

import android.content.Intent;
import android.pattern.util.CharacterParser;
import android.pattern.util.PinyinComparator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltarix.activity.AbstractNavActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.City;

import com.eltarix.myview.ClearEditText;
import com.eltarix.myview.SideBar;
import com.welrovik.tools.CityParser;
import com.welrovik.tools.SaxCityParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择城市界面
 * 
 */
public class CityActivity extends AbstractNavActivity {

	private CharacterParser mCharacterParser;
	private ListView sortListView;
	private ClearEditText mClearEditText;
	private RelativeLayout llLayout;
	private TextView tv_nodata;
	private SideBar mRightLetter;
	private PinyinComparator mPinyinComparator;
	private SortAdapter adapter;
	private TextView dialog;
	private List<City> citys;
	private CityParser parser;
	List<City> mCities = new ArrayList<City>();
	private String[] ids;

	@Override
	public void afterSetContentView() {
		super.afterSetContentView();

		initViews();

	}

	private void initViews() {
		llLayout = (RelativeLayout) findViewById(R.id.rl_area_All);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		mCharacterParser = CharacterParser.getInstance();
		mPinyinComparator = new PinyinComparator();
		llLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent(CityActivity.this,
						MainTabActivity.class);
				// This header row returns areaId "-1" with the nationwide name, using the same
				// result code 300 as a city row.
				data.putExtra("areaId", "-1");
				data.putExtra("areaName", "全国");
				setResult(300, data);
				finish();
			}
		});
		mRightLetter = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.tv_city_dialog);
		mRightLetter.setTextView(dialog);
		mRightLetter.setOnTouchingLetterChangedListener(new LetterListViewListener());

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setDividerHeight(0);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent data = new Intent(CityActivity.this,
						MainTabActivity.class);
				// The row is read from the adapter, not mCities, because after filtering the
				// adapter holds the narrowed list and positions refer to it.
				data.putExtra("areaId", adapter.getItem(position).getId());
				data.putExtra("areaName", adapter.getItem(position).getName());
				// 选择城市后传要前一界面的数据
				setResult(300, data);
				finish();
			}
		});
		// The list is built and sorted before the text watcher is attached, so filterData has
		// mCities to search from the first keystroke.
		mCities = filledData(getCity());
		Collections.sort(mCities, mPinyinComparator);
		adapter = new SortAdapter(this, mCities);
		sortListView.setAdapter(adapter);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Views are reset to their normal state before filtering; filterData hides them
				// again if nothing matches.
				mRightLetter.setVisibility(View.VISIBLE);
				llLayout.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Opens the asset, parses it with SaxCityParser and closes the stream in finally; on a parse
	 * error the exception is printed and the citys field keeps its previous value.
	 */
	private List<City> getCity() {
		InputStream is;
		try {
			is = getAssets().open("cityarea.xml");
			parser = new SaxCityParser();
			try {
				citys = parser.parse(is);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return citys;
	}

	private List<City> filledData(List<City> city) {
		List<City> mSortList = new ArrayList<City>();

		// Example: a name whose pinyin begins with "b" gets sort letter "B"; a first character
		// outside A–Z after upper-casing leaves the sort letter unset.
		for (int i = 0; i < city.size(); i++) {
			City sortModel = new City();
			sortModel.setName(city.get(i).getName());
			sortModel.setId(city.get(i).getId());
			String pinyin = mCharacterParser.getSelling(city.get(i).getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	private void filterData(String filterStr) {
		List<City> filterDateList = new ArrayList<City>();

		// An empty filter restores the full mCities list, which is then sorted in place below.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mCities;
		} else {
			filterDateList.clear();
			for (City sortModel : mCities) {
				String name = sortModel.getName();

				// A city matches if its name contains the text or its pinyin starts with it, so
				// both Chinese characters and pinyin input work.
				if (name.indexOf(filterStr.toString()) != -1
						|| mCharacterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		if (filterDateList.size() == 0) {
			mRightLetter.setVisibility(View.GONE);
			llLayout.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.VISIBLE);
		} else {
			mRightLetter.setVisibility(View.VISIBLE);
			llLayout.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);

		}

		Collections.sort(filterDateList, mPinyinComparator);
		adapter.updateListView(filterDateList);
	}

	private class LetterListViewListener implements SideBar.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// A result of -1 leaves the list where it is; any other value scrolls to that row.
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				sortListView.setSelection(position);

			}

		}

	}

	@Override
	public int getNavigationViewId() {
		return R.id.nav_city;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_city;
	}

}
