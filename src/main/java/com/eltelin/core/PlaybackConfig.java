/*
 * Plain holder of public, mutable playback settings. The constructor gives each of its eight
 * fields a fixed default, and nothing checks later changes.
 */
package com.eltelin.core;

public class PlaybackConfig
{
	 public int identity;
	 public int timeoutMs;
	 public int firstAccess;
	 public float brightness;
	 public int bandWidth;
	 public int country;
	 public int bwOrCt;
	 public int showCa;
	
	public PlaybackConfig()
	{
		identity = 1000;
		timeoutMs = 1000;
		firstAccess = 1;
		brightness = 0.5f;
		bandWidth = 1;
		country = 1;
		bwOrCt = 0;
		showCa = 0;
	}
}
