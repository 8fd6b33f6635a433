package com.iflytek.edu.zzy.net;

//student模块接口服务
public interface StudentCoreService {

}
