/*
 * Base class for Robolectric tests that run the app's real screens. Each test starts the launcher
 * activity and finds buttons and menu items by their shown text. It checks results through toasts,
 * dialogs and the shadows' record of started activities. Static fields on MainActivity and
 * Preference survive from one test to the next, so newPhone resets them before each test. After
 * every action, the helpers idle the main looper so that the app's posted work has run before the
 * next assertion.
 */
package com.dalritra.baylx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Starts the app as the phone's launcher does and drives its screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set by launch, so a test can drive the practice screen's lifecycle later, for example
	 * main.pause().stop().destroy().
	 */
	protected ActivityController<? extends Activity> main;

	/**
	 * Puts the static practice state and both preference flags back to their starting values. A
	 * test can call it again between two launches to act like a fresh process that reads only
	 * saved preferences.
	 */
	@Before
	public void newPhone() {
		MainActivity.totalCol = null;
		MainActivity.currentType = 0;
		MainActivity.mColType = new int[3];
		MainActivity.mColNum = new int[3];
		Preference.AutoNext = false;
		Preference.AutoCol = false;
		// A phone has a device id; Reg.getQN reads it.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
	}

	/** Starts the activity that the manifest's launcher intent names. */
	protected MainActivity launch() throws Exception {
		// Uses the manifest's launcher entry instead of naming MainActivity, so the test fails if
		// the manifest stops starting that screen.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		main = start(launcher);
		return (MainActivity) main.get();
	}

	protected static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		// Needs an intent with an explicit component; an intent without one makes getComponent()
		// null and throws here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, post-create, resume and visible.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
		idle();
		return c;
	}

	/** Opens the options menu with the screen's menu button, picks an item by its title and
	 * returns the intent of the screen it started. */
	protected static Intent menu(Activity a, String title) {
		click(a, "菜单");
		return pickFromMenu(a, title);
	}

	/** Picks an item by its title from the options menu that is open. */
	protected static Intent pickFromMenu(Activity a, String title) {
		// An open options menu is its own window, so the most recently added root view is that
		// menu.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		click(windows.get(windows.size() - 1), title);
		// Takes the started intent off the queue, or returns null when the item started no
		// activity.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Opens the screen that an options menu item starts. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Activity a, String title) throws Exception {
		// The cast is unchecked, so a wrong expected type only fails when the caller assigns the
		// result.
		return (T) start(menu(a, title)).get();
	}

	/** Shows the collection book of a practice-screen tab, picked from the spinner. */
	protected static void showCollectionBook(MainActivity a, int tab) {
		tab(a, tab);
		Spinner spinner = (Spinner) a.findViewById(R.id.spinner);
		// The last spinner entry is the collection book, for example index 5 in the six entries
		// ending in 收藏本.
		spinner.setSelection(spinner.getCount() - 1);
		idle();
	}

	protected static void tab(TabActivity a, int index) {
		a.getTabHost().setCurrentTab(index);
		idle();
	}

	protected static void idle() {
		// Runs only the tasks that are due now; delayed work such as auto-next needs idleFor with
		// a duration.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the shown view whose text is the given word. */
	protected static void click(Activity a, String word) {
		click(a.getWindow().getDecorView(), word);
	}

	protected static void click(View root, String word) {
		View v = find(root, word);
		if (v == null) {
			throw new AssertionError("no view shows " + word);
		}
		v.performClick();
		idle();
	}

	private static View find(View v, String word) {
		// A hidden view and everything under it are skipped, so only what the user could see can
		// be clicked.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must match exactly; on a depth-first walk the first match wins.
		if (v instanceof TextView && word.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), word);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Enters a question number in the dialog of the given skip button. */
	protected static void jump(View skip, String number) {
		// The skip button opens a dialog whose view is the number field.
		skip.performClick();
		((EditText) shadowOf(dialog()).getView()).setText(number);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	protected static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	protected static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE or _NEGATIVE) of the dialog on screen. */
	protected static void press(int button) {
		// Acts on the latest dialog Robolectric has recorded, which need not be the one still
		// showing.
		dialog().getButton(button).performClick();
		idle();
	}
}
