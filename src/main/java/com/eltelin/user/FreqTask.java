/*
 * One frequency that SearchThread scans, with its bandwidth in kHz. searched is set on status 1 or
 * 7.
 */
package com.eltelin.user;

public class FreqTask {
	final GuideSearch search;

	int bandwidth;
	int freq;
	boolean searched;

	public FreqTask(GuideSearch guidesearch, int freq, int bandwidth) {
		search = guidesearch;
	    this.freq = freq;
	    this.bandwidth = bandwidth;
	    searched = false;
	}
}
