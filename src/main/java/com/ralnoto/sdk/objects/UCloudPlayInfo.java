/*
 * Collects the parameters for one playback request in a single mutable object: account and token,
 * device, channel and address, file and timestamp, audio, speed and zoom options, a byte key and
 * three pano values. Callers fill it with setters and read it back with getters. No method
 * validates or relates any two fields, and toString gathers most fields into one log string
 * through LogFormatter.
 */
package com.ralnoto.sdk.objects;

import com.ralnoto.sdk.obf.LogFormatter;

import java.util.Arrays;

public class UCloudPlayInfo {
	/**
	 * Public constants 1, 2 and 3; no setter here compares its argument against them, so any int
	 * is stored as given.
	 */
	public static final int U_CLOUD_PLAY_NORMAL = 1;
	public static final int U_CLOUD_PLAY_LINK = 2;
	public static final int U_CLOUD_PLAY_MINIATURE = 3;
	private int playWnd;

	private int accountId;
	private String accessToken;
	private int deviceId;
	private int channel;
	private int camType;
	private String ip;
	private int port;

	private int fileId;
	private long playTimestamp;

	private boolean isAudio;

	private int zoomChn;
	private int randNum;
	/**
	 * Stored as a float, so values such as 0.5f or 2.0f are kept without rounding to an int.
	 */
	private float speed;
	private int vsSpec;
	private int videoSplicing;
	private int playType;
	private long passTime;
	private boolean isPlayFromPause;
	/**
	 * Stored by reference; neither the setter nor the getter copies the array.
	 */
	private byte[] sKey;
	private boolean isThreeZoom;
	private int panoX;
	private int panoY;
	private int panoR;
	/**
	 * Every field starts at its Java default (0, 0.0f, false or null), so getters can be called
	 * before any setter without failing.
	 */
	public UCloudPlayInfo() {

	}

	public String getAccessToken() {
		return accessToken;
	}

	public int getAccountId() {
		return accountId;
	}

	public int getCamType() {
		return camType;
	}

	public int getChannel() {
		return channel;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public int getFileId() {
		return fileId;
	}

	public String getIp() {
		return ip;
	}

	public int getPanoR() {
		return panoR;
	}

	public int getPanoX() {
		return panoX;
	}

	public int getPanoY() {
		return panoY;
	}

	public long getPassTime() {
		return passTime;
	}

	public long getPlayTimestamp() {
		return playTimestamp;
	}

	public int getPlayType() {
		return playType;
	}

	public int getPlayWnd() {
		return playWnd;
	}

	public int getPort() {
		return port;
	}

	public int getRandNum() {
		return randNum;
	}

	public float getSpeed() {
		return speed;
	}

	public int getVideoSplicing() {
		return videoSplicing;
	}

	public int getVsSpec() {
		return vsSpec;
	}

	public int getZoomChn() {
		return zoomChn;
	}

	/**
	 * Returns the stored array itself, so changing its bytes changes this object's key as well.
	 */
	public byte[] getsKey() {
		return sKey;
	}

	public boolean isAudio() {
		return isAudio;
	}

	public boolean isPlayFromPause() {
		return isPlayFromPause;
	}

	public boolean isThreeZoom() {
		return isThreeZoom;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public void setAudio(boolean audio) {
		isAudio = audio;
	}

	public void setCamType(int camType) {
		this.camType = camType;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPanoR(int panoR) {
		this.panoR = panoR;
	}

	public void setPanoX(int panoX) {
		this.panoX = panoX;
	}

	public void setPanoY(int panoY) {
		this.panoY = panoY;
	}

	public void setPassTime(long passTime) {
		this.passTime = passTime;
	}

	public void setPlayFromPause(boolean playFromPause) {
		isPlayFromPause = playFromPause;
	}

	public void setPlayTimestamp(long playTimestamp) {
		this.playTimestamp = playTimestamp;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public void setPlayWnd(int playWnd) {
		this.playWnd = playWnd;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setRandNum(int randNum) {
		this.randNum = randNum;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setThreeZoom(boolean threeZoom) {
		isThreeZoom = threeZoom;
	}

	public void setVideoSplicing(int videoSplicing) {
		this.videoSplicing = videoSplicing;
	}

	public void setVsSpec(int vsSpec) {
		this.vsSpec = vsSpec;
	}

	public void setZoomChn(int zoomChn) {
		this.zoomChn = zoomChn;
	}

	/**
	 * Keeps the caller's array, so later writes to it show up here; null is accepted and stored as
	 * is.
	 */
	public void setsKey(byte[] sKey) {
		this.sKey = sKey;
	}

	/**
	 * Appends the fields to a StringBuilder, writing sKey through Arrays.toString, so {1, 2}
	 * prints as [1, 2] and a null array as null. zoomChn and the closing brace are passed
	 * separately to LogFormatter.format, and that call's return is the result.
	 */
	@Override
	public String toString() {
		return LogFormatter.format(new StringBuilder("UCloudPlayInfo{" +
				"playWnd=" + playWnd +
				", accountId=" + accountId +
				", accessToken='" + accessToken + '\'' +
				", deviceId=" + deviceId +
				", channel=" + channel +
				"" + ip + '\'' +
				", port=" + port +
				", fileId=" + fileId +
				", playTimestamp=" + playTimestamp +
				", isAudio=" + isAudio +
				"" + camType +
				", panoX=" + panoX +
				", panoY=" + panoY +
				", panoR=" + panoR +
				", randNum=" + randNum +
				", speed=" + speed +
				", playType=" + playType +
				", passTime=" + passTime +
				", isPlayFromPause=" + isPlayFromPause +
				", sKey=" + Arrays.toString(sKey) +
				", vsSpec=" + vsSpec +
				", videoSplicing=" + videoSplicing +
				", isThreeZoom=" + isThreeZoom +
				""), zoomChn
				, '}');
	}
}
