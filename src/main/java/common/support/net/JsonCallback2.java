package common.support.net;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * <p>描述：将返回的数据解析为 primaryClass，失败时改用 fallbackClass 解析</p>
 */
public abstract class JsonCallback2<T, T1, T2> extends AbsCallback<T> {

    private Class<T1> primaryClass;
    private Class<T2> fallbackClass;

    public JsonCallback2(Class<T1> primaryClass, Class<T2> fallbackClass) {
        this.primaryClass = primaryClass;
        this.fallbackClass = fallbackClass;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public T convertResponse(Response response) throws Throwable {
        Object result = null;


        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        // The whole body is read into memory, and new String uses the platform default charset.
        byte[] bytes = body.bytes();
        String json = new String(bytes);
        try {
            // fallbackClass is tried only when parsing as primaryClass throws. A null result from
            // primaryClass is returned as is, and an exception from fallbackClass propagates.
            if (primaryClass != null) {
                result = JSON.parseObject(json, primaryClass);
            }
        } catch (Exception e) {
            if (fallbackClass != null) {
                result = JSON.parseObject(json, fallbackClass);
            }
        }

        return (T) result;
    }

}
