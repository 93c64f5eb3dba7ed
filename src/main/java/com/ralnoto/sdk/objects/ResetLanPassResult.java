/*
 * Carries an int result and two strings, RDH and RCPK, with plain accessors and a log string.
 */
package com.ralnoto.sdk.objects;

import com.ralnoto.sdk.obf.LogMessageBuilder;

public class ResetLanPassResult {
	private int result;
	private String RDH;
	private String RCPK;


	public ResetLanPassResult() {

	}

	public String getRCPK() {
		return RCPK;
	}




	public String getRDH() {
		return RDH;
	}




	public int getResult() {
		return result;
	}




	public void setRCPK(String rCPK) {
		RCPK = rCPK;
	}




	public void setRDH(String rDH) {
		RDH = rDH;
	}




	public void setResult(int result) {
		this.result = result;
	}




	@Override
	public String toString() {
		// Puts result and RDH in the builder and passes RCPK separately to
		// LogMessageBuilder.build, whose return is the string.
		return LogMessageBuilder.build(new StringBuilder("ResetLanPassResult{" +
				"result=" + result +
				"" + RDH +
				""), RCPK, "");
	}
}
