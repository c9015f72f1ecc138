/*
 * Starts the mock test from the practice menu and fills in its settings dialog. The tests cover
 * how many questions each type gets, keeping answers while moving between questions and tabs,
 * scoring, collecting the wrong ones, retesting, the timer and cancelling. The helpers read each
 * shown question's bank row from MainActivity.totalCol by the number at the start of its text, so
 * they can answer rightly or wrongly without knowing the questions.
 */
package com.dalritra.baylx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class TestActivityTest extends AppTest {
	/**
	 * Radio button ids, indexed by answer letter: A is 0.
	 */
	private static final int[] DAN = { R.id.test_RadioButton1, R.id.test_RadioButton2, R.id.test_RadioButton3, R.id.test_RadioButton4 };
	/**
	 * Check box ids for options A to F, indexed the same way.
	 */
	private static final int[] DUO = { R.id.test_CheckBox1, R.id.test_CheckBox2, R.id.test_CheckBox3, R.id.test_CheckBox4,
			R.id.test_CheckBox5, R.id.test_CheckBox6 };

	/**
	 * Both are set by begin or by a test that opens the screens itself.
	 */
	private MainActivity a;
	private TestActivity t;

	@Test
	public void theSettingsMakeATestOfDistinctQuestionsPerType() throws Exception {
		begin("3", "4", "", "");
		// Blank count fields take preset counts, so true/false gets 5 here.
		assertEquals("3,4,5", counts());
		tab(t, 0);
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			shown.add(text(t, R.id.test_textview1));
			click(t, "下一题");
		}
		// Three different texts show that the questions drawn for a type are distinct.
		assertEquals(3, shown.size());
		assertEquals("3/3", text(t, R.id.test_ButtonSkip));
	}

	@Test
	public void answersStayWhileMovingBetweenQuestionsAndTabs() throws Exception {
		begin("2", "2", "2", "");
		t.findViewById(R.id.test_RadioButton3).performClick();
		click(t, "下一题");
		tab(t, 1);
		t.findViewById(R.id.test_CheckBox1).performClick();
		t.findViewById(R.id.test_CheckBox3).performClick();
		tab(t, 2);
		click(t, "错误");
		tab(t, 0);
		click(t, "上一题");
		assertTrue(checked(R.id.test_RadioButton3));
		tab(t, 1);
		assertTrue(checked(R.id.test_CheckBox1) && checked(R.id.test_CheckBox3) && !checked(R.id.test_CheckBox2));
		tab(t, 2);
		assertTrue(checked(R.id.test_RadioButton6));
		jump(t.findViewById(R.id.test_ButtonSkip), "2");
		assertEquals("2/2", text(t, R.id.test_ButtonSkip));
		// Moving to question 2 shows it unanswered, which confirms that answers belong to their
		// own question.
		assertFalse(checked(R.id.test_RadioButton6));
	}

	@Test
	public void handInScoresAndCollectsTheWrongOnes() throws Exception {
		begin("2", "2", "2", "");
		String[] wrong = new String[3];
		for (int type = 0; type < 3; type++) {
			tab(t, type);
			answer(type, true);
			click(t, "下一题");
			wrong[type] = row(type)[0];
			answer(type, false);
		}
		click(t, "交卷");
		// Each type has one right answer out of two, so the score is half of the full marks.
		assertEquals("题型:正确数/总数\n单选:1/2\n多选:1/2\n判断:1/2\n满分:14 / 得分:7",
				text(dialog().findViewById(R.id.tvHandIn)));
		((CheckBox) dialog().findViewById(R.id.CheckBoxTestCol)).setChecked(true);
		press(AlertDialog.BUTTON_POSITIVE);
		t.finish();

		for (int type = 0; type < 3; type++) {
			showCollectionBook(a, type);
			assertEquals("1/1", text(a, R.id.ButtonSkip));
			// Each book holds only that type's wrongly answered question.
			assertTrue(text(a, R.id.textview1).startsWith(wrong[type] + ". "));
		}
	}

	@Test
	public void retestKeepsOnlyTheWrongOnes() throws Exception {
		begin("3", "1", "1", "");
		answer(0, true);
		click(t, "下一题");
		String wrong = row(0)[0];
		answer(0, false);
		click(t, "交卷");
		((CheckBox) dialog().findViewById(R.id.CheckBoxTestWrong)).setChecked(true);
		press(AlertDialog.BUTTON_POSITIVE);
		// The rightly answered single choice is dropped; the unanswered ones count as wrong and
		// stay.
		assertEquals("2,1,1", counts());
		tab(t, 0);
		// The wrong single choice is now the first question.
		assertEquals(wrong, row(0)[0]);
	}

	@Test
	public void theTimerHandsInWhenItsMinutesRunOut() throws Exception {
		begin("", "", "", "2");
		assertEquals("2分钟", text(t, R.id.test_ButtonTime));
		// The label counts down once a minute.
		shadowOf(t.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals("1分钟", text(t, R.id.test_ButtonTime));
		// At one minute left, the latest dialog is still the settings one.
		assertEquals("测试参数:", shadowOf(dialog()).getTitle());
		shadowOf(t.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals("0分钟", text(t, R.id.test_ButtonTime));
		// At zero the test hands itself in; nothing was answered, and the preset counts give a
		// full score of 35.
		assertEquals("测试结果:", shadowOf(dialog()).getTitle());
		assertTrue(text(dialog().findViewById(R.id.tvHandIn)).endsWith("满分:35 / 得分:0"));
	}

	@Test
	public void anEmptyScoreTakesThePresetPoints() throws Exception {
		a = launch();
		t = open(a, "模拟考试");
		((EditText) shadowOf(dialog()).getView().findViewById(R.id.editDuoScore)).setText("");
		press(AlertDialog.BUTTON_POSITIVE);
		click(t, "交卷");
		// The preset score is used, so the full score matches the default 35.
		assertTrue(text(dialog().findViewById(R.id.tvHandIn)).endsWith("满分:35 / 得分:0"));
	}

	@Test
	public void collectMarksTheShownQuestionAndShowAnswerNeedsRegistration() throws Exception {
		begin("1", "1", "1", "");
		tab(t, 2);
		click(t, "收藏");
		assertEquals("已加入收藏本", toast());
		// Collecting during the test sets column 5 of the shown row.
		assertEquals("1", row(2)[5]);
		click(t, "答案");
		assertEquals("此功能仅限注册用户使用", toast());
	}

	@Test
	public void aCountOutsideTheBankClosesAndSoDoesCancel() throws Exception {
		begin("11", "", "", "");
		// Eleven is more than the ten loaded rows, so the test refuses and closes.
		assertEquals("题数设置错误", toast());
		assertTrue(t.isFinishing());

		a = launch();
		t = open(a, "模拟考试");
		// Cancelling the settings dialog also closes the test.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(t.isFinishing());
	}

	/** Opens the mock test from the practice screen's menu and confirms its settings dialog. */
	private void begin(String dan, String duo, String pan, String minutes) throws Exception {
		a = launch();
		t = open(a, "模拟考试");
		View settings = shadowOf(dialog()).getView();
		int[] fields = { R.id.editDanNum, R.id.editDuoNum, R.id.editPanNum, R.id.editTime };
		String[] values = { dan, duo, pan, minutes };
		// Blank values are written too, so every field is replaced.
		for (int i = 0; i < 4; i++) {
			((EditText) settings.findViewById(fields[i])).setText(values[i]);
		}
		press(AlertDialog.BUTTON_POSITIVE);
	}

	/** The bank row of the question on screen, found by its number. */
	private String[] row(int type) {
		String shown = text(t, R.id.test_textview1);
		// The number before the first '.' is 1-based; for example, "3. ..." gives row index 2.
		return MainActivity.totalCol[type][Integer.parseInt(shown.substring(0, shown.indexOf('.'))) - 1];
	}

	/** Answers the question on screen of the given type rightly or wrongly. */
	private void answer(int type, boolean right) {
		String answer = row(type)[3];
		if (type == 0) {
			int letter = answer.charAt(0) - 'A';
			// For a wrong answer, letter+1 mod 3 always differs from the right letter and stays on
			// A to C: D maps to B.
			t.findViewById(DAN[right ? letter : (letter + 1) % 3]).performClick();
		} else if (type == 1) {
			for (int i = 0; i < answer.length(); i++) {
				t.findViewById(DUO[answer.charAt(i) - 'A']).performClick();
			}
			if (!right) {
				// Clicking the first right letter again unchecks it, leaving an incomplete answer.
				t.findViewById(DUO[answer.charAt(0) - 'A']).performClick();
			}
		} else {
			// A stored answer of "1" means 正确.
			click(t, answer.equals("1") == right ? "正确" : "错误");
		}
		idle();
	}

	private String counts() {
		StringBuilder s = new StringBuilder();
		for (int type = 0; type < 3; type++) {
			tab(t, type);
			String skip = text(t, R.id.test_ButtonSkip);
			// Takes the total after '/' from each tab's counter, for example "3/5" gives 5.
			s.append(type == 0 ? "" : ",").append(skip.substring(skip.indexOf('/') + 1));
		}
		return s.toString();
	}

	private boolean checked(int id) {
		return ((CompoundButton) t.findViewById(id)).isChecked();
	}
}
