package jp.co.selmerex.bib_game;

import android.view.View;

// 待機後、終端までスクロールしてから隠れているビューを表示
class ScrollTask implements Runnable {
    final SEA_COMMAND_P activity;

    ScrollTask (SEA_COMMAND_P pSEA_COMMAND_P) {
      activity = pSEA_COMMAND_P;
    }

    @Override
    public void run() {
      // Clears pending posts so that each step leaves at most one callback queued.
      activity.handler.removeCallbacks(activity.scrollTask);
      // Waits scrollSteps ticks of frameInterval before the scrolling starts.
      if (activity.scrollSteps > 0) {
        activity.scrollSteps--;
        activity.handler.postDelayed(activity.scrollTask, activity.frameInterval);
        return;
      }
      activity.scrollOffset += activity.scrollDelta;
      activity.messageView.scrollTo(0, (int) activity.scrollOffset);
      // Keeps stepping until scrollOffset reaches scrollLimit; the last step may go past it.
      if (activity.scrollLimit > activity.scrollOffset) {
        activity.handler.postDelayed(activity.scrollTask, activity.frameInterval);
        return;
      }
      // Both views appear only after the scroll ends.
      activity.okButton.setVisibility(View.VISIBLE);
      activity.cancelButton.setVisibility(View.VISIBLE);
    }
}
