// Stand-in for MPAndroidChart's chart description (not served by Maven Central); the stand-in chart draws no description.
package com.github.mikephil.charting.components;

public class Description {
	private String text = "";

	public void setText(String text) {
		this.text = text;
	}
}
