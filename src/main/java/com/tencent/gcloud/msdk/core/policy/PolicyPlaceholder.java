/*
 * Empty final class with no members or behavior.
 */
package com.tencent.gcloud.msdk.core.policy;

public final class PolicyPlaceholder {
}
