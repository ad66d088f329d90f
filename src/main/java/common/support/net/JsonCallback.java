package common.support.net;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the reply body into clazz with fastjson; null when there is no body.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    private final Class<T> clazz;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        return JSON.parseObject(body.string(), clazz);
    }
}
