/*
 * Holds a push message model created from a JSONObject: the constructor hands the JSON to
 * BaseJSONModel, and the T string, the APS sub-model and an integer index are then read and
 * written through plain getters and setters.
 */
package com.Renrivo.android.slitte.json.push;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.utils.base.BaseJSONModel;

import org.json.JSONObject;

public class JsonPushBaseModel extends BaseJSONModel
{
	/* Variables */
	private String	T;
	private JsonPushAPSModel aps;
	private int index;

	/******************************************
	 * 
	 * Constructor
	 * 
	 ******************************************/

	public JsonPushBaseModel(JSONObject _json) throws Exception
	{
		// Nothing in this class reads _json; any parsing is left to the base constructor, and the
		// fields here change only through the setters.
		super(_json);

		Logger.enter();

	}

	/******************************************
	 * 
	 * Getter/Setter - Variables
	 * 
	 ******************************************/

	public String getT()
	{
		return T;
	}

	public void setT(String _strT)
	{
		this.T = _strT;
	}
	
	public JsonPushAPSModel getAps()
	{
		return aps;
	}
	
	public void setAps(JsonPushAPSModel _aps)
	{
		this.aps = _aps;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public void setIndex(int _index)
	{
		this.index = _index;
	}
}
