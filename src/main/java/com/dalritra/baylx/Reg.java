/*
 * Derives a machine code from the phone's identifiers and checks a registration code against a
 * value computed from it: getQN builds the machine code, its first 13 characters are hashed with
 * MD5, and Cal turns the hash into a 12-character code. setContext must run before getQN.
 */
package com.dalritra.baylx;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Random;

public class Reg {
	private static Context context;
	public static void setContext(Context c)
	{
		context = c;
	}
	public static boolean isNumericA(String str)
	{    	
	    for (int i=str.length();--i>=0;)
	      if (str.charAt(i)<48||str.charAt(i)>57) return false;
	    return true;
	}    
	public static String Cal(String str)
	{
	  String sTemp="";
	  String sTemp2="";
	  for(int i=0;i<str.length();i++)
	    if(isNumericA(String.valueOf(str.charAt(i))))
	      sTemp+=str.charAt(i);
	  // Keeps at most 12 digits, moving digits 7-11 ahead of 0-6; after the XOR with 4 below,
	  // digits 8 and 9 become "12" and "13".
	  if(sTemp.length()>=12)
	    sTemp=sTemp.substring(7,12)+sTemp.substring(0,7);
	  for(int i=0;i<sTemp.length();i++)
	    sTemp2+=String.valueOf(Integer.parseInt(sTemp.substring(i, i+1))^4);
	  if(sTemp2.length()<=11)
	    sTemp2=String.valueOf(123456789012L)+sTemp2;
	  sTemp=sTemp2.substring(4,7)+sTemp2.substring(7,12);
	  sTemp2=sTemp.substring(0,4)+"3012"+sTemp.substring(4,8);
	  return sTemp2;
	}
	//获取当前系统机器信息，获取成功的第一条信息为机器码	
	public static String getQN()
	{
		TelephonyManager telephonemanage = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);           
		String[] s = {telephonemanage.getDeviceId(),telephonemanage.getSubscriberId(),telephonemanage.getSimSerialNumber()};
		String string ="";
		for(int i=0;i<3;i++)
		{
			if(s[i]==null) s[i]="";	
			if(!s[i].equals("")) s[i]=s[i].toUpperCase();
			// Ids shorter than 7 are skipped; the first id with 7 usable characters wins and gets
			// the letter A, B or C for its slot.
			if(s[i].length()>=8)
				s[i] = s[i].substring(s[i].length()-7);  //取后7码
			if(s[i].length()==7)//使7码长度
			{
				string = s[i] + (char)('A'+i);					
				break;
			}
		}	
		if(string.equals(""))  //如果均未在机器上读到/第一次生成
		{			
	        string = Integer.toString(Math.abs(new Random().nextInt())).substring(0,7) + "D"; 	       			
		}
		string = string + "-02144";
		return string;
	}
	public static boolean isReg(String str)
	{
		return Cal(MD5.toMD5(getQN().substring(0,13))).equals(str);
	}
}
