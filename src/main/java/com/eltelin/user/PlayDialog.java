/*
 * Shows playback in a system-alert dialog whose content is a looping pager of four PlayView pages.
 * show must run first: it displays the window, sets the content layout and captures the window
 * attributes that setupPager passes to each PlayView. playerAt maps the ever-growing pager
 * position onto the four players. PlayDialogCallback and PlayDialogKeyListener reach back into
 * this object's dialog, layout parameters and back-key state.
 */
package com.eltelin.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.eltelin.core.AudioInfo;
import com.eltelin.core.ByteParser;
import com.eltelin.core.DtvDatabase;
import com.eltelin.core.ProgramInfo;
import com.eltelin.core.WindowCallback;
import com.eltelin.extendclass.LoopPagerAdapter;
import com.eltelin.extendclass.MyViewPager;
import com.eltelin.logging.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayDialog {
    Context context;
    public AlertDialog dialog;
    public MyViewPager viewPager;
    public List pages = new ArrayList();

    public PlayView       firstPlayer;
    public PlayView secondPlayer;
    public PlayView   thirdPlayer;
    public PlayView fourthPlayer;
    /**
     * Holds a pager position, not a player index; playerAt reduces it to one of the four players.
     */
    public int currentPage;
    WindowManager.LayoutParams layoutParams;
    /**
     * Built during field initialisation, before layoutParams is set; the callback reads the dialog
     * fields only when its methods run.
     */
    private WindowCallback callback = new PlayDialogCallback(this);

    public PlayDialog(Context context, Intent intent) {
        this.context = context;
        dialog = new AlertDialog.Builder(this.context.getApplicationContext(), AlertDialog.THEME_HOLO_LIGHT).create();
        // The field is static, so the "checkedid" extra (default 0) is shared by every PlayView.
        PlayView.selectedIndex = intent.getIntExtra("checkedid", 0);
    }

    final PlayView playerAt(int page) {
        PlayView player;
        // Positions at or past the page count wrap by modulo, e.g. 2001 % 4 = 1 gives
        // secondPlayer; smaller positions give the first player. An empty pages list makes the
        // modulo throw, so setupPager must already have run.
        switch (page >= pages.size() ? page % pages.size() : 0) {
            case 0:
                player = firstPlayer;
                break;

            case 1:
                player = secondPlayer;
                break;

            case 2:
                player = thirdPlayer;
                break;

            case 3:
                player = fourthPlayer;
                break;

            // Reached only if pages holds more than four views.
            default:
                player = null;
                LogUtil.info("PlayDialog", "view id error");
                break;
        }
        return player;
    }

    private void setupPager() {
        // Needs the content view that show sets; without it the pager is not found.
        viewPager = (MyViewPager) dialog.getWindow().findViewById(R.id.mypager);
        firstPlayer = new PlayView(layoutParams, context.getApplicationContext(), callback);
        secondPlayer = new PlayView(layoutParams, context.getApplicationContext(), callback);
        thirdPlayer = new PlayView(layoutParams, context.getApplicationContext(), callback);
        fourthPlayer = new PlayView(layoutParams, context.getApplicationContext(), callback);
        pages.add(firstPlayer.getView());
        pages.add(secondPlayer.getView());
        pages.add(thirdPlayer.getView());
        pages.add(fourthPlayer.getView());
        viewPager.setAdapter(new LoopPagerAdapter(pages, true));
        // 2000 is a multiple of four, so the start position maps to firstPlayer, which is the one
        // refreshed below.
        currentPage = 2000;
        viewPager.setCurrentItem(currentPage);
        viewPager.setOnPageChangeListener(new PagerChangeListener(this));
        firstPlayer.refresh();
    }

    final void updateNextPlayer() {
        ProgramInfo programInfo = playerAt(currentPage).getNextProgram();
        // The player one position ahead shows the program that the current player reports as next.
        PlayView nextPlayer = playerAt(currentPage + 1);
        byte audioType = 0;
        // With no audio tracks the type stays 0; otherwise the first track's type is used.
        if (programInfo.audioNum != 0)
            audioType = ((AudioInfo) programInfo.audioList.get(0)).audioType;
        // If the name bytes cannot be decoded, the fallback label is "programFreq:programId", e.g.
        // "474000:5".
        nextPlayer.showInfo(programInfo.programFreq, programInfo.programId, programInfo.videoType, audioType,
            ByteParser.decodeText(programInfo.programName, programInfo.isCaProgram, String.valueOf(programInfo.programFreq) + ":" + programInfo.programId),
            programInfo.isCaProgram);
    }

    public void show() {
        // The type is set before show, so the window is shown as a system alert.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        // The content is set after show; the window's attributes are then read and changed in
        // place.
        dialog.setContentView(R.layout.dialog_viewpager);
        layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // The window starts full screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Brightness comes from the saved settings.
        float brightness = DtvDatabase.getInstance().getSettings().brightness;
        layoutParams.screenBrightness = brightness;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setOnKeyListener(keyListener);
        // Runs last because every PlayView is built with layoutParams, which is only filled in
        // above.
        setupPager();
    }

    public PlayView currentPlayer() {
        return playerAt(currentPage);
    }

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    long lastBackTime = 0;
    Toast backToast = null;
    DialogInterface.OnKeyListener keyListener = new PlayDialogKeyListener(this);
}
