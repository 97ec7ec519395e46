package com.Renrivo.android.slitte.utils.base;

import org.json.JSONObject;

/**
 * Base of the models built from a JSON object; keeps the object they were built from.
 */
public class BaseJSONModel
{
    protected JSONObject m_json;

    public BaseJSONModel(JSONObject _json) throws Exception
    {
        m_json = _json;
    }
}
