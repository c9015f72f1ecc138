/*
 * Runs a timed practice exam with three question types, single choice, multiple choice and
 * true/false, each on its own tab. setTest collects counts, points and a time limit, draws a
 * random subset of each bank, and only then sets isInit so tab changes start showing questions.
 * ShowQuestion renders the bank row for the current position and restores any saved answer, and
 * the view listeners write the user's choices back into mAnswer. HandIn compares each answer with
 * column 3 of its bank row, scores the test, and can mark wrong questions as collected or narrow
 * the test to them.
 */
package com.dalritra.baylx;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

public class TestActivity extends TabActivity implements TabHost.OnTabChangeListener {
	/**
	 * Shared with MainActivity by reference, so collect flags written into any row are visible
	 * there too; the outer index is the question type, 0 single, 1 multiple, 2 true/false.
	 */
	private String[][][] totalCol;
	/**
	 * Dan, Duo and Pan alias the three banks in totalCol, so their row layouts differ: options and
	 * image start at different columns per type.
	 */
	private String[][] Dan;
	private String[][] Duo;
	private String[][] Pan;

	/**
	 * Points per correct answer for each type, filled by setTest.
	 */
	private int[] score = new int[3];
	private Button buttonTime;
	private Button buttonskip;
	private int currentType; // 当前为哪一种类型
	private int currentColNum; // 当前为哪一题
	private Toast toast;
	private boolean isInit = false;
	/**
	 * Minutes left; the timer runnable counts it down once per minute.
	 */
	private int testTime = 0;
	private int[] tNum = new int[3]; // 每种题型的测试题数
	/**
	 * Bank row indexes drawn for each type; position i of the test shows
	 * totalCol[type][tCol[type][i]].
	 */
	private int[][] tCol = new int[3][]; // 测试的题号列
	private int[] mColNum = new int[3]; // 3种题型分别的最后选定的问题号
	/**
	 * Parallel to tCol: mAnswer[type][i] is the answer given at test position i, or null if none
	 * yet.
	 */
	private String[][] mAnswer = new String[3][]; // 选定的答案

	private TextView textview1;
	private ImageView imageview2; // 问题图片
	/**
	 * Set while ShowQuestion clears and restores the controls, so the listeners don't overwrite
	 * stored answers with the reset state.
	 */
	public boolean radioFlag = false;
	private RadioButton[] radiobutton = new RadioButton[6]; // 单选与判断共用
	private RadioGroup radiogroup1;
	private RadioGroup radiogroup2;
	private CheckBox[] checkbox = new CheckBox[7];
	TabHost mTabHost;

	Handler handlerTest = new Handler();
	Runnable runnableTest = new Runnable() {

		@Override
		public void run() {
			// Each run is posted 60 seconds after the last, so the label drops by one per minute;
			// at zero the test is handed in with no view.
			testTime--;
			buttonTime.setText(String.valueOf(testTime) + "分钟");
			if (testTime > 0)
				handlerTest.postDelayed(this, 60 * 1000);
			else
				HandIn(null); // 考试时间结束,交卷
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending runnable stops the countdown from reaching a destroyed activity.
		handlerTest.removeCallbacks(runnableTest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置显示全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_test);

		buttonTime = (Button) findViewById(R.id.test_ButtonTime);
		buttonskip = (Button) findViewById(R.id.test_ButtonSkip);

		textview1 = (TextView) findViewById(R.id.test_textview1);

		imageview2 = (ImageView) findViewById(R.id.imageview2);

		radiobutton[0] = (RadioButton) findViewById(R.id.test_RadioButton1);
		radiobutton[1] = (RadioButton) findViewById(R.id.test_RadioButton2);
		radiobutton[2] = (RadioButton) findViewById(R.id.test_RadioButton3);
		radiobutton[3] = (RadioButton) findViewById(R.id.test_RadioButton4);
		radiobutton[4] = (RadioButton) findViewById(R.id.test_RadioButton5);
		radiobutton[5] = (RadioButton) findViewById(R.id.test_RadioButton6);

		radiogroup1 = (RadioGroup) findViewById(R.id.test_RadioGroup01);
		radiogroup2 = (RadioGroup) findViewById(R.id.test_RadioGroup02);

		// Index 0 stays unused so a box index maps straight to its letter: 1 is A, 6 is F.
		checkbox[1] = (CheckBox) findViewById(R.id.test_CheckBox1);
		checkbox[2] = (CheckBox) findViewById(R.id.test_CheckBox2);
		checkbox[3] = (CheckBox) findViewById(R.id.test_CheckBox3);
		checkbox[4] = (CheckBox) findViewById(R.id.test_CheckBox4);
		checkbox[5] = (CheckBox) findViewById(R.id.test_CheckBox5);
		checkbox[6] = (CheckBox) findViewById(R.id.test_CheckBox6);

		radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
				// The answer is stored at the current test position, not at the bank row index.
				if (!radioFlag) {
					if (radiobutton[0].getId() == checkedId) {
						mAnswer[0][currentColNum] = "A";
					} else if (radiobutton[1].getId() == checkedId) {
						mAnswer[0][currentColNum] = "B";
					} else if (radiobutton[2].getId() == checkedId) {
						mAnswer[0][currentColNum] = "C";
					} else if (radiobutton[3].getId() == checkedId) {
						mAnswer[0][currentColNum] = "D";
					}
					// Moving on after 500 ms lets the checked state show briefly; ShowNext does
					// nothing on the last question.
					if (Preference.AutoNext) {
						Handler handler = new Handler();
						Runnable runnable = new Runnable() {
							public void run() {
								ShowNext(null);
							}
						};
						handler.postDelayed(runnable, 500);
					}
				}
			}
		});

		radiogroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
				if (!radioFlag) {
					if (radiobutton[4].getId() == checkedId) {
						// True/false answers are kept as "1" for true and "0" for false, the same
						// form as the bank's answer column.
						mAnswer[2][currentColNum] = "1";
					} else if (radiobutton[5].getId() == checkedId) {
						mAnswer[2][currentColNum] = "0";
					}
					if (Preference.AutoNext) {
						Handler handler = new Handler();
						Runnable runnable = new Runnable() {
							public void run() {
								ShowNext(null);
							}
						};
						handler.postDelayed(runnable, 500);
					}
				}
			}
		});

		// Every toggle rebuilds the full answer string, so order of clicks doesn't matter.
		for (int i = 1; i <= 6; i++) {
			checkbox[i]
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							DuoCheck();
						}
					});
		}

		Resources res = getResources();
		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec("tab0")
				.setIndicator(getString(R.string.danxuanti),
						res.getDrawable(R.drawable.img1))
				.setContent(R.id.test_RadioGroup01));
		mTabHost.addTab(mTabHost.newTabSpec("tab1")
				.setIndicator(getString(R.string.duoxuanti),
						res.getDrawable(R.drawable.img1))
				.setContent(R.id.test_LinearLayout01));
		mTabHost.addTab(mTabHost.newTabSpec("tab2")
				.setIndicator(getString(R.string.panduanti),
						res.getDrawable(R.drawable.img1))
				.setContent(R.id.test_RadioGroup02));

		mTabHost.setBackgroundColor(Color.argb(255, 235, 238, 248));
		TabWidget tw = mTabHost.getTabWidget();
		int i = 0;
		while (i < tw.getChildCount()) {
			TextView tv = (TextView) tw.getChildAt(i).findViewById(
					android.R.id.title);
			ImageView iv = (ImageView) tw.getChildAt(i).findViewById(
					android.R.id.icon);
			iv.setPadding(0, 0, 0, 20);
			tv.setPadding(0, 0, 0, 0);
			tv.setTextSize(18);
			i++;
		}
		// =========设置TabHost标签背景颜色========
		for (i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			View view = mTabHost.getTabWidget().getChildAt(i);
			if (mTabHost.getCurrentTab() == i) {
				view.setBackgroundColor(Color.argb(255, 142, 211, 236));
			} else {
				view.setBackgroundColor(Color.argb(255, 6, 157, 213));
			}
		}

		mTabHost.setCurrentTab(0);

		mTabHost.setOnTabChangedListener(this);
		// Called directly because setting the first tab fires no change event; isInit is still
		// false here, so this only sets currentType and the tab colors.
		onTabChanged("tab0");
		setTextSize(18);

		totalCol = MainActivity.totalCol;
		Dan = totalCol[0];
		Duo = totalCol[1];
		Pan = totalCol[2];

		// The test parameters dialog fills tCol and mAnswer; until it is confirmed no question is
		// shown.
		setTest();
	}

	public void getImage(String imgFile) {
		AssetManager am = getAssets();
		try {
			InputStream is = am.open("image/" + imgFile);
			Bitmap map = BitmapFactory.decodeStream(is);
			is.close();
			DisplayMetrics dm;
			dm = getResources().getDisplayMetrics(); // 获得手机分辨率
			int mScreenWidth = dm.widthPixels; // 获得手机屏幕的宽度

			// Keeps the aspect ratio at full screen width: a 400 by 300 image on a 1080 pixel wide
			// screen becomes 1080 by 810.
			int bmpHeight = (int) (1f * map.getHeight() / map.getWidth() * mScreenWidth); // 当前图片高度
			map = Bitmap.createScaledBitmap(map, mScreenWidth, bmpHeight, true); // 按手机最大宽度和现有图片比例生成新图片
			imageview2.setImageBitmap(map);
		} catch (Exception e) {
			// Any failure, such as an unknown asset name, just leaves the image empty.
			imageview2.setImageBitmap(null);
		}
	}

	private void DuoCheck() {
		if (!radioFlag) {
			String s = "";
			for (int i = 1; i <= 6; i++) {
				if (checkbox[i].isChecked()) {
					// Letters come out in box order, so boxes 1 and 3 give "AC"; HandIn compares
					// this string exactly, so a correct key must list its letters the same way.
					s = s + ((char) (i + 'A' - 1));
				}
			}
			mAnswer[1][currentColNum] = s;
		}
	}

	/**
	 * n is the bank row index, while currentColNum is the position within the test and picks the
	 * saved answer.
	 */
	private void ShowQuestion(int n) {
		// The counter shows a 1-based position, such as 3/5.
		buttonskip.setText(String.valueOf(currentColNum + 1) + "/"
				+ String.valueOf(tCol[currentType].length));
		String s;
		int i;
		switch (currentType) {
		case 0:
			radioFlag = true;
			radiogroup1.clearCheck();
			// Columns 0, 2 and 1 form the header line; column 3 holds the answer and is never
			// shown here.
			s = Dan[n][0] + ". [" + Dan[n][2] + "] " + Dan[n][1] + "\n";
			radiobutton[0].setText("A." + Dan[n][4]);
			radiobutton[1].setText("B." + Dan[n][5]);
			radiobutton[2].setText("C." + Dan[n][6]);
			radiobutton[3].setText("D." + Dan[n][7]);
			// An empty fourth option hides D, so a three-option question shows only A to C.
			if (!Dan[n][7].equals(""))
				radiobutton[3].setVisibility(View.VISIBLE);
			else
				radiobutton[3].setVisibility(View.GONE);
			textview1.setText(s);

			if (Dan[n][8].equals("")) {
				imageview2.setVisibility(View.GONE);
			} else {
				getImage(Dan[n][8]);
				imageview2.setVisibility(View.VISIBLE);
			}

			s = mAnswer[currentType][currentColNum];
			if (s != null) {
				if (s.equals("A")) {
					radiobutton[0].setChecked(true);
				} else if (s.equals("B")) {
					radiobutton[1].setChecked(true);
				} else if (s.equals("C")) {
					radiobutton[2].setChecked(true);
				} else if (s.equals("D")) {
					radiobutton[3].setChecked(true);
				}
			}
			radioFlag = false;
			break;
		case 1:
			s = Duo[n][0] + ". [" + Duo[n][2] + "] " + Duo[n][1] + "\n";
			radioFlag = true;
			for (i = 1; i <= 6; i++) {
				checkbox[i].setChecked(false);
			}
			checkbox[1].setText("A." + Duo[n][4]);
			checkbox[2].setText("B." + Duo[n][5]);
			checkbox[3].setText("C." + Duo[n][6]);
			checkbox[4].setText("D." + Duo[n][7]);
			// E shows only when column 8 is set, and F only when both 8 and 9 are set.
			if (!Duo[n][8].equals("")) {
				checkbox[5].setText("E." + Duo[n][8]);
				checkbox[5].setVisibility(View.VISIBLE);
				if (!Duo[n][9].equals("")) {
					checkbox[6].setText("F." + Duo[n][9]);
					checkbox[6].setVisibility(View.VISIBLE);
				} else {
					checkbox[6].setVisibility(View.GONE);
				}
			} else {
				checkbox[5].setVisibility(View.GONE);
				checkbox[6].setVisibility(View.GONE);
			}
			textview1.setText(s);
			if (Duo[n][10].equals("")) {
				imageview2.setVisibility(View.GONE);
			} else {
				getImage(Duo[n][10]);
				imageview2.setVisibility(View.VISIBLE);
			}
			s = mAnswer[currentType][currentColNum];
			if (s != null && !s.equals("")) {
				for (i = 0; i < s.length(); i++) {
					// Each stored letter maps back to its box: 'C' - 'A' + 1 is box 3.
					checkbox[s.charAt(i) - 'A' + 1].setChecked(true);
				}
			}
			radioFlag = false;
			break;
		case 2:
			radioFlag = true;
			radiogroup2.clearCheck();
			s = Pan[n][0] + ". [" + Pan[n][2] + "] " + Pan[n][1] + "\n";
			textview1.setText(s);
			if (Pan[n][4].equals("")) {
				imageview2.setVisibility(View.GONE);
			} else {
				getImage(Pan[n][4]);
				imageview2.setVisibility(View.VISIBLE);
			}
			s = mAnswer[currentType][currentColNum];
			if (s != null) {
				if (s.equals("1")) {
					radiobutton[4].setChecked(true);
				} else if (s.equals("0")) {
					radiobutton[5].setChecked(true);
				}
			}
			radioFlag = false;
			break;
		}
	}

	public void ShowNext(View view) {
		// Bounds keep the position inside the test list; mColNum remembers it so returning to this
		// tab resumes here.
		if ((currentColNum + 1) < tCol[currentType].length) {
			currentColNum++;
			ShowQuestion(tCol[currentType][currentColNum]);
			mColNum[currentType] = currentColNum;
		}
	}

	public void ShowLast(View view) {
		if (currentColNum > 0) {
			currentColNum--;
			ShowQuestion(tCol[currentType][currentColNum]);
			mColNum[currentType] = currentColNum;
		}
	}

	public void Skip(View view) {
		final EditText et = new EditText(this);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		new AlertDialog.Builder(this).setTitle("请输入题号").setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String s = et.getText().toString();
						if (!s.equals("")) {
							int n = Integer.parseInt(s);
							// Input is a 1-based question number; values outside 1 to the test
							// length are ignored.
							if (n > 0 && n <= tCol[currentType].length) {
								currentColNum = n - 1;
								ShowQuestion(tCol[currentType][currentColNum]);
								mColNum[currentType] = currentColNum;
							}
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public void Collect(View view) { // 收藏
		// The last column of a bank row is the collect flag.
		String[] p = totalCol[currentType][tCol[currentType][currentColNum]];
		p[p.length - 1] = "1";
		DisplayToast(getString(R.string.add));
	}

	public void ShowAnswer(View view) { // 显示答案
		// Answers are shown only when the stored value passes Reg.isReg; otherwise a message is
		// shown instead.
		String str = getSharedPreferences("a", 0).getString("a", "");
		if(Reg.isReg(str)) {
			String s;
			switch (currentType) {
			case 0:
			case 1:
				DisplayToast(getString(R.string.daan) + totalCol[currentType][tCol[currentType][currentColNum]][3]);
				break;
			case 2:
				// True/false keys are "1" or "0" and are shown as words rather than raw digits.
				if (totalCol[currentType][tCol[currentType][currentColNum]][3].equals("1")) {
					s = getString(R.string.zhengque);
				} else {
					s = getString(R.string.cuowu);
				}
				DisplayToast(getString(R.string.daan) + s);
				break;
			}
		}
		else {
			DisplayToast(getString(R.string.zhuceyonghu));
		}
	}

	public void HandIn(View view)
	{ // 交卷
		int totalScore = 0;
		int currentScore = 0;
		final int cNum[] = { 0, 0, 0 }; // 回答正确的问题数目
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < tCol[j].length; i++) {
				// equals returns false for a null answer, so an unanswered question counts as
				// wrong.
				if(totalCol[j][tCol[j][i]][3].equals(mAnswer[j][i])) {
					cNum[j]++;
				}
			}
		}
		final View handInView = LayoutInflater.from(TestActivity.this).inflate(R.layout.handin, null);
		TextView tvHandIn = (TextView) handInView.findViewById(R.id.tvHandIn);
		final CheckBox chkCol = (CheckBox) handInView.findViewById(R.id.CheckBoxTestCol);
		final CheckBox chkWrong = (CheckBox) handInView.findViewById(R.id.CheckBoxTestWrong);
		for (int i = 0; i < 3; i++) {
			// Totals are count times points per type: with 5 questions each at 2, 4 and 1 points,
			// full marks are 10 + 20 + 5 = 35, and 3, 2 and 5 correct give 6 + 8 + 5 = 19.
			totalScore += tCol[i].length * score[i];
		}
		for (int i = 0; i < 3; i++) {
			currentScore += cNum[i] * score[i];
		}

		tvHandIn.setText("题型:正确数/总数\n单选:"
						+ String.valueOf(cNum[0]) + "/" + String.valueOf(tCol[0].length) + "\n多选:"
						+ String.valueOf(cNum[1]) + "/" + String.valueOf(tCol[1].length) + "\n判断:"
						+ String.valueOf(cNum[2]) + "/" + String.valueOf(tCol[2].length) + "\n满分:" 
						+ String.valueOf(totalScore) + " / 得分:" + String.valueOf(currentScore));
		AlertDialog.Builder ad1 = new AlertDialog.Builder(TestActivity.this);
		ad1.setTitle("测试结果:");
		ad1.setView(handInView);
		ad1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				int j;
				// Collecting marks every wrongly answered test question in the shared bank.
				if (chkCol.isChecked()) {
					for (j = 0; j < 3; j++) {
						if (cNum[j] < tCol[j].length) {
							for (i = 0; i < tCol[j].length; i++) {
								if (!totalCol[j][tCol[j][i]][3].equals(mAnswer[j][i])) {
									totalCol[j][tCol[j][i]][totalCol[j][tCol[j][i]].length - 1] = "1";
								}
							}
						}
					}
				}
				if (chkWrong.isChecked()) {
					// 只保留答错的题目重新测试
					for (j = 0; j < 3; j++) {
						// A type with every question right keeps its full list; the others shrink
						// to just the wrong questions, keeping their earlier answers.
						if (cNum[j] < tCol[j].length) {
							int[] tc = new int[tCol[j].length - cNum[j]];
							String[] ma = new String[tCol[j].length - cNum[j]];
							int k = 0;
							for (i = 0; i < tCol[j].length; i++) {
								if (!totalCol[j][tCol[j][i]][3].equals(mAnswer[j][i])) {
									tc[k] = tCol[j][i];
									ma[k] = mAnswer[j][i];
									k++;
								}
							}
							tCol[j] = tc;
							mAnswer[j] = ma;
							mColNum[j] = 0;
						}
					}
					// Restarts at the first question of the current type so currentColNum is valid
					// for the new, shorter list.
					currentColNum = 0;
					ShowQuestion(tCol[currentType][currentColNum]);
					mColNum[currentType] = currentColNum;
				}
			}
		});
		ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
			}
		});
		ad1.setInverseBackgroundForced(true);
		ad1.show();
	}

	/**
	 * One Toast is reused, so a new message replaces the one showing instead of queueing.
	 */
	public void DisplayToast(String str) {
		if (toast == null) {
			toast = Toast.makeText(TestActivity.this, "", Toast.LENGTH_SHORT);
		}
		toast.setText(str);
		toast.show();
	}

	protected void setTest() { // 设置题目参数,生成测试列表
		View textEntryView = LayoutInflater.from(TestActivity.this).inflate(R.layout.settest, null);
		final EditText editDanNum = (EditText) textEntryView.findViewById(R.id.editDanNum);
		final EditText editDuoNum = (EditText) textEntryView.findViewById(R.id.editDuoNum);
		final EditText editPanNum = (EditText) textEntryView.findViewById(R.id.editPanNum);
		final EditText editDanScore = (EditText) textEntryView.findViewById(R.id.editDanScore);
		final EditText editDuoScore = (EditText) textEntryView.findViewById(R.id.editDuoScore);
		final EditText editPanScore = (EditText) textEntryView.findViewById(R.id.editPanScore);
		final EditText editTime = (EditText) textEntryView.findViewById(R.id.editTime);
		AlertDialog.Builder ad1 = new AlertDialog.Builder(TestActivity.this);
		ad1.setTitle("测试参数:");
		ad1.setView(textEntryView);
		ad1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				String[] sNum = { editDanNum.getText().toString(), editDuoNum.getText().toString(), editPanNum.getText().toString() };
				String[] sScore = { editDanScore.getText().toString(), editDuoScore.getText().toString(), editPanScore.getText().toString() };
				// Default points per correct answer for single, multiple and true/false.
				String[] dScore = { "2", "4", "1" };
				for (int k = 0; k < 3; k++) {
					// An empty count defaults to 5 and an empty score to the preset 2, 4 or 1
					// points. Any count outside 1..bank size ends the activity.
					if (sNum[k].equals("")) {
						sNum[k] = "5";
					}
					tNum[k] = Integer.parseInt(sNum[k]);
					if (sScore[k].equals("")) {
						sScore[k] = dScore[k];
					}
					score[k] = Integer.parseInt(sScore[k]);
				}
				for (i = 0; i < 3; i++) {
					if (tNum[i] <= 0 || tNum[i]>totalCol[i].length) {
						DisplayToast("题数设置错误");
						finish();
						return;
					}
				}
				for (i = 0; i < 3; i++) {
					// Each type gets tNum distinct random bank rows, which the range check above
					// guarantees is possible.
					tCol[i] = getRndInt(totalCol[i].length, tNum[i]);
					mAnswer[i] = new String[tNum[i]];
				}
				currentType = 0;
				currentColNum = 0;
				// isInit must be set before anything shows a question, since onTabChanged reads
				// tCol only when it is true.
				isInit = true;
				ShowQuestion(tCol[currentType][currentColNum]);
				// An empty or non-positive time leaves the test untimed.
				if (!editTime.getText().toString().equals("")) {
					testTime = Integer.parseInt(editTime.getText().toString());
					if (testTime > 0) {
						buttonTime.setText(String.valueOf(testTime) + "分钟");
						handlerTest.postDelayed(runnableTest, 60 * 1000);
					}
				}
			}
		});
		ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				finish();
			}
		});
		// The dialog can't be dismissed without choosing; the search key is also swallowed so the
		// activity can't proceed without parameters.
		ad1.setCancelable(false);
		ad1.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		ad1.setInverseBackgroundForced(true);
		ad1.show();
	}

	/**
	 * Partial Fisher–Yates shuffle of 0..m-1 keeping the first n picks, which are distinct; n must
	 * not exceed m. For m = 5, n = 2: k = 3 gives nCol[0] = 3 and moves 0 into slot 3, then k = 3
	 * in 1..4 gives nCol[1] = 0.
	 */
	private static int[] getRndInt(int m, int n) { // 生成从m个数中随机选取n个数的序列
		int[] mCol = new int[m];
		int[] nCol = new int[n];
		int i;
		for (i = 0; i < m; i++)
			mCol[i] = i;
		for (i = 0; i < n; i++) {
			// Math.random() is below 1, so k stays within i to m-1.
			int k = (int) (i + Math.random() * (m - i));
			nCol[i] = mCol[k];
			// Moving the unused value into the picked slot keeps slots i+1 to m-1 holding only
			// values not yet chosen.
			mCol[k] = mCol[i];
		}
		return nCol;
	}

	@Override
	public void onTabChanged(String tag) { // 当TAB改变时，设置TAB颜色并改变数据
		updateTabBackground(mTabHost);
		if (tag.equals("tab0"))
			currentType = 0;
		else if (tag.equals("tab1"))
			currentType = 1;
		else if (tag.equals("tab2"))
			currentType = 2;
		if (isInit) {
			// Each type keeps its own position, so switching tabs returns to where the user left
			// that type.
			currentColNum = mColNum[currentType];
			ShowQuestion(tCol[currentType][currentColNum]);
		}
	}

	/**
	 * Checkbox indexes start at 1 to skip the unused slot 0.
	 */
	public void setTextSize(int n) {
		textview1.setTextSize(n);
		for (int i = 0; i < 6; i++)
			radiobutton[i].setTextSize(n);
		for (int i = 1; i < 7; i++)
			checkbox[i].setTextSize(n);
	}

	private void updateTabBackground(TabHost tabHost) {
		// =========设置TabHost标签背景颜色========
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			// The selected tab gets the lighter shade, the others the darker one.
			if (tabHost.getCurrentTab() == i) {
				view.setBackgroundColor(Color.argb(255, 91, 190, 227));
			} else {
				view.setBackgroundColor(Color.argb(255, 5, 136, 186));
			}
		}
	}
}
