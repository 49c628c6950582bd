package com.vellaza.baselib.model.interlink_model;

/**
 * One entry of the home layout's interlink_data, keyed there by the name of the view it is bound
 * to; it has the members of Interlink.
 */
public class Item extends Interlink {
}
