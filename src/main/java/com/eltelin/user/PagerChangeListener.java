/*
 * Keeps pager pages and the static PlayView.selectedIndex in step: each page change moves the
 * index by one program, scrolling reshows hidden controls, and any scroll-state change makes the
 * host refresh its next player.
 */
package com.eltelin.user;

import android.support.v4.view.ViewPager;
import android.view.View;

class PagerChangeListener implements ViewPager.OnPageChangeListener {

	final PlayDialog host;
	PagerChangeListener(PlayDialog host){
		this.host = host;
	}
	
	@Override
	public void onPageSelected(int position) {
		PlayView currentPlayer= host.currentPlayer();
		currentPlayer.showLoading();
		int programTotal=currentPlayer.getProgramCount();
		// The direction is read against host.currentPage before that field is overwritten below;
		// e.g. with 5 programs, moving forward from 4 wraps to 0 and moving back from 0 goes to 4.
		if(position>host.currentPage){	
			PlayView.selectedIndex++;
			if(PlayView.selectedIndex>=programTotal){
				PlayView.selectedIndex=0;
			}
		}else{
			PlayView.selectedIndex--;
			if(PlayView.selectedIndex<0){
				PlayView.selectedIndex=programTotal-1;
			}
		}
		host.currentPage = position;
		host.playerAt(position).exitSwitch();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		PlayView currentPlayer= host.currentPlayer();
		if(currentPlayer.getProgressVisibility()==View.INVISIBLE){
			currentPlayer.showControls();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		host.updateNextPlayer();
	}

}
