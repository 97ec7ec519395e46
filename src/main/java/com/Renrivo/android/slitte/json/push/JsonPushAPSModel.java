package com.Renrivo.android.slitte.json.push;

import com.Renrivo.android.slitte.utils.base.BaseJSONModel;

import org.json.JSONObject;

/**
 * The "aps" part of a push payload.
 */
public class JsonPushAPSModel extends BaseJSONModel
{
    public JsonPushAPSModel(JSONObject _json) throws Exception
    {
        super(_json);
    }
}
