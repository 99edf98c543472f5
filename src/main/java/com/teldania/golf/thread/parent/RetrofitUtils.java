package com.teldania.golf.thread.parent;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.common.DataManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

/**
 * Builds the ExpertApi services on the same base URL as the Volly requests
 * (DataManager.defaultIpAddress), reading every reply with fastjson.
 */
public class RetrofitUtils {

    /**
     * The body is read as UTF-8 text and parsed by fastjson, which also fills a String field such
     * as ResponseCode.message with the JSON text of an object or array.
     */
    public static final Converter CONVERTER = new Converter() {
        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            try {
                InputStream in = body.in();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return JSON.parseObject(out.toString("UTF-8"), type);
            } catch (IOException e) {
                throw new ConversionException(e);
            } catch (RuntimeException e) {
                throw new ConversionException(e);
            }
        }

        @Override
        public TypedOutput toBody(Object object) {
            if (object instanceof String) {
                return new TypedString((String) object);
            }
            try {
                return new TypedByteArray("application/json; charset=UTF-8", JSON.toJSONString(object).getBytes("UTF-8"));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    };

    public static <T> T createApi(Activity activity, Class<T> cls, DataManager dataManager) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(dataManager.defaultIpAddress())
                .setConverter(CONVERTER)
                .build();
        return restAdapter.create(cls);
    }
}
