// Stand-in for the COS SDK's result.
package com.tencent.cos.xml.model;

public class CosXmlResult {
}
