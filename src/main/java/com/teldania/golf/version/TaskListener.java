package com.teldania.golf.version;

/**
 * 任务播报监听器和进度条
 */


public interface TaskListener {
	
	//添加进度的监听
    public void setAction(int max,int progress);

}
