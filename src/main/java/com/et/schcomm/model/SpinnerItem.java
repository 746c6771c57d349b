package com.et.schcomm.model;

/**
 * A spinner entry: the value sent to the server (an id, as Integer or String) and the label shown.
 */
public class SpinnerItem {
	private Object value;
	private String label;

	public SpinnerItem(Object value, String label) {
		this.value = value;
		this.label = label;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return label;
	}
}
