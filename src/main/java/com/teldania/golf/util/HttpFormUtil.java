/*
 * Posts form fields and in-memory files to a URL as one multipart/form-data request and returns
 * the trimmed UTF-8 response body, or the marker "Time_Out" on any failure. post writes every
 * field part, then every file part, then the closing boundary into one chunked stream before it
 * reads the status. Two helpers render bytes as strings of 0 and 1 digits, eight per byte, most
 * significant bit first.
 */
package com.teldania.golf.util;

import android.util.Log;

import com.teldania.golf.common.DataManager;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpFormUtil {
    
    public static final String TAG = "HttpFormUtil";
    
    /**
     * 直接通过HTTP协议以multipart/form-data表单方式提交数据到服务器
     * @param actionUrl 上传路径
     * @param params 请求参数 key为参数名 value为参数值
     * @param files 上传文件
     * @return 服务器返回内容，失败时返回"Time_Out"
     */
    public static String post(String actionUrl, Map<String, String> params, FormFile[] files, DataManager dataManager) {
        Log.i(TAG, "DEFAULT_IP=" + actionUrl);
        DataOutputStream ds = null;
        HttpURLConnection conn = null;
        try {
            String NEWLINE = "\r\n";
            String PREFIX = "--";
            String BOUNDARY = "######";

            URL url = new URL(actionUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Chunked mode streams the body in 128 KB chunks, so no Content-Length is needed and
            // the connection does not buffer the whole file data.
            conn.setChunkedStreamingMode(128 * 1024);
            conn.setDoInput(true);//允许输入流  
            conn.setDoOutput(true);//允许输出流  
            conn.setUseCaches(false);//不允许使用缓存  
            conn.setConnectTimeout(30 * 1000);//设置超时时间30秒
            conn.setReadTimeout(30 * 1000);//设置超时时间30秒
            conn.setRequestMethod("POST");//请求方式  
            conn.setRequestProperty("Connection", "Keep-Alive");//设置Connection的方式  
            // BOUNDARY here must equal the delimiter written between the parts below, which are
            // separated by "--######" lines.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);//设置Content-Type  
            ds = new DataOutputStream(conn.getOutputStream());
            // 参数
            Iterator<String> it = params.keySet().iterator();
            // Each field becomes one part: boundary line, Content-Disposition naming the key,
            // blank line, UTF-8 value, CRLF. Keys go through writeBytes, which keeps only the low
            // eight bits of each char. A null value throws and ends in "Time_Out".
            while (it.hasNext()) {
                String key = it.next();
                String value = params.get(key);
                ds.writeBytes(PREFIX + BOUNDARY + NEWLINE);
                ds.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + NEWLINE);
                ds.writeBytes(NEWLINE);
                ds.write(value.getBytes("UTF-8"));
                ds.writeBytes(NEWLINE);
            }
            // 文件
            if (files != null && files.length > 0) {
                // File parts carry a filename but no Content-Type header; the header line is UTF-8
                // encoded and the bytes from getData are written as they are.
                for (int i = 0; i < files.length; i++) {
                    ds.writeBytes(PREFIX + BOUNDARY + NEWLINE);
                    ds.write(("Content-Disposition: form-data; name=\"" + files[i].getFormname() + "\"" + ";filename=\"" + files[i].getFilname() + "\"" + NEWLINE).getBytes("UTF-8"));
                    ds.writeBytes(NEWLINE);
                    byte[] buffer = files[i].getData();
                    ds.write(buffer);
                    ds.writeBytes(NEWLINE);
                }
            }
            // The closing delimiter adds a trailing "--", giving "--######--".
            ds.writeBytes(PREFIX + BOUNDARY + PREFIX + NEWLINE);
            ds.flush();

            // 发送请求并获得返回数据
            int rcode = conn.getResponseCode();
            // Only status 200 is read; any other status returns the same "Time_Out" marker as a
            // network failure, so callers cannot tell the two apart.
            if (rcode == 200) {
                InputStream is = conn.getInputStream();
                InputStreamReader reader = new InputStreamReader(is, "UTF-8");
                StringBuffer b = new StringBuffer();
                while (true) {
                    // Reads one char at a time, decoded as UTF-8. The result is
                    // trimmed.
                    int ch = reader.read();
                    if (ch == -1) {
                        break;
                    }
                    b.append((char) ch);
                }
                reader.close();
                return b.toString().trim();
            } else {
                return "Time_Out";
            }
        } catch (ConnectException e) {
            return "Time_Out";
        } catch (EOFException e) {
            return "Time_Out";
        } catch (BindException e) {
            return "Time_Out";
        } catch (Exception e) {
            return "Time_Out";
        } finally {
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
    
    /**
     * 将一个字节数组转换为二进制字符串
     * @param  bArr 字节数组
     * @return 转换后的二进制字符串
     */
    public static String getBinaryStrFromByteArr( byte[] bArr ){
      // Concatenates eight digits per byte in array order; an empty array returns an empty string.
      String result = "" ; 
      for( byte b : bArr ){
       result += getBinaryStrFromByte(b);
      }
      return result ;
    }
    
    /**
     * 将一个8位的byte转换为二进制字符串
     * @param   b    要转换的byte
     * @return 转换后的二进制字符串
     */
    public static String getBinaryStrFromByte( byte  b ){
      // Extracts the low bit eight times, prepending each digit. For 5: the first pass sees 4 != 5
      // and prepends 1, the second sees 2 == 2 and prepends 0, the third prepends 1, and the rest
      // give "00000101".
      String result ="" ;
      byte   a = b ;
      
      for ( int i = 0 ; i < 8 ; i++ ){
       byte c=a ;
       a=(byte)(a>>1) ;//每移一位如同将10进制数除以2并去掉余数。
       a=(byte)(a<<1) ;
       // Shifting right and then left clears the low bit, so the value is unchanged only when that
       // bit was 0.
       if ( a == c ){
        result="0"+result ;
       } else{
        result="1"+result ;
       }
       // The arithmetic shift copies the sign bit, but only eight iterations run, so -1 yields
       // "11111111".
       a=(byte)(a>>1) ;
      }
      return result ;
    }
}
