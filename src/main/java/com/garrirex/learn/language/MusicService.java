/*
 * Plays short MP3 voice clips from the app's assets in a started service, driven by action intents
 * for play, pause, stop, skip and rewind. onStartCommand checks each action against a small state
 * field before acting. playVoice prepares the player asynchronously and onPrepared starts it,
 * while stopPlayback releases the wifi lock and, when asked, the player. When a clip ends a
 * broadcast tells listeners, and errors reset the player to Stopped.
 */
package com.garrirex.learn.language;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	// The tag we put on debug messages
	final static String TAG = "RandomMusicPlayer";
	// These are the Intent actions that this service handles.
    public static final String ACTION_PLAY = "com.garrirex.learn.language.chinese.musicplayer.action.PLAY";
    public static final String ACTION_PAUSE = "com.garrirex.learn.language.chinese.musicplayer.action.PAUSE";
    public static final String ACTION_STOP = "com.garrirex.learn.language.chinese.musicplayer.action.STOP";
    public static final String ACTION_SKIP = "com.garrirex.learn.language.chinese.musicplayer.action.SKIP";
    public static final String ACTION_REWIND = "com.garrirex.learn.language.chinese.musicplayer.action.REWIND";
	// our media player
	MediaPlayer mediaPlayer = null;

	// indicates the state our service:
	enum PlaybackState {
	  Retrieving,
	  Stopped,    // media player is stopped and not prepared to play
	  Preparing,  // media player is preparing...
	  Playing,    // playback active (media player ready!)
	  Paused      // playback paused (media player ready!)
	};

	/**
	 * Every action checks this field. It is Preparing while prepareAsync runs and becomes Playing
	 * only in onPrepared or when resuming from Paused; a finished clip leaves it at Playing.
	 */
	PlaybackState state = PlaybackState.Stopped;

	// title of the song we are currently playing
	String currentSong = "";

	// Wifi lock that we hold while playing
	WifiManager.WifiLock wifiLock;
	/**
     * Called when we receive an Intent. When we receive an intent sent to us via startService(),
     * this is the method that gets called. So here we react appropriately depending on the
     * Intent's action, which specifies what is being requested of us.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	try
    	{
	        // A PLAY while Preparing is ignored. PLAY from Playing or Stopped starts the named
	        // clip afresh, and PLAY from Paused resumes.
	        String action = intent.getAction();
	        Log.i(TAG,"action="+action);
	        if(!TextUtils.isEmpty(action))
	        {
		        if (action.equals(ACTION_PLAY)) 
		        {
		           if(state == PlaybackState.Playing||state == PlaybackState.Stopped)
		            {
		        	     if(intent .getExtras() !=null)
		                     playVoice(intent.getExtras().getString("voice_name"));
		            }
		            else if(state == PlaybackState.Paused) 
		            {
		          	   // togglePlayPause starts the player here because a paused player reports
		          	   // that it is not playing.
		          	   state= PlaybackState.Playing;
		          	   togglePlayPause();
		            }
		            
		        }
		        else  if (action.equals(ACTION_PAUSE))
		        {
		          if(state == PlaybackState.Playing)
		          {
		              state= PlaybackState.Paused;
		              mediaPlayer.pause();
		              // Pausing keeps the player prepared but drops foreground status and the wifi
		              // lock; only STOP, errors and destroy release the player.
		              stopPlayback(false);
		          }
		        }
		        else if (action .equals(ACTION_SKIP)) 
		        {
		           if(state == PlaybackState.Playing||state == PlaybackState.Paused)
		        	     playVoice(null);
		        } 
		        else if (action .equals(ACTION_STOP))
		        {
		            if(state == PlaybackState.Playing||state == PlaybackState.Paused)
			        {
			      	   state=PlaybackState.Stopped;
			      	   stopPlayback(true);
			      	   // After stopping, the service ends itself, which then runs the same cleanup
			      	   // in onDestroy.
			      	   stopSelf();
			        }
			    }
		        else if (action .equals(ACTION_REWIND)) 
		        {
		        	if(state == PlaybackState.Playing||state == PlaybackState.Paused)
		        	{	
		        		mediaPlayer.seekTo(0);
		        	}
		        }
	        }
        }catch(Exception e){ Log.e(TAG, "Failed to handle " + intent, e); };
        
        return START_NOT_STICKY; // Means we started the service, but don't want it to
        // restart in case it's killed.
    }
    
    /** Stops playing the current song. */
    private void stopPlayback(boolean needsToReleasePlayer) {
        // give up Foreground status
        stopForeground(true);
        // The null check is needed because the player exists only after the first playVoice and is
        // set to null after release.
        if (needsToReleasePlayer && mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // The lock is created in onCreate, which runs before any start command, so it is non-null
        // here; it is released only while held.
        if (wifiLock.isHeld())
            wifiLock.release();
    }
    
	private void togglePlayPause() {
        if (mediaPlayer.isPlaying()) {
             mediaPlayer.pause();
        } else {
              mediaPlayer.start();
        }
	}
    
    private void playVoice(String voiceName)
    {   	
    	Log.i(TAG, "voiceName="+voiceName);
    	
	    // Any current clip is stopped first, keeping the player but releasing the wifi lock, so
	    // the acquire below starts from an unheld lock.
	    state = PlaybackState.Stopped;
        stopPlayback(false);
        try {
            // A new player is created once and wired to this service's callbacks. Later clips
            // reuse it after reset, which returns it to the idle state that setDataSource
            // requires.
            if (mediaPlayer == null) {
                // create the MediaPlayer
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
            }
            else
            	mediaPlayer.reset();
            
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	         
            // Clips live under assets/sounds as <name>.mp3. The asset descriptor points into the
            // package file, so the offset and length select just this clip, and it can be closed
            // once setDataSource returns.
            AssetFileDescriptor afd =getResources().getAssets().openFd("sounds/"+voiceName+".mp3");
            mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            afd.close();
            	            	          
            state = PlaybackState.Preparing;
            // prepare asynchronously; playback starts in onPrepared
 	        mediaPlayer.prepareAsync();
            wifiLock.acquire();
        } catch (IOException ex) {
            Log.e("MusicService", "IOException playing next song: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
		public void onCompletion(MediaPlayer mp) 
		{
			// Completion only broadcasts. The player and state stay as they are, so a later PLAY
			// reuses the player via reset.
			Intent intent = new Intent();
			intent.setAction("com.garrirex.voiceplay.broadcast");
			sendBroadcast(intent);
		}
		
    @Override
	public void onPrepared(MediaPlayer player) {
		// The freshly prepared player is not yet playing, so the toggle calls start.
		state=PlaybackState.Playing;
		togglePlayPause();
	}

    /**
     * Called when there's an error playing media. When this happens, the media player goes to
     * the Error state. We warn the user about the error and reset the media player.
     */
	@Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(getApplicationContext(), "Media player error! Resetting.",
            Toast.LENGTH_SHORT).show();
        Log.e(TAG, "Error: what=" + String.valueOf(what) + ", extra=" + String.valueOf(extra));

        state = PlaybackState.Stopped;
        stopPlayback(true);
        // Returning true marks the error as handled, so the completion callback is not also
        // invoked for this failure.
        return true; // true indicates we handled the error
    }

    @Override
    public void onDestroy() {
        // Destroy releases the player and the lock the same way STOP does.
        state = PlaybackState.Stopped;
        stopPlayback(true);
    }

    @Override
    public IBinder onBind(Intent intent) {

        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "debug: Creating service");
 
        // Create the Wifi lock (this does not acquire the lock, this just
        // creates it)
        wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");

    }
}
