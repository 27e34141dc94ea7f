package jp.co.selmerex.bib_game;

// 待機後、終端までスクロールしてから隠れているビューを表示
class ScrollTask implements Runnable {
    final SEA_COMMAND_P activity;

    ScrollTask (SEA_COMMAND_P pSEA_COMMAND_P) {
      activity = pSEA_COMMAND_P;
    }

    @Override
    public void run() {
      // Clears pending posts so that each step leaves at most one callback queued.
      activity.handler.removeCallbacks(activity.scrollRunnable);
      // Waits waitCount ticks of scrollDelay before the scrolling starts.
      if (activity.waitCount > 0) {
        activity.waitCount--;
        activity.handler.postDelayed(activity.scrollRunnable, activity.scrollDelay);
        return;
      }
      activity.scrollY += activity.scrollStep;
      activity.scrollView.scrollTo(0, (int) activity.scrollY);
      // Keeps stepping until scrollY reaches scrollMax; the last step may go past it.
      if (activity.scrollMax > activity.scrollY) {
        activity.handler.postDelayed(activity.scrollRunnable, activity.scrollDelay);
        return;
      }
      // 0 is View.VISIBLE; both views appear only after the scroll ends.
      activity.firstHiddenView.setVisibility(0);
      activity.secondHiddenView.setVisibility(0);
    }
}
