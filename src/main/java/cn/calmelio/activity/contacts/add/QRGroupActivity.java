/*
 * Scans a QR code with the camera and, depending on the decoded text, opens a group or user lookup
 * screen. The camera opens only once the activity is resumed and the preview surface exists:
 * onResume opens it directly when m_hasSurface is set, and otherwise surfaceCreated does.
 * initCamera creates a CaptureActivityHandler, which receives m_decodeFormats and m_characterSet
 * and passes decoded results to handleDecode. onPause stops that handler and closes the camera, so
 * every resume builds a new one. Each decode plays an optional beep and a vibration before the
 * text is parsed.
 */
package cn.calmelio.activity.contacts.add;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.decoding.CaptureActivityHandler;
import cn.calmelio.utils.decoding.InactivityTimer;
import cn.calmelio.view.camera.CameraManager;
import cn.calmelio.view.camera.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class QRGroupActivity extends BaseActivity implements SurfaceHolder.Callback {

	private CaptureActivityHandler m_Handler;
	private ViewfinderView m_viewfinderView;
	private boolean m_hasSurface;
	private Vector<BarcodeFormat> m_decodeFormats;
	private String m_characterSet;
	private InactivityTimer m_inactivityTimer;
	private MediaPlayer m_mediaPlayer;
	private boolean m_playBeep;
	private boolean m_vibrate;
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Rewinds the player after each beep so the next start plays from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.seekTo(0);
		}
	};
	@Override
	public int getMainLayout() {
		return R.layout.activity_qrgroup;
	}

	@Override
	protected void initVariables() {
		// CameraManager is initialised here so that CameraManager.get() can be used in onResume,
		// initCamera and onPause.
		CameraManager.init(getApplication());
		m_hasSurface = false;
		// Notified on each decode and shut down in onDestroy.
		m_inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setHiddenTitleView();
		m_viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
	}

	@Override
	protected void loadData() {
		updateSuccessView();
	}

	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// A surface kept from before allows opening the camera at once. Otherwise this activity
		// registers for the surface callbacks and waits for surfaceCreated.
		if (m_hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		m_decodeFormats = null;
		m_characterSet = null;

		// The beep plays only in normal ringer mode, while vibration stays on in every mode.
		m_playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			m_playBeep = false;
		}
		initBeepSound();
		m_vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is stopped before the camera driver closes. Clearing the field lets
		// initCamera create a fresh handler on the next resume.
		if (m_Handler != null) {
			m_Handler.quitSynchronously();
			m_Handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		m_inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If the camera cannot be opened, no handler is created, so nothing is decoded until a
			// later resume succeeds.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (m_Handler == null) {
			m_Handler = new CaptureActivityHandler(this, m_decodeFormats,
					m_characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag stops a repeated callback from opening the camera twice.
		if (!m_hasSurface) {
			m_hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume will again wait for surfaceCreated before opening the camera.
		m_hasSurface = false;
	}

	public ViewfinderView getM_viewfinderView() {
		return m_viewfinderView;
	}

	public Handler getM_Handler() {
		return m_Handler;
	}

	public void drawViewfinder() {
		m_viewfinderView.drawViewfinder();

	}
	public void handleDecode(Result result, Bitmap barcode) {
		m_inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String szResult = result.getText();
		// An empty result does nothing and leaves the scanner open.
		if (szResult == null || szResult.equals("")) {

		} else {
			try {
				// Only text containing the fixed link prefix is handled. Any other text shows a
				// not-found toast and closes the screen.
				if (szResult.contains("http://qr.example/site_app/edm.aspx?id=78&")) {
					szResult = szResult.replace(
							"http://qr.example/site_app/edm.aspx?id=78&", "");
					// 去掉参数名前缀，剩下的即为ID
					if (szResult.contains("groupid")) {
						// After the prefix is removed, text such as "groupid=123" loses its first
						// 8 characters, "groupid=", leaving "123" to parse.
						szResult = szResult.substring(8);
						Intent intent = new Intent(this,SearchGroupInfosActivity.class);
						intent.putExtra("groupid", Long.parseLong(szResult));
						startActivity(intent);
						finish();
					} else if (szResult.contains("userid")) {
						// "userid=" is 7 characters, so "userid=42" yields 42.
						szResult = szResult.substring(7);
						Intent intent = new Intent(this,SearchUserInfoActivity.class);
						intent.putExtra("userid", Long.parseLong(szResult));
						startActivity(intent);
						finish();
					}
				}else{
					toast("未查询到该用户！");
					finish();
				}
			} catch (Exception e) {
				toast("未查询到该用户！");
				finish();
			}
		}
	}
	/**
	 * Prepares the player at most once, at 0.10 volume on both channels. If an IOException occurs
	 * the player stays null, so later decodes vibrate without sound.
	 */
	private void initBeepSound() {
		if (m_playBeep && m_mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			m_mediaPlayer = new MediaPlayer();
			m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			m_mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				m_mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				m_mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				m_mediaPlayer.prepare();
			} catch (IOException e) {
				m_mediaPlayer = null;
			}
		}
	}
	private void playBeepSoundAndVibrate() {
		if (m_playBeep && m_mediaPlayer != null) {
			m_mediaPlayer.start();
		}
		if (m_vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms.
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
}
