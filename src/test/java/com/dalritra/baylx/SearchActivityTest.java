/*
 * Checks that the search screen searches the bank of the tab shown on the practice screen. It
 * lists hits by question number and reports how many it found in a toast. Tapping a hit shows the
 * question with its answer, and for choice questions with its options as well. An empty query
 * finds nothing.
 */
package com.dalritra.baylx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

public class SearchActivityTest extends AppTest {

	@Test
	public void listsTheHitsWithTheirNumbersAndShowsATappedOne() throws Exception {
		SearchActivity s = open(launch(), "查找");
		assertEquals("查找判断题", text(s, R.id.Button10));
		// Six true/false rows contain the word, and they are listed by their bank numbers.
		assertEquals("1,2,4,6,8,10", search(s, "保安员"));
		assertEquals("查到6道题", toast());
		// Position 2 in the hit list is question 4.
		shadowOf((ListView) s.findViewById(R.id.ListView1)).performItemClick(2);
		assertEquals("查询题目", text(s, R.id.result_textview1));
		// A true/false answer is shown as 正确 or 错误, not as its stored value.
		assertEquals("4. [职业道德] 保安员在执勤中应当文明礼貌。\n\n答案:正确", text(s, R.id.result_textview2));
	}

	@Test
	public void anEmptyQueryFindsNothing() throws Exception {
		SearchActivity s = open(launch(), "查找");
		// An empty query matches nothing at all, rather than every row.
		assertEquals("", search(s, ""));
		assertEquals("查到0道题", toast());
	}

	@Test
	public void searchFollowsTheShownTab() throws Exception {
		MainActivity a = launch();
		tab(a, 0);
		SearchActivity s = open(a, "查找");
		// With tab 0 on the practice screen, the button label and the search switch to single
		// choice.
		assertEquals("查找单选题", text(s, R.id.Button10));
		assertEquals("6", search(s, "灭火器"));
		shadowOf((ListView) s.findViewById(R.id.ListView1)).performItemClick(0);
		// Choice hits also list their options after the answer letter.
		assertEquals("6. [消防安全] 使用干粉灭火器时，喷嘴应当对准哪里？\n\n答案:A\n\nA.火焰根部\n\nB.火焰顶部\n\nC.烟雾",
				text(s, R.id.result_textview2));
	}

	/** Searches for the word and returns the numbers that the hit list shows. */
	private static String search(Activity s, String word) {
		((EditText) s.findViewById(R.id.EditText1)).setText(word);
		s.findViewById(R.id.Button10).performClick();
		idle();
		ListView list = (ListView) s.findViewById(R.id.ListView1);
		StringBuilder numbers = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Each list item is a map whose ItemTitle entry holds the question number.
			numbers.append(i == 0 ? "" : ",").append(((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("ItemTitle"));
		}
		return numbers.toString();
	}
}
