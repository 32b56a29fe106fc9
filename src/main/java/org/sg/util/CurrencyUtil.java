/*
 * Formats an amount as a currency string for the JVM's default locale, returning "" on failure.
 */
package org.sg.util;

import java.text.NumberFormat;

public class CurrencyUtil {
	public String formatCurrency(double d){
		String ret="";
		try{
			NumberFormat nf=NumberFormat.getCurrencyInstance();
			ret=nf.format(d);
		}catch(Exception e){}
		return ret;
	}
}
