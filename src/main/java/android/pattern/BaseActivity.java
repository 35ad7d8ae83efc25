package android.pattern;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.pattern.widget.Crouton;
import android.pattern.widget.TopView;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.PartyAllianceApplication;

/**
 * Base of every screen: a top bar (title, back button, right button, progress) above a content
 * area that subclasses fill with addContentView, plus toasts, banner messages, a one-button dialog
 * and small helpers. Subclasses call initViews and initEvents themselves.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected final String TAG = getClass().getSimpleName();

	/** the top bar */
	public TopView mTopView;
	/** the content area under the top bar; also the anchor for popups */
	public View mViewContent;
	/** display width in pixels */
	public int mScreenWidth;
	protected LayoutInflater mInflater;
	/** banner messages shown at the top of the content area */
	public Crouton mCrouton;
	/** the "no network" dialog, when one is showing */
	protected DialogFragment mNoNetDialog;
	/** set when the user left the flow through the home menu */
	protected boolean mIsMenuHomeClicked;
	private Dialog mAlertDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mInflater = LayoutInflater.from(this);
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		setContentView(R.layout.base_activity);
		View container = findViewById(R.id.base_activity_container);
		mViewContent = container.findViewById(R.id.view_content);
		mTopView = new TopView(this, container);
		mCrouton = new Crouton(this, (FrameLayout) mViewContent);
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	/**
	 * Inflates the layout into the content area under the top bar.
	 */
	public void addContentView(int layoutResID) {
		mInflater.inflate(layoutResID, (ViewGroup) mViewContent, true);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (mTopView != null) {
			mTopView.setTitle(title == null ? "" : title.toString());
		}
	}

	/** The start passes the label to onTitleChanged again: a title the screen gave its top bar stays. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		TextView bar = (TextView) findViewById(R.id.tv_top_bar);
		CharSequence shown = bar == null ? null : bar.getText().toString();
		super.onPostCreate(savedInstanceState);
		if (!TextUtils.isEmpty(shown)) {
			bar.setText(shown);
		}
	}

	/** called by the top bar's back button; closes the screen */
	public void onLeftClicked(View view) {
		finish();
	}

	/** called by the top bar's right button */
	public void onRightClicked(View view) {
	}

	public void hideActionBar() {
		mTopView.hideActionBar();
	}

	/** shows the progress indicator of the top bar */
	public void showProgress() {
		mTopView.showProgress();
	}

	public void hideProgress() {
		mTopView.hideProgress();
	}

	public boolean hasNetwork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void showCustomToast(String text) {
		View view = mInflater.inflate(R.layout.common_toast, null);
		((TextView) view.findViewById(R.id.toast_text)).setText(text);
		Toast toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	public void showAlertCrouton(String text) {
		mCrouton.showAlertCrouton(text);
	}

	public void showInfoCrouton(String text) {
		mCrouton.showInfoCrouton(text);
	}

	/**
	 * A dialog with a title, a message and one button. The listener (may be null) runs when the
	 * button is pressed, then the dialog closes.
	 */
	public void showAlertDialog(String title, String message, String buttonText,
			final DialogInterface.OnClickListener listener) {
		dismissAlertDialog();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = mInflater.inflate(R.layout.common_dialog_generic, null);
		TextView titleView = (TextView) view.findViewById(R.id.dialog_generic_htv_title);
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		((TextView) view.findViewById(R.id.dialog_generic_htv_message)).setText(message);
		TextView button = (TextView) view.findViewById(R.id.dialog_generic_btn_button1);
		button.setText(TextUtils.isEmpty(buttonText) ? getString(R.string.global_btn_ok) : buttonText);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		mAlertDialog = dialog;
		dialog.show();
	}

	/** closes the dialogs this screen shows */
	public void dismissAlertDialog() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		if (mNoNetDialog != null) {
			mNoNetDialog.dismiss();
			mNoNetDialog = null;
		}
	}

	/** the logged-in user's key for server requests */
	public static String getKey() {
		return PartyAllianceApplication.getInstance().getUserKey();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/** starts the screen with the bundle as its intent extras */
	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
