package com.pelronix.embedded;

/*脚本虚拟机监听*/
public interface PxEbdScriptVMListener
{
}
