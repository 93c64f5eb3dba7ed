package com.ralnoto.sdk.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.audio.AudioProcess;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder;
import com.ralnoto.sdk.obf.ByteBufferPool;
import com.ralnoto.sdk.obf.CountMessageFormatter;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.setting.PtzPresetInfo;
import com.ralnoto.sdk.tools.LogUtils;
import com.webrtc.aec.EchoCanceller;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class HSMediaPlayer
{
	public boolean bStarted = false;
	public boolean bSecondFlag;

	public String recordFileName;

	public boolean audioOnlyMode = false;
	public boolean isPlaying2 = false;
	public int loginState = 0;
	public boolean audioOn = true;
	public int audioState = 11;
	public int playGeneration = 0;

	public ByteBuffer byteBuffer = null;

	// Echo cancellation
	public boolean aecEnable;
	public boolean aecEnabled;
	//空中回声消除
	public static EchoCanceller captureEchoCanceller;
	//近端回声消除
	public static EchoCanceller postEchoCanceller;
	//远端参考信号回声消除
	public static EchoCanceller playbackEchoCanceller;
	public AudioProcess audioProcess;

	//录音数据队列缓冲区（小端模式）
	public final ByteBufferPool audioBuffer;
	//录音AEC处理数据队列缓冲区（小端模式）
	public final ByteBufferPool captureBuffer;
	//播放AEC处理数据队列缓冲区（小端模式）
	public final ByteBufferPool audioProcessor;
	public Handler handler;
	public AudioPlayerThread audioPlayerThread = null;
	public static long lastAudioTimestamp;

	public String sessionTag;

	/**
	 * Audio player thread.
	 *
	 */
	public class AudioPlayerThread extends Thread
	{
		public int frameSize = 2048;
		public byte[] frameBuffer = null;
		public AudioTrack audioTrack = null;
		public int state = 1;
		public int sampleRate = 8000;
		public final short[] playbackSamples;
		public final short[] outputSamples;

		public int writtenBytes = 0;

		public AudioPlayerThread(boolean notInitAEC,int freq)
		{
			LogUtils.d("HSMediaPlayer", "AudioPlayerThread() called with: notInitAEC = [" + notInitAEC + "], freq = [" + freq + "]");
			int minSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			sampleRate = freq;
			// One frame is 10 ms of 16-bit mono. 8000 Hz gives 80 samples (160 bytes) and 16000 Hz
			// gives 320 bytes. The division by 100 comes first, so rates not divisible by 100
			// round down.
			frameSize = freq/100 * 16 /8;
			frameBuffer = new byte[frameSize];
			playbackSamples = new short[frameSize / 2];
			outputSamples = new short[frameSize / 2];
			byte[] silentSound = new byte[frameSize];
			minSize = AudioTrack.getMinBufferSize(freq, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

			// If notInitAEC is false or construction fails, audioTrack stays null and only the
			// audioProcess path can play.
			if(notInitAEC)
			{
				try
				{
					audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, freq, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize * 4, AudioTrack.MODE_STREAM);
				}
				catch (Exception e)
				{

				}
			}
		}

		public void flush()
		{
			if (audioTrack != null)
			{
				audioTrack.flush();
			}
		}

		@Override
		public void run()
		{
			// State 1 is AudioTrack.STATE_INITIALIZED. With aecEnabled, output goes through
			// audioProcess and this track is neither started nor released.
			if (!aecEnabled && audioTrack != null && audioTrack.getState() == 1)
			{
				audioTrack.play();
			}
			while (state == 1)
			{
				int available;
				// Both positions are read under the pool's lock so they come from the same moment.
				synchronized (audioProcessor)
				{
					available = audioProcessor.writePos - audioProcessor.readPos;
				}
				// Only whole frames are read; a partial frame waits 50 ms for more data.
				if (available >= frameBuffer.length)
				{
					audioProcessor.read(frameBuffer, frameBuffer.length);
					if (aecEnable && audioOnlyMode && playbackEchoCanceller != null)
					{
						ByteBuffer.wrap(frameBuffer).order(
								ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(playbackSamples);
						playbackEchoCanceller.process(playbackSamples, outputSamples);
						ByteBuffer.wrap(frameBuffer).order(
								ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(outputSamples);
					}
					// The frame has already been taken from audioProcessor. When audio is off or
					// audioState is not 12, it is dropped rather than left to pile up.
					if (audioState == 12 && audioOn)
					{
						// Keep the played frame as the echo reference for the recorder
						if (aecEnable && captureEchoCanceller != null)
						{
							// The frame is stored after the playback canceller, so the recorder's
							// reference matches what is played. Only frames that are actually
							// played are stored.
							captureBuffer.write(frameBuffer, frameBuffer.length);
						}
						if (state == 1)
						{
							writtenBytes = 0;
							// A write may accept only part of the frame, so the remainder is
							// written until the frame is done or the thread is stopped. An
							// exception gives up the rest of this frame.
							while (state == 1)
							{
								try
								{
									int temp;
									if (!aecEnabled)
									{
										temp = audioTrack.write(frameBuffer, writtenBytes, frameSize - writtenBytes);
									}
									else
									{
										temp = audioProcess.write(frameBuffer, writtenBytes, frameSize - writtenBytes);
									}
									writtenBytes += temp;
								}
								catch (Exception e)
								{
									break;
								}
								if (writtenBytes >= frameSize)
								{
									break;
								}
							}
						}
					}
					// This skips the sleep so a backlog drains without delay.
					continue;
				}
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			if (!aecEnabled && audioTrack != null && audioTrack.getState() == 1)
			{
				audioTrack.stop();
				audioTrack.release();
			}
		}

		/**
		 * Any value other than 1 ends the run loop, including the write retry loop, after the
		 * current step.
		 */
		public void setStat(int _bStat)
		{
			state = _bStat;
		}
	}

	/**
	 * Microphone recorder.
	 *
	 */
	public class MicrophoneRecorder extends Thread
	{
		public int sampleRate = 8000;

		public final int channelConfig = AudioFormat.CHANNEL_IN_MONO;

		public final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		public byte[] rawBuffer = null;
		public byte[] encodedBuffer = null;
		public boolean running = true;
		public boolean initialized = false;
		public boolean recording = false;
		public short[] rawSamples = null;
		public short[] echoSamples = null;
		public short[] outputSamples = null;
		public byte[] pcmBuffer = null;
		public AudioRecord audioRecord;
		public long lastVoiceTime = 0;

		public MicrophoneRecorder(int freq)
		{
			LogUtils.d("HSMediaPlayer", "MicrophoneRecorder() called with: freq = [" + freq + "]");
			sampleRate = freq;
		}

		public boolean StartRecord()
		{
			// On the aecEnabled path no AudioRecord is used, so starting only flushes audioProcess
			// and sets the flag. Otherwise init() must have created audioRecord first.
			if (!aecEnabled || audioProcess == null)
			{
				if (audioRecord != null)
				{
					try
					{
						audioRecord.startRecording();
						recording = true;
						return true;
					}
					catch (Exception e)
					{
						recording = false;
						LogUtils.i("HSMediaPlayer", new Object[] {ExceptionMessageBuilder.append(e, new StringBuilder("StartRecord: Exception "))});
						return false;
					}
				}
				LogUtils.i("HSMediaPlayer", "StartRecord: mAudioRecorder == null");
				return false;
			}
			try
			{
				if (audioProcess != null)
				{
					audioProcess.flush();
				}
				recording = true;
				return true;
			}
			catch (Exception e)
			{
				recording = false;
			}
			return false;
		}

		public void StopRecord()
		{
			if (!aecEnabled && audioRecord != null)
			{
				try
				{
					audioRecord.stop();
				}
				catch (Exception e)
				{
				}
			}
			recording = false;
		}

		public void init()
		{
			// This runs once. A later sampleRate change is not applied to the buffers or
			// cancellers while initialized stays true.
			if (initialized)
			{
				return;
			}
			encodedBuffer = new byte[1010];
			int ibitsPerSample = audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8;
			// This uses the same 10 ms framing as AudioPlayerThread, so at equal rates a reference
			// frame from captureBuffer lines up sample for sample with the mic frame.
			int framSize = sampleRate / 100 * ibitsPerSample / 8;
			rawBuffer = new byte[framSize];
			rawSamples = new short[framSize / 2];
			echoSamples = new short[framSize / 2];
			outputSamples = new short[framSize / 2];
			pcmBuffer = new byte[framSize];
			//echo1 空中回声消除
			if (captureEchoCanceller != null && captureEchoCanceller.sampleRate != sampleRate)
			{
				captureEchoCanceller.release();
				captureEchoCanceller = null;
			}
			if (captureEchoCanceller == null)
			{
				captureEchoCanceller = new EchoCanceller(4, sampleRate, 85);
			}
			//echo2 近端参考信号回声消除
			if (postEchoCanceller != null && postEchoCanceller.sampleRate != sampleRate)
			{
				postEchoCanceller.release();
				postEchoCanceller = null;
			}
			if (postEchoCanceller == null)
			{
				postEchoCanceller = new EchoCanceller(40, sampleRate, 0);
			}

			//echo3 远端参考信号回声消除
			if (playbackEchoCanceller != null && playbackEchoCanceller.sampleRate != sampleRate)
			{
				playbackEchoCanceller.release();
				playbackEchoCanceller = null;
			}
			if (playbackEchoCanceller == null)
			{
				playbackEchoCanceller = new EchoCanceller(24, sampleRate, 0);
			}

			if (!aecEnabled)
			{
				int bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, this.channelConfig, this.audioFormat);

				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRate, this.channelConfig, this.audioFormat, bufferSize);
			}
			this.running = true;
			initialized = true;
		}

		public boolean isInitialized()
		{
			if (audioRecord == null)
			{
				LogUtils.i("HSMediaPlayer", "isInitialized: mAudioRecorder == null");
			}
			else
			{
				LogUtils.i("HSMediaPlayer", "isInitialized: state " + audioRecord.getState());
			}
			// State 0 is AudioRecord.STATE_UNINITIALIZED.
			return audioRecord != null && audioRecord.getState() != 0;
		}

		public void release()
		{
			running = false;

			try
			{
				if (!aecEnabled)
				{
					audioRecord.release();
					audioRecord = null;
				}
			}
			catch (Exception e)
			{
			}
		}

		@Override
		public void run()
		{
			int iCount = 0;
			DataOutputStream fos = null;
			// With bSecondFlag set, audio is appended as ADPCM to a file under sRecordFileDir
			// instead of being sent.
			if (bSecondFlag)
			{
				try
				{
					fos = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(GlobalConfiguration.sRecordFileDir + "/" + recordFileName, true)));
				}
				catch (Exception e)
				{
					e.printStackTrace();
					fos = null;
				}
			}
			while (running)
			{
				if (!recording)
				{
					try
					{
						Thread.sleep(50);
					}
					catch (InterruptedException e)
					{
					}
					continue;
				}
				if (aecEnabled || audioRecord.getState() != 1 || !running)
				{
					continue;
				}
				int readSize = 0;
				// The buffer is cleared first because the full length is queued below, so a short
				// read leaves silence, not the previous frame, in the rest.
				Arrays.fill(rawBuffer, (byte) 0);
				try
				{
					readSize = audioRecord.read(rawBuffer, 0, rawBuffer.length);
				}
				catch (Exception e)
				{
				}
				if (readSize > 0)
				{
					int iHaveVoice = 1;
					if (aecEnable && captureEchoCanceller != null)
					{
						int available;
						synchronized (captureBuffer)
						{
							available = captureBuffer.writePos - captureBuffer.readPos;
						}
						// Cancellation runs only when a whole reference frame is waiting;
						// otherwise the raw frame is queued unchanged.
						if (available >= pcmBuffer.length)
						{
							captureBuffer.read(pcmBuffer, pcmBuffer.length);
							if(audioOnlyMode)
							{
								byte[] rawData = rawBuffer;
								byte[] echoData = pcmBuffer;
								ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(rawSamples);
								ByteBuffer.wrap(echoData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(echoSamples);
								// Bytes 30 and 80 serve as a quick level check of the played and recorded frames
								if (Math.abs(echoData[30]) < 20 && Math.abs(echoData[80]) < 20)
								{
									iHaveVoice = Math.abs(rawData[30]) < 20 && Math.abs(rawData[80]) < 20 ? 0 : 1;
								}
								else
								{
									lastVoiceTime = System.currentTimeMillis();
									if (lastAudioTimestamp == -1)
									{
										lastAudioTimestamp = 150;
									}
									else if (lastAudioTimestamp > 0)
									{
										lastAudioTimestamp -= 1;
									}
									iHaveVoice = 0;
								}
								// The far-end reference must be set before the near frame is
								// processed.
								captureEchoCanceller.setFarEnd(echoSamples);
								captureEchoCanceller.process(rawSamples, outputSamples);
								ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(outputSamples);
								// The second canceller works on the output of the first, not on
								// the raw mic frame.
								if (postEchoCanceller != null)
								{
									ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(rawSamples);
									postEchoCanceller.process(rawSamples, outputSamples);
									ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(outputSamples);
								}
							}
						}
					}
					audioBuffer.write(rawBuffer, rawBuffer.length);
					// Frames are regrouped into 1010-byte chunks regardless of frame edges. At
					// 8000 Hz the first chunk is ready after 7 frames (1120 bytes), leaving 110
					// bytes queued.
					if (audioBuffer.available() >= encodedBuffer.length)
					{
						audioBuffer.read(encodedBuffer, encodedBuffer.length);
						if (bSecondFlag)
						{
							try
							{
								byte[] sData = new byte[256];
								// Only the first 256 bytes of sData are written for each chunk.
								HSMediaLibrary.AdpcmEncode(sData, encodedBuffer, 256);
								for (int i = 0; i < 256; i++)
								{
									fos.write(sData[i]);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else if (lastAudioTimestamp <= 0 || (iHaveVoice != 0 && Math.abs(System.currentTimeMillis() - lastVoiceTime) > 300))
						{
							iCount++;
							int sentLen = HSMediaLibrary.sendSpeakAudioData(HSMediaPlayer.this, encodedBuffer, encodedBuffer.length, iCount, 21);
							LogUtils.i("HSMediaPlayer", new Object[] {CountMessageFormatter.format(sentLen, "run: sendSpeakAudioData 2 result=")});
						}
					}
				}
			}
			// The recorder releases itself only in file mode; otherwise release() must be called
			// by its owner.
			if (bSecondFlag)
			{
				if (fos != null)
				{
					try
					{
						fos.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				release();
			}
			running = false;
		}
	}

	/**
	 * Thermal image camera temperature information callback.
	 *
	 */
	public interface IThermalPlayCallback
	{
		void onThermalDataTemperatureValue(String maxTemperature, String minTemperature);

		void onThrearlDateTemperatureShow(boolean isShow);
	}

	/**
	 * PTZ cruise callback.
	 *
	 */
	public interface IPTZCruiseListener
	{
		void onStateChange(int _iType, int _iState, int _iStateTYPE, int _iStateOPTION);
	}

	public interface DeviceAbilityCallback
	{
		void onRecvDeviceAbility(final int iSessionId, final int iChannelId, IoTDevAbility obj);

		default void onRecvDeviceProp(final int iSessionId, final int iChannelId, final int iPropId, final String propJson)
		{

		}
	}

	/**
	 * 全景回调.
	 *
	 */
	public interface IGetPanoListener
	{
		void onPanoChange(int _iType, int _iMode, int _iStitchingType);
	}

	/**
	 * 视频拼接回调.
	 *
	 */
	public interface VideoSplicingListener
	{
		void onRecvVideoSplicingInfo(short iModel);
	}

	/**
	 * 电池容量回调.
	 *
	 */
	public interface IBatteryListener
	{
		void onBatteryCapacityChange(int _iBatteryInfo, int _iSourceMode, int _iSourceExMode);
	}

	/**
	 * Private mode status callback.
	 *
	 */
	public interface IPrivateModeListener
	{
		void onPrivateModeChange(int iSourceMode, int iSourceExMode);
	}

	/**
	 * Continuous zoom callback.
	 *
	 */
	public interface ICamZoomListener
	{
		void onCamZoomChange(int _iFocalValue, int _iMinFocalValue, int _iMaxFocalValue, int _iFocalCount, int _iMinFocalCount, int _iMaxFocalCount,
							 int _iAperture, int _iMinAperture, int _iMaxAperture, int _iExposureValue, int _iMaxExposureValue , final int[] porgID, int isSupport);
	}

	public interface IMediaInfoListener
	{
		void onRecvMediaInfo(int _media_type, int _media_info_1, int _media_info_2, int _media_info_3, int _media_info_4, int _media_info_5, int _media_info_6);
	}

	public interface UpdateIsJpegListener
	{
		void onUpdateIsJpeg(int _iStat, int isTCP);
	}

	public interface UpdateWifiSignalInfoListener
	{
		void onUpdateWifiSignalInfo(int _iType, int _iSource, int _iSourceMode, int _iStat);
	}

	public interface ResponseCallback
	{
		void onResult(final int iResultCode);
	}

	public interface IRunningStateListener
	{
		void onRunningStateChange(int _iType, int _iSourceMode);
	}

	public interface KeyExchangeResCallback
	{
		void onKeyExchangeResRefresh(int iResultCode, final int aesKeyLen, final int aesIVLen, final byte[] keyData, final int keyDataLen);
	}

	public interface MqRefreshKeyExchangeCallback
	{
		void onMqRefreshKeyExchange(final int iSessionCode, final int iChannelCode);
	}

	public interface DeviceStatusCallback
	{
		void onRecvDeviceStatus(int _iSessionID, int _iChannelId, int _iStat, int _iPresetNo, int _iCruiseNo, final int _iFollowMode, final int _iLightState,
			final PtzPresetInfo[] _aPtzPresetList, final int _iPrivateModeStatus, final int _iWifi4GSignal, final int iBattery);
		void onRecvPropertiesResponse(final int iSessionId, final int iCode, final String strResult);
	}
}
