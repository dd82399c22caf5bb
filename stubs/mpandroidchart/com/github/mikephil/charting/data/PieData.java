// Stand-in for MPAndroidChart's PieData (not served by Maven Central): the one data set of a pie chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {
	private final PieDataSet dataSet;
	private PercentFormatter formatter;
	private float valueTextSize;

	public PieData(PieDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	public void setValueFormatter(PercentFormatter formatter) {
		this.formatter = formatter;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}
}
