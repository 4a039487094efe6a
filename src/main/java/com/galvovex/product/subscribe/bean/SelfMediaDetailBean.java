package com.galvovex.product.subscribe.bean;

import java.io.Serializable;

/**
 * One entry of a self-media account's detail list, as handed to SelfMediaView.showSelfMediaDetails.
 * No caller reads its fields yet, so it declares none.
 */
public class SelfMediaDetailBean implements Serializable {
}
