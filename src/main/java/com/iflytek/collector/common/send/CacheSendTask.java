/*
 * Sends cached log records on a background thread. run reads one record file, parses it as a JSON
 * object, appends it to a per-tag send cache and reads that cache back as an array. upload wraps
 * the array with app and, depending on config, device parameters and hands it to an Uploader built
 * in the constructor, together with the send cache path. When no record file is given, entries
 * left in the send cache are sent alone.
 */
package com.iflytek.collector.common.send;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.collector.common.CacheFiles;
import com.iflytek.collector.common.util.CollectorLog;
import com.iflytek.collector.common.util.ParamBuilder;
import com.iflytek.collector.common.config.CollectorConfig;
import com.iflytek.collector.common.entry.AppInfo;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheSendTask implements Runnable {
	// 日志缓存文件
	private File cacheFile = null;
	private Context context = null;
    private Map<String, String> params = null;
    private AppInfo appInfo = null;
    private Uploader uploader = null;
    private String tag = "freelog";
    private String cacheName = null;
    
    /**
     * 构造函数
     * @param context 上下文
     * @param appInfo app信息
     * @param params 扩展参数 
     * @param cacheFile 缓存日志
     * @param tag 缓存类别
     */
    public CacheSendTask(Context context, AppInfo appInfo, Map<String, String> params, File cacheFile, String tag) {
    	this.context = context;
    	this.params = params;
    	this.appInfo = appInfo;
    	this.cacheFile = cacheFile;
    	if (!TextUtils.isEmpty(tag)) {
    		this.tag = tag;
    	}
    
    	// cacheName equals the tag, which falls back to "freelog" when the given tag is null or
    	// empty. It keys both the send cache path and the Uploader.
    	this.cacheName = this.tag;
    	
    	//初始化上传器
    	this.uploader = new Uploader(context, this.cacheName, this.appInfo);
    }
	
    @Override
    public void run() {
    
        String data = CacheFiles.readFile(cacheFile);
        String sendCacheFile = CacheFiles.getSendCachePath(context, appInfo.packageName, cacheName);
        if(TextUtils.isEmpty(data)) {
        	// An empty file returns without being deleted. Without a file (nothing new), what an
        	// earlier failed upload kept in the send cache goes out alone.
        	if (cacheFile == null) {
        		try {
        			JSONArray kept = CacheFiles.readJsonArray(sendCacheFile);
        			if (kept.length() > 0) {
        				upload(kept, sendCacheFile);
        			}
        		} catch (JSONException e) {
        			CollectorLog.error("Collector", "send cache format error!");
        		}
        	}
        	return;
        }
        JSONObject logJson = null;
        try{
        	// The record must be one JSON object. Otherwise it is logged and its file deleted, so
        	// it is not read again.
        	logJson = new JSONObject(data);
        }catch(Exception e){
        	//数据格式不对，抛弃该数据
        	CollectorLog.error("Collector", "file format error!"); 
        	cacheFile.delete();
        	return ;
        }
        //与发送缓存合并
        JSONArray jsonArray = null;
        try {
            if(!CacheFiles.isOverflow(sendCacheFile)) {
            	// Each record is appended with a leading comma separator, and the whole send cache
            	// is then read back as one array, so earlier unsent records go out with this one.
            	CacheFiles.writeFile(sendCacheFile, ","+logJson.toString(), true);
            	jsonArray = CacheFiles.readJsonArray(sendCacheFile);
            }else{
            	CollectorLog.debug("Collector", "cache file size is overflow, don't merge this time");
            	//重置缓存文件
            	sendCacheFile = CacheFiles.resetFile(sendCacheFile, ","+logJson.toString());
            	jsonArray = new JSONArray();
            	jsonArray.put(logJson);
            }
        } catch (Exception e) {
        	// On any failure here the record file is still deleted below, but nothing is uploaded.
        	jsonArray = null;
            e.printStackTrace();
        }
        //删除缓存
        cacheFile.delete();
        //无新消息，直接退出
        if(jsonArray == null) {
        	CollectorLog.debug("Collector", "nothing to send!");
        	return ;
        }
        upload(jsonArray, sendCacheFile);
    }

    private void upload(JSONArray jsonArray, String sendCacheFile) {
        CacheFiles.applyParams(appInfo, params);       
        //上传缓存内容
        //2、构造应用信息参数
    	JSONObject appInfoParam = ParamBuilder.buildAppParams(context, appInfo, params);
    	//3、构造设备信息参数
    	JSONObject devInfoJson = null;
    	// Device parameters are built only when uploadMode is below 1, and even then they are
    	// replaced by null when noDeviceInfo is set.
    	if(CollectorConfig.uploadMode < 1){
    		devInfoJson = ParamBuilder.buildDeviceParams(context);
    	}
    	//4、构造发送消息
    	JSONObject data2send = ParamBuilder.buildMessage(jsonArray, appInfoParam);
    	CollectorLog.debug("Collector", "send msg: " + data2send);
        //5、上传数据
    	this.uploader.upload(data2send, CollectorConfig.noDeviceInfo ? null : devInfoJson, sendCacheFile);
    }   
}
