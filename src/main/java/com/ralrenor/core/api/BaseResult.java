/*
 * Reply with no data fields: readFromJson reads nothing, so only getSuccessed and getError matter.
 */
package com.ralrenor.core.api;

import org.json.JSONException;

/**
 * 仅包含请求执行结果返回的数据。用于一些仅需要请求执行成功或失败的请求
 */
public final class BaseResult extends BaseJson
{
    public BaseResult(String json)
    {
        super(json);
    }

    @Override
    protected void readFromJson() throws JSONException
    {
    }
}
