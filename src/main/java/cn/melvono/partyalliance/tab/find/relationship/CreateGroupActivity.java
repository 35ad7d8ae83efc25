/*
 * First screen of group creation. It reads memberNum, level, pageType and pageNum from the
 * launching Intent and renders the member-limit rule as HTML, with a crown icon for levels 2 and
 * 3. It then switches the create button between an enabled blue state and a disabled grey state
 * according to pageType. An enabled button opens CreateGroupNameActivity, and the condition row
 * opens the profile or score screen. A static instance lets the final step close this screen after
 * success; onCreate sets it, and onDestroy clears it only while it still points here.
 */
package cn.melvono.partyalliance.tab.find.relationship;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.mine.EarnScoreActivity;
import cn.melvono.partyalliance.tab.mine.MyMessageActivity;

/**
 * 创建圈子第一页
 *
 */
public class CreateGroupActivity extends BasePartyAllianceActivity implements View.OnClickListener {
	private TextView tv_create_groups;
	private Intent intent;
	/**
	 * 如果是跳转跳跳转创建圈子页面是判断创建圈子的数量,是否可以创建圈子的状态
	 */
	private String pageType;
	// 可创建圈子数量的提示
	private TextView tv_show_number;

	private RelativeLayout rlt_notiaojian;

	private TextView go_relese;
	/**
	 * CreateGroupConsummateActivity finishes this screen through this reference when creation
	 * succeeds; it is null whenever no live instance is registered.
	 */
	public static CreateGroupActivity instance=null;
	private TextView isshowtitle;
	private ImageView iv_rights;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_creategroup);
		mTopView.setTitle("创建组群(1/3)");
		intent = getIntent();
		initEvents();
		instance=this;
	}

	@Override
	protected void onDestroy() {
		// Clears the reference only when it still points at this instance, so a newer instance
		// that already registered is not wiped by an older one being destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initEvents() {
		tv_create_groups = (TextView) findViewById(R.id.tv_create_groups);
		tv_create_groups.setOnClickListener(this);

		TextView tv_info1 = (TextView) findViewById(R.id.tv_info1);
		tv_show_number = (TextView) findViewById(R.id.tv_show_number);

		rlt_notiaojian = (RelativeLayout) findViewById(R.id.rlt_notiaojian);
		rlt_notiaojian.setOnClickListener(this);
		go_relese = (TextView) findViewById(R.id.go_relese);
		isshowtitle = (TextView) findViewById(R.id.isshowtitle);
		iv_rights = (ImageView) findViewById(R.id.iv_right);

		// Defaults to 50 members when the extra is absent; level 0, or any level outside 1 to 3,
		// keeps the plain text built below.
		int memberNum = getIntent().getIntExtra("memberNum", 50);
		int level = getIntent().getIntExtra("level", 0);

		String text_message = "<font>1、此群的群成员上限为"+memberNum+"人。</font>";
		// Level 1 yields the same text as the default; e.g. level 3 with memberNum 200 gives the
		// senior-group line with the gold crown and a limit of 200.
		switch (level) {
			case 1:
				text_message = "<font>1、此群的群成员上限为"+ memberNum +"人。</font>";
				break;
			case 2:
				text_message = "<font>1、当前创建群为初级群 </font><img src=silver><font>，群成员上限为"+ memberNum +"人。</font>";
				break;
			case 3:
				text_message = "<font>1、当前创建群为高级群 </font><img src=gold><font>，群成员上限为"+ memberNum +"人。</font>";
				break;
		}

		// Maps the img sources "silver" and "gold" to crown drawables; setBounds gives each its
		// intrinsic size, since a Drawable's bounds are empty until set.
		CharSequence charSequence = Html.fromHtml(text_message, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable d = null;
				if(source.equals("silver")){
					d = getResources().getDrawable(R.drawable.crown_silver);
				}else if(source.equals("gold")){
					d = getResources().getDrawable(R.drawable.crown_yellow);
				}
				if(d!=null) {
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				}
				return d;
			}
		}, null);
		tv_info1.setText(charSequence);
		pageType = intent.getStringExtra("pageType");
		// With no pageType the button keeps the layout's look and the listener set above, so it
		// stays clickable.
		if (pageType!=null){
			switch (pageType) {
				//个人资料完善
				case "consummateDate_Page":
					tv_create_groups.setText("不满足创建条件");
					tv_show_number.setVisibility(View.GONE);
					rlt_notiaojian.setVisibility(View.VISIBLE);
					isshowtitle.setText("个人资料完善不足");
					go_relese.setText("去完善");
					setTextbackgroud();
					setTextcolors();
					break;
				//发布项目时候,限制群创建个数
				case "create_Page":
					// pageNum arrives as a string and Integer.valueOf throws on non-numeric text;
					// e.g. "2" shows the text for two creatable groups, and a null pageNum leaves
					// the button unchanged.
					String pageNum = intent.getStringExtra("pageNum");
					if(pageNum!=null){
						int AllCreatePageNum=Integer.valueOf(pageNum);
						tv_create_groups.setText("当前可创建"+AllCreatePageNum+"个群组");
						tv_show_number.setVisibility(View.VISIBLE);
						rlt_notiaojian.setVisibility(View.GONE);
						setbtnkgroud();
					}
					break;
				// 创建群的数量已满
				case "create_ProjectPage_Full":
					tv_create_groups.setText("不满足创建条件");
					tv_show_number.setVisibility(View.GONE);
					rlt_notiaojian.setVisibility(View.VISIBLE);
					isshowtitle.setText("每人最多只能创建2个群");
					go_relese.setVisibility(View.GONE);
					iv_rights.setVisibility(View.GONE);
					setTextbackgroud();
					setTextcolors();
					break;
				// 未发布过项目,不能创建群
				case "create_ProjectPage" :
					tv_create_groups.setText("不满足创建条件");
					tv_show_number.setVisibility(View.GONE);
					rlt_notiaojian.setVisibility(View.VISIBLE);
					isshowtitle.setText("未发过项目:");
					go_relese.setText("去发布");
					setTextbackgroud();
					setTextcolors();
					break;
			}

		}
	}



	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.tv_create_groups:
			intent = new Intent(this, CreateGroupNameActivity.class);
			startActivity(intent);
			break;

		case R.id.rlt_notiaojian :
			// Only the incomplete-profile and no-project cases start another screen; every other
			// pageType falls through with no action.
			switch (pageType){
				//完善个人资料
				case "consummateDate_Page":
					// 去完善信息
					intent = new Intent(this,MyMessageActivity.class);
					startActivity(intent);
					break;
				//是否发布过项目
				case "create_ProjectPage" :
					// 如果没发布过项目,则提示去发布
					intent = new Intent(this,EarnScoreActivity.class);
					startActivity(intent);
					break;
			}
			break;
		}
	}

	public void setTextcolors(){
		isshowtitle.setTextColor(getResources().getColor(R.color.text_gray));
		go_relese.setTextColor(getResources().getColor(R.color.color_00aeff));
	}
	/**
	 * Removing the listener is what disables the button; the grey background only changes its
	 * look.
	 */
	public void setTextbackgroud(){
		tv_create_groups.setOnClickListener(null);
		tv_create_groups.setBackgroundResource(R.drawable.btn_selector_group_husei);
	}

	/**
	 * Restores this as the click listener and the blue background, undoing setTextbackgroud.
	 */
	public void setbtnkgroud(){
		tv_create_groups.setOnClickListener(this);
		tv_create_groups.setBackgroundResource(R.drawable.btn_selector_group_bule);
	}
}
