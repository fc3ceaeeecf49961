/*
 * Builds and caches Tencent COS clients keyed by region name. getCosXmlService looks up the static
 * cache. On a miss it builds an HTTPS config for that region and a short-lived credential provider
 * from the given id and key, then stores the new service. Passing isNewConfig as true drops the
 * cached entry first, so a fresh service is built. The overload without a region uses
 * "ap-shanghai".
 */
package com.sellerex.titan.tencent;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.util.HashMap;
import java.util.Map;

public class CosServiceFactory {
    /**
     * The key is the region name only. A later call with a different id and key gets the earlier
     * service for that region unless isNewConfig is true.
     */
    public static Map<String, CosXmlService> serviceCache = new HashMap<>();

    public static CosXmlServiceConfig createConfig(String regionName) {
        //创建CosXmlServiceConfig 对象，根据需要修改默认的配置参
        return new CosXmlServiceConfig.Builder()
                .setRegion(regionName)
                .setDebuggable(true)
                .isHttps(true)      // 使用 HTTPS 请求
                .builder();
    }

    public static QCloudCredentialProvider createCredentials(String secretId, String secretKey) {
        //创建一个用于实现临时密钥获取的类，需要实现 QCloudCredentialProvider 接口。
        final long duration = 300; //密钥有效期时长，单位 : s
        // The 300-second lifetime is handed to ShortTimeCredentialProvider, which signs requests
        // directly with the given id and key.
        return new ShortTimeCredentialProvider(secretId, secretKey, duration);

    }

    public static CosXmlService getCosXmlService(Context context, String regionName, String secretId, String secretKey, boolean isNewConfig) {
        if (isNewConfig){
            serviceCache.remove(regionName);
        }
        CosXmlService service = serviceCache.get(regionName);
        if(service == null){
            CosXmlServiceConfig config = createConfig(regionName);
            QCloudCredentialProvider credentialProvider = createCredentials(secretId, secretKey);
            service = new CosXmlService(context, config, credentialProvider);
            serviceCache.put(regionName, service);
        }
        return service;
    }
    public static CosXmlService getCosXmlService(Context context, String secretId, String secretKey, boolean isNewConfig) {
        return getCosXmlService(context, "ap-shanghai", secretId, secretKey, isNewConfig);
    }
}
