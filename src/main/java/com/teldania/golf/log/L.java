/*
 * Logs info and error messages to LogCat and appends each one to a text file in the log directory
 * that DataManager provides. Both i and e go through logWrite, which picks the LogCat level and
 * builds the file name from the device id and stored mobile. It keeps that File in logFile, which
 * write then opens in append mode for one timestamped line.
 */
package com.teldania.golf.log;

import android.util.Log;

import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 记录日志的类
 *
 */
public class L implements Const {

	private File logFile;
	private DataManager dataManager;
	
	public L(DataManager dataManager){
		this.dataManager = dataManager;
	}
	
	public void i(String tag, String msg) {
		logWrite("i", tag, msg);
	}
	
	public void e(String tag, String msg) {
		logWrite("e", tag, msg);
	}
	
	//记录日志
	private void logWrite(String level, String tag, String line) {
		
		// A null tag or message becomes an empty string, so neither LogCat nor the file line
		// receives null.
		tag = (tag == null ? "" : tag);
		line = (line == null ? "" : line);
		
		//在LogCat中打印日志
		if(level.equals("i")) {
			Log.i(tag, line);
		} else {
			Log.e(tag, line);
		}
		
		//检查该用户的日志文件
        if (dataManager.getmLogDir() != null) {
	        	logFile = new File(dataManager.getmLogDir(), 
	        			dataManager.getPhoneDeviceId() + "_" 
        				+ dataManager.readTempData("mobile")
        				+ "log.txt");
			if (logFile != null) {
				write(level, tag, line);
			}
        }
	}
	
	private void write(String level, String tag, String line) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(logFile, true);
			fw.write(dataManager.getCurrentDate(sDateFormat) + " " + tag + " " + line + "\r\n");
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
