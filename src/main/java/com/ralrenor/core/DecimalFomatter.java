/*
 * Prints whole numbers with no decimals and others with up to two, for example 3.0 → "3" and 3.456
 * → "3.46".
 */
package com.ralrenor.core;

import java.text.DecimalFormat;

 /**
 * 
* @类型名称： DecimalFomatter   
* @描述： 设置显示方式。<br/> 
 */
public class DecimalFomatter {
	public static String fomatter(double d){
		DecimalFormat df = new DecimalFormat("0.##");
		String b = "";
		if(d % 1 == 0){
			b = (int)d + "";
		}else{
			b = df.format(d);
		}
		return b;
	}
}
