// Stand-in for MPAndroidChart's legend (not served by Maven Central); the stand-in chart draws no legend.
package com.github.mikephil.charting.components;

public class Legend {
	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
