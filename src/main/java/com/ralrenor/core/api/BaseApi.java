/*
 * Builds one encrypted API call. execute adds the shared device, token, version and app
 * parameters, then calls the subclass hook executeMethod for its own parameters. It packs them all
 * into one encrypted key=value string, posts it, decrypts the reply and hands the text to the
 * subclass parser. Subclasses supply the service name, the parameters and the result type T.
 * params and result live on the instance, and execute adds to params without clearing it.
 */
package com.ralrenor.core.api;

import android.content.Context;

import com.ralrenor.core.CoreApplication;
import com.ralrenor.core.CoreConfig;
import com.ralrenor.core.HttpClient;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口请求基类
 */
abstract public class BaseApi<T>
{
    private final String version = "1.0";
    private final Dictionary params = new Dictionary();
    private String result;

    /**
     * 版本号(默认:1.0)
     */
    protected final String getVersion()
    {
        return version;
    }

    /**
     * 追加本次请求的参数。
     */
    abstract protected void executeMethod();

    /**
     * 请求服务名称，用于向服务器标识本次请求对象。
     */
    abstract protected String getServiceName();

    /**
     * 将Json转为对象（接口返回的数据要放到result属性中）。
     */
    abstract protected T getObjectFromJson(String json);

    /**
     * 获取响应结果。
     */
    private final String getResult()
    {
        return result;
    }

    /**
     * 追加请求参数。
     */
    protected final void putParameter(String key, String value)
    {
        params.put(key, value);
    }

    /**
     * 加密传输字符串。
     */
    private String encrypt()
    {
        // Keys come back sorted, so the packed string is the same whatever order putParameter was
        // called in; e.g. phone=1 and code=2 give code=2&phone=1.
        TreeMap<String, String> map = params.sortMapByKey();
        StringBuilder data = new StringBuilder();
        if (map != null && !map.isEmpty())
        {
            for (Map.Entry<String, String> entry : map.entrySet())
            {
                data.append(entry.getKey()).append("=");
                // 值中的 & 与 = 会打乱拼接，转义为“壹”与“贰”。
                data.append(entry.getValue().replace("&", "壹").replace("=", "贰")).append("&");
            }
            // Drops the trailing & left by the last entry.
            data.deleteCharAt(data.length() - 1);
        }
        String encrypted;
        try
        {
            encrypted = DES.encrypt(data.toString());
        } catch (Exception e)
        {
            e.printStackTrace();
            // An empty string signals failure; execute turns it into NetworkErrorException.
            encrypted = "";
        }
        return encrypted;
    }

    /**
     * 解密传输字符串。
     */
    private String decrypt(String encrypted)
    {
        String decrypted;
        try
        {
            decrypted = DES.decrypt(encrypted);
        } catch (Exception e)
        {
            e.printStackTrace();
            // Failure yields an empty string, which JSONObject rejects, so BaseJson-based results
            // report a parse failure instead of throwing.
            decrypted = "";
        }
        return decrypted;
    }

    /**
     * 执行请求并获取结果。
     */
    public final T execute() throws NetworkErrorException
    {
        final CoreConfig config = CoreConfig.getInstance();
        final Context ctx = CoreApplication.getInstance().getApplicationContext();

        this.params.put("device_token", config.getDeviceToken(ctx));
        this.params.put("user_token", config.getToken(ctx));
        this.params.put("version", config.getVersion());
        this.params.put("service", this.getServiceName());
        this.params.put("os_type", "2");
        this.params.put("app_id", config.getAppID());

        // Runs after the common keys are put, so subclass parameters are added last.
        this.executeMethod();

        result = "";
        try
        {
            String parameters = encrypt();
            if (parameters.isEmpty())
            {
                throw new NetworkErrorException();
            }
            // URL-encoding keeps the encrypted text as a single form field value.
            String data = "parameters=" + URLEncoder.encode(parameters, "UTF-8");
            result = HttpClient.post(CoreConfig.getInstance().getApiUrl(), data);
            this.result = this.decrypt(this.result);
            return this.getObjectFromJson(this.result);
        } catch (NetworkErrorException e) {
            // Rethrown as is so the generic handler below doesn't wrap it; any other failure, from
            // encoding, the post or the parser, is printed and replaced by a new
            // NetworkErrorException.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetworkErrorException();
        }
    }
}
