/*
 * Holds one HTTPS service reply as a mutable bean: a result code, a domain, a relay server address
 * and port, a channel handle and token, and a UUID. copy refills an existing instance from another
 * one through that instance's getters. toString puts most fields into a StringBuilder and passes
 * it, with the domain, to LogMessageBuilder.build for the final text.
 */
package com.ralnoto.sdk.objects;

import com.ralnoto.sdk.obf.LogMessageBuilder;

// CallMqServiceHttpsResult HTTPS 服务响应数据。
public class CallMqServiceHttpsResult {
	private int result;
	private String domain;
	private String trs_ip;
	private int trs_port;
	private int channel_handle;
	private String channel_token;
	private String uuid;

	public CallMqServiceHttpsResult() {
	}

	/**
	 * Overwrites all seven fields, nulls included, so after the call this object mirrors the
	 * source. String fields end up sharing the source's references. A null source returns at once
	 * and leaves every field as it was.
	 */
	public void copy(CallMqServiceHttpsResult sr) {
		if (sr == null)
			return;
		this.result = sr.getResult();
		this.domain = sr.getDomain();
		this.trs_ip = sr.getTrs_ip();
		this.trs_port = sr.getTrs_port();
		this.channel_handle = sr.getChannel_handle();
		this.channel_token = sr.getChannel_token();
		this.uuid = sr.getUuid();
	}

	/**
	 * 
	 * @return 返回连接channel_handle。
	 */
	public int getChannel_handle() {
		return channel_handle;
	}

	/**
	 * 
	 * @return 返回通道令牌。
	 */
	public String getChannel_token() {
		return channel_token;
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
	public String getTrs_ip() {
		return trs_ip;
	}

	/**
	 * 
	 * @return 返回中转服务器端口。
	 */
	public int getTrs_port() {
		return trs_port;
	}

	/**
	 * 
	 * @return 返回UUID。
	 */
	public String getUuid() {
		return uuid;
	}

	public void setChannel_handle(int channel_handle) {
		this.channel_handle = channel_handle;
	}

	public void setChannel_token(String channel_token) {
		this.channel_token = channel_token;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setTrs_ip(String trs_ip) {
		this.trs_ip = trs_ip;
	}

	public void setTrs_port(int trs_port) {
		this.trs_port = trs_port;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		// The domain is not appended here. It is handed to LogMessageBuilder.build on the last
		// line along with the builder, so the end of the text comes from that call.
		StringBuilder sb = new StringBuilder();
		sb.append("CallMqServiceHttpsResult{");
		sb.append("result=").append(result);
		sb.append("").append(trs_ip);
		sb.append("").append(trs_port);
		sb.append(", channel_handle=").append(channel_handle);
		sb.append(", channel_token='").append(channel_token).append('\'');
		sb.append(", uuid='").append(uuid).append('\'');
		sb.append(", domain='");
		return LogMessageBuilder.build(sb, domain, "");
	}
}
