/*
 * Streams one audio URL with MediaPlayer and keeps a play/pause icon, a seek bar and two time
 * labels in step with it. getInstance tears down any earlier player before building a new one, so
 * only one plays at a time and the static field holds it. The constructor shows a loading dialog
 * and prepares the player asynchronously. Once it is prepared, playback starts and a runnable on
 * the handler refreshes the bar and labels every 300 ms until pause, completion, error or
 * destroyObj removes it. destroyObj releases the player, resets the views and clears the static
 * instance.
 */
package com.belsarel.mp3downloader.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belsarel.mp3downloader.R;

import java.text.DecimalFormat;

public class CustomMideaPlayer {
	/**
	 * Null after destroyObj, including after playback completes or fails, so the no-argument
	 * getInstance can return null.
	 */
	private static CustomMideaPlayer mCustomMideaPlayer = null;
	Context mContext = null;
	MediaPlayer mPlayer;
	ProgressDialog progressDialog;
	TextView curTimetx,totTimetx;

	/**
	 * Bound to the looper of the thread that builds the player; the progress runnable runs here
	 * and updates views, so construction belongs on the UI thread.
	 */
	Handler handler = new Handler();

	SeekBar mSeekBar;
	ImageView mPlayPause;
	String mMusicUrl;

	public static CustomMideaPlayer getInstance(Context context, SeekBar seekBar, ImageView player, String musicUrl, TextView curTime, TextView tot_time) {
		if (mCustomMideaPlayer != null) {
			mCustomMideaPlayer.destroyObj();
		}
		mCustomMideaPlayer = new CustomMideaPlayer(context, seekBar, player, musicUrl,curTime,tot_time);
		return mCustomMideaPlayer;
	}

	public static CustomMideaPlayer getInstance() {
		return mCustomMideaPlayer;
	}

	public MediaPlayer getMedia() {
		return mPlayer;

	}

	public void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			if (handler != null) {
				handler.removeCallbacks(mRunnable);
			}
			mPlayer.pause();
			mPlayPause.setImageResource(R.drawable.play_btn_wht);
		}

	}

	private CustomMideaPlayer(Context context, SeekBar seekBar, ImageView player, String musicUrl,TextView curTime, TextView tot_time) {
		// Time labels are kept only when a seek bar is given; without one the runnable skips them.
		// The bar stays disabled until the media is prepared.
		if (seekBar != null) {
			mSeekBar = seekBar;
			mSeekBar.setProgress(0);
			mSeekBar.setSecondaryProgress(0);
			mSeekBar.setEnabled(false);
			curTimetx=curTime;
			totTimetx=tot_time;
		}
		mContext = context;
		mPlayPause = player;
		mMusicUrl = musicUrl;
		// Start failures such as a bad data source are printed and swallowed and the loading dialog
		// closes; the caller still gets an instance.
		try {
			startPlayer(context);
		} catch (Exception e) {
			e.printStackTrace();
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	public void destroyObj() {
		if (mPlayer != null) {
			// Listeners are cleared before release so no late prepare or buffering callback
			// reaches this torn-down object.
			mPlayer.setOnPreparedListener(null);
			mPlayer.setOnBufferingUpdateListener(null);
			// stop() throws in the idle and error states, where release() alone ends the player.
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mPlayer.release();
			mPlayer = null;
		}
		if (handler != null) {
			handler.removeCallbacks(mRunnable);
		}
		if(mSeekBar != null){
			mSeekBar.setProgress(0);
			mSeekBar.setSecondaryProgress(0);
			curTimetx.setText("00:00");
		}
		mPlayPause.setImageResource(R.drawable.play_btn_wht);
		// Because this is cleared last, getInstance() returns null from here on.
		mCustomMideaPlayer = null;
	}

	private void startPlayer(Context context) throws Exception {

		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				destroyObj();
			}
		});

		progressDialog.setCancelable(true);
		// On cancel a toast appears and the context is finished as an Activity; a failed cast for
		// a non-Activity context is swallowed.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					Toast.makeText(mContext, "Process cancelled..", Toast.LENGTH_SHORT).show();
					((Activity)mContext).finish();
				} catch (Exception e) {
				}
			}
		});
		progressDialog.setMessage("Loading Music...");
		progressDialog.show();
		mPlayer = new MediaPlayer();
		mPlayer.setDataSource(mMusicUrl);

		// Listeners are attached before prepareAsync so the prepared callback can't be missed; it
		// closes the dialog and starts playback.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer arg0) {
				progressDialog.dismiss();
				onprepareMediaCompleted();
			}
		});

		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion tears everything down, so replaying the track needs a new getInstance
				// call.
				destroyObj();
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				destroyObj();
				if(progressDialog!=null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				return false;
			}
		});

		// Returns at once; preparation runs in the background and ends in onPrepared or onError.
		mPlayer.prepareAsync();
	}

	private void onprepareMediaCompleted() {
		mPlayer.start();
		if (mSeekBar != null) {
			mSeekBar.setEnabled(true);
		}
		mPlayPause.setImageResource(R.drawable.pause_btn_wht);
		// Starts the self-rescheduling refresh, whose first tick comes after 300 ms.
		updateProgress();
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer arg0, int percent) {
				if (mSeekBar != null) {
					// Buffering arrives as a percent, matching the 0 to 100 scale used for the
					// main progress.
					mSeekBar.setSecondaryProgress(percent);
				}
			}
		});

		if (mSeekBar != null) {
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (mPlayer != null) {
						// Converts the bar's percent back to milliseconds: for a 200000 ms track
						// at progress 25, seekTo gets 200000 * 25 / 100 = 50000. The seek happens
						// only when the thumb is released.
						mPlayer.seekTo(mPlayer.getDuration() * seekBar.getProgress() / 100);
					}
				}

				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				}
			});

		}
		mPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				playPause();
			}
		});

	}

	public void playPause() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				if (handler != null) {
					handler.removeCallbacks(mRunnable);
				}
				mPlayer.pause();
				mPlayPause.setImageResource(R.drawable.play_btn_wht);
			} else {
				// Resuming re-posts the refresh that pausing removed.
				updateProgress();
				mPlayPause.setImageResource(R.drawable.pause_btn_wht);
				mPlayer.start();
			}
		}
	}

	private void updateProgress() {
		// Each call queues one tick and run queues the next, so the refresh keeps going until
		// removeCallbacks clears it.
		handler.postDelayed(mRunnable, 300);
	}

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Progress is the played share in percent: 50000 ms of 200000 ms gives 25.
			if (mSeekBar != null)
				mSeekBar.setProgress(mPlayer.getCurrentPosition() * 100 / mPlayer.getDuration());
			
			if (curTimetx != null && totTimetx!=null) {
			    try {
					// Labels show mm:ss and minutes wrap at 60, so 3725000 ms shows as 02:05.
					// Exceptions from the player here are ignored so the next tick is still
					// queued.
					curTimetx.setText(new DecimalFormat("00").format(mPlayer.getCurrentPosition() / 1000 / 60 % 60) + ":" + new DecimalFormat("00").format(mPlayer.getCurrentPosition() / 1000 % 60));
					totTimetx.setText(new DecimalFormat("00").format(mPlayer.getDuration() / 1000 / 60 % 60) + ":" + new DecimalFormat("00").format(mPlayer.getDuration() / 1000 % 60));
				} catch (Exception e) {
				}
			}

			updateProgress();
		}
	};
}
