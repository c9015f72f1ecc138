/*
 * Shows a full-screen settings page with two checkboxes that write straight into the static flags
 * AutoNext and AutoCol, and a dialog that clears every collection mark in MainActivity.totalCol.
 * The checkboxes are primed from the flags before their listeners are attached, and each later
 * toggle updates its flag at once with no save step here. Clearing edits the shared array in
 * place, so the practice screen sees the change without reloading anything.
 */
package com.dalritra.baylx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;

/**
 * Settings screen. The two flags are static so other screens can read them directly; the practice
 * screen saves them with its collection book and reads them back when it starts.
 */
public class Preference extends Activity{	
	public static boolean AutoNext=false;
	public static boolean AutoCol=false;
	private CheckBox checkAutoNext;
	private CheckBox checkAutoCol;
	private Toast toast;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);   
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.activity_pre);        
        
        checkAutoNext=(CheckBox) findViewById(R.id.CheckAutoNext);     
        // Set before the listener is attached, so priming the checkbox from the flag does not fire
        // a write back into it.
        checkAutoNext.setChecked(AutoNext);  
        checkAutoNext.setOnCheckedChangeListener(new OnCheckedChangeListener() { 		 	  
      	  	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {     	  		  
      	  		AutoNext=isChecked;		      	  		
      	  	}      		  			  
        });  
        checkAutoCol=(CheckBox) findViewById(R.id.CheckAutoCol);     
        checkAutoCol.setChecked(AutoCol);  
        checkAutoCol.setOnCheckedChangeListener(new OnCheckedChangeListener() { 		 	  
      	  	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {     	  		  
      	  		AutoCol=isChecked;		      	  		
      	  	}      		  			  
        });        
	}
	
	/**
	 * Click handler for a layout button; nothing in the collection is changed until the user
	 * confirms in the dialog.
	 */
	public void ColClear(View view)
	{		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);							
		builder.setMessage(getString(R.string.quedingqingkong));			
		builder.setTitle(getString(R.string.tishi));
		
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {				
				String[][][] totalCol=MainActivity.totalCol;
				// Walks the three question-type tables; the last element of each question row is
				// its collection mark, and only rows marked "1" are reset to "0", leaving any
				// other value alone.
				for(int k=0;k<3;k++)
				{							
					for(int i=0;i<totalCol[k].length;i++)
					{										
						if(totalCol[k][i][totalCol[k][i].length-1].equals("1"))
						{						
							totalCol[k][i][totalCol[k][i].length-1]="0";
						}					
					} 	
				}				
				dialog.dismiss();	
				DisplayToast("已清空收藏本");
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {										
				dialog.dismiss();				
			}
		});
		builder.create().show();
	}
	
	//Toast
	public void DisplayToast(String str)    
	{    
	  // One Toast is created lazily and reused, so a new message replaces the text of the one on
	  // screen instead of queuing another toast.
	  if(toast==null)toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);    
	  toast.setText(str);    
	  toast.show();    
	}
}
