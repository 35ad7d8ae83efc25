// Stands in for the Taldelor IM SDK: progress of TaldelorAPI.startPlayStream.
package com.taldelor.api;

public interface TaldelorStreamPlayListener {
	void onPlayStart();

	void onPlaying(float position);

	void onPlayStop();
}
