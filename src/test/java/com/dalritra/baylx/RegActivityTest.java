/*
 * Opens the registration screen from the practice menu. Checks the machine code it shows, the help
 * text and the scaled logo, and that a wrong code is refused without storing anything. Also checks
 * that the buttons change their background while pressed.
 */
package com.dalritra.baylx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;

public class RegActivityTest extends AppTest {

	@Test
	public void showsTheLogoHelpAndThePhonesMachineCode() throws Exception {
		RegActivity r = open(launch(), "注册");
		// The code starts with the last seven digits of the device id that newPhone sets.
		assertEquals("5643809A-02144", text(r, R.id.register_pcnumber_et));
		assertTrue(text(r, R.id.help_textview02).contains("非注册用户各种题型限制为10道题"));
		ImageView logo = (ImageView) r.findViewById(R.id.imagelogo);
		// The logo bitmap is scaled to the full screen width.
		assertEquals(r.getResources().getDisplayMetrics().widthPixels,
				((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aWrongCodeIsRefusedAndNothingIsStored() throws Exception {
		MainActivity a = launch();
		RegActivity r = open(a, "注册");
		((EditText) r.findViewById(R.id.register_regnumber_et)).setText("123430125678");
		click(r, "注册");
		// A refused code leaves the hint empty and writes nothing under key "a" in preferences
		// "a".
		assertEquals("", text(r, R.id.register_suggester_tv));
		assertFalse(r.getSharedPreferences("a", 0).contains("a"));
		click(r, "退出");
		assertTrue(r.isFinishing());
		click(a, "答案");
		// The practice screen still treats the user as unregistered.
		assertEquals("此功能仅限注册用户使用", toast());
	}

	@Test
	public void theButtonsSwapBackgroundWhilePressed() throws Exception {
		RegActivity r = open(launch(), "注册");
		View ok = r.findViewById(R.id.register_btn_ok);
		touch(ok, MotionEvent.ACTION_DOWN);
		// Pressing shows button2, and lifting goes back to button.
		assertEquals(R.drawable.button2, shadowOf(ok.getBackground()).getCreatedFromResId());
		touch(ok, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.button, shadowOf(ok.getBackground()).getCreatedFromResId());
	}

	private static void touch(View v, int action) {
		// Builds a single-pointer event at (1, 1), inside the button.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}
}
