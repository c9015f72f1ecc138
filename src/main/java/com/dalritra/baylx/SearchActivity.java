/*
 * Searches the question table of type MainActivity.currentType for rows whose text, element 1,
 * contains the entered string, and lists them with their 1-based position. Tapping a row rebuilds
 * that question with its answer and options as plain text and swaps this activity's content to the
 * result layout to show it. Types 0 and 1 print lettered options, while type 2 prints only a right
 * or wrong answer. The header button is labelled from the same type.
 */
package com.dalritra.baylx;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity  extends Activity{
	private TextView textview1;
	private TextView textview2;
	private ScrollView scrollview;
	private Button button;
	private Toast toast;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_search);
		button = (Button) findViewById(R.id.Button10);
		switch(MainActivity.currentType){
	        case 0:button.setText(getString(R.string.chazhao)+
		  		 getString(R.string.danxuanti));break;
	        case 1:button.setText(getString(R.string.chazhao)+
	  		     getString(R.string.duoxuanti));break;
	        case 2:button.setText(getString(R.string.chazhao)+
		  		 getString(R.string.panduanti));break;
		}
	}
	public void Show(View view)
	{		
		EditText edittext=(EditText) findViewById(R.id.EditText1);
		String str=edittext.getText().toString();		
		final ListView list = (ListView) findViewById(R.id.ListView1);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// An empty query skips the scan, so the toast reports 0 and the list is given an empty
		// adapter.
		if(!str.equals(""))
		{
			String[][] array =  MainActivity.totalCol[MainActivity.currentType];	
			for(int i=0;i<array.length;i++)
			{
				if(array[i][1].contains(str)){
					HashMap<String, Object> map = new HashMap<String, Object>();    
					// The title holds the index plus one so the click handler can recover the row:
					// a match at index 4 is listed as "5" and parsed back to 4.
					map.put("ItemTitle",String.valueOf(i+1));
					map.put("ItemText", array[i][1]);    
					listItem.add(map);    	  		  
				}			
			}  
		}
		DisplayToast(getString(R.string.chadao)+String.valueOf(listItem.size())+getString(R.string.daoti));		
  		SimpleAdapter listItemAdapter = new SimpleAdapter(
  			this,listItem, R.layout.list_items,    	  	          
  			new String[] {"ItemTitle", "ItemText"}, new int[] {R.id.ItemTitle,R.id.ItemText});     	  	  
  			list.setAdapter(listItemAdapter);     	  	  
  			list.setOnItemClickListener(new OnItemClickListener() { 
  				public void onItemClick(AdapterView<?> parent, View view,     	  	
  						int position, long id) { 		
  					int c = MainActivity.currentType;
  					int tNum=Integer.parseInt(((HashMap)list.getItemAtPosition(position)).get("ItemTitle").toString())-1;
  					String str,p[];
  					p=MainActivity.totalCol[c][tNum];
  					// Elements 0 and 2 form the heading, 1 is the question text, 3 the answer and
  					// 4 onward the options.
  					str=p[0]+". ["+p[2]+"] "+p[1]+"\n";
  					str=str+"\n答案:";
  					switch(c)
  					{		
  					    case 0:	str =str+p[3]+"\n\nA."+p[4]+"\n\nB."+p[5]+"\n\nC."+p[6];
  					    	// Option D is shown only when non-empty; for type 1, F is shown only
  					    	// if E is non-empty as well.
  					    	if(!p[7].equals(""))str =str+"\n\nD."+p[7];break;
  					    case 1: str =str+p[3]+"\n\nA."+p[4]+"\n\nB."+p[5]+"\n\nC."+p[6]+"\n\nD."+p[7];
								if(!p[8].equals(""))
								{
									str =str+"\n\nE."+p[8];
									if(!p[9].equals(""))str =str+"\n\nF."+p[9];
								}break;
  					    // For type 2 an answer of "0" prints as wrong and any other value as
  					    // right.
  					    case 2: if(p[3].equals("0"))
  					    		  str =str+"错误";
  					    	  else str =str+"正确";break;
  				    }  						
					// Replaces the search layout within the same activity, so the query field and
					// list are no longer shown.
					setContentView(R.layout.activity_result);	
					textview1 = (TextView)findViewById(R.id.result_textview1);
					textview2 = (TextView)findViewById(R.id.result_textview2);
					scrollview = (ScrollView)findViewById(R.id.result_scrollview);
					scrollview.setBackgroundColor(Color.argb(255, 235, 238, 248));
			        textview1.setText("查询题目");
			        textview2.setText(str);					
  				}
  			}  			
		); 
	}
	//Toast
	public void DisplayToast(String str)  
	{  
	  if(toast==null)toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);  
	  toast.setText(str);  
	  toast.show();  
	} 
}
