package com.dranodor.percentagecalculator;

import java.util.HashMap;
import java.util.Map;

/**
 * Store keys handed to the billing helper, by store name. No key is kept here.
 */
public class BillingConfig {

    /**
     * Starts empty and stays mutable; HashMap is not synchronized.
     */
    public static final Map<String, String> storeKeys = new HashMap<String, String>();
}
