package com.ck.sdk;

/** Stand-in for the CK billing SDK (a billing service, not rebuilt here). */
public class PayResult {
}
