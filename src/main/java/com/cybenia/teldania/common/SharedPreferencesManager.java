/*
 * Keeps app settings in one SharedPreferences file through a lazily created singleton. setContext
 * must be called before the first getInstance, because the constructor reads the static context.
 * set chooses storage by the value's runtime type. Boolean, Integer, String and Long go in
 * natively, and any other value is Java-serialized, Base64-encoded and stored as a string. get
 * chooses the matching reader from the requested class and returns a default when the key is
 * missing.
 */
package com.cybenia.teldania.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferencesManager {
	/**
	 * Held statically and read only when the singleton is first constructed.
	 */
	private static Context context;
	private static SharedPreferencesManager instance;
	private SharedPreferences settings;
	/**
	 * One editor is reused for every write; each set commits it at once.
	 */
	private SharedPreferences.Editor editor;
	
	//Constants
	public static final String KEY_SERVICE_URL = "KEY_SERVICE_URL";
	public static final String KEY_LOGINER_USERNAME = "KEY_LOGINER_USERNAME";
	public static final String KEY_LOGINER_PASSWORD = "KEY_LOGINER_PASSWORD";
	public static final String KEY_MARK_LOGIN = "KEY_MARK_LOGIN";
	public static final String KEY_LOGINER = "KEY_LOGINER";
	/**
	 * RestServiceBuilder reads this key on every request to add the token header.
	 */
	public static final String KEY_SERVICE_TOKEN = "KEY_SERVICE_TOKEN";
	public static final String KEY_VIPFLOATER_SHOWN = "KEY_VIPFLOATER_SHOWN";
	public static final String KEY_WXPAY_APPID = "KEY_WXPAY_APPID";

	public static void setContext(Context ctx) {
		context = ctx;
	}
	
	public static SharedPreferencesManager getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesManager();
		}
		
		return instance;
	}

    private SharedPreferencesManager() {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
        settings = context.getSharedPreferences("LOCAL-CONFIG", 0);
        editor = settings.edit();
    }
    
    /**
     * A null value matches none of the native types, so it goes to setObject and is stored as a
     * serialized null. A later get for a non-native class then returns the default.
     */
    public void set(String key, Object value) {
    	if (Boolean.class.isInstance(value)) {
    		editor.putBoolean(key, (Boolean)value);
    	} else if (Integer.class.isInstance(value)) {
    		editor.putInt(key, (Integer)value);
    	} else if (String.class.isInstance(value)) {
    		editor.putString(key, (String)value);
    	} else if (Long.class.isInstance(value)) {
    		editor.putLong(key, (Long)value);
    	} else {
    		// setObject commits on its own, so an object value is committed twice.
    		setObject(key, value);
    	}
    	
    	editor.commit();
    }
    
    public <T> T get(String key, Class<T> clazz) {
    	return get(key, clazz, null);
    }
    
    public String get(String key) {
    	return get(key, String.class);
    }
    
    @SuppressWarnings("unchecked")
	public <T> T get(String key, Class<T> clazz, T defValue) {
    	T ret = null;
    	
    	if (clazz == Boolean.class) {
    		Boolean val = settings.getBoolean(key, defValue == null ? false : (Boolean)defValue);
    		
    		ret = clazz.cast(val);
    	} else if (clazz == Integer.class) {
    		Integer val = settings.getInt(key, defValue == null ? 0 : (Integer)defValue);
    		
    		ret = clazz.cast(val);
    	} else if (clazz == String.class) {
    		String val = settings.getString(key, defValue == null ? null : (String)defValue);
    		
    		ret = val == null ? null : clazz.cast(val);
    	} else if (clazz == Long.class) {
    		Long val = settings.getLong(key, defValue == null ? 0 : (Long)defValue);
    		
    		ret = clazz.cast(val);
    	} else {
    		// A null result, whether from a missing key or a failed read, is replaced by defValue.
    		T val = getObject(key, clazz);
    		
    		ret = val == null ? defValue : val;
    	}
    	
    	return ret;
    }

    /**
     * On an IOException the stack trace is printed and nothing is stored under the key.
     */
    protected void setObject(String key, Object object) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream out = null;
        try {
            baos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(baos);
            out.writeObject(object);
            // Base64.DEFAULT inserts line breaks, and the DEFAULT decode in getObject accepts
            // them.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(key, objectVal);
            editor.commit();
        } catch(IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch(IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
	protected <T> T getObject(String key,Class<T> clazz) {
        T object = null;
        // A missing key returns null without decoding. A key that holds a non-string value makes
        // getString throw.
        if (settings.contains(key)) {
            String objectVal = settings.getString(key, null);
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
            ByteArrayInputStream bais = null;
            ObjectInputStream ois = null;
            try {
                bais = new ByteArrayInputStream(buffer);
                ois = new ObjectInputStream(bais);
                // The cast is unchecked, so an object of another class only fails where the caller
                // uses it as T.
                object =  (T)ois.readObject();
            } catch(StreamCorruptedException ex) {
                ex.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null) {
                        bais.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch(IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return object;
    }
}
