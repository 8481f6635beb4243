/*
 * Each call to speak creates a new TextToSpeech engine. Once its init succeeds, the callback sets
 * the Chinese locale, shuts the engine down when the utterance ends or fails, and speaks the text,
 * flushing anything already queued. If init fails, nothing is spoken.
 */
package com.nordazo.huiyou.Receiver;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Speaks a text aloud through Android's TextToSpeech (the payment voice broadcast), then lets the engine go.
 */
public class Voicer {
    private TextToSpeech tts;

    public void speak(Context context, final String text) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) return;
                tts.setLanguage(Locale.CHINA);
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        // Shutting down here frees the engine once the text has been spoken; the
                        // next call to speak replaces the field with a new engine.
                        tts.shutdown();
                    }

                    @Override
                    public void onError(String utteranceId) {
                        tts.shutdown();
                    }
                });
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "voicer");
            }
        });
    }
}
