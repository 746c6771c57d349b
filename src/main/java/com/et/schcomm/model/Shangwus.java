/*
 * Wraps a list of Shangwu items. add creates the list lazily, so getShangwus returns null until
 * add or setShangwus is called.
 */
package com.et.schcomm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Shangwus implements Serializable
{
	private List<Shangwu> shangwus;

	public List<Shangwu> getShangwus()
	{
		return shangwus;
	}

	public void setShangwus(List<Shangwu> shangwus)
	{
		this.shangwus = shangwus;
	}
	
	public void add(Shangwu shangwu){
		if (shangwus==null) {
			shangwus = new ArrayList<Shangwu>();
		}
		shangwus.add(shangwu);
	}
}
