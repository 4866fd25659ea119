/*
 * Plain holder that pairs a frame path with an availability flag.
 */
package com.renrilin.jarvisrphotoeditor;

public class Air_Crown {
	public String FramePath;
	public Boolean IsAvailable;
	
	public Air_Crown(String framePath,Boolean isavailable) {
		FramePath=framePath;
		IsAvailable=isavailable;
		
	}
}
