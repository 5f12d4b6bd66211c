/*
 * Each message advances the static FakeCall timer by one second and redraws the counter view as
 * zero-padded minutes and seconds; whoever sends the messages sets the pace. With callCounter 3
 * and tickCounter 59, the next message shows "04:00".
 */
package com.AltaVo;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

final class CounterHandler extends Handler {
	
	private FakeCall call;
	private FakeCall owner;
	
	public CounterHandler(FakeCall call, FakeCall owner) {
		super();
		this.call = call;
		this.owner = owner;
	}
	
    public final void handleMessage(Message msg) {
    	FakeCall.tickCounter++;
		// tickCounter shows 00 to 59; reaching 60 resets it to 0 and advances callCounter.
		if (FakeCall.tickCounter > 59) {
			FakeCall.tickCounter = 0;
			FakeCall.callCounter++;
		}

		TextView counter = (TextView) this.owner.findViewById(R.id.counter);
		
		// Each part below 10 gets a leading 0, and minutes of 100 or more print with all their
		// digits.
		StringBuffer sb = new StringBuffer();
		if (FakeCall.callCounter < 10) {
			sb.append(0);
		}
		sb.append(FakeCall.callCounter);
		sb.append(":");
		if (FakeCall.tickCounter < 10) {
			sb.append(0);
		}
		sb.append(FakeCall.tickCounter);
		counter.setText(sb);
    }


}
