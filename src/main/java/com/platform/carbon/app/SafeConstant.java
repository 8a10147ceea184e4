/*
 * Holds the key strings used for request signing and AES encryption. They are public static final
 * constants, so callers use them through the class with no instance.
 */
package com.platform.carbon.app;

/**
 * Each value is a compile-time constant that gets inlined into calling classes. Changing one
 * therefore needs those callers rebuilt as well.
 */
public class SafeConstant {
    /**
     * 签名公钥
     */
    public static final String NET_PUB_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlpdwJ4Xc6G6IEC5YhRT/WwUtdmzjRYP45/Km82vHB98kL1Y19w5O154+fa3i6TSswyF9Olik7dezr4eLPfwTjQRZJTNPOZcCLd9oenBOnlb+I3xWmPwrHb6HSF4Y34mK8l5Runq1Brt2wHXg6rnZyYpYAevzwVk63MRvGwImMEViQdivH00OsfhEqCeKHge6AkcmZkDqb5afg8VfNDXr6DVH1TH8bGQLZxpNbuIRibLEGYx9f7BlKkAJmXgXIkVTEevCV+0GeghP/PCjDv0VfEhdxvw+RVEwtDSN9+L/PSYcc+Vl1jVcfc13khfQyq/Qpxj/hUwXNY4ie9LUo+pv6wIDAQAB";
    /**
     * 签名私钥
     */
    public static final String SIGN_PRI_KEY = "YOUR_SIGN_PRIVATE_KEY";
    /**
     * 加密key
     */
    public static final String NET_AES_KEY = "YOUR_NET_AES_KEY";

    /**
     * 公用key
     */
    public static final String COMMON_AES_KEY = "YOUR_COMMON_AES_KEY";

    /**
     * 公用offset
     */
    public static final String COMMON_AES_OFFSET = "1wsxnhygtyghnbfd";
}
