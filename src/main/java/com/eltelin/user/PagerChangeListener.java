package com.eltelin.user;

import android.support.v4.view.ViewPager;
import android.view.View;

class PagerChangeListener implements ViewPager.OnPageChangeListener {

	final PlayDialog host;
	PagerChangeListener(PlayDialog h){
		this.host = h;
	}
	
	@Override
	public void onPageSelected(int state) {
		PlayView currentPlayer= host.currentPlayer();
		currentPlayer.showLoading();
		int programTotal=currentPlayer.getProgramCount();
		if(state>host.currentPage){	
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
		host.currentPage = state;
		host.playerAt(state).exitSwitch();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		PlayView currentPlayer= host.currentPlayer();
		if(currentPlayer.getProgressVisibility()==View.INVISIBLE){
			currentPlayer.showControls();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		host.updateNextPlayer();
	}

}
