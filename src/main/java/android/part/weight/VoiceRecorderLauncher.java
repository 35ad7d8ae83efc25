package android.part.weight;

import android.content.Context;
import android.pattern.R;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * The push-to-talk button of the chat screens. The screen records through its own touch
 * listener; the button only changes its label while it is held.
 */
public class VoiceRecorderLauncher extends Button {

	public VoiceRecorderLauncher(Context context) {
		super(context);
		init();
	}

	public VoiceRecorderLauncher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VoiceRecorderLauncher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setText(R.string.conversations_strings_hold_to_talk_txt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setText(R.string.conversations_strings_press_to_release);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setText(R.string.conversations_strings_hold_to_talk_txt);
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
