/*
 * Runs a quiz over three question banks read from raw resources, one bank per tab, and lets the
 * user browse, answer and mark questions. LoadData turns each resource into rows of strings with
 * an extra mark column, totalCol holds the three tables, and LoadCollect and SaveCollect carry the
 * marks, plus each tab's spinner position and question index, through the activity's preferences.
 * Changing tabs rebuilds the spinner's categories, selecting an entry builds currentCol as a list
 * of row indexes, and ShowQuestion renders one row into the text, choice and image views.
 * radioFlag mutes the answer and mark listeners while ShowQuestion resets widgets, and spinnerFlag
 * makes the spinner handler restore a saved index rather than start at zero.
 */
package com.dalritra.baylx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener {

	/**
	 * Row indexes into totalCol[currentType] for the current spinner entry; navigation walks this
	 * array, not the table itself.
	 */
	public int[] currentCol;
	/**
	 * Position of the shown question within currentCol; ShowQuestion prints it one-based on the
	 * skip button.
	 */
	public int currentColNum;
	/**
	 * Row index of the shown question in totalCol[currentType], read by the answer and mark
	 * handlers.
	 */
	public int currentNum;
	/**
	 * True while ShowQuestion clears or sets widgets, so the change callbacks this causes neither
	 * grade an answer nor toggle the mark with a toast.
	 */
	public boolean radioFlag = false;
	/**
	 * Set by onTabChanged and the back key before setSelection; the spinner handler then resumes
	 * at mColNum instead of index 0 and clears the flag.
	 */
	public boolean spinnerFlag = false;

	/**
	 * Indexed [type][row][column]; the last column of every row is "1" for a marked question and
	 * "0" otherwise.
	 */
	public static String[][][] totalCol; // 保存所有的题目
	public static int currentType; // 记录当前tab的类型
	/**
	 * Spinner position last chosen per tab, restored in onTabChanged and written by SaveCollect.
	 */
	public static int[] mColType = new int[3]; // tab0,tab1,tab2
	/**
	 * Index into currentCol per tab; not updated while the shoucangben entry is browsed, so the
	 * position in the normal list survives.
	 */
	public static int[] mColNum = new int[3]; // tab0,tab1,tab2
	/**
	 * Read from key "a" of the preferences file "a" in onCreate.
	 */
	public static String strSN = "";

	/**
	 * The same arrays as totalCol[0], [1] and [2]; ShowQuestion reads them by fixed column
	 * positions.
	 */
	private String[][] Dan;
	private String[][] Duo;
	private String[][] Pan;
	TabHost mTabHost;
	private Spinner spinner;
	private TextView textview1;
	private ImageView imageview1;

	/**
	 * Indexes 0 to 3 are the A to D choices in RadioGroup01; 4 and 5 are the two choices in
	 * RadioGroup02.
	 */
	private RadioButton[] radiobutton = new RadioButton[6];
	/**
	 * Index 0 is the mark box shared by all tabs; 1 to 6 are the A to F choices for tab1.
	 */
	private CheckBox[] checkbox = new CheckBox[7];
	private RadioGroup radiogroup1;
	private RadioGroup radiogroup2;
	private Button buttonskip;
	/**
	 * Reused by DisplayToast so a new message replaces the one on screen instead of queuing.
	 */
	private Toast toast;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Marks and positions are also written in onPause, so the state is stored each time the
		// activity leaves the foreground.
		SaveCollect();
	}

	@Override
	public void onPause() {
		super.onPause();
		SaveCollect();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // WindowManager.LayoutParams.FLAG_FULLSCREEN用于设置全屏
		setContentView(R.layout.activity_main);
		// Reg gets its context before any Reg.isReg call below, including the ones inside
		// LoadData.
		Reg.setContext(this.getBaseContext());

		mTabHost = getTabHost(); // 选项卡
		spinner = (Spinner) findViewById(R.id.spinner);
		buttonskip = (Button) findViewById(R.id.ButtonSkip);
		textview1 = (TextView) findViewById(R.id.textview1);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		radiobutton[0] = (RadioButton) findViewById(R.id.RadioButton1);
		radiobutton[1] = (RadioButton) findViewById(R.id.RadioButton2);
		radiobutton[2] = (RadioButton) findViewById(R.id.RadioButton3);
		radiobutton[3] = (RadioButton) findViewById(R.id.RadioButton4);
		radiobutton[4] = (RadioButton) findViewById(R.id.RadioButton5);
		radiobutton[5] = (RadioButton) findViewById(R.id.RadioButton6);
		radiogroup1 = (RadioGroup) findViewById(R.id.RadioGroup01);
		radiogroup2 = (RadioGroup) findViewById(R.id.RadioGroup02);
		checkbox[0] = (CheckBox) findViewById(R.id.CheckBox0);
		checkbox[1] = (CheckBox) findViewById(R.id.CheckBox1);
		checkbox[2] = (CheckBox) findViewById(R.id.CheckBox2);
		checkbox[3] = (CheckBox) findViewById(R.id.CheckBox3);
		checkbox[4] = (CheckBox) findViewById(R.id.CheckBox4);
		checkbox[5] = (CheckBox) findViewById(R.id.CheckBox5);
		checkbox[6] = (CheckBox) findViewById(R.id.CheckBox6);

		// 读出上次保存的mColType和mColNum
		SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE); // 取出保存的状态

		// Keys are "mColType0" to "mColType2" and "mColNum0" to "mColNum2", each defaulting to 0.
		for (int k = 0; k < 3; k++) {
			mColType[k] = settings.getInt("mColType" + String.valueOf(k), 0);
			mColNum[k] = settings.getInt("mColNum" + String.valueOf(k), 0);
		}

		SharedPreferences settings2 = getSharedPreferences("a", Activity.MODE_PRIVATE);
		strSN = settings2.getString("a", "");

		// The two Preference toggles are restored before ShowAnswerStatus can read them.
		Preference.AutoNext = getPreferences(Activity.MODE_PRIVATE).getBoolean("AutoNext", false);
		Preference.AutoCol = getPreferences(Activity.MODE_PRIVATE).getBoolean("AutoCol", false);

		// 加载数据
		Dan = LoadData(R.raw.dan);
		// LoadData writes into textview1, so the views must already be bound at this point.
		Duo = LoadData(R.raw.duo);
		Pan = LoadData(R.raw.pan);
		totalCol = new String[3][][];
		totalCol[0] = Dan;
		totalCol[1] = Duo;
		totalCol[2] = Pan;
		// Must follow the filling of totalCol, because it writes "1" into the mark column of the
		// saved rows.
		LoadCollect();

		// 收藏复选框：勾选加入收藏本，取消则移出
		checkbox[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonview, boolean isChecked) {
				// Ignores the change ShowQuestion makes when it syncs the box to the stored mark.
				if (!radioFlag) {
					if (isChecked) {
						// The mark sits in the last column, so the same expression works for each
						// tab whatever its column count.
						totalCol[currentType][currentNum][totalCol[currentType][currentNum].length - 1] = "1";
						DisplayToast(getString(R.string.add));
					} else {
						totalCol[currentType][currentNum][totalCol[currentType][currentNum].length - 1] = "0";
						DisplayToast(getString(R.string.del));
					}
				}
			}
		});

		radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取id

				if (!radioFlag) {
					// Grading happens only when Reg.isReg accepts the string stored under "a";
					// otherwise a toast is shown instead.
					if (Reg.isReg(getSharedPreferences("a", Activity.MODE_PRIVATE).getString("a", ""))) {
						String s = "";
						if (radiobutton[0].getId() == checkedId) {
							s ="A";
						} else if (radiobutton[1].getId() == checkedId) {
							s = "B";
						} else if (radiobutton[2].getId() == checkedId) {
							s = "C";
						} else if (radiobutton[3].getId() == checkedId) {
							s = "D";
						}
						// Column 3 is the answer column; the letter chosen above must equal it
						// exactly.
						if (s.equals(totalCol[currentType][currentNum][3])) {
							ShowAnswerStatus(true);
						} else {
							ShowAnswerStatus(false);
						}
					} else {
						DisplayToast(getString(R.string.zhuceyonghu));
					}
				}
			}
		});

		radiogroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取id

				if (!radioFlag) {
					// Tab2 answers are "1" or "0" in column 3; this handler grades without any
					// Reg.isReg check.
					String s = "";
					if (radiobutton[4].getId() == checkedId) {
						s = "1";
					} else if (radiobutton[5].getId() == checkedId) {
						s = "0";
					}
					if (s.equals(totalCol[currentType][currentNum][3])) {
						ShowAnswerStatus(true);
					} else {
						ShowAnswerStatus(false);
					}
				}
			}
		});

		// Rebuilds currentCol from the chosen entry, then shows the question at the restored or
		// first position.
		class MyOnItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				String s = parent.getItemAtPosition(pos).toString();
				// The quanbu entry lists every row: with 5 rows currentCol becomes {0,1,2,3,4}.
				if (s.equals(getString(R.string.quanbu))) {
					currentCol = new int[totalCol[currentType].length];
					for (int i = 0; i < totalCol[currentType].length; i++) {
						currentCol[i] = i;
					}
					mColType[currentType] = pos;
				} else if (s.equals(getString(R.string.shoucangben))) {
					// Two passes: count the marked rows to size the array, then fill it. With
					// marks on rows 1 and 3, currentCol is {1,3}; with no marks it is {0}, so the
					// first row shows instead of an empty list. mColType is not changed here, so
					// the tab keeps its earlier entry for later restores.
					int n = 0;
					int i;
					for (i = 0; i < totalCol[currentType].length; i++) {
						if (totalCol[currentType][i][totalCol[currentType][i].length - 1].equals("1")) {
							n++;
						}
					}
					if (n == 0) {
						// 收藏本为空时显示第一题
						currentCol = new int[1];
						currentCol[0] = 0;
					} else {
						currentCol = new int[n];
					}
					n = 0;
					for (i = 0; i < totalCol[currentType].length; i++) {
						if (totalCol[currentType][i][totalCol[currentType][i].length - 1].equals("1")) {
							currentCol[n] = i;
							n++;
						}
					}
				} else {
					// Any other entry is a category name matched against column 2, counted and
					// then filled the same way.
					int n = 0;
					int i;
					for (i = 0; i < totalCol[currentType].length; i++) {
						if (totalCol[currentType][i][2].equals(s)) {
							n++;
						}
					}
					currentCol = new int[n];
					n = 0;
					for (i = 0; i < totalCol[currentType].length; i++) {
						if (totalCol[currentType][i][2].equals(s)) {
							currentCol[n] = i;
							n++;
						}
					}
					mColType[currentType] = pos;
				}

				// A pick by the user starts at the first question, and the saved index resets too
				// unless the entry is shoucangben.
				if (!spinnerFlag) {
					currentColNum = 0;
					if (!s.equals(getString(R.string.shoucangben))) {
						mColNum[currentType] = 0;
					}
				} else {
					// When restoring, an index past the end of the new list falls back to 0: a
					// saved 7 with a list of 5 gives 0.
					if (mColNum[currentType] + 1 > currentCol.length) {
						mColNum[currentType] = 0;
					}
					currentColNum = mColNum[currentType];
					spinnerFlag = false;
				}
				ShowQuestion(currentCol[currentColNum]);
			}

			public void onNothingSelected(AdapterView parent) {

			}
		}
		spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());

		// 初始化
		mTabHost.addTab(mTabHost.newTabSpec("tab0").setIndicator(getString(R.string.danxuanti), getResources().getDrawable(R.drawable.img1)).setContent(R.id.RadioGroup01));
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(getString(R.string.duoxuanti), getResources().getDrawable(R.drawable.img1)).setContent(R.id.LinearLayout01));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(getString(R.string.panduanti), getResources().getDrawable(R.drawable.img1)).setContent(R.id.RadioGroup02));
		// Background of the whole tab host; updateTabBackground then colours the individual tab
		// indicators.
		mTabHost.setBackgroundColor(Color.argb(255, 216, 234, 212));
		TabWidget tw = mTabHost.getTabWidget();
		// Styles the title and icon views that the platform places in each tab indicator under its
		// own ids.
		for (int i = 0; i < tw.getChildCount(); i++) {
			TextView tv = (TextView) tw.getChildAt(i).findViewById(android.R.id.title);
			ImageView imageview = (ImageView) tw.getChildAt(i).findViewById(android.R.id.icon);
			imageview.setPadding(0, 0, 0, 20);
			tv.setPadding(0, 0, 0, 0); // 设置边距
			tv.setTextSize(18); // 设置字体大小
		}

		// The listener is attached after the tab is set, so onTabChanged is called by hand to
		// build the spinner for tab2.
		mTabHost.setCurrentTab(2);
		mTabHost.setOnTabChangedListener(this);
		onTabChanged("tab2");// 重新调用此方法遍历题目

		setTextSize(18);
		imageview1.setVisibility(View.GONE);
	}

	/**
	 * Shows an asset image at full screen width with its aspect kept: a 400x300 bitmap on a
	 * 1080-pixel-wide screen becomes 1080x810.
	 */
	public void getImage(String imgFile) {
		AssetManager assetManager = getAssets();

		try {
			InputStream in = assetManager.open("image/" + imgFile);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int mScreenWidth = dm.widthPixels;
			int bmpHeight = (int) ((float) bmp.getHeight() / (float) bmp.getWidth() * mScreenWidth);
			bmp = Bitmap.createScaledBitmap(bmp, mScreenWidth, bmpHeight, true);
			imageview1.setImageBitmap(bmp);
		} catch (Exception e) {
			// Any failure, such as a missing file, leaves the view with no image.
			imageview1.setImageBitmap(null);
		}
	}

	/**
	 * Reads a raw resource with one value per line: a row count, a column count, then the values
	 * row by row. Each row gets one extra column set to "0" for the mark, and the method returns
	 * null if anything throws.
	 */
	private String[][] LoadData(int rawname) {
		String[][] s = null;
		SharedPreferences settings = getSharedPreferences("a", Activity.MODE_PRIVATE);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(rawname), "UTF-8"));
			int mCount = Integer.parseInt(reader.readLine());
			if (Reg.isReg(settings.getString("a", ""))) {

			} else {
				// 未注册用户只加载前10题
				mCount = 10;
			}
			int columnCount = Integer.parseInt(reader.readLine());
			// Rows are one wider than the data: with 5 data columns, index 5 holds the mark.
			s = new String[mCount][columnCount + 1];
			for (int i = 0; i < mCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					s[i][j] = reader.readLine();
				}
				s[i][columnCount] = "0";
			}
			reader.close();
			// Puts the first row's column 1 text in the question view as initial content.
			textview1.setText(s[0][1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Renders row n of the current tab. Columns 0 to 3 are number, text, category and answer. Tab0
	 * has choices in 4 to 7, image in 8 and mark in 9; tab1 has choices in 4 to 9, image in 10 and
	 * mark in 11; tab2 has image in 4 and mark in 5.
	 */
	private void ShowQuestion(int n) {
		buttonskip.setText(String.valueOf(currentColNum + 1) + "/" + String.valueOf(currentCol.length));
		currentNum = n;
		String s;

		switch (currentType) {
		case 0:
			// radioFlag stays true across clearCheck and setChecked, so neither change grades an
			// answer or toggles the mark.
			radioFlag = true;
			radiogroup1.clearCheck();
			checkbox[0].setChecked(Dan[n][9].equals("1"));
			radioFlag = false;
			s = Dan[n][0] + ". [" + Dan[n][2] + "] " + Dan[n][1] + "\n";
			radiobutton[0].setText("A." + Dan[n][4]);
			radiobutton[1].setText("B." + Dan[n][5]);
			radiobutton[2].setText("C." + Dan[n][6]);
			radiobutton[3].setText("D." + Dan[n][7]);
			// An empty D choice hides the fourth button, which allows three-choice rows.
			if (!Dan[n][7].equals("")) {
				radiobutton[3].setVisibility(View.VISIBLE);
			} else {
				radiobutton[3].setVisibility(View.GONE);
			}
			textview1.setText(s);
			if(Dan[n][8].equals("")){
				imageview1.setVisibility(View.GONE);
			}else{
				getImage(Dan[n][8]);
				imageview1.setVisibility(View.VISIBLE);
			}
			
			break;
		case 1:
			s = Duo[n][0] + ". [" + Duo[n][2] + "] " + Duo[n][1] + "\n";
			radioFlag = true;
			checkbox[0].setChecked(Duo[n][11].equals("1"));
			radioFlag = false;
			// The choice boxes are cleared outside radioFlag; in this class only box 0 has a
			// change listener.
			for (int i = 1; i <= 6; i++) {
				checkbox[i].setChecked(false);
			}
			checkbox[1].setText("A." + Duo[n][4]);
			checkbox[2].setText("B." + Duo[n][5]);
			checkbox[3].setText("C." + Duo[n][6]);
			checkbox[4].setText("D." + Duo[n][7]);
			// F is only shown when E is present; an empty E hides both.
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
			if(Duo[n][10].equals("")){
				imageview1.setVisibility(View.GONE);
			}else{
				getImage(Duo[n][10]);
				imageview1.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			radioFlag = true;
			radiogroup2.clearCheck();
			checkbox[0].setChecked(Pan[n][5].equals("1"));
			radioFlag = false;
			s = Pan[n][0] + ". [" + Pan[n][2] + "] " + Pan[n][1] + "\n";
			textview1.setText(s);
			if(Pan[n][4].equals("")){
				imageview1.setVisibility(View.GONE);
			}else{
				getImage(Pan[n][4]);
				imageview1.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Builds the spinner entries: quanbu, each distinct column-2 category in first-seen order,
	 * then shoucangben last. Rows with categories X, Y, X give [quanbu, X, Y, shoucangben].
	 */
	@Override
	public void onTabChanged(String tabId) {
		updateTabBackground(mTabHost);
		if (tabId.equals("tab0")) {
			currentType = 0;
		} else if (tabId.equals("tab1")) {
			currentType = 1;
		} else if (tabId.equals("tab2")) {
			currentType = 2;
		}
		// ---------------spinner----------------
		ArrayList<String> categories = new ArrayList<String>();
		String[][] tempCol = totalCol[currentType];

		categories.add(getString(R.string.quanbu));
		for (int i = 0; i < tempCol.length; i++) {
			int flag = 0;
			for (int j = 0; j < categories.size(); j++) {
				if (categories.get(j).equals(tempCol[i][2])) {
					flag = 1;
					break;
				}
			}
			if (flag == 0) {
				categories.add(tempCol[i][2]);
			}
		}
		categories.add(getString(R.string.shoucangben));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories); // Create an ArrayAdapter using the string array and a default
																															// spinner layout

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // Specify the layout to use when the list of choices appears

		spinner.setAdapter(adapter); // Apply the adapter to the spinner
		// A saved position outside the new list, such as 4 with 4 entries, resets both the
		// position and the index.
		if (mColType[currentType]+1 > spinner.getCount()){
			mColType[currentType] = 0;
			mColNum[currentType] = 0;
		}

		// 显示上次保存的题目
		spinnerFlag = true;
		// The selection fires the spinner handler, which sees spinnerFlag and resumes at
		// mColNum[currentType].
		spinner.setSelection(mColType[currentType], true);
	}

	/**
	 * Asks for a one-based number of up to 4 digits and jumps there if it lies in 1 to
	 * currentCol.length, so entering 3 shows currentCol[2]; empty or out-of-range input does
	 * nothing.
	 */
	public void Skip(View view) {
		final EditText et = new EditText(this);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) }); // 设置输入长度
		new AlertDialog.Builder(this).setTitle("请输入题号")// 输入的描述和对话框的标题
				.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String str = et.getText().toString();
						if (!str.equals("")) {
							int n = Integer.parseInt(str);
							if ((n > 0) && (n <= currentCol.length)) {
								currentColNum = n - 1;
								ShowQuestion(currentCol[currentColNum]);
								// Stores the index only outside shoucangben, the same rule
								// ShowNext and ShowLast follow.
								if (!spinner.getSelectedItem().toString().equals(getString(R.string.shoucangben))) {
									mColNum[currentType] = currentColNum;
								}
							}
						}
					}
				}).setNegativeButton("取消", null).show();

	}

	/**
	 * Steps forward in currentCol and does nothing at the last question; ShowAnswerStatus also
	 * calls it with null.
	 */
	public void ShowNext(View view) {
		if (currentColNum + 1 < currentCol.length) {
			currentColNum++;
			ShowQuestion(currentCol[currentColNum]);
			if (!spinner.getSelectedItem().toString().equals(getString(R.string.shoucangben))) {
				mColNum[currentType] = currentColNum;
			}
		}
	}

	/**
	 * Steps back in currentCol and does nothing at index 0.
	 */
	public void ShowLast(View view) {
		if (currentColNum > 0) {
			currentColNum--;
			ShowQuestion(currentCol[currentColNum]);
			if (!spinner.getSelectedItem().toString().equals(getString(R.string.shoucangben))) {
				mColNum[currentType] = currentColNum;
			}
		}
	}

	/**
	 * Shows column 3 as it is for tabs 0 and 1; for tab2, "1" maps to zhengque and any other value
	 * to cuowu.
	 */
	public void ShowAnswer(View view) {
		if (Reg.isReg(getSharedPreferences("a", Activity.MODE_PRIVATE).getString("a", ""))) {
			switch (currentType) {
			case 0:
			case 1:
				DisplayToast(getString(R.string.daan) + totalCol[currentType][currentNum][3]);
				break;
			case 2:
				String s = "";
				if (totalCol[currentType][currentNum][3].equals("1")) {
					s = getString(R.string.zhengque);
				} else {
					s = getString(R.string.cuowu);
				}
				DisplayToast(getString(R.string.daan) + s);
				break;
			}
		} else {
			DisplayToast(getString(R.string.zhuceyonghu));
		}
	}

	public void ShowMenu(View view) {
		this.openOptionsMenu();
	}

	/**
	 * A right answer with AutoNext on schedules ShowNext 500 ms later on a Handler bound to the
	 * calling thread. A wrong answer with AutoCol on ticks the mark box, whose listener then sets
	 * the mark to "1".
	 */
	public void ShowAnswerStatus(boolean n) {
		if (n) {
			if (Preference.AutoNext) {
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {

					public void run() {
						ShowNext(null);
					}
				};
				handler.postDelayed(runnable, 500);
			}
			DisplayToast(getString(R.string.huidazhengque));
		} else {
			if (Preference.AutoCol) {
				checkbox[0].setChecked(true);
			}
			// Because DisplayToast reuses one toast, this message at once replaces the one shown
			// by the mark box listener.
			DisplayToast(getString(R.string.huidacuowu));
		}
	}

	/**
	 * Grades tab1 only when Reg.isReg accepts the stored string; no boxes checked gives an empty
	 * s, which matches only an empty answer column.
	 */
	public void Submit(View view) {
		if (Reg.isReg(getSharedPreferences("a", Activity.MODE_PRIVATE).getString("a", ""))) {
			String s = "";
			// Builds the letters of the checked boxes in A to F order, since (char)(i + 'A' - 1)
			// maps 1 to 'A' and 3 to 'C'. Checking A and C gives "AC", so the answer column must
			// list letters in that order with no separators.
			for (int i = 1; i <= 6; i++) {
				if (checkbox[i].isChecked())
					s += ((char) (i + 'A' - 1));
			}
			// Shows the built letters before the right-or-wrong toast replaces them.
			DisplayToast(s);
			if (s.equals(totalCol[currentType][currentNum][3])) {
				ShowAnswerStatus(true);
			} else {
				ShowAnswerStatus(false);
			}
		} else {
			DisplayToast(getString(R.string.zhuceyonghu));
		}

	}

	public void DisplayToast(String str) { // 只显示一条提示信息
		if (toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		toast.setText(str);
		toast.show();
	}

	/**
	 * Writes each tab's marked rows as comma-separated indexes under "collect0" to "collect2", so
	 * marks on rows 2 and 5 give "2,5". It then writes mColType, mColNum and both toggles, and
	 * LoadCollect reads the same keys.
	 */
	private void SaveCollect() {
		SharedPreferences uiState = getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = uiState.edit();
		int k, i;
		String s;
		for (k = 0; k < 3; k++) {
			s = "";
			for (i = 0; i < totalCol[k].length; i++) {
				if (totalCol[k][i][totalCol[k][i].length - 1].equals("1")) {
					if (s.equals(""))
						s += String.valueOf(i);
					else
						s += ("," + String.valueOf(i));
				}
			}
			editor.putString("collect" + String.valueOf(k), s);
		}
		editor.commit();

		editor = getPreferences(Activity.MODE_PRIVATE).edit();
		for (k = 0; k < 3; k++) {
			editor.putInt("mColType" + String.valueOf(k), mColType[k]);
			editor.putInt("mColNum" + String.valueOf(k), mColNum[k]);
		}
		editor.commit();
		editor = getPreferences(Activity.MODE_PRIVATE).edit();
		editor.putBoolean("AutoNext", Preference.AutoNext);
		editor.commit();
		editor = getPreferences(Activity.MODE_PRIVATE).edit();
		editor.putBoolean("AutoCol", Preference.AutoCol);
		editor.commit();
		// Shown on every pause as well as on destroy.
		DisplayToast(getString(R.string.save));
	}

	/**
	 * Restores marks from the "collect" keys; e.g. "2,15" with 10 loaded rows marks only row 2.
	 */
	private void LoadCollect() {
		SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
		for (int k = 0; k < 3; k++) {
			String s = settings.getString("collect" + String.valueOf(k), "");
			if (!s.equals("")) {
				String[] array = s.split(",");
				for (int i = 0; i < array.length; i++) {
					int t = Integer.parseInt(array[i]);
					// Indexes past the end of the table, as when fewer rows were loaded than at
					// save time, are skipped.
					if (t <= totalCol[k].length - 1) {
						totalCol[k][t][totalCol[k][t].length - 1] = "1";
					}
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		final int item_id = item.getItemId();
		switch (item_id) {
		case (R.id.lookup): // 查找
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, SearchActivity.class);
			startActivity(intent);
			break;
		case (R.id.options): // 参数设置
			Intent intent1 = new Intent();
			intent1.setClass(MainActivity.this, Preference.class);
			startActivity(intent1);
			break;
		case (R.id.collectbook):
			// The last spinner entry is shoucangben, since onTabChanged always appends it last.
			spinner.setSelection(spinner.getCount() - 1, true);
			break;
		case (R.id.test):
			Intent intent3 = new Intent();
			intent3.setClass(MainActivity.this, TestActivity.class);
			startActivity(intent3);
			break;
		case (R.id.exit):
			finish();
			break;
		case (R.id.register):
			Intent intent2 = new Intent();
			intent2.setClass(MainActivity.this, RegActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Colours the selected tab indicator with the lighter green and every other tab with the
	 * darker one; onTabChanged calls it on each switch.
	 */
	private void updateTabBackground(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); ++i) {
			View view = tabHost.getTabWidget().getChildAt(i);
			if (tabHost.getCurrentTab() == i) // 1.设置当前的背景色
			{
				view.setBackgroundColor(Color.argb(255, 82, 150, 41));
			} else // 2.设置其它的背景色
			{
				view.setBackgroundColor(Color.argb(255, 4, 102, 53));
			}
		}
	}

	/**
	 * Applies the size to the question text, all 6 radio buttons and all 7 checkboxes, matching
	 * the fixed array lengths.
	 */
	public void setTextSize(int size) {
		textview1.setTextSize(size);
		for (int i = 0; i < 6; i++) {
			radiobutton[i].setTextSize(size);
		}
		for (int i = 0; i < 7; i++) {
			checkbox[i].setTextSize(size);
		}
	}

	/**
	 * Back while on the last entry, shoucangben, returns to the tab's saved entry and index
	 * instead of offering to quit; otherwise the exit dialog opens. The first back press is
	 * consumed, and other keys return false without reaching the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			status = true;
			if (spinner.getSelectedItemPosition() + 1 == spinner.getCount()) {
				spinnerFlag = true;
				spinner.setSelection(mColType[currentType], true);
			} else {
				dialog();
			}
		}

		return status;
	}

	/**
	 * Asks before finish(); finishing then runs onPause and onDestroy, and both save through
	 * SaveCollect.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.quedingtuichu));
		builder.setTitle(getString(R.string.tishi));

		builder.setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
}
