/*
 * Copies seek bar positions into the VoiceSynthesis speedValue, pitchValue, volumeValue or
 * haltValue fields, chosen by the bar's id; the value range is whatever maximum each bar has.
 */
package com.AltaVo;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private VoiceSynthesis synthesis;
	
	SeekBarListener(VoiceSynthesis synthesis) {
		this.synthesis = synthesis;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress, boolean tracking) {
        // Only changes made by the user are recorded, so a setProgress call in code leaves the
        // matching field as it was.
        if (tracking) {
            switch (seekbar.getId()) {
                case R.id.seekSpeed:

                    this.synthesis.speedValue = progress;
                    break;

                case R.id.seekPitch:
                    this.synthesis.pitchValue = progress;
                    break;

                case R.id.seekVolume:
                    this.synthesis.volumeValue = progress;
                    break;
                case R.id.seekHalt:
                    this.synthesis.haltValue = progress;
                    break;
            }

        }
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// do nothing
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// do nothing
	}
}
