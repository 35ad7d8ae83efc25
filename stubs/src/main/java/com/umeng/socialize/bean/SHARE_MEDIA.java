// Stands in for the Umeng social SDK's share platform enum.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, QQ
}
