/*
 * Shows a full-screen, swipeable gallery of images whose URLs arrive in the launching intent. One
 * black ImageView is built per URL, and each one closes the activity when tapped. The views and
 * URLs go to MyTracePagerAdapter, and the pager opens at the requested index. Tags 1 and 2 follow
 * the same path, and any other tag leaves the pager without an adapter.
 */
package cn.melvono.partyalliance.tab.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

import java.util.ArrayList;
import java.util.List;

public class MyTracePagerActivity extends BasePartyAllianceActivity implements OnClickListener{
	private ViewPager pager;
	/**
	 * Holds one page view per URL, so its index i matches urls index i.
	 */
	private List<ImageView> listImg = new ArrayList<ImageView>();
	private int position;
	private int tag;
	ArrayList<String> urls;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		addContentView(R.layout.activity_my_trace_pager);
		inView();
		hideActionBar();
	}
	private void inView() {
		pager = (ViewPager) findViewById(R.id.mytrace_pager);
		tag = this.getIntent().getIntExtra("tag", -1);
		switch (tag) {
				case 1:
					urls = this.getIntent().getStringArrayListExtra("url");
					if (urls != null) {
						// Emptying the list first keeps listImg.get(i) pointing at the view just
						// added for URL i.
						listImg.clear();
						// A missing extra gives -1, which ViewPager clamps to the first page.
						position = this.getIntent().getIntExtra("position",-1);
						for (int i = 0; i < urls.size(); i++) {
							ImageView imageView = new ImageView(this);
							imageView.setBackgroundColor(0xff000000);
							listImg.add(imageView);
							listImg.get(i).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									MyTracePagerActivity.this.finish();
								}

							});
						}

						MyTracePagerAdapter adapter = new MyTracePagerAdapter(
								listImg, this, urls);
						pager.setAdapter(adapter);
						pager.setCurrentItem(position);
					}
					break;
					
				case 2:
					urls = this.getIntent().getStringArrayListExtra("url");
					if (urls != null) {
						listImg.clear();
						position = this.getIntent().getIntExtra("position",-1);
						for (int i = 0; i < urls.size(); i++) {
							ImageView imageView = new ImageView(this);
							imageView.setBackgroundColor(0xff000000);
							listImg.add(imageView);
							listImg.get(i).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									MyTracePagerActivity.this.finish();
								}

							});
						}
						
						MyTracePagerAdapter adapter = new MyTracePagerAdapter(
								listImg, this,urls);
						pager.setAdapter(adapter);
						pager.setCurrentItem(position);
						}
					break;

		}
	}
	@Override
	public void finish() {
		super.finish();
		// This call takes effect only right after finish, so it must stay here; 0 means no
		// entering animation, and the closing screen fades out.
		this.overridePendingTransition(
				0,
				R.anim.anim_activity_alpa_out);
	}
	
	@Override
	protected void initEvents() {
		
	}
	@Override
	public void onClick(View v) {
		
	}
}
