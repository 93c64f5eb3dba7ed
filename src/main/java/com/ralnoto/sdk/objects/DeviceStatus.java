/*
 * A mutable holder for one device's status report: a result code, the device ID, online and arming
 * states, whether an upgrade is available, and the upgrade version. Every field starts at 0 or
 * false, so a field that was never set looks the same as a reported zero. toString builds the
 * field list and passes the last value to TextFormatter.format.
 */
package com.ralnoto.sdk.objects;

import com.ralnoto.sdk.obf.TextFormatter;

public class DeviceStatus {
	/**
	 * These fields are package-private, so other classes in this package can write them directly
	 * without going through the setters.
	 */
	int nResult = 0;             // 结果码
	int deviceId = 0;            // 设备ID
	int nOnlineStat = 0;         // 在线状态
	int nAlarmStat = 0;          // 布防状态
	boolean canUpdate = false;   // 是否可升级
	int updateVersion = 0;       // 升级版本

	public int getDeviceId() {
		return deviceId;
	}

	public int getUpdateVersion() {
		return updateVersion;
	}

	public int getnAlarmStat() {
		return nAlarmStat;
	}

	public int getnOnlineStat() {
		return nOnlineStat;
	}

	public int getnResult() {
		return nResult;
	}

	public boolean isCanUpdate() {
		return canUpdate;
	}

	public void setCanUpdate(boolean canUpdate) {
		this.canUpdate = canUpdate;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setUpdateVersion(int updateVersion) {
		this.updateVersion = updateVersion;
	}

	public void setnAlarmStat(int nAlarmStat) {
		this.nAlarmStat = nAlarmStat;
	}

	public void setnOnlineStat(int nOnlineStat) {
		this.nOnlineStat = nOnlineStat;
	}

	public void setnResult(int nResult) {
		this.nResult = nResult;
	}

	@Override
	public String toString() {
		// updateVersion is left out of the chain and passed with the closing brace to
		// TextFormatter.format, which produces the final text.
		return TextFormatter.format(new StringBuilder()
				.append("DeviceStatus{")
				.append("nResult=").append(nResult)
				.append(", deviceId=").append(deviceId)
				.append(", nOnlineStat=").append(nOnlineStat)
				.append(", nAlarmStat=").append(nAlarmStat)
				.append(", canUpdate=").append(canUpdate)
				.append(", updateVersion="), updateVersion, '}');
	}
}
