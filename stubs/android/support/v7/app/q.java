/*
 * Stand-in for the support library's activity base, which no served package holds under this name.
 * It is a plain framework Activity; f() hands out the screen's action bar, whose b() hides it.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class q extends Activity {

	public Bar f() {
		return new Bar(getActionBar());
	}

	/** The screen's action-bar handle; it holds no bar on a theme that has none. */
	public static class Bar {
		private final ActionBar actionBar;

		Bar(ActionBar actionBar) {
			this.actionBar = actionBar;
		}

		/** Hides the action bar. */
		public void b() {
			if (actionBar != null) {
				actionBar.hide();
			}
		}
	}
}
