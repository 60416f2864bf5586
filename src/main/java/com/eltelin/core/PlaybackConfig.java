package com.eltelin.core;

public class PlaybackConfig
{
	 public int identity;
	 public int timeoutMs;
	 public int mode;
	 public float ratio;
	 public int count;
	 public int quality;
	 public int startPos;
	 public int selected;
	
	/**
	 * Default values. timeoutMs is in milliseconds.
	 */
	public PlaybackConfig()
	{
		identity = 1000;
		timeoutMs = 1000;
		mode = 1;
		ratio = 0.5f;
		count = 1;
		quality = 1;
		startPos = 0;
		selected = 0;
	}
}
