package com.et.schcomm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of Xiawu items that add creates on first use. getXiawus returns null until add or
 * setXiawus is called.
 */
public class Xiawus implements Serializable
{
	private List<Xiawu> xiawus;

	public List<Xiawu> getXiawus()
	{
		return xiawus;
	}

	public void setXiawus(List<Xiawu> xiawus)
	{
		this.xiawus = xiawus;
	}
	
	public void add(Xiawu xiawu){
		if (xiawus==null) {
			xiawus = new ArrayList<Xiawu>();
		}
		xiawus.add(xiawu);
	}
}
