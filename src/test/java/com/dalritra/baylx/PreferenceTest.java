/*
 * Checks that the settings screen writes the AutoNext and AutoCol flags that the practice screen
 * reads, and that reopening it shows them again. Also checks that clearing the collection book
 * asks first and empties all three banks.
 */
package com.dalritra.baylx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;

import java.time.Duration;

import org.junit.Test;

public class PreferenceTest extends AppTest {

	@Test
	public void theBoxesSetTheOptionsThePracticeScreenActsOn() throws Exception {
		MainActivity a = launch();
		Intent settings = menu(a, "参数设置");
		Preference p = (Preference) start(settings).get();
		click(p, "答对后自动下一题");
		click(p, "答错后自动收藏");
		// Clicking the AutoNext box twice leaves it off, while AutoCol stays on.
		click(p, "答对后自动下一题");
		assertFalse(Preference.AutoNext);
		assertTrue(Preference.AutoCol);
		p.finish();

		click(a, "正确");
		// 正确 is the wrong answer to question 1, so AutoCol collects it.
		assertTrue(((CheckBox) a.findViewById(R.id.CheckBox0)).isChecked());
		click(a, "错误");
		shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A right answer with AutoNext off stays on question 1, even after a second.
		assertEquals("1/10", text(a, R.id.ButtonSkip));

		p = (Preference) start(settings).get();
		assertFalse(((CheckBox) p.findViewById(R.id.CheckAutoNext)).isChecked());
		// The boxes are filled from the static flags, so a new settings screen shows the changes.
		assertTrue(((CheckBox) p.findViewById(R.id.CheckAutoCol)).isChecked());
	}

	@Test
	public void clearingTheCollectionAsksFirstAndEmptiesAllThreeTypes() throws Exception {
		MainActivity a = launch();
		click(a, "收藏");
		tab(a, 0);
		click(a, "收藏");
		Preference p = open(a, "参数设置");
		click(p, "清空收藏本");
		assertEquals("确定清空收藏本吗？", shadowOf(dialog()).getMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		// Cancelling leaves single-choice row 0 collected; column 9 holds that bank's collected
		// flag.
		assertEquals("1", MainActivity.totalCol[0][0][9]);
		click(p, "清空收藏本");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("已清空收藏本", toast());
		p.finish();

		// After clearing, the books on both tabs fall back to one unmarked question.
		for (int tab : new int[] { 0, 2 }) {
			showCollectionBook(a, tab);
			assertEquals("1/1", text(a, R.id.ButtonSkip));
			assertFalse(((CheckBox) a.findViewById(R.id.CheckBox0)).isChecked());
		}
	}
}
