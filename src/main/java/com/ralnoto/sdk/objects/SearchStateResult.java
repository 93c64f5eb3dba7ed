/*
 * Holds two int codes and a server IP string, with getters, setters and a log string.
 */
package com.ralnoto.sdk.objects;

import com.ralnoto.sdk.obf.LogMessageBuilder;

public class SearchStateResult {


	/**
	 * Fields start at 0 and an empty string, so an unfilled object reads as zeros rather than
	 * null; being package-private, they can also be set directly by code in this package.
	 */
	int nResult = 0;
	int nOnlineStat = 0;
	String nServerIP = "";


	public int getnOnlineStat() {
		return nOnlineStat;
	}


	public int getnResult() {
		return nResult;
	}


	public String getnServerIP() {
		return nServerIP;
	}


	public void setnOnlineStat(int nOnlineStat) {
		this.nOnlineStat = nOnlineStat;
	}


	public void setnResult(int nResult) {
		this.nResult = nResult;
	}


	public void setnServerIP(String nServerIP) {
		this.nServerIP = nServerIP;
	}
	@Override
	public String toString() {
		// nServerIP goes to LogMessageBuilder.build as a separate argument after the other fields
		// are in the builder.
		return LogMessageBuilder.build(new StringBuilder(
				"SearchStateResult{" +
						"nResult=" + nResult +
						", nOnlineStat=" + nOnlineStat +
						", nServerIP='"), nServerIP, "");
	}
}
