/*
 * Supplies device identity to the component framework. init runs a one-time chain: an OAID
 * request, the second ID manager, fingerprint setup and a device-info report. The second ID
 * manager starts only if AdSdk already holds a config when init runs. The getters read the unique
 * id from AppUtils3 and the OAID from AdSdk's param builder; getDeviceId and getUdid return the
 * same value.
 */
package com.syvetor.main.service;

import android.app.Application;
import android.text.TextUtils;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.syh.bean.MdidInfoBean;

import unnamed.AdSdk;
import unnamed.AppUtils3;
import unnamed.DeviceFingerprint;
import unnamed.DeviceIdManager;
import unnamed.DeviceIdManager2;
import unnamed.Md5Utils;
import unnamed.SensorsDataHelper;

/**
 * 设备服务：初始化时取 OAID（DeviceIdManager）、查询 id（DeviceIdManager2）与风控指纹（DeviceFingerprint），并上报设备信息；
 * 设备 id 是本机唯一 id（AppUtils3），OAID 来自 AdSdk 中 DeviceIdManager 写入的值。
 */
public class DeviceServiceImpl implements ComponentManager.DeviceService {
    private volatile boolean initialized;

    @Override
    public void init(Application application) {
        if (initialized) {
            return;
        }
        // The flag is set before the calls below, so a second init returns at once even if one of
        // them throws.
        initialized = true;
        DeviceIdManager.getInstance(application).requestId(application, null);
        if (AdSdk.getConfig() != null) {
            DeviceIdManager2.getInstance().initialize(application, AdSdk.getConfig());
        }
        DeviceFingerprint.init(application);
        SensorsDataHelper.reportDeviceInfo(application);
    }

    @Override
    public String getDeviceId() {
        return AppUtils3.getDeviceUniqueId();
    }

    @Override
    public String getUdid() {
        return AppUtils3.getDeviceUniqueId();
    }

    @Override
    public MdidInfoBean getMdidInfo() {
        // The OAID is read once here, and the returned bean keeps that value; its CDID is always
        // "".
        final String oaid = AdSdk.getParamBuilder().getOaid();
        return new MdidInfoBean() {
            @Override
            public String getOaid() {
                return oaid;
            }

            @Override
            public String getCdid() {
                return "";
            }
        };
    }

    /** 上报用的 id：MD5。 */
    @Override
    public String encodeId(String id) {
        // null and "" both give "", so an empty id is never hashed.
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return Md5Utils.md5(id);
    }
}
