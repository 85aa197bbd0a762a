/*
 * Name/value pair for request parameters. Both equals and compareTo compare the name first and
 * then the value, so Collections.sort orders parameters by name and breaks ties by value.
 */
package com.lorlalix.lynn.oauth.bean;

import java.io.Serializable;

public class OParameter implements Serializable,Comparable<Object>{

	private static final long serialVersionUID = 5164951358145483848L;
	public String mName;
	public String mValue;
	
	public OParameter(String name,String value)
	{
		this.mName = name;
		this.mValue = value;
	}
	
	@Override
	public boolean equals(Object that)
	{
		if(that == null)
			return false;
		if(this == that)
			return true;
		if(!(that instanceof OParameter))
			return false;
		OParameter temp = (OParameter)that;
		return this.mName.equals(temp.mName) && this.mValue.equals(temp.mValue);
	}

	/**
	 * Both fields must be non-null. An argument that isn't an OParameter throws
	 * ClassCastException.
	 */
	public int compareTo(Object o) {
		int result;
		OParameter temp = (OParameter)o;
		result = this.mName.compareTo(temp.mName);
		if(result == 0)
		{
			result = this.mValue.compareTo(temp.mValue);
		}
		return result;
	}
	
}
