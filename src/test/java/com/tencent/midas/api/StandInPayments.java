package com.tencent.midas.api;

/** The tests' own door to the Midas stand-in: no class of the app can tell it that a product is paid. */
public final class StandInPayments {
    /** The next payment of the product (its Midas id, or goodsTokenUrl) ends with response: 0 is paid. */
    public static void answerNext(String product, int response) {
        APMidasPayAPI.answers.put(product, response);
    }
}
