/*
 * Builds, encrypts and posts one service request, then decrypts the reply and turns it into a
 * typed result. A subclass supplies three things: the service name, its own fields (added in
 * executeMethod) and the reply parser (getObjectFromJson). execute calls these in that order,
 * after it has added the common fields. All fields collect in one shared params store, which
 * encrypt joins into a key-sorted key=value string and passes through DES. A failure at any step,
 * from an empty payload to a bad status or an empty decryption, reaches the caller as
 * NetworkErrorException.
 */
package com.ralrenor.travel.Api;

import com.ralrenor.travel.Configuration;
import com.ralrenor.travel.Tool.DES;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * API 基类
 *
 */
public abstract class BaseApi<T> {

    /**
     * Sent by execute as the common version field on every request.
     */
    private final String version = "1.0";

    private String result;

    /**
     * Holds every field for this instance. Nothing here clears it, so fields added during one
     * execute remain for a later call on the same instance.
     */
    private final Dictionary params = new Dictionary();

    protected final String getVersion() {
        return this.version;
    }

    private final String getResult() {
        return this.result;
    }

    protected final void putParameter(String key, String value) {
        params.put(key, value);
    }

    /**
     * 拼接参数并加密
     *
     */
    private String encrypt() {
        // A TreeMap iterates in key order, so the same fields give the same joined string whatever
        // order they were put in.
        TreeMap<String, String> map = params.sortMapByKey();
        StringBuilder data = new StringBuilder();
        if (map != null && !map.isEmpty()) {

            Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
            Map.Entry<String, String> entry;
            while (entries.hasNext()) {
                entry = entries.next();
                data.append(entry.getKey()).append("=");
                // 值中的 & 与 = 会打乱拼接，转义为“壹”与“贰”。
                data.append(entry.getValue().replace("&", "壹").replace("=", "贰")).append("&");
            }
            // Drops the trailing &. This only runs after at least one entry was appended, so the
            // length is never zero here. For fields a=1 and b=x&y the string becomes a=1&b=x壹y.
            data.deleteCharAt(data.length() - 1);
        }
        // 加密
        String parameters = "";
        // On any encryption error the empty string is returned, and execute treats that as a
        // failure before any network call is made.
        try {
            parameters = DES.encrypt(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parameters;
    }

    /**
     * 解密服务结果，失败时返回空字符串
     */
    private final String decrypt(String encryptStr) {
        String result = "";
        try {
            result = DES.decrypt(encryptStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The common fields go in first and the subclass fields second. The encrypted text is then
     * posted as the single UTF-8 form field named parameters.
     */
    public final T execute() throws NetworkErrorException {

        //设置通用的参数
        putParameter("device_token", Configuration.getDeviceToken());
        putParameter("user_token", Configuration.getToken());
        putParameter("version", getVersion());
        putParameter("service", getServiceName());
        putParameter("os_type", Configuration.OsType);
        //设置特有的参数
        executeMethod();

        // Reset so that a reply from an earlier call on this instance can't carry into this one.
        result = "";
        try {
            HttpPost request = new HttpPost("http://api.example");
            List<NameValuePair> p = new ArrayList<NameValuePair>();
            String parameters = encrypt();
            if (!parameters.isEmpty()) {
                p.add(new BasicNameValuePair("parameters", parameters));
                request.setEntity(new UrlEncodedFormEntity(p, HTTP.UTF_8));
                HttpResponse response = new DefaultHttpClient().execute(request);
                // Only the body of a 200 reply is kept; any other status leaves result empty when
                // it reaches decrypt.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    result = EntityUtils.toString(response.getEntity());
                }
            } else {
                throw new NetworkErrorException();
            }

            result = decrypt(result);
            // decrypt returns an empty string on failure, so this check also covers a reply that
            // could not be decrypted.
            if (result.isEmpty()) {
                throw new NetworkErrorException();
            }
            return getObjectFromJson(result);

        } catch (NetworkErrorException ne) {
            throw ne;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetworkErrorException();
        }
    }

    /**
     * 设置特有的参数
     */
    protected abstract void executeMethod();

    /**
     * 获取服务名
     */
    protected abstract String getServiceName();

    /**
     * 从JSON中创建对象
     */
    protected abstract T getObjectFromJson(String json);
}
