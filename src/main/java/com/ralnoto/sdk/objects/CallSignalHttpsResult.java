/*
 * Holds one HTTPS signalling reply as a mutable bean: a result code, a domain, a relay server IP
 * and port, and a channel handle and token. copy refills an instance from another one. toString
 * builds the text with the token passed on separately to LogMessageBuilder.build.
 */
package com.ralnoto.sdk.objects;

import com.ralnoto.sdk.obf.LogMessageBuilder;

// CallSignalHttpsResult HTTPS 服务响应数据。
public class CallSignalHttpsResult {
	private int result;
	private String domain;
	private String TRSIP;
	private int TRSPort;
	private int ChannelHandle;
	private String ChannelToken;

	public CallSignalHttpsResult() {
	}

	/**
	 * Replaces all six fields with the source's values, including nulls, and shares its String
	 * references. A null source leaves this object untouched.
	 */
	public void copy(CallSignalHttpsResult sr) {
		if (sr == null)
			return;
		this.result = sr.getResult();
		this.domain = sr.getDomain();
		this.TRSIP = sr.getTRSIP();
		this.TRSPort = sr.getTRSPort();
		this.ChannelHandle = sr.getChannelHandle();
		this.ChannelToken = sr.getChannelToken();
	}

	/**
	 * 
	 * @return 返回连接ChannelHandle。
	 */
	public int getChannelHandle() {
		return ChannelHandle;
	}

	/**
	 * 
	 * @return 返回通道令牌。
	 */
	public String getChannelToken() {
		return ChannelToken;
	}

	/**
	 * 
	 * @return 返回域名。
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * 
	 * @return 返回调用服务的结果。
	 */
	public int getResult() {
		return result;
	}

	/**
	 * 
	 * @return 返回中转服务器IP。
	 */
	public String getTRSIP() {
		return TRSIP;
	}

	/**
	 * 
	 * @return 返回中转服务器端口。
	 */
	public int getTRSPort() {
		return TRSPort;
	}
	public void setChannelHandle(int channelHandle) {
		ChannelHandle = channelHandle;
	}

	public void setChannelToken(String channelToken) {
		ChannelToken = channelToken;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setTRSIP(String tRSIP) {
		TRSIP = tRSIP;
	}

	public void setTRSPort(int tRSPort) {
		TRSPort = tRSPort;
	}

	@Override
	public String toString() {
		// ChannelToken is left out of the builder chain and given to LogMessageBuilder.build as
		// its own argument, so that call decides how the text ends.
		return LogMessageBuilder.build(new StringBuilder("CallSignalHttpsResult{result=").append(result)
				.append(", domain='").append(domain).append("', TRSIP='").append(TRSIP).append("").append(TRSPort)
				.append(", ChannelHandle=").append(ChannelHandle).append(", ChannelToken='"), ChannelToken, "");
	}
}
