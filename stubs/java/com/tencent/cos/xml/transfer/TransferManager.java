// Stand-in for the COS SDK's transfer manager: an upload copies the file into the local folder
// that stands for the bucket, on a background thread.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service.getBucketDir(bucket), bucket, cosPath, srcPath);
        task.start();
        return task;
    }
}
