/*
 * Drives MusicService by calling onStartCommand directly with an action and a voice_name extra,
 * then runs the main looper so work the service posts is done before each check. Player state is
 * read through Robolectric's shadow of the service's mediaPlayer field. Every data source gets a
 * 200 ms length, so moving the clock 100 ms lands mid-voice and 300 ms passes its end.
 */
package com.garrirex.learn.language;

import static com.garrirex.learn.language.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private MusicService service;

    @Before
    public void createService() {
        // A zero preparation delay lets preparation finish without moving the clock, so the
        // millisecond counts below measure playback alone.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        service = Robolectric.buildService(MusicService.class).create().get();
    }

    private void send(String action, String voice) {
        // Flags 0 and startId 1 are fixed; a null voice still puts the extra, holding null.
        service.onStartCommand(new Intent(action).putExtra("voice_name", voice), 0, 1);
        idle();
    }

    private State state() {
        // Only usable while the service holds a player: after ACTION_STOP the field is expected to
        // be null.
        return shadowOf(service.mediaPlayer).getState();
    }

    @Test
    public void playsTheVoiceFromAssetsRewindsPausesResumesAndStops() {
        // A voice with no asset is expected to leave the player IDLE rather than fail.
        send(MusicService.ACTION_PLAY, "no_such_voice");
        assertEquals(State.IDLE, state());
        send(MusicService.ACTION_PLAY, "101_2");
        assertEquals(State.STARTED, state());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(100, service.mediaPlayer.getCurrentPosition());
        send(MusicService.ACTION_REWIND, null);
        assertEquals(0, service.mediaPlayer.getCurrentPosition());
        send(MusicService.ACTION_PAUSE, null);
        assertEquals(State.PAUSED, state());
        // PLAY with no voice is expected to resume the paused voice, not load another.
        send(MusicService.ACTION_PLAY, null);
        assertEquals(State.STARTED, state());
        send(MusicService.ACTION_STOP, null);
        assertNull(service.mediaPlayer);
        assertEquals(true, shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void announcesTheEndOfTheVoice() {
        // After 300 ms of a 200 ms voice the completion has fired; only the last broadcast is
        // checked, so earlier ones do not matter.
        send(MusicService.ACTION_PLAY, "high");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.garrirex.voiceplay.broadcast", sent.get(sent.size() - 1).getAction());
    }
}
