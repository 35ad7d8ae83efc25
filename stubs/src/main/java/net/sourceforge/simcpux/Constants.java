// Stands in for the WeChat sample's Constants (the app id; the pay screens set it from the server's order).
package net.sourceforge.simcpux;

public class Constants {

	public static String APP_ID = "YOUR_WECHAT_APP_ID";
}
