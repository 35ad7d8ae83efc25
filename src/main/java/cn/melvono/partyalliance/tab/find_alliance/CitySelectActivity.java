/*
 * Shows a city list sorted by pinyin with a letter index bar and returns the tapped city's name
 * under "city" with RESULT_OK. onCreate runs initViews before initEvents: the list view and letter
 * bar must exist first, and initEvents creates the parser and comparator that getCities needs
 * before it fills and binds the list.
 */
package cn.melvono.partyalliance.tab.find_alliance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.AlphabetAdapter;
import android.pattern.util.CharacterParser;
import android.pattern.util.PinyinComparator;
import android.pattern.widget.LetterView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitySelectActivity extends BasePartyAllianceActivity implements
		AdapterView.OnItemClickListener {

	private CharacterParser mCharacterParser;

	ListView mListView;
	TextView mAlphabetDialog;
	private PinyinComparator mPinyinComparator;
	List<City> mCities = new ArrayList<City>();
	// 字母栏索引listView
	LetterView mRightLetter;
	private AlphabetAdapter<City> mCityAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_city_select);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("选择城市");
		initListView();
		initRightLetterView();
	}

	@Override
	protected void initEvents() {
		mCharacterParser = CharacterParser.getInstance();
		mPinyinComparator = new PinyinComparator();
		getCities();
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.list_city);
		mListView.setOnItemClickListener(this);

	}

	@SuppressLint("DefaultLocale")
	private void filledData() {
		List<City> datas = mCities;
		int total = datas.size();
		for (int i = 0; i < total; i++) {
			City city = datas.get(i);
			String cityName = city.getName();
			Log.d("CitySelect", "city:" + cityName);
			if (cityName != null) {
				String pinyin = mCharacterParser.getSelling(city.getName());
				String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
				if (sortString.matches("[A-Z]")) {
					city.setSortLetters(sortString.toUpperCase());
				} else {
					city.setSortLetters("#");
				}
			} else {
				city.setSortLetters("#");
			}
		}
		Collections.sort(mCities, mPinyinComparator);
	}

	private void initRightLetterView() {
		mRightLetter = (LetterView) findViewById(R.id.right_letter);
		mAlphabetDialog = (TextView) findViewById(R.id.dialog);
		mRightLetter.setTextView(mAlphabetDialog);
		mRightLetter
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
	}

	private class LetterListViewListener implements
			LetterView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// A result of -1 leaves the list unmoved; otherwise it scrolls to that row.
			int position = mCityAdapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				mListView.setSelection(position);

			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the name goes back to the caller; the city's id is not included.
		City city = mCityAdapter.getItem(position);
		Intent data = new Intent();
		data.putExtra("city", city.getName());
		setResult(RESULT_OK, data);
		finish();
	}

	private void getCities() {
		updateCityList(new ArrayList<City>());
	}

	/**
	 * Replaces mCities, fills its sort letters and sorts it, then builds a new AlphabetAdapter
	 * over the same list object, so rows appear in sorted order.
	 */
	private void updateCityList(List<City> cities) {
		mCities = cities;
		filledData();
		mCityAdapter = new AlphabetAdapter<City>(this, cities);
		mListView.setAdapter(mCityAdapter);
	}

}
