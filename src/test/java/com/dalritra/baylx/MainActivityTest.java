/*
 * Drives the practice screen through its three tabs: single choice, multiple choice and
 * true/false. The tests cover category filtering, moving between questions, grading, the
 * collection book and the options menu. They also check that state is saved and restored across
 * restarts. Without registration each bank loads ten rows, and the expected texts and numbers
 * below come from those rows. Settings flags are set straight on Preference's statics between
 * actions.
 */
package com.dalritra.baylx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void startLoadsTenRowsOfEachBankAndOpensOnTrueFalse() throws Exception {
		MainActivity a = launch();
		for (int k = 0; k < 3; k++) {
			// The unregistered limit gives ten rows in each of the three banks.
			assertEquals(10, MainActivity.totalCol[k].length);
		}
		// Tab index 2 is true/false, the tab the screen opens on.
		assertEquals(2, a.getTabHost().getCurrentTab());
		assertEquals("全部,法律法规,消防安全,职业道德,保安业务,收藏本", spinnerItems(a));
		assertEquals("1/10", text(a, R.id.ButtonSkip));
		assertEquals("1. [法律法规] 保安员可以扣押他人证件。\n", text(a, R.id.textview1));
	}

	@Test
	public void tabsRebuildTheSpinnerAndShowTheOptions() throws Exception {
		MainActivity a = launch();
		tab(a, 0);
		// Each tab builds its own category list, so the order differs from the true/false tab's
		// list.
		assertEquals("全部,保安业务,法律法规,消防安全,职业道德,收藏本", spinnerItems(a));
		assertEquals("A.立即扣押", text(a, R.id.RadioButton1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.RadioButton4).getVisibility());
		jump(a, "5");
		// Single-choice question 5 has only three options, so the fourth button is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.RadioButton4).getVisibility());

		tab(a, 1);
		assertEquals("1. [保安业务] 保安服务的基本内容包括哪些？\n", text(a, R.id.textview1));
		assertEquals("D.押运", text(a, R.id.CheckBox4));
		assertEquals(View.GONE, a.findViewById(R.id.CheckBox5).getVisibility());
		jump(a, "3");
		// Question 3 has five options, so one more box shows; question 4 below has six.
		assertEquals(View.VISIBLE, a.findViewById(R.id.CheckBox5).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.CheckBox6).getVisibility());
		jump(a, "4");
		assertEquals("F.服务群众", text(a, R.id.CheckBox6));
		assertEquals(View.VISIBLE, a.findViewById(R.id.CheckBox6).getVisibility());
	}

	@Test
	public void spinnerFiltersByCategory() throws Exception {
		MainActivity a = launch();
		pick(a, "消防安全");
		// Only two true/false rows fall under 消防安全, so the counter shows 1/2. Next goes from bank
		// question 3 to 7 and skips the rows between them.
		assertEquals("1/2", text(a, R.id.ButtonSkip));
		assertEquals("3. [消防安全] 电器着火时可以直接用水扑救。\n", text(a, R.id.textview1));
		click(a, "下一题");
		assertEquals("7. [消防安全] 图中的灭火器可以扑救初起火灾。\n", text(a, R.id.textview1));
	}

	@Test
	public void nextLastAndJumpStayInsideTheFilter() throws Exception {
		MainActivity a = launch();
		click(a, "上一题");
		// Going back from the first question leaves the position at 1.
		assertEquals("1/10", text(a, R.id.ButtonSkip));
		click(a, "下一题");
		assertEquals("2/10", text(a, R.id.ButtonSkip));
		click(a, "上一题");
		assertEquals("1/10", text(a, R.id.ButtonSkip));
		jump(a, "10");
		assertEquals("10/10", text(a, R.id.ButtonSkip));
		click(a, "下一题");
		// Going next from the last question also stays put.
		assertEquals("10/10", text(a, R.id.ButtonSkip));
		// An empty entry, zero or a number past the ten rows is ignored, and the position does not
		// change.
		for (String ignored : new String[] { "", "0", "11" }) {
			jump(a, ignored);
			assertEquals("10/10", text(a, R.id.ButtonSkip));
		}
	}

	@Test
	public void trueFalseIsGradedButChoicesNeedRegistration() throws Exception {
		MainActivity a = launch();
		// Question 1 states something false, so 错误 is the right answer.
		click(a, "错误");
		assertEquals("回答正确", toast());
		click(a, "下一题");
		click(a, "错误");
		assertEquals("回答错误", toast());

		tab(a, 0);
		click(a, "B.注意观察并及时报告");
		// Without registration, both choice tabs only answer with this toast.
		assertEquals("此功能仅限注册用户使用", toast());
		tab(a, 1);
		click(a, "A.门卫");
		click(a, "提交");
		assertEquals("此功能仅限注册用户使用", toast());
	}

	@Test
	public void autoNextMovesOnAfterARightAnswer() throws Exception {
		MainActivity a = launch();
		// Set after launch, because the screen reads the static flag when an answer is given.
		Preference.AutoNext = true;
		click(a, "正确");
		shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(500));
		// A wrong answer does not advance even after the delay.
		assertEquals("1/10", text(a, R.id.ButtonSkip));
		click(a, "错误");
		shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(500));
		// A right answer advances after a delay of at most 500 ms.
		assertEquals("2/10", text(a, R.id.ButtonSkip));
	}

	@Test
	public void autoColCollectsAWrongAnswer() throws Exception {
		MainActivity a = launch();
		// This right answer comes while AutoCol is still off, so it collects nothing.
		click(a, "错误");
		Preference.AutoCol = true;
		click(a, "正确");
		assertEquals("回答错误", toast());
		assertTrue(((CheckBox) a.findViewById(R.id.CheckBox0)).isChecked());
		// Column 5 of a bank row holds the collected flag, "1" when set.
		assertEquals("1", MainActivity.totalCol[2][0][5]);
	}

	@Test
	public void showAnswerNeedsRegistration() throws Exception {
		MainActivity a = launch();
		click(a, "答案");
		assertEquals("此功能仅限注册用户使用", toast());
	}

	@Test
	public void collectionBookListsCollectedAndBackReturnsToTheFilter() throws Exception {
		MainActivity a = launch();
		click(a, "收藏");
		assertEquals("已加入收藏本", toast());
		jump(a, "3");
		click(a, "收藏");
		jump(a, "5");
		click(a, "收藏");
		// Collecting question 5 twice takes it out again, leaving questions 1 and 3 in the book.
		click(a, "收藏");
		assertEquals("已移出收藏本", toast());

		// The menu item starts no activity; it switches the spinner to the book instead.
		assertNull(menu(a, "收藏本"));
		assertEquals("收藏本", ((Spinner) a.findViewById(R.id.spinner)).getSelectedItem());
		assertEquals("1/2", text(a, R.id.ButtonSkip));
		click(a, "下一题");
		assertEquals("3. [消防安全] 电器着火时可以直接用水扑救。\n", text(a, R.id.textview1));

		press(a, KeyEvent.KEYCODE_BACK);
		// Back from the book returns to the previous filter without showing the exit dialog.
		assertFalse(dialog().isShowing());
		assertEquals("全部", ((Spinner) a.findViewById(R.id.spinner)).getSelectedItem());
		// The position in 全部 is kept as the last jump, question 5.
		assertEquals("5/10", text(a, R.id.ButtonSkip));
	}

	@Test
	public void emptyCollectionBookShowsTheFirstQuestion() throws Exception {
		MainActivity a = launch();
		jump(a, "4");
		menu(a, "收藏本");
		// With nothing collected, the book shows the first bank question as 1 of 1.
		assertEquals("1/1", text(a, R.id.ButtonSkip));
		assertEquals("1. [法律法规] 保安员可以扣押他人证件。\n", text(a, R.id.textview1));
	}

	@Test
	public void pictureIsShownAtScreenWidth() throws Exception {
		MainActivity a = launch();
		ImageView image = (ImageView) a.findViewById(R.id.imageview1);
		assertEquals(View.GONE, image.getVisibility());
		jump(a, "7");
		assertEquals(View.VISIBLE, image.getVisibility());
		int width = a.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// The picture is scaled to the screen width, and its height comes to half of that width.
		assertEquals(width / 2, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
		click(a, "下一题");
		assertEquals(View.GONE, image.getVisibility());
	}

	@Test
	public void optionsMenuStartsTheScreensAndExits() throws Exception {
		MainActivity a = launch();
		// The first menu is opened with the hardware menu key instead of the on-screen button.
		press(a, KeyEvent.KEYCODE_MENU);
		assertEquals(SearchActivity.class.getName(), pickFromMenu(a, "查找").getComponent().getClassName());
		String[] titles = { "参数设置", "模拟考试", "注册" };
		Class<?>[] screens = { Preference.class, TestActivity.class, RegActivity.class };
		for (int i = 0; i < 3; i++) {
			// Each title gets its own freshly launched practice screen.
			assertEquals(screens[i].getName(), menu(launch(), titles[i]).getComponent().getClassName());
		}
		a = launch();
		menu(a, "退出");
		assertTrue(a.isFinishing());
	}

	@Test
	public void backAsksBeforeClosing() throws Exception {
		MainActivity a = launch();
		press(a, KeyEvent.KEYCODE_BACK);
		// Back asks before closing; the negative button keeps the screen open.
		assertEquals("确定退出吗？", shadowOf(dialog()).getMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		press(a, KeyEvent.KEYCODE_BACK);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void closeSavesAndTheNextStartRestores() throws Exception {
		MainActivity a = launch();
		jump(a, "2");
		click(a, "收藏");
		tab(a, 0);
		pick(a, "法律法规");
		click(a, "下一题");
		Preference.AutoCol = true;
		// Destroying the screen saves everything, which the toast confirms.
		main.pause().stop().destroy();
		assertEquals("已保存", toast());

		// Clears the statics so that the next launch sees only what was saved.
		newPhone();
		a = launch();
		assertTrue(Preference.AutoCol);
		assertFalse(Preference.AutoNext);
		// True/false comes back at question 2 with its collected mark, and AutoCol stays on while
		// AutoNext stays off.
		assertEquals("2/10", text(a, R.id.ButtonSkip));
		assertTrue(((CheckBox) a.findViewById(R.id.CheckBox0)).isChecked());
		tab(a, 0);
		assertEquals("法律法规", ((Spinner) a.findViewById(R.id.spinner)).getSelectedItem());
		// In the single-choice 法律法规 filter, the second entry is bank question 5.
		assertEquals("5. [法律法规] 保安员可以对他人进行搜身吗？\n", text(a, R.id.textview1));
	}

	@Test
	public void leavingTheScreenSavesTheCollectionBook() throws Exception {
		MainActivity a = launch();
		click(a, "收藏");
		// Pause and stop without destroy already save the collection book.
		main.pause().stop();

		newPhone();
		a = launch();
		assertTrue(((CheckBox) a.findViewById(R.id.CheckBox0)).isChecked());
	}

	@Test
	public void savedPositionsPastTheLoadedRowsFallBack() throws Exception {
		SharedPreferences.Editor saved = app.getSharedPreferences("MainActivity", Activity.MODE_PRIVATE).edit();
		// Every stored value points past what was loaded: position 11 of 10 rows, category index
		// 9, and a collected entry 11.
		saved.putInt("mColNum2", 11).putInt("mColType0", 9).putInt("mColNum0", 3).putString("collect2", "1,11").commit();
		MainActivity a = launch();
		// A position past the rows falls back to question 1.
		assertEquals("1/10", text(a, R.id.ButtonSkip));
		tab(a, 0);
		// A category index past the spinner falls back to 全部 and question 1.
		assertEquals("全部", ((Spinner) a.findViewById(R.id.spinner)).getSelectedItem());
		assertEquals("1/10", text(a, R.id.ButtonSkip));
		// The entry 1 marks row index 1, and the entry 11, past the ten rows, is skipped without
		// error.
		assertEquals("1", MainActivity.totalCol[2][1][5]);
	}

	private static String spinnerItems(Activity a) {
		Spinner s = (Spinner) a.findViewById(R.id.spinner);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < s.getCount(); i++) {
			items.append(i == 0 ? "" : ",").append(s.getItemAtPosition(i));
		}
		return items.toString();
	}

	/**
	 * Selects the matching item; if nothing matches, the selection stays as it was.
	 */
	private static void pick(Activity a, String item) {
		Spinner s = (Spinner) a.findViewById(R.id.spinner);
		for (int i = 0; i < s.getCount(); i++) {
			if (item.equals(s.getItemAtPosition(i))) {
				s.setSelection(i);
			}
		}
		idle();
	}

	private static void jump(Activity a, String number) {
		jump(a.findViewById(R.id.ButtonSkip), number);
	}

	/** Presses and releases a key, as the phone hands it to the window. */
	static void press(Activity a, int key) {
		// Both down and up are sent, because a screen may act only on the release.
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		idle();
	}
}
