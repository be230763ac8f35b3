/*
 * Base callback for PlugResponse requests with no-op hooks that subclasses override. Each instance
 * gets its own random uuid.
 */
package com.naver.net.request;

import com.naver.plugin.response.PlugError;
import com.naver.plugin.response.PlugResponse;

import java.util.UUID;

public class ResultCallback<T extends PlugResponse>
{
    final String uuid = UUID.randomUUID().toString();

    public void onSuccess( T response )
    {
    }

    public void onFailure( PlugError error )
    {
    }

    public void onFinally( T response, PlugError error )
    {
    }
}
