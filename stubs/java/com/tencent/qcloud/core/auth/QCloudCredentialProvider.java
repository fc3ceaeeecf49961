// Stand-in for the COS SDK's credential source.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
}
