// Stand-in for the HUAWEI IAP environment check result (com.huawei.hms.iap.entity), which no
// registry here serves; the stand-in's environment is always ready, so it carries nothing.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
