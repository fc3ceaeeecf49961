// Stand-in for the COS SDK's client-side failure (here: the file could not be read or copied).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
