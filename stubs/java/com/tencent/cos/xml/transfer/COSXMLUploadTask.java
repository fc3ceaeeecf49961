// Stand-in for the COS SDK's upload task: copies the file into the local folder that stands for
// the bucket on a background thread, reports progress and then the result to its listeners (a
// listener set after the fact still hears the latest progress and the result). cancel stops the
// copy, which then ends CANCELED and reports a failure.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class COSXMLUploadTask {
    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    private final File bucketDir;
    private final CosXmlRequest request;
    private final String srcPath;
    private volatile TransferState state = TransferState.WAITING;
    private volatile boolean canceled;
    private TransferStateListener stateListener;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private long complete = -1;
    private long target;
    private COSXMLUploadTaskResult result;
    private CosXmlClientException failure;

    COSXMLUploadTask(File bucketDir, String bucket, String cosPath, String srcPath) {
        this.bucketDir = bucketDir;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy();
            }
        }, "cos-upload").start();
    }

    private void copy() {
        setState(TransferState.IN_PROGRESS);
        File source = new File(srcPath);
        File object = new File(bucketDir, request.cosPath);
        // Written beside the object first, so a failed upload leaves an object stored before intact.
        File part = new File(bucketDir, request.cosPath + ".part");
        try (InputStream in = new FileInputStream(source)) {
            bucketDir.mkdirs();
            long total = source.length();
            long done = 0;
            // Any file is copied in one pass; the real SDK's transfer manager splits large files
            // into a multipart upload.
            byte[] buffer = new byte[64 * 1024];
            try (OutputStream out = new FileOutputStream(part)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (canceled) {
                        throw new IOException("canceled by user");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    progress(done, total);
                }
            }
            Files.move(part.toPath(), object.toPath(), StandardCopyOption.REPLACE_EXISTING);
            finish(new COSXMLUploadTaskResult(), null);
        } catch (IOException e) {
            part.delete();
            finish(null, new CosXmlClientException("cannot upload " + srcPath, e));
        }
    }

    private void setState(TransferState newState) {
        TransferStateListener listener;
        synchronized (this) {
            state = newState;
            listener = stateListener;
        }
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    private synchronized void progress(long done, long total) {
        complete = done;
        target = total;
        if (progressListener != null) {
            progressListener.onProgress(done, total);
        }
    }

    private void finish(COSXMLUploadTaskResult success, CosXmlClientException error) {
        TransferStateListener listener;
        synchronized (this) {
            result = success;
            failure = error;
            state = error == null ? TransferState.COMPLETED : canceled ? TransferState.CANCELED : TransferState.FAILED;
            listener = stateListener;
        }
        if (listener != null) {
            listener.onStateChanged(state);
        }
        deliver();
    }

    private void deliver() {
        CosXmlResultListener listener;
        synchronized (this) {
            listener = resultListener;
            if (listener == null || (result == null && failure == null)) {
                return;
            }
            resultListener = null;
        }
        if (failure == null) {
            listener.onSuccess(request, result);
        } else {
            // The service exception is always null here because nothing reaches a server; the real
            // SDK fills it in when the server rejects the upload.
            listener.onFail(request, failure, null);
        }
    }

    public void cancel() {
        canceled = true;
    }

    public TransferState getTaskState() {
        return state;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        synchronized (this) {
            stateListener = listener;
        }
    }

    public synchronized void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
        if (complete >= 0) {
            listener.onProgress(complete, target);
        }
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            resultListener = listener;
        }
        deliver();
    }
}
