/*
 * Immutable message: the text is fixed in the constructor and only read back through getInfo.
 */
package com.galvovex.product.politicalSituation.bean;

/**
 * Event-bus message of the leader screen: the leader's résumé text was (re)loaded.
 */
public class PSEventBean {

    private final String info;

    public PSEventBean(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
