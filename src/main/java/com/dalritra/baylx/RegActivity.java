/*
 * Runs the registration screen: it shows the logo scaled to the screen width, fixed help text, the
 * machine code from Reg.getQN and a field for the registration code. A code stored in shared
 * preferences "a" under key "a" is rechecked with Reg.isReg on each start; if it matches, the
 * field is masked and locked and the OK button gets no click handler. Otherwise the OK handler
 * recomputes the expected code and saves the entry only when it matches. Both buttons share a
 * touch listener that swaps their backgrounds while pressed.
 */
package com.dalritra.baylx;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

public class RegActivity extends Activity {

	private TextView help_textview1;
	private TextView help_textview2; 
	private ImageView imagelogo;
	private TextView textview1;
	private EditText edittext1;
	private EditText edittext2;
	private Button button1;
	private Button button2;
	@Override
	public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);   
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.activity_reg);        
        
        imagelogo = (ImageView) findViewById(R.id.imagelogo);
        getImage("logo.jpg");
        
        help_textview1 = (TextView)findViewById(R.id.help_textview01);
        help_textview2 = (TextView)findViewById(R.id.help_textview02);
        help_textview1.setText("国家保安员资格考试试卷练习系统1.2");
        
        String str="";
        str +="    本软件题库为最新题库。非注册用户各种题型限制为10道题；注册用户无题数限制，并且永久更新版本，更新题库。";
        str +="\n    祝您考试成功！";
        str +="\n联系方式:";
        str +="\n    QQ:100000001";
        str +="\n    手机/微信:13800000000";
        str +="\n    邮箱:contact@mail.example";
        help_textview2.setText(str);
        
        textview1 = (TextView)findViewById(R.id.register_suggester_tv);
        edittext1 = (EditText) findViewById(R.id.register_pcnumber_et);
        edittext2 = (EditText) findViewById(R.id.register_regnumber_et);
        // Reg.getQN reads the telephony service through the context given to Reg.setContext, which
        // must be set by this point.
        edittext1.setText(Reg.getQN());       
        touchListener b = new touchListener(); 
        button1 = (Button)findViewById(R.id.register_btn_ok);
        button1.setOnTouchListener(b);
        button2 = (Button)findViewById(R.id.register_btn_exit);
        button2.setOnTouchListener(b);
        
        if(Reg.isReg(getSharedPreferences("a", 0).getString("a", "")))
      	{
        	str="";
      		// Twelve asterisks match the length of the code Cal returns, without revealing the
      		// saved code.
      		for(int i=0;i<12;i++)
      			str = str + "*";
      		edittext2.setText(str);
      		edittext2.setEnabled(false);
      		textview1.setText(getString(R.string.yizhuce));
      	}
        else
        	button1.setOnClickListener(new OnClickListener(){
            	public void onClick(View v) {
        	  		String str=edittext2.getText().toString();
        	  		// Same comparison as Reg.isReg; only a matching entry is committed, so a wrong
        	  		// code leaves the stored preference unchanged.
        	  		if(Reg.Cal(MD5.toMD5(Reg.getQN().substring(0,13))).equals(str))
        		  	{
        	  			SharedPreferences uiState = getSharedPreferences("a", 0);
        	  			SharedPreferences.Editor editor = uiState.edit();
        	  			editor.putString("a", str);
        	  			editor.commit();
        	  			textview1.setText(getString(R.string.zhucechenggong));
        		  	}
        	  	}        	  			  
            });     	
        button2.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		finish(); 
    	  	}        	  			  
        });      
        
	}
	public void getImage(String imgFile){  
		AssetManager assetManager = getAssets();  
	    try{  
	        InputStream in = assetManager.open(imgFile);  
	        Bitmap bmp;  
	        bmp = BitmapFactory.decodeStream(in);
	        in.close();
	        DisplayMetrics dm = getResources().getDisplayMetrics();
	        int mScreenWidth = dm.widthPixels;
	        // Height keeps the asset's aspect ratio at full screen width: a 400x200 image on a
	        // 1080-pixel-wide screen becomes 1080x540.
	        int bmpHeight=(int) (((float)bmp.getHeight()/bmp.getWidth())*mScreenWidth);
	        bmp = Bitmap.createScaledBitmap(bmp,mScreenWidth,bmpHeight,true);
	        imagelogo.setImageBitmap(bmp);  
	    } catch(Exception e){  
	        return;  
	    }  
	}  
	class touchListener implements OnTouchListener {
		 
		  public boolean onTouch(View v, MotionEvent event) {
		    // Press sets the button2 background and release restores button; other actions leave
		    // the background as it is.
		    if ( event.getAction() == MotionEvent.ACTION_UP) {		      
		      v.setBackgroundResource(R.drawable.button);
		    }
		    if ( event.getAction() == MotionEvent.ACTION_DOWN) {		      
			  v.setBackgroundResource(R.drawable.button2);
			}
		    // Returning false lets the buttons' click listeners still receive the click.
		    return false;
		  }
	}
}
