package jp.co.selmerex.bib_game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Opens the app's screens as the system would and reads what they show. */
final class Screens {
  private Screens() {}

  /**
   * MediaPlayer.create answers null under Robolectric until the shadow knows the media. Each piece
   * lasts 20 s: the shadow doubles its queued events on every loop of a looping player.
   */
  static void knowMedia() {
    // Duration 20000 ms, preparation delay 0, for every source.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
  }

  /** Creates, starts, resumes and focuses the activity that the intent names. */
  @SuppressWarnings("unchecked")
  static <T extends Activity> T open(Intent intent) {
    try {
      // Only explicit intents work here, since the class comes from the intent's component.
      Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
      // setup makes the window visible, so the views are laid out and have a size before the tests
      // read or click them.
      return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  static <T extends Activity> T open(Class<T> type, Object... extras) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
    // Extras come in name/value pairs. Every value must be an Integer, and an odd count throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < extras.length; i += 2) intent.putExtra((String) extras[i], (int) extras[i + 1]);
    return open(intent);
  }

  /** Follows the activity that the screen started last, as the system would. */
  static <T extends Activity> T next(Activity from) {
    // getNextStartedActivity removes the intent it returns, so a second call follows a later start
    // or finds none.
    Intent intent = shadowOf(from).getNextStartedActivity();
    if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
    return open(intent);
  }

  /** Texts of the visible text views and buttons under the view, in layout order. */
  static List<String> labels(View view) {
    List<String> out = new ArrayList<>();
    // Only a leaf's own visibility is checked, so the text of a visible leaf inside a hidden group
    // is still listed.
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) out.addAll(labels(group.getChildAt(i)));
    } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
      out.add(((TextView) view).getText().toString());
    }
    return out;
  }

  static List<String> labels(Activity activity) {
    return labels(activity.getWindow().getDecorView());
  }

  static void click(Activity activity, String label) {
    if (!click(activity.getWindow().getDecorView(), label)) throw new AssertionError("no button " + label);
  }

  private static boolean click(View view, String label) {
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      // The first match in layout order is clicked; later views with the same text are not.
      for (int i = 0; i < group.getChildCount(); i++) if (click(group.getChildAt(i), label)) return true;
      return false;
    }
    if (!(view instanceof TextView) || view.getVisibility() != View.VISIBLE
        || !((TextView) view).getText().toString().equals(label)) return false;
    // performClick runs the listener synchronously, so the screen has changed by the time click
    // returns.
    view.performClick();
    return true;
  }

  static void save(String name, String text) throws Exception {
    // Any existing file is overwritten.
    Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  static String read(String name) throws Exception {
    File file = file(name);
    // The text is trimmed, so "35\n" reads as "35". A file that does not exist reads as null.
    return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : null;
  }

  private static File file(String name) {
    Context context = RuntimeEnvironment.getApplication();
    // The app's private files directory, where Context.openFileOutput also writes.
    return context.getFileStreamPath(name);
  }
}
