// Stand-in for the COS cloud-storage service: the server can't be had, so the buckets are local
// folders under the app's files directory (cos/<region>/<bucket>).
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;

public class CosXmlService {
    public final CosXmlServiceConfig config;
    public final QCloudCredentialProvider credentialProvider;
    private final File root;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
        this.root = new File(context.getFilesDir(), "cos/" + config.region);
    }

    /** The local folder that stands for the bucket. */
    public File getBucketDir(String bucket) {
        return new File(root, bucket);
    }

    public void release() {
    }
}
