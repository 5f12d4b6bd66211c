/*
 * Carries one engine init status from TtsInitListener to VoiceSynthesis.onEngineInit, reaching the
 * activity through the listener when the handler runs it.
 */
package com.AltaVo;

final class TtsInitRunnable implements Runnable {
   
    private TtsInitListener listener;
    private final int status;

    TtsInitRunnable(TtsInitListener listener, int status) {
        this.listener = listener;
        this.status = status;
    }

    @Override
    public final void run() {
        VoiceSynthesis.onEngineInit(this.listener.synthesis, status);
    }

}
