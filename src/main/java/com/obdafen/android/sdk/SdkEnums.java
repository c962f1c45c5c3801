package com.obdafen.android.sdk;

/**
 * The Class SdkEnums. Contains Enums used in the SDK
 */
public class SdkEnums {

    public enum Environment {
        ENV_LIVE("LIVE"), ENV_TEST("TEST");

        /**
         * The string argument is not stored, so only name() and ordinal() identify a constant.
         */
        Environment(String env) {
        }
    }

    public enum HashAlgorithm {
        ALGORITHM_MD5("MD5"), ALGORITHM_SHA1("SHA1"), ALGORITHM_SHA512("SHA512");

        HashAlgorithm(String algorithm) {
        }
    }

}
