package com.syvetor.main.service;

import com.syvetor.basis.componentprovider.push.IPushService;

/**
 * 推送服务：本应用不接推送 SDK，推送链接由 PushDispatcher 打开。
 */
public class PushServiceImpl implements IPushService {
}
