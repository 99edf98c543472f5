package com.cybenia.teldania.common;

/**
 * The envelope of every RestService reply, {"code":200,"msg":"...","result":...}, read by Gson
 * through RestServiceBuilder.CONVERTER. Only code 200 means success.
 */
public class RestServiceResponser<T> {
    private int code;
    private String msg;
    private T result;

    public RestServiceResponser() {
    }

    public RestServiceResponser(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
