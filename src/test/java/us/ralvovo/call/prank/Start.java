/*
 * Drives a launch in two steps: it resolves the launcher intent to the splash, runs it, advances
 * the main looper by 4 s so work the splash posted within that time runs, then opens whatever
 * activity the splash started. open turns each intent into an activity class through the package
 * manager, brings it up and prints its visible texts, which collectTexts gathers by a depth-first
 * walk of the view tree.
 */
package us.ralvovo.call.prank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a launcher does, under Robolectric: the MAIN / LAUNCHER intent of the package
 * is resolved through the package manager, the splash's 4 s pass, and each screen that comes up
 * is printed. Not part of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("us.ralvovo.call.prank");
		Activity splash = open(launch);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// If the splash started nothing within those 4 s, this intent is null.
		open(shadowOf(splash).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws Exception {
		// With no matching activity, info is null and the next line throws.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		// setup() takes the activity through create, start, resume and visible, so its views are
		// attached and isShown() can be true.
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		StringBuilder texts = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("Screen: " + screen.getSimpleName() + texts);
		return activity;
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// isShown() needs this view and all its ancestors visible, so text inside hidden
		// containers is skipped.
		if (view instanceof TextView && view.isShown()) {
			CharSequence text = ((TextView) view).getText();
			// Empty text falls back to the hint, so blank fields print their placeholder; a null
			// hint appends "null".
			texts.append(" | ").append(text.length() > 0 ? text : ((TextView) view).getHint());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
