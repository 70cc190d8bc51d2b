/*
 * Records microphone audio to a file as AMR narrowband at 8000 Hz through Android's MediaRecorder,
 * and tracks a stopped, recording or cancelled status. Start builds a fresh recorder; Stop and
 * Cancel both stop and release it, differing only in the status they leave behind.
 */
package cn.calmelio.utils;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

public class AudioRecorder
{
	private MediaRecorder m_recorder; //录音对象

	public final static short REC_STOP      = 0;
	public final static short REC_RECORDING = 1;
	public final static short REC_CANCEL    = 2;

	//录音参数设置
	private final int SAMPLE_RATE_IN_HZ =8000;

	private short m_status;
	public AudioRecorder()
	{
		m_status = REC_STOP;
	}

	//取得录音状态
	public short GetState(){ return m_status; }

	public void Start(File audioFile)
	{
		// Ignored while already recording, so a live recorder is never replaced.
		if(m_status != REC_RECORDING)
		{
			try
			{
				m_recorder = new MediaRecorder();
				m_recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				m_recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				m_recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				m_recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
				m_recorder.setOutputFile(audioFile.getAbsolutePath());
				m_recorder.prepare();
				m_recorder.start();
				m_status = REC_RECORDING;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Frees a half-built recorder and resets the status to REC_STOP.
				Stop();
			}
		}
	}
	public void Stop()
	{
		Log.i("RECORD", "RECORD   m_recorder.stop()");
		if(m_recorder !=null)
		{
			try
			{
				m_recorder.stop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Runs even if stop throws, so the recorder is always freed.
				m_recorder.release();
			}
			m_recorder  = null;
		}
		m_status = REC_STOP;
	}
	public void Cancel()
	{
		Log.i("RECORD", "RECORD   m_recorder.cancel()");
		if(m_recorder != null)
		{
			try
			{
				m_recorder.stop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				m_recorder.release();
			}
			m_recorder = null;
		}
		m_status = REC_CANCEL;
	}

	//取音量值
	public double GetAmplitude()
	{
		if (m_status == REC_RECORDING)
		{
			if (m_recorder != null)
			{
				try {
					// Peak level since the previous call; any failure falls through to 0.
					return  m_recorder.getMaxAmplitude();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
}
