// Stand-in for MPAndroidChart's PieDataSet (not served by Maven Central): entries and their colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds entries and colours, starting with no colours, unlike MPAndroidChart's default colour.
 */
public class PieDataSet {
	private final List<PieEntry> entries;
	private List<Integer> colors = new ArrayList<Integer>();
	private float sliceSpace;
	private float selectionShift;

	public PieDataSet(List<PieEntry> entries, String label) {
		this.entries = entries;
	}

	public List<PieEntry> getEntries() {
		return entries;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public List<Integer> getColors() {
		return colors;
	}

	public void setSliceSpace(float space) {
		sliceSpace = space;
	}

	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}
}
