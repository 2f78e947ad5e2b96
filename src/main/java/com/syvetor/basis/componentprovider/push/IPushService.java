package com.syvetor.basis.componentprovider.push;

/**
 * 推送服务。AppConfigManager 只持有它，尚未调用任何成员。
 */
public interface IPushService {
}
