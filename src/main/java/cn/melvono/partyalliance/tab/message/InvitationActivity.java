/*
 * Shows a group's name, number and head image and offers three ways to invite people: an in-app
 * member picker, a QQ share or a WeChat share. The group and head image come in as intent extras
 * and are read in onCreate before initViews, which fills the header and builds the share text from
 * the group. Each button first logs the action through RequestGroupDo with its own code. The two
 * share buttons then set the url field, register a platform handler with its share content on the
 * one mController, and post the share through performShare.
 */
package cn.melvono.partyalliance.tab.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;

import com.taldelor.api.TaldelorGroup;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.myview.RoundImageView;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.ScreenManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class InvitationActivity extends BasePartyAllianceActivity implements View.OnClickListener {

    private TextView aliance;
    private TextView qq;
    private TextView wx;
    private TaldelorGroup group;
    private TextView groupName;
    private TextView groupId;
    private RoundImageView iv_photo;
    private String headImage;
    String shareContent;
    String url;
    /**
     * The single share controller for this screen; whatever content the last addQQPlatform or
     * addWXPlatform call set on it is what performShare posts.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_invitation_layout);
        setTitle("邀请新成员");
        // Both extras must be read before initViews, which uses group and headImage to fill the
        // header and build shareContent.
        group = (TaldelorGroup) getIntent().getSerializableExtra("group");
        headImage = getIntent().getStringExtra("headImage");
        initViews();
        ScreenManager.getScreenManager().pushActivity(this);
        initEvents();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {
        aliance = (TextView) findViewById(R.id.invitation_aliance);
        qq = (TextView) findViewById(R.id.invitation_qq);
        wx = (TextView) findViewById(R.id.invitation_wx);
        aliance.setOnClickListener(this);
        qq.setOnClickListener(this);
        wx.setOnClickListener(this);
        iv_photo = (RoundImageView) findViewById(R.id.iv_my_photo);
        groupName = (TextView) findViewById(R.id.group_name);
        groupId = (TextView) findViewById(R.id.group_id);
        if (group != null) {
            groupName.setText("群名字：" + group.getGroupName());
            groupId.setText("群组号：" + group.getGroupID());
        }
        if (headImage != null) {
            ImageLoader.getInstance().displayImage(headImage, iv_photo, AllianceActivity.options);
        }
        // Built once and reused by both share paths, so a group named "A" with ID 12 gives
        // "我加入了乙方联盟群组【A】,群号12,等你加入".
        shareContent = "我加入了乙方联盟群组【" + group.getGroupName() + "】,群号" + group.getGroupID() + ",等你加入";

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invitation_aliance:

                // The log call differs per button only in its code: "6" for the member picker, "7"
                // for QQ and "8" for WeChat.
                RequestGroupDo("group/log", mApplication.getUserKey(), "6", group.getGroupID() + "", this);
                Intent intent = new Intent(this, InvationMembersActivity.class);
                intent.putExtra("group", group);
                // Passes on the membersList extra from the intent that opened this screen, so the
                // picker gets the same list.
                intent.putStringArrayListExtra("membersList", getIntent().getStringArrayListExtra("membersList"));
                startActivity(intent);
                break;
            case R.id.invitation_qq:
                RequestGroupDo("group/log", mApplication.getUserKey(), "7", group.getGroupID() + "", this);
                // url must be set before addQQPlatform, which copies it into the share content;
                // with group ID 42 it becomes baseurlString + "group/invit/qq?groupId=42".
                url = AsyncHttpRequestUtil.baseurlString + "group/invit/qq?groupId=" + group.getGroupID();
                addQQPlatform();
                // Posting only after the platform was added makes the share use the content just
                // set, not content left from a previous click.
                performShare(SHARE_MEDIA.QQ);
                break;
            case R.id.invitation_wx:
                RequestGroupDo("group/log", mApplication.getUserKey(), "8", group.getGroupID() + "", this);
                url = AsyncHttpRequestUtil.baseurlString + "group/invit/wechat?groupId=" + group.getGroupID();
                addWXPlatform();
                performShare(SHARE_MEDIA.WEIXIN);
                break;

            default:
                break;
        }
    }

    private void performShare(SHARE_MEDIA platform) {
        mController.postShare(this, platform, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Only status 200 shows a toast; any other status finishes without feedback.
                if (eCode == 200) {
                    Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void addWXPlatform() {
        String appId = "YOUR_WECHAT_APP_ID";
        String appSecret = "YOUR_WECHAT_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
        // A new handler is created and added on every WeChat click, carrying the current url and
        // shareContent.
        wxHandler.addToSocialSDK();

        // 设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // 设置分享文字
        weixinContent.setShareContent(shareContent);
        // 设置title
        weixinContent.setTitle("【乙方联盟】");
        // 设置分享内容跳转URL
        weixinContent.setTargetUrl(url);
        // 设置分享图片
        weixinContent.setShareImage(new UMImage(this, R.drawable.wwchat72));
        mController.setShareMedia(weixinContent);
    }

    private void addQQPlatform() {
        // 添加QQ支持, 并且设置QQ分享内容的target url
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
        // This is the handler's own target URL; the content's target URL is set separately to url
        // below.
        qqSsoHandler.setTargetUrl("http://www.umeng.com/social");
        qqSsoHandler.addToSocialSDK();

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setTitle("【乙方联盟】");
        qqShareContent.setShareImage(new UMImage(this, R.drawable.ic_launcher));
        qqShareContent.setTargetUrl(url);
        mController.setShareMedia(qqShareContent);
    }

}
